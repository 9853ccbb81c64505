/*
 * Runs the launch path once under Robolectric and only prints. It sets up WhFish, logs the
 * version, device id and language, sets billing up, buys one item and asks to exit. It then idles
 * the main looper so queued work such as the exit runs.
 */
package com.pelnobex.whfish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brametra.general.ApiAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Android (Robolectric here) launches WhFish, then this does the native game's part. */
@RunWith(RobolectricTestRunner.class)
public class WhFishStart {
	@Test
	public void start() {
		Robolectric.buildActivity(WhFish.class).setup();
		System.out.println("GetAppVersionRt " + ApiAndroid.GetAppVersionRt("WhFish"));
		System.out.println("GetMac " + ApiAndroid.GetMac());
		System.out.println("GetCurLanguage " + ApiAndroid.GetCurLanguage());
		ApiAndroid.CheckRechargeRet("");
		ApiAndroid.PaymentGoods("wby001", "", "0", "0");
		ApiAndroid.GameExit("");
		shadowOf(Looper.getMainLooper()).idle();
	}
}
