/*
 * Drives WhFish through ApiAndroid as the native game calls it, under Robolectric. Results are
 * checked from what the activity starts, finishes or kills, and from the billing lines printed to
 * standard output. Each test gets a freshly built activity, a reset stub store and captured
 * output, which told() filters to billing callbacks. Billing cases set the store with
 * IabHelper.storeForTest, mostly call CheckRechargeRet to set billing up, then buy and compare the
 * lines told.
 */
package com.pelnobex.whfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.util.IabHelper;
import com.brametra.general.ApiAndroid;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** WhFish and ApiAndroid as the native game drives them; what the game is told is read from libecgame's lines. */
@RunWith(RobolectricTestRunner.class)
public class WhFishTest {
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private ActivityController<WhFish> controller;
	private WhFish activity;

	@Before
	public void launch() {
		// The stub's state is static, so it is reset to unpaid with nothing owned before each
		// launch.
		IabHelper.storeForTest(false);
		// Redirected before the activity is built so lines printed during setup are caught;
		// autoflush sends each println straight to the buffer.
		System.setOut(new PrintStream(printed, true));
		controller = Robolectric.buildActivity(WhFish.class).setup();
		activity = controller.get();
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	/**
	 * Keeps only the billing callbacks in print order, e.g. "nativeCallBackRechargeRet 2 5 6 User
	 * canceled " carries the code, the last two PaymentGoods values and the store message.
	 */
	private List<String> told() {
		List<String> lines = new ArrayList<String>();
		for (String line : printed.toString().split("\n"))
			if (line.startsWith("nativeCallBackRechargeRet "))
				lines.add(line);
		return lines;
	}

	/**
	 * A restart means the activity finishes, WhFish is started again with FLAG_ACTIVITY_CLEAR_TOP,
	 * and the process is killed.
	 */
	private void assertRestarted() {
		assertTrue(activity.isFinishing());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WhFish.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void launchShowsTheGlViewAndSetsUpTheApi() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("int_key_shortcut", 0));
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void gameExitFinishesAndKillsOnceTheMessageIsHandled() {
		ApiAndroid.GameExit("");
		// GameExit only queues its work on the main looper; nothing happens until the looper is
		// idled.
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void resetGameRestartsTheLauncherActivity() {
		ApiAndroid.ResetGame("");
		assertRestarted();
	}

	@Test
	public void deviceIdVersionAndLanguage() {
		String mac = ApiAndroid.GetMac();
		assertTrue(mac, mac.matches("A-[0-9]{16}"));
		// Two calls give different ids, so the id is made anew on each call.
		assertNotEquals(mac, ApiAndroid.GetMac());
		assertEquals("1.0", ApiAndroid.GetAppVersionRt("WhFish"));
		assertEquals("1", ApiAndroid.GetCurLanguage());
	}

	@Test
	public void purchaseBeforeSetUpTellsOne() {
		// Without CheckRechargeRet billing is not set up: code 1, with 3 and 4 echoed and an empty
		// message.
		ApiAndroid.PaymentGoods("wby001", "", "3", "4");
		assertEquals(Arrays.asList("nativeCallBackRechargeRet 1 3 4  "), told());
	}

	@Test
	public void unpaidPurchaseTellsTwo() {
		ApiAndroid.CheckRechargeRet("");
		ApiAndroid.PaymentGoods("wby002", "", "5", "6");
		assertEquals(Arrays.asList("nativeCallBackRechargeRet 2 5 6 User canceled "), told());
	}

	@Test
	public void paidPurchaseIsConsumedAndTellsTen() {
		IabHelper.storeForTest(true);
		ApiAndroid.CheckRechargeRet("");
		ApiAndroid.PaymentGoods("wby004", "", "3", "1");
		assertEquals(Arrays.asList("nativeCallBackRechargeRet 10 3 1 Successful consume of sku wby004 "), told());
	}

	@Test
	public void purchaseOfAnOwnedItemRestarts() {
		ApiAndroid.CheckRechargeRet("");
		// Owned only after setup, so setup consumes nothing and the purchase meets "Item already
		// owned", which restarts instead of telling.
		IabHelper.storeForTest(true, "wby005");
		ApiAndroid.PaymentGoods("wby005", "", "4", "0");
		assertRestarted();
		assertEquals(0, told().size());
	}

	@Test
	public void setUpConsumesAnOwnedItemAndTellsItsIndex() {
		IabHelper.storeForTest(false, "wby003");
		ApiAndroid.CheckRechargeRet("");
		// Setup found wby003 owned and consumed it; its index is 2, as wby008 gives 7 below.
		assertEquals(Arrays.asList("nativeCallBackRechargeRet 10 2 0 Successful consume of sku wby003 "), told());
	}

	@Test
	public void purchasesUpdatedAsksForTheInventoryUntilDestroyed() {
		Intent updated = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
		ApiAndroid.CheckRechargeRet("");
		IabHelper.storeForTest(false, "wby008");
		activity.sendBroadcast(updated);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("nativeCallBackRechargeRet 10 7 0 Successful consume of sku wby008 "), told());

		// Owned again because the first consume removed it, so a still-registered receiver would
		// have something to tell.
		IabHelper.storeForTest(false, "wby008");
		controller.destroy();
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(updated));
		activity.sendBroadcast(updated);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, told().size());
	}
}
