package com.codapayments.sdk.model;

import java.util.ArrayList;
import java.util.HashMap;

/** Stand-in for a Coda payment request. */
public class PayInfo {
	private final String mDescription;

	public PayInfo(String apiKey, String orderId, short country, short currency, String environment,
			ArrayList<ItemInfo> items, HashMap<String, String> params) {
		mDescription = "key=" + apiKey + " order=" + orderId + " country=" + country + " currency=" + currency
				+ " environment=" + environment + " items=" + items + " params=" + params;
	}

	@Override
	public String toString() {
		return mDescription;
	}
}
