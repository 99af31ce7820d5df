/*
 * Handles the order-cancel request for a CartInfoActivity. onStart shows a progress dialog that
 * cannot be cancelled, and onError and onSuccess dismiss it. onSuccess parses the JSON reply, and
 * when the request succeeded it marks the order closed and hides every action button and payment
 * layout. message starts as a local failure text and is replaced by the server's msg once a reply
 * is read, so later toasts use the server's wording.
 */
package com.app.wacc;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.UrlLoader;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

class CartInfoCancelCallback implements UrlLoader.Callback {
	private CustomProgressDialog loadingDialog;
	final CartInfoActivity activity;
	private String message;
	private String successFlag;

	CartInfoCancelCallback(CartInfoActivity activity) {
		this.activity = activity;
		message = "取消失败！";
	}

	@Override
	public void onStart() {
		loadingDialog = CustomProgressDialog.showProgress(activity, "取消订单",
				"正在处理中···", false, null);
	}

	@Override
	public void onProgress(int progress, int max) {
	}

	@Override
	public void onError() {
		loadingDialog.dismiss();
		ToastUtil.show(activity.getApplicationContext(), message);
	}

	@Override
	public void onSuccess(Object data) {
		loadingDialog.dismiss();
		if (parseResponse(data)) {
			if (successFlag.equals("1")) {
				ToastUtil.show(activity.getApplicationContext(), message);
				activity.statusText.setText("订单状态：已关闭");
				activity.cancelBtn.setVisibility(View.GONE);
				activity.payBtn.setVisibility(View.GONE);
				activity.receiptBtn.setVisibility(View.GONE);
				activity.pay1Layout.setVisibility(View.GONE);
				activity.pay2Layout.setVisibility(View.GONE);
				activity.pay3Layout.setVisibility(View.GONE);
				activity.pay4Layout.setVisibility(View.GONE);
			} else {
				ToastUtil.show(activity.getApplicationContext(), "处理失败!");
			}
		} else {
			ToastUtil.show(activity.getApplicationContext(), message);
		}
	}

	/**
	 * Returns true only when data is a JSON string whose success field is "1". A null reply or a
	 * JSONException gives false, but any msg or success value read before the exception is kept.
	 */
	private boolean parseResponse(Object data) {
		JSONObject json = null;
		boolean success = false;
		if (data != null) {
			try {
				json = new JSONObject((String) data);
				message = json.getString("msg");
				successFlag = json.getString("success");
				if (json.getString("success").equals("1")) {
					success = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
}
