/*
 * Stand-in for the Tencent (QQ) Open SDK's result listener (com.tencent.tauth.IUiListener),
 * which can't be had.
 */
package com.tencent.tauth;

public interface IUiListener {
	/** The sign-in finished; response is a JSONObject with openid and access_token. */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
