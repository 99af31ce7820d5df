/*
 * Stand-in for the Alipay SDK payment call (com.alipay.sdk.app.PayTask), which can't be had.
 * A billing stand-in: pay() answers "cancelled by the user" (resultStatus 6001, which the app
 * reads as not paid) unless a test's own call to setPaid(true) makes it answer paid (9000).
 * The answer has the SDK's form: resultStatus={..};memo={..};result={..}
 */
package com.alipay.sdk.app;

import android.app.Activity;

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
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
