package com.codapayments.sdk.model;

/** Stand-in for one item of a Coda payment. */
public class ItemInfo {
	private final String mCode;
	private final String mName;
	private final double mPrice;
	private final short mType;

	public ItemInfo(String code, String name, double price, short type) {
		mCode = code;
		mName = name;
		mPrice = price;
		mType = type;
	}

	@Override
	public String toString() {
		return mCode + "/" + mName + "/" + mPrice + "/" + mType;
	}
}
