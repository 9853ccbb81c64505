/*
 * Cocos2d-x game activity that also runs Google Play in-app billing through IabHelper. Native
 * code, via ApiAndroid, first calls InitGoogleRecharge; when the asynchronous setup succeeds it
 * registers a purchases-updated receiver, queries inventory and sets m_bInitPay, which
 * SendPlayGoods needs before it launches a purchase. A purchase result returns through
 * onActivityResult into the helper, then to the purchase listener, which consumes the item, and
 * the consume listener reports success to native code. Owned SKU_GAS items found by an inventory
 * query are consumed the same way, one per query.
 */
package com.pelnobex.whfish;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.util.IabBroadcastReceiver;
import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;
import com.android.vending.billing.IInAppBillingService;
import com.brametra.general.ApiAndroid;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WhFish extends Cocos2dxActivity implements
		IabBroadcastReceiver.IabBroadcastListener {
	/**
	 * Product IDs checked in this order after each inventory query; the index of the first owned
	 * one becomes m_iPayType0.
	 */
	static final String[] SKU_GAS = { "wby001", "wby002", "wby003", "wby004",
			"wby005", "wby006", "wby007", "wby008" };

	String mInfiniteGasSku = "";
	String mFirstChoiceSku = "";
	String mSecondChoiceSku = "";
	boolean mIsPremium = false;
	/**
	 * Set true only after billing setup succeeds and never cleared.
	 */
	boolean m_bInitPay = false;
	static {
		// Loads the native library that holds nativeCallBackRechargeRet; it must be loaded before
		// any native method is called.
		System.loadLibrary("ecgame");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiAndroid.IniAndroidApi(this, WhFish.class);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The receiver and helper exist only after billing setup, so these checks cover runs that
		// never started billing.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}

		if (mHelper != null) {
			mHelper.disposeWhenFinished();
			// Clearing the field lets callbacks still pending see the disposal and return early.
			mHelper = null;
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// WhFish should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	public void restartApplication() {
		finish();
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		// Killing the process after starting the launch intent makes the relaunch begin in a fresh
		// process.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	IInAppBillingService mService;
	IabHelper mHelper;
	IabBroadcastReceiver mBroadcastReceiver;
	static final int RC_REQUEST = 10001;

	public void InitGoogleRecharge() {
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		System.out.println("base64EncodedPublicKey succ:");
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		try {
			// If starting setup throws, m_bInitPay stays false, and later purchase requests are
			// answered with code 1.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					System.out.println("startSetup");
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						System.out.println("startSetup fail" + result);
						return;
					}
					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;
					// From here on, store purchase-update broadcasts call receivedBroadcast, which
					// queries inventory again.
					mBroadcastReceiver = new IabBroadcastReceiver(WhFish.this);
					IntentFilter broadcastFilter = new IntentFilter(
							"com.android.vending.billing.PURCHASES_UPDATED");
					registerReceiver(mBroadcastReceiver, broadcastFilter);
					try {
						// If another async operation is running, the query is only logged;
						// m_bInitPay is still set.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						System.out.println("Error querying inventory");
					}
					m_bInitPay = true;
					System.out.println("startSetup succ");
				}
			});
		} catch (Exception e) {
			System.out.println("Please install the Google store");
		}
	}

	@Override
	public void receivedBroadcast() {
		if (mHelper != null) {
			System.out.println("receivedBroadcast");
			try {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				System.out.println("receivedBroadcast Error querying");
			}
		}
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			System.out.println("QueryInventoryFinishedListener start");
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				System.out.println("QueryInventoryFinishedListener" + result);
				return;
			}
			System.out.println("QueryInventoryFinishedListener succ");
			// At most one item is consumed per query, because the loop returns after the first
			// owned item. For example, owned "wby003" sets m_iPayType0 to 2 and m_iPayType1 to 0
			// before it is consumed.
			for (int i = 0; i < 8; i++) {
				Purchase premiumPurchase = inventory.getPurchase(SKU_GAS[i]);
				if (premiumPurchase != null
						&& verifyDeveloperPayload(premiumPurchase)) {
					try {
						
						ApiAndroid.m_iPayType0 = i;
						ApiAndroid.m_iPayType1=0;
						mHelper.consumeAsync(premiumPurchase,
								mConsumeFinishedListener);
						System.out
								.println("QueryInventoryFinishedListener consumeAsync succ"
										+ SKU_GAS[i]);
						return;
					} catch (IabHelper.IabAsyncInProgressException e) {
						System.out
								.println("QueryInventoryFinishedListener Error");
						return;
					}
				}
			}
		}
	};
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			System.out.println("Purchase finished: " + result.getMessage()
					+ ", purchase: " + purchase);
			// Response 7 restarts the whole application instead of reporting to native code.
			if (result.getResponse() == 7) {
				restartApplication();
				return;
			} else if (result.isFailure()) {
				// Failures report code 2 with the helper's message.
				ApiAndroid.nativeCallBackRechargeRet(2,ApiAndroid.m_iPayType0,ApiAndroid.m_iPayType1,
						result.getMessage(), "");

				return;
			}
			System.out.println("onIabPurchaseFinished 10");
			if (!verifyDeveloperPayload(purchase)) {
				// Code 9 is reported when the payload check fails.
				ApiAndroid.nativeCallBackRechargeRet(9,ApiAndroid.m_iPayType0,ApiAndroid.m_iPayType1,
						result.getMessage(), "");
				return;
			}
			try {
				// If another async operation is running, the exception is swallowed, and no
				// callback reaches native code for this purchase.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
			}

		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			System.out.println("onConsumeFinished:" + "Purchase: " + purchase
					+ ", result: " + result);
			System.out.println("mResponse:" + result.getResponse());
			// Only response 0 reports code 10; other consume results send nothing to native code.
			if (result.getResponse() == 0) {
				ApiAndroid
						.nativeCallBackRechargeRet(10,ApiAndroid.m_iPayType0,ApiAndroid.m_iPayType1, result.getMessage(), "");
			}
		}
	};
	boolean verifyDeveloperPayload(Purchase p) {
		System.out.println("verifyDeveloperPayload");
		p.getDeveloperPayload();
		return true;
	}

	public void SendPlayGoods(String strGoodsID, String strOrderNum) {
		if (!m_bInitPay) {
			System.out.println("SendPlayGoods:初始化付费失败");
			// Code 1 tells native code that billing setup has not finished successfully.
			ApiAndroid.nativeCallBackRechargeRet(1,ApiAndroid.m_iPayType0,ApiAndroid.m_iPayType1,"", "");
			return;
		}
		System.out.println("SendPlayGoods:launchPurchaseFlow strGoodsID:"
				+ strGoodsID);

		try {
			// The item ID must be one the store knows. Request code 2 is what the helper later
			// matches in onActivityResult, and a busy helper is only logged, with no native
			// callback.
			mHelper.launchPurchaseFlow(this, strGoodsID, 2,
					mPurchaseFinishedListener);// 购买完成之后，的回调函数
		} catch (IabHelper.IabAsyncInProgressException e) {
			System.out.println("SendPlayGoods:Error");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult:" + requestCode + ","
				+ resultCode + "," + data);
		// With no helper, the result is dropped without reaching the superclass.
		if (mHelper == null)
			return;
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to
			// in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			System.out.println("onActivityResult handled by IABUtil");
		}
	}
}
