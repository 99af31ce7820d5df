/*
 * Drives the sign-in request's UI: onStart disables the sign button and shows a progress dialog,
 * and onError or onSuccess re-enables the button and dismisses that dialog, so onStart must run
 * first. On success the JSON reply is parsed for a message, a result code and points; code "1"
 * updates the points label and the session's points.
 */
package com.app.wacc;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

import app.common.UrlLoader;
import model.UserSession;

class SignInCallback implements UrlLoader.Callback {
	final UserInfoActivity activity;

	private String message;
	private String resultCode;
	private String points;

	private CustomProgressDialog dialog;

	SignInCallback(UserInfoActivity activity) {
		this.activity = activity;
		// Defaults used when the reply cannot supply them.
		this.message = "签到失败！";
		this.points = "0";
	}

	@Override
	public void onStart() {
		activity.signView.setEnabled(false);
		dialog = CustomProgressDialog.showProgress(activity, "我要签到", "正在签到中···",
				false, null);
	}

	@Override
	public void onProgress(int progress, int maxProgress) {
	}

	@Override
	public void onError() {
		activity.signView.setEnabled(true);
		dialog.dismiss();
		ToastUtil.show(activity.getApplicationContext(), message);
	}

	@Override
	public void onSuccess(Object data) {
		activity.signView.setEnabled(true);
		dialog.dismiss();
		if (parseResult(data)) {
			if (resultCode.equals("1")) {
				ToastUtil.show(activity.getApplicationContext(), message);
				activity.pointView.setText("积分：" + points + "个");
				UserSession.getInstance().setPoints(points);
			} else if (resultCode.equals("2")) {
				ToastUtil.show(activity.getApplicationContext(), "您已经签到过!");
			} else {
				ToastUtil.show(activity.getApplicationContext(), "签到失败!");
			}
		} else {
			ToastUtil.show(activity.getApplicationContext(), message);
		}
	}

	private boolean parseResult(Object result) {
		if (result != null) {
			try {
				JSONObject jsonObj = new JSONObject(((String) result));
				message = jsonObj.getString("msg");
				resultCode = jsonObj.getString("success");
				points = jsonObj.getString("payponit");
				// A reply with any other success value returns false, and onSuccess then shows the
				// msg text that was parsed.
				if (jsonObj.getString("success").equals("1")) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
