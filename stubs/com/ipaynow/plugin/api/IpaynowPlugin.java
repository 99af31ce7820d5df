/*
 * Stand-in for the ipaynow payment plug-in entry point (com.ipaynow.plugin.api.IpaynowPlugin),
 * which can't be had. A billing stand-in: pay() opens no payment screen and answers "cancelled"
 * (respCode "02", which the app reads as not paid) unless a test's own call to setPaid(true)
 * makes it answer paid (respCode "00"); an order without the merchant's signature (mhtSignature)
 * is refused as the plug-in does (respCode "01"). The answer reaches the calling activity the way the
 * plug-in's does: through its onActivityResult, with extras respCode, errorCode and respMsg.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class IpaynowPlugin {
	private static volatile boolean paid;
	private static Dialog payLoading;
	private static Boolean envTypeUat;

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The dialog the plug-in closes when the payment ends. */
	public static void setPayLoading(Dialog dialog) {
		payLoading = dialog;
	}

	/** Test (UAT) or live environment; the app sets it by reflection. */
	private void setEnvType(Boolean isUat) {
		envTypeUat = isUat;
	}

	/** Starts a payment for the signed order string; the result goes to activity.onActivityResult. */
	public static void pay(final Activity activity, String paramsData) {
		final Intent data = new Intent();
		if (paramsData == null || !paramsData.contains("mhtSignature=")) {
			data.putExtra("respCode", "01");
			data.putExtra("errorCode", "PE003");
			data.putExtra("respMsg", "订单未签名");
		} else if (paid) {
			data.putExtra("respCode", "00");
			data.putExtra("errorCode", "");
			data.putExtra("respMsg", "支付成功");
		} else {
			data.putExtra("respCode", "02");
			data.putExtra("errorCode", "");
			data.putExtra("respMsg", "用户取消支付");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (payLoading != null && payLoading.isShowing()) {
					payLoading.dismiss();
				}
				deliverResult(activity, data);
			}
		});
	}

	private static void deliverResult(Activity activity, Intent data) {
		for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod("onActivityResult", int.class, int.class,
						Intent.class);
				method.setAccessible(true);
				method.invoke(activity, 0, Activity.RESULT_OK, data);
				return;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
