package com.codapayments.sdk.model;

/** Stand-in for a Coda payment result; result code 0 means paid. */
public class PayResult {
	private final int mResultCode;
	private final String mResultDesc;

	public PayResult(int resultCode, String resultDesc) {
		mResultCode = resultCode;
		mResultDesc = resultDesc;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public String getResultDesc() {
		return mResultDesc;
	}
}
