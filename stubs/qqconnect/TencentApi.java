/*
 * Stand-in for the QQ Connect wrapper (qqconnect.TencentApi) around the Tencent Open SDK, which
 * can't be had. A sign-in stand-in over the Tencent stand-in: login() reports a cancelled
 * sign-in unless a test's own call to com.tencent.tauth.Tencent.setOpenId(...) gives it an
 * openid. After a completed sign-in the session is valid and getQqToken().getOpenId() gives
 * the openid, until logout().
 */
package qqconnect;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class TencentApi {
	private final Tencent tencent;

	private TencentApi(Tencent tencent) {
		this.tencent = tencent;
	}

	public static TencentApi createInstance(String appId, Context context) {
		return new TencentApi(Tencent.createInstance(appId, context));
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		return tencent.login(activity, scope, listener);
	}

	public boolean isSessionValid() {
		return tencent.isSessionValid();
	}

	public QqToken getQqToken() {
		return new QqToken(tencent.getOpenId());
	}

	public void logout(Context context) {
		tencent.logout(context);
	}

	/** The signed-in user's token data. */
	public static class QqToken {
		private final String openId;

		QqToken(String openId) {
			this.openId = openId;
		}

		public String getOpenId() {
			return openId;
		}
	}
}
