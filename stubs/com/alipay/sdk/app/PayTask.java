/*
 * Stand-in for the Alipay SDK payment call (com.alipay.sdk.app.PayTask), which can't be had.
 * A billing stand-in: pay() answers "cancelled by the user" (resultStatus 6001, which the app
 * reads as not paid) unless a test's own call to setPaid(true) makes it answer paid (9000).
 * The answer has the SDK's form: resultStatus={..};memo={..};result={..}
 * A paid order is also reported to the shop the way Alipay's servers do it: a POST to the
 * notify_url of orderInfo with out_trade_no, total_fee and trade_status=TRADE_SUCCESS.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {
	private static volatile boolean paid;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Pays the order described by orderInfo and returns the SDK's result string. */
	public String pay(String orderInfo) {
		if (paid) {
			notifyShop(orderInfo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** The value of key="value" in orderInfo, or "". */
	private static String field(String orderInfo, String key) {
		int at = orderInfo.indexOf(key + "=\"");
		return at < 0 ? "" : orderInfo.substring(at + key.length() + 2, orderInfo.indexOf('"', at + key.length() + 2));
	}

	private static void notifyShop(String orderInfo) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8") + "&total_fee="
					+ field(orderInfo, "total_fee") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
			out.close();
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			// the shop is not told; the app still gets Alipay's answer
		}
	}
}
