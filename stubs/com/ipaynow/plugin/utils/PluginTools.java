/*
 * Stand-in for the ipaynow plug-in's tools (com.ipaynow.plugin.utils.PluginTools), which can't
 * be had. parseParams/buildParams do real work; getConstant gives the plug-in's service URLs on
 * a placeholder host (the stand-in server answers them) and a placeholder key.
 */
package com.ipaynow.plugin.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginTools {

	/**
	 * IU: the plug-in's service URL; ITU: its test-environment URL; MK: the signing key.
	 */
	public static String getConstant(String name) {
		if ("IU".equals(name)) {
			return "https://ipaynow.example/api/payment";
		}
		if ("ITU".equals(name)) {
			return "https://ipaynow.example/api/payment-test";
		}
		if ("MK".equals(name)) {
			return "ipaynow-placeholder-md5-key";
		}
		return null;
	}

	/** The plug-in's own images; the stand-in has none, so a plain light panel. */
	public static Drawable getDrawable(Context context, String fileName) {
		return new ColorDrawable(0xFFF2F2F2);
	}

	/**
	 * Splits "k=v&k=v" into a map. With urlDecode the values are URL-decoded (UTF-8), as in
	 * server replies. A null or empty string gives an empty map.
	 */
	public static HashMap parseParams(String text, boolean urlDecode) {
		HashMap map = new HashMap();
		if (text == null || text.length() == 0) {
			return map;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (urlDecode) {
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					// keep the raw value
				}
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Joins a map into "k=v&k=v". With urlEncode the values are URL-encoded (UTF-8); with
	 * sortKeys the keys are in alphabetical order, else in the map's order.
	 */
	public static String buildParams(Map params, boolean urlEncode, boolean sortKeys) {
		List keys = new ArrayList(params.keySet());
		if (sortKeys) {
			Collections.sort(keys);
		}
		StringBuilder sb = new StringBuilder();
		for (Object key : keys) {
			Object raw = params.get(key);
			String value = raw == null ? "" : raw.toString();
			if (urlEncode) {
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// keep the raw value
				}
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(value);
		}
		return sb.toString();
	}
}
