/*
 * Logs a user in either with an account and password or through QQ. initViews fills the inputs
 * from the user saved by DatabaseManager. The submit click validates them, stores them in the
 * UserSession singleton and starts LoginTask, which posts a form and maps the JSON status to "1",
 * "2", "3" or "0"; on "1" it fills UserSession and saves the user to the database. showLoginResult
 * toasts the outcome and on success sets result 21 and finishes. onStart creates qqApi for
 * qqLogin, and QqLoginListener sends the returned openid to the server through UrlLoader.
 */
package com.app.wacc;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.DebugLog;
import app.common.Dialogs;
import app.common.NetworkUtil;
import app.common.UrlLoader;
import app.data.DatabaseManager;
import app.model.UserAccount;
import model.UserSession;
import qqconnect.TencentApi;
import share.ShareHelper;

import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click on the title bar, inputs, clear icons and login buttons in one onClick.
 */
public class LoginActivity extends WebInitActivity implements View.OnClickListener {

	TextView titleText, rightText, mobileRegText, findPassText;
	Button submitButton;
	ImageView accountClear, passwordClear;
	EditText accountInput, passwordInput;
	ImageView backImage;
	private ImageView qqLoginButton, weixinButton;

	/* 保存用户名 */
	private String savedAccount = "";
	/* 保存密码 */
	private String savedPassword = "";
	/* 用户名 */
	private String username;
	/* 密码 */
	private String password;

	private static final String TAG = "LoginActivity";
	private CustomProgressDialog loadingDialog;

	/** qq 登陆 */
	private com.tencent.tauth.Tencent tencentAuth;
	/**
	 * Static and recreated in every onStart; qqLogin assumes it is set, while isLoggedIn checks it
	 * for null.
	 */
	public static TencentApi qqApi;
	public static String appId;

	private ShareHelper shareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();
	}

	/**
	 * The saved user is read before the views are bound and, when present, prefills both inputs.
	 */
	public void initViews() {
		/* 读取已保存的用户信息 */
		DatabaseManager databaseManager = new DatabaseManager(this);
		UserAccount savedUser = databaseManager.getUser();
		titleText = (TextView) findViewById(R.id.titleTxt);
		rightText = (TextView) findViewById(R.id.rightTxt);
		mobileRegText = (TextView) findViewById(R.id.mobile_reg);
		backImage = (ImageView) findViewById(R.id.backimage);
		findPassText = (TextView) findViewById(R.id.login_findpass);
		submitButton = (Button) findViewById(R.id.login_submit_text);
		accountInput = (EditText) findViewById(R.id.login_inputAccount);
		passwordInput = (EditText) findViewById(R.id.login_inputPass);

		accountClear = (ImageView) findViewById(R.id.account_clear);
		passwordClear = (ImageView) findViewById(R.id.password_clear);

		qqLoginButton = (ImageView) findViewById(R.id.qqloginButton);
		weixinButton = (ImageView) findViewById(R.id.weixinButton);
		
		/* 设置titleBar文本内容。 */
		titleText.setText("会员登录");
		rightText.setText("注册");
		rightText.setOnClickListener(this);

		backImage.setOnClickListener(this);
		mobileRegText.setOnClickListener(this);
		findPassText.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		accountClear.setOnClickListener(this);
		passwordClear.setOnClickListener(this);

		qqLoginButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);

		if (savedUser != null) {
			savedAccount = savedUser.getUsername();
			savedPassword = savedUser.getPassword();
			accountInput.setText(savedAccount);
			passwordInput.setText(savedPassword);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimage:
			finish();
			break;
		// Both the registration text and the right title text open RegActivity and close this
		// screen.
		case R.id.mobile_reg:
		case R.id.rightTxt:
			startActivity(new Intent(LoginActivity.this, RegActivity.class));
			finish();
			break;
		case R.id.account_clear:
			accountInput.setText("");
			break;
		case R.id.password_clear:
			passwordInput.setText("");
			break;
		case R.id.login_submit_text:
			// Inputs are trimmed, so whitespace alone counts as empty; the checks run name,
			// password, then network, each returning after a toast.
			username = accountInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			if (username.equals("")) {
				ToastUtil
						.show(getApplicationContext(), "用户名不能为空!");				
				accountInput.requestFocus();
				return;
			}
			if (password.equals("")) {
				ToastUtil
						.show(getApplicationContext(), "密码不能为空!");				
				passwordInput.requestFocus();
				return;
			}
			if (!NetworkUtil.hasNetwork(this)) {
				ToastUtil
						.show(getApplicationContext(), "网络连接失败!");				
				return;
			}			
			/*储存用户名和密码(单例模式)*/
			UserSession.INSTANCE.setUsername(username);
			// Both values are stored before the task starts because parseLoginResponse later saves
			// UserSession's password to the database; the task's params must be URL, username,
			// password in that order.
			UserSession.INSTANCE.setPassword(password);
			/* 后台执行登陆Task */
			new LoginTask().execute(new String[] { "https://www.mall.example/index.php/App/Index/checkUserLogin", username, password });
			break;
		case R.id.login_findpass:
			startActivity(new Intent(LoginActivity.this, FindPassActivity.class));
			finish();
			break;
		case R.id.qqloginButton:
			qqLogin();
			break;
		case R.id.weixinButton:
			ToastUtil.show(getApplicationContext(), "正在开发中!");
			break;
		default:
			break;
		}
	}

	/**
	 * qq登陆
	 */
	private void qqLogin() {
		
		// Acts as a toggle: with no valid session it starts a login for scope "all" reported to
		// LoginResultHandler, otherwise it logs out.
		if (!qqApi.isSessionValid()) {
			LoginResultHandler loginListener = new LoginResultHandler(this);
			qqApi.login(this, "all", loginListener);
		} else {			
			qqApi.logout(this);
		}
	}

	/**
	 * Returns false without a toast when qqApi is null; the toast appears only when qqApi exists
	 * but the session is invalid or has no openid.
	 */
	public static boolean isLoggedIn(Context context) {
		boolean isLoggedIn = false;
		if (qqApi != null) {
			isLoggedIn = qqApi.isSessionValid()
					&& qqApi.getQqToken().getOpenId() != null;
			if (!isLoggedIn) {
				Toast.makeText(context, "login and get openId first, please!",
						Toast.LENGTH_SHORT).show();
			}
		}
		return isLoggedIn;
	}

	@Override
	protected void onStart() {
		// 初始化qq登陆系统
		Context context = getApplicationContext();
		// appId is assigned before both QQ instances are created from it.
		appId = "YOUR_QQ_APP_ID";
		qqApi = TencentApi.createInstance(appId, context);
		
		/* 原生qq登陆 */
		tencentAuth = com.tencent.tauth.Tencent.createInstance(appId, this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "-->onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "-->onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "-->onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "-->onDestroy");
		super.onDestroy();
	}

	/**
	 * 原生qq登陆
	 * 
	 */
	class QqLoginListener implements com.tencent.tauth.IUiListener {
		/**
		 * openid and access_token are read from the result's text; on a JSONException the fields
		 * keep their earlier values and openId is still posted with type "1".
		 */
		@Override
		public void onComplete(Object object) {
			String result = object.toString();
			try {
				JSONObject json = new JSONObject(result);
				openId = json.getString("openid");
				accessToken = json.getString("access_token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onLoginData((JSONObject) object);
			DebugLog.logInfo("tag_openid", openId);
			postQqLogin(openId, "1");
		}

		protected void onLoginData(JSONObject values) {
		}

		@Override
		public void onError(com.tencent.tauth.UiError e) {
			Dialogs.show(LoginActivity.this, "登陆错误: "
					+ e.errorDetail);
			Dialogs.dismiss();
		}

		@Override
		public void onCancel() {
			Dialogs.show(LoginActivity.this, "取消登陆! ");
			Dialogs.dismiss();
		}
	}

	/**
	 * Written by QqLoginListener.onComplete; openId is the value postQqLogin sends.
	 */
	String openId, accessToken;

	/**
	 * Posts the form body "openid=<id>&type=<type>" and leaves the reply to LoginCallback.
	 */
	private void postQqLogin(String openId, String type) { 
		UrlLoader loader = new UrlLoader();
		loader.setListener(new LoginCallback(this));
		loader.load("http://www.mall.example/index.php/App/Index/getqqlogin", UrlLoader.RequestMethod.POST, "openid="
				+ openId + "&type=" + type);
	}
	

	/**
	 * 登录异步任务类
	 * 
	 */
	class LoginTask extends AsyncTask {
		/* 服务器请求状态*/
		private int status;
		/**
		 * Stays null when requestLogin gets fewer than three params, and that null is what it then
		 * returns.
		 */
		private String result;

		@Override
		protected Object doInBackground(Object... params) {

			return requestLogin((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {

			showLoginResult((String) result);
		}

		private LoginTask() {
		}

		@Override
		protected void onPreExecute() {
			// Marks the login pending and shows a cancellable progress dialog whose cancel goes to
			// LoginCancelListener; each branch of showLoginResult, and onCancelled, clears the
			// flag again.
			UserSession.getInstance().setLoginPending(true);
			loadingDialog = CustomProgressDialog.showProgress(
					LoginActivity.this, "登陆", "正在登陆中···", true, new LoginCancelListener(this));

			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			UserSession.getInstance().setLoginPending(false);
			// Set to null so showLoginResult does not dismiss the same dialog again.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}

		/**
		 * Posts the credentials as a form and reads the reply; a malformed URL or an IOException
		 * makes sb null, which parseLoginResponse turns into "0".
		 */
		protected String requestLogin(String... params) {
			if (params == null || params.length < 3) {
				return result;
			}

			StringBuilder sb = null;

			try {

				URL url = new URL(params[0]);

				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();

				connection.setRequestMethod("POST");

				connection.setDoInput(true);
				connection.setDoOutput(true);

				connection.setConnectTimeout(NetworkUtil.connectTimeout);
				connection.setReadTimeout(NetworkUtil.readTimeout);

				PrintWriter out = new PrintWriter(connection.getOutputStream());

				StringBuilder param = new StringBuilder();
				// Both values are URL-encoded as UTF-8, so username "a b" with password "x&y" is
				// sent as "username=a+b&password=x%26y".
				param.append("username=").append(URLEncoder.encode(params[1], "UTF-8")).append("&").append(
						"password=").append(URLEncoder.encode(params[2], "UTF-8"));

				out.write(param.toString());
				out.flush();
				out.close();

				sb = new StringBuilder();

				BufferedReader in = null;
				// On a non-200 reply sb stays empty, the JSON parse then fails and the result is
				// "0".
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = connection.getInputStream();
					in = new BufferedReader(new InputStreamReader(is));

					String s;
					while ((s = in.readLine()) != null) {
						sb.append(s);
					}

				}
				if (in != null) {
					in.close();
				}
				connection.disconnect();

			} catch (MalformedURLException e) {
				e.printStackTrace();
				sb = null;
			} catch (IOException e) {
				e.printStackTrace();
				sb = null;
			}

			result = parseLoginResponse(sb);

			return result;
		}

		/**
		 * Maps the server status: 1 gives "1", 2 and 3 give "2" and "3", any other status or
		 * invalid JSON gives "0".
		 */
		private String parseLoginResponse(StringBuilder sb) {
			String loginResult = "0";

			if (sb == null) {
				return "0";
			}

			try {
				JSONObject json = new JSONObject(sb.toString());
				
				// Setting "0" here does not end the method; the status field below still decides
				// the result.
				if (json.getInt("success") != 1) {
					loginResult = "0";
				}
				
				status = Integer.valueOf(json.getString("status"));
				if (status == 1) {
					loginResult = "1";

					// All seven fields are read before UserSession changes, so a missing one
					// yields "0" with the session untouched.
					String uid = json.getString("userid");
					String nick = json.getString("nick");
					String avatar = json.getString("upic");
					String mobile = json.getString("mobile");
					String money = json.getString("user_money");
					String jf = json.getString("pay_points");
					String logintype = json.getString("logintype");

					// 全局登录用户信息
					UserSession.INSTANCE.setUserId(uid);
					// The session username becomes the server's nick, while the database row below
					// keeps the name typed in the input.
					UserSession.INSTANCE.setUsername(nick);
					UserSession.INSTANCE.setNick(nick);
					UserSession.INSTANCE.setMobile(mobile);
					UserSession.INSTANCE.setAvatar(avatar);
					UserSession.INSTANCE.setMoney(money);
					UserSession.INSTANCE.setPoints(jf);
					UserSession.INSTANCE.setLoginType(logintype);
					
					//保存数据库
					DatabaseManager databaseManager = new DatabaseManager(LoginActivity.this);
					databaseManager.saveUser(UserSession.INSTANCE.getUserId(), username, UserSession.INSTANCE.getPassword(), mobile, avatar, money, jf, logintype);

				} else if (status == 2) {
					loginResult = "2";
				} else if (status == 3) {
					loginResult = "3";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				loginResult = "0";
			}

			return loginResult;
		}

		/**
		 * The dialog is dismissed first so it closes even when the task was cancelled and the
		 * method returns early.
		 */
		protected void showLoginResult(String result) {

			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			if (isCancelled()) {
				return;
			}

			// "1" sets result code 21 with a "strtitle" extra before finishing, the code
			// JifenDuihuanActivity's onActivityResult checks.
			if (result.equals("1")) {
				// 登录成功
				UserSession.getInstance().setLoginPending(false);
				
				ToastUtil
				.show(getApplicationContext(), "你好，"+username+",登录成功!");

				Intent intent=new Intent();
	            intent.putExtra("strtitle", "我是星星3");    
	            setResult(21, intent);   
	            finish();
				
			} else if (result.equals("2")) {
				// For "2" and "3" the screen stays open with a specific toast; any other value
				// gets a general failure toast.
				UserSession.getInstance().setLoginPending(false);
				ToastUtil
						.show(getApplicationContext(), "密码错误!");				
			} else if (result.equals("3")) {
				UserSession.getInstance().setLoginPending(false);
				ToastUtil
						.show(getApplicationContext(), "用户名不存在!");				
			} else {
				UserSession.getInstance().setLoginPending(false);
				ToastUtil
						.show(getApplicationContext(), "用户登录失败!");				
			}

			super.onPostExecute(result);
		}
	}
}
