// Stand-in for Google Play's in-app billing inventory: the purchases that the account holds.
package com.android.util;

import java.util.Map;

public class Inventory {
	final Map<String, Purchase> mPurchaseMap;

	Inventory(Map<String, Purchase> purchaseMap) {
		mPurchaseMap = purchaseMap;
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
