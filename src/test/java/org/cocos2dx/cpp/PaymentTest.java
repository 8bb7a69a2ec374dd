/*
 * Drives the activity's Coda payment entry point with order JSON. The CodaSDK stub logs the
 * request it builds and always answers unpaid. Malformed JSON is rejected before any pay call.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Payment through Coda, which answers unpaid here. */
public class PaymentTest extends AppTestBase {
	@Test
	public void productIsPaidThroughCodaAndStaysUnpaid() throws Exception {
		start();
		activity.onCodePayPayProduct("{\"order_id\":\"o1\",\"user_id\":\"u1\",\"item_code\":\"gem\",\"item_name\":\"Gem\",\"item_price\":\"15000\"}");
		// The payment appears to run off the calling thread, so the test polls until the stub has
		// logged its result line; only then is the first CodaSDK line the pay request.
		await(() -> log("CodaSDK").contains("handleResult 1"));
		// The price string "15000" arrives as the double 15000.0, and every item carries type 1.
		assertEquals("pay key=__CODA_API_KEY__ order=o1 country=360 currency=360 environment=Sandbox"
				+ " items=[o1/Gem/15000.0/1] params={need_mno_id=Yes}", log("CodaSDK").get(0));
	}

	@Test
	public void badJsonPaysNothing() throws Exception {
		start();
		activity.onCodePayPayProduct("{\"order_id\":\"o1\"}");
		activity.onCodePayPayProduct("not json");
		// Each bad input logs one "json err" line: the first lacks the item fields and the second
		// is not JSON at all.
		await(() -> log("json err").size() == 2);
		assertTrue(log("CodaSDK").isEmpty());
	}
}
