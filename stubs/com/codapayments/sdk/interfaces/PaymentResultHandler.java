package com.codapayments.sdk.interfaces;

import com.codapayments.sdk.model.PayResult;

/** Stand-in for the Coda payment service's result callback. */
public interface PaymentResultHandler {
	void handleClose(PayResult result);
	void handleResult(PayResult result);
}
