/*
 * Stand-in for the ipaynow plug-in's HTTP helper (com.ipaynow.plugin.utils.HttpUtils), which
 * can't be had. post() really POSTs with HttpURLConnection.
 */
package com.ipaynow.plugin.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/** What post() answers when the exchange fails. */
	public static final String FAILED = "中小开发者HTTPS服务通讯失败";

	/** POSTs the form text (UTF-8) to url and returns the reply body, or FAILED. */
	public static String post(String url, String data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			byte[] body = (data == null ? "" : data).getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.error("HTTP " + conn.getResponseCode() + " from " + url);
				return FAILED;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.error("post failed: " + e);
			return FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
