/*
 * Stand-in for the Tencent (QQ) Open SDK (com.tencent.tauth.Tencent), which can't be had.
 * A sign-in stand-in: no QQ app or web page is involved. login() reports a cancelled sign-in
 * unless a test's own call to setOpenId(...) gives it an openid; then it reports a completed
 * sign-in with {"openid": that id, "access_token": ...}. The answer arrives on the main looper,
 * as the SDK's does after its own screen closes.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static volatile String testOpenId;

	private final String appId;
	private String openId;
	private String accessToken;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/** For tests only: the openid the next sign-ins give (null: they are cancelled). */
	public static void setOpenId(String openId) {
		testOpenId = openId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Signs in with the given scope; the result goes to listener. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final String givenOpenId = testOpenId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (givenOpenId == null) {
					listener.onCancel();
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", givenOpenId);
					response.put("access_token", "token-" + appId + "-" + givenOpenId);
					response.put("expires_in", 7776000);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, "json", e.getMessage()));
					return;
				}
				openId = givenOpenId;
				accessToken = response.optString("access_token");
				listener.onComplete(response);
			}
		});
		return 0;
	}

	public boolean isSessionValid() {
		return openId != null && accessToken != null;
	}

	public String getOpenId() {
		return openId;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
	}
}
