/*
 * Stand-in for the ipaynow plug-in's merchant helper (com.ipaynow.plugin.utils.MerchantTools),
 * which can't be had. Only the member the app calls.
 */
package com.ipaynow.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MerchantTools {

	/** URL-encodes text as UTF-8 (for the "paydata=" form field). */
	public static String urlEncode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
