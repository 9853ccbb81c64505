// Stand-in for Google Play's in-app billing purchase: the item bought.
package com.android.util;

public class Purchase {
	final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	/**
	 * Always empty here; the real purchase returns its stored payload.
	 */
	public String getDeveloperPayload() {
		return "";
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku;
	}
}
