package com.codapayments.sdk;

import android.content.Context;
import android.util.Log;

import com.codapayments.sdk.interfaces.PaymentResultHandler;
import com.codapayments.sdk.model.PayInfo;
import com.codapayments.sdk.model.PayResult;

/**
 * Stand-in for the Coda payment service (a billing service, not rebuilt here). It logs the payment
 * it receives and always answers unpaid.
 */
public class CodaSDK {
	private static final String TAG = "CodaSDK";
	public static final int RESULT_NOT_PAID = 1;
	private final Context mContext;

	private CodaSDK(Context context) {
		mContext = context;
	}

	public static CodaSDK getInstance(Context context, Class<?> resultActivity) {
		return new CodaSDK(context);
	}

	/**
	 * Unlike the real service, no payment is ever taken: each call answers RESULT_NOT_PAID at
	 * once, on the calling thread, through the context cast to PaymentResultHandler.
	 */
	public void pay(PayInfo payInfo) {
		Log.d(TAG, "pay " + payInfo);
		PayResult result = new PayResult(RESULT_NOT_PAID, "not paid: no payment service here");
		Log.d(TAG, "handleResult " + result.getResultCode());
		((PaymentResultHandler) mContext).handleResult(result);
	}
}
