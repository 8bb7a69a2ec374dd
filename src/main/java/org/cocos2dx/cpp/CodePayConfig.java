/*
 * Groups the payment settings as compile-time constants that other classes can read directly
 * without creating an instance.
 */
package org.cocos2dx.cpp;

/**
 * Coda payment settings for Indonesia. The API key is a placeholder: the real one is set when the
 * game is released.
 */
public class CodePayConfig {
	public static final String IDN_API_KEY = "__CODA_API_KEY__";
	// ISO 3166 numeric code of Indonesia and ISO 4217 numeric code of the rupiah.
	public static final short IDN_COUNTRY_CODE = 360;
	public static final short IDN_CURRENCY_CODE = 360;
	public static final String ENVIRONMENT = "Sandbox";
}
