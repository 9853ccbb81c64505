// Stand-in for Google Play's in-app billing helper: it reaches no store and answers unpaid. It holds no
// purchase and is paid for none, unless a test's own call to storeForTest says otherwise.
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
	static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();
	static boolean sPays = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** For tests only: whether the store pays for a purchase, and the items that the account holds. */
	public static void storeForTest(boolean pays, String... owned) {
		sPays = pays;
		sOwned.clear();
		for (String sku : owned)
			sOwned.put(sku, new Purchase(sku));
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Calls back at once with success, unlike the sample billing helper, which binds to the Play
	 * billing service and answers later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	/**
	 * Answers synchronously with a copy of the owned items; the sample helper queries on a
	 * background thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
				new Inventory(new HashMap<String, Purchase>(sOwned)));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		sOwned.remove(purchase.mSku);
		listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.mSku));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
		if (sOwned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(7, "Item already owned"), null);
		} else if (!sPays) {
			listener.onIabPurchaseFinished(new IabResult(1, "User canceled"), null);
		} else {
			Purchase purchase = new Purchase(sku);
			sOwned.put(sku, purchase);
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		}
	}

	/**
	 * Always false here; the sample helper returns true and handles the result when the request
	 * code matches its purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void disposeWhenFinished() {
	}
}
