/*
 * Lets a logged-in user reset the payment password with an SMS code. The phone field is prefilled
 * from the session. The code button checks the number and a counter stored in default preferences,
 * then posts uid and phone through UrlLoader to PayPwdCodeCallback; onCodeSent raises that
 * counter. Submit checks every field in order and runs ModifyPayPwdTask, which posts the form and
 * maps the JSON "status" to "0", "1" or "2" for the toasts; "1" closes the screen.
 * PayPwdCountdownTask counts down from 40 on its own thread and posts tick and reset runnables
 * through handler.
 */
package com.app.wacc;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.NetworkUtil;
import app.common.PhoneValidator;
import app.common.UrlLoader;
import model.UserSession;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

/**
 * 更改支付密码
 */
public class ModifyPayPwdActivity extends WebInitActivity implements
		View.OnClickListener {

	TextView titleText;
	ImageView backImage;
	TextView codeText;
	EditText phoneInput;
	EditText codeInput;
	EditText pwdInput;
	EditText pwdConfirmInput;
	Button getCodeButton;
	Button submitButton;
	ImageView phoneClearIcon;
	ImageView pwdClearIcon;
	ImageView pwdConfirmClearIcon;
	private String uid;
	private String phone;
	private String password;
	private String confirmPassword;
	private CustomProgressDialog progressDialog;

	/**
	 * Shared between PayPwdCountdownTask's thread and the runnables it posts. It is set back to 40
	 * after each countdown.
	 */
	int countdown = 40;// 发送短信验证码最大限制时间
	/**
	 * Holds the "sendPayMobile" count of code requests, which lasts across launches.
	 */
	SharedPreferences defaultPrefs;
	/**
	 * Created when the activity is constructed, so the runnables posted from the countdown thread
	 * run on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_paypwd);
		initViews();
	}

	public void initViews() {

		uid = UserSession.getInstance().getUserId();
		phone = UserSession.getInstance().getMobile();

		titleText = (TextView) findViewById(R.id.titleTxt);
		backImage = (ImageView) findViewById(R.id.backimage);
		phoneInput = (EditText) findViewById(R.id.register_phone);
		phoneInput.setText(phone);

		titleText.setText("修改支付密码");
		backImage.setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.register_phone);
		codeInput = (EditText) findViewById(R.id.register_validate_code);
		pwdInput = (EditText) findViewById(R.id.register_pwd);
		pwdConfirmInput = (EditText) findViewById(R.id.register_pwd2);
		getCodeButton = (Button) findViewById(R.id.register_validate_btn);
		submitButton = (Button) findViewById(R.id.reg_submit_text);
		// 清除图标
		phoneClearIcon = (ImageView) findViewById(R.id.register_phone_clean);
		pwdClearIcon = (ImageView) findViewById(R.id.register_pwd_clean);
		pwdConfirmClearIcon = (ImageView) findViewById(R.id.register_pwd_clean2);
		codeText = (TextView) findViewById(R.id.txt_code);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		phoneClearIcon.setOnClickListener(this);
		pwdClearIcon.setOnClickListener(this);
		pwdConfirmClearIcon.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		switch (v.getId()) {

		case R.id.backimage:
			finish();
			break;
		case R.id.register_phone_clean:
			phoneInput.setText("");
			break;
		case R.id.register_pwd_clean:
			pwdInput.setText("");
			break;
		case R.id.register_pwd_clean2:
			pwdConfirmInput.setText("");
			break;

		case R.id.register_validate_btn:
			String mobile = phoneInput.getText().toString();
			// getText().toString() does not return null, so in practice this only rejects an empty
			// field.
			if (mobile == null || mobile.equals("")) {
				ToastUtil.show(this, "请输入手机号码");
				return;
			}
			if (!PhoneValidator.isValidPhone(mobile)) {
				ToastUtil.show(this, "请输入正确的11位手机号码");
			} else {
				// 获得计次信息
				int count = defaultPrefs.getInt("sendPayMobile", 0);
				// The stored count decides the case. For example, 2 still sends a code, while 3 or
				// more is refused. This class never lowers the count.
				if (count < 3) {
					// 发送短信请求
					sendValidateCode();

				} else {
					ToastUtil.show(this, "您已经超过了验证手机最大限制3次");
				}
			}
			break;

		case R.id.reg_submit_text:
			// Phone and both passwords are trimmed; the SMS code is used as typed.
			phone = phoneInput.getText().toString().trim();

			password = pwdInput.getText().toString().trim();

			confirmPassword = pwdConfirmInput.getText().toString().trim();

			String inputCode = codeInput.getText().toString();

			// The checks run in a fixed order: phone empty, phone format, code, password,
			// confirmation, match. The first failure shows a toast and nothing is sent.
			if (phone.equals("")) {
				ToastUtil.show(getApplicationContext(), "手机号码不能为空!");
				phoneInput.requestFocus();
			} else if (!PhoneValidator.isValidPhone(phone)) {

				ToastUtil.show(this, "请输入正确的11位手机号码");
			} else {
				if (inputCode == null || inputCode.equals("")) {
					ToastUtil.show(this, "请输入验证码");
				} else if (password.equals("")) {
					ToastUtil.show(getApplicationContext(), "密码不能为空!");
					pwdInput.requestFocus();
				} else if (confirmPassword.equals("")) {
					ToastUtil.show(getApplicationContext(), "确认密码不能为空!");
					pwdConfirmInput.requestFocus();
				} else if (!confirmPassword.equals(password)) {
					ToastUtil.show(getApplicationContext(), "俩密码输入不一致!");
					pwdConfirmInput.requestFocus();
				} else {
					// 检测网络状态
					if (NetworkUtil.hasNetwork(this)) {
						// 修改支付密码

						new ModifyPayPwdTask()
								.execute(new String[] {
										"https://www.service-host.example/index.php/App/User/modifypaypwd/uid/",
										uid, phone, password, inputCode });

					} else {
						// Without a network the task is never started and nothing is submitted.
						ToastUtil.show(getApplicationContext(), "网络连接失败!");

					}

				}

			}
			break;
		}

	}

	/**
	 * 发送短信请求
	 */
	private void sendValidateCode() {
		// 获得验证码

		UrlLoader loader = new UrlLoader();
		loader.setListener(new PayPwdCodeCallback(this));
		String url = "https://www.service-host.example/index.php/App/User/getPayPwdTelphone";
		// The body is not URL-encoded. Example: "uid=42&telphone=" followed by the eleven
		// validated digits.
		String body = "uid=" + uid + "&" + "telphone="
				+ phoneInput.getText().toString();
		loader.load(url, UrlLoader.RequestMethod.POST, body);

	}

	/**
	 * 更新手机计次
	 */
	public void onCodeSent() {
		// 获得计次信息
		defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Reads, adds one and writes back with commit, which writes synchronously before
		// returning.
		int count = defaultPrefs.getInt("sendPayMobile", 0);
		// 存储计次信息
		SharedPreferences.Editor editor = defaultPrefs.edit();
		editor.putInt("sendPayMobile", count + 1);
		editor.commit();

	}

	/**
	 * 40秒倒计时，结束后恢复
	 */
	class PayPwdCountdownTask implements Runnable {
		final ModifyPayPwdActivity outer = ModifyPayPwdActivity.this;
		@Override
		public void run() {

			// Sleeps 1000 ms per tick, so a full run lasts about 40 seconds. It must run off the
			// main thread, or the sleeps would freeze the screen.
			while (countdown > 0) {
				countdown--;

				handler.post(new PayPwdCountdownTick(this));

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			handler.post(new PayPwdCountdownReset(this));
			countdown = 40;

		}
	}

	/*
	 * 提交数据并返回结果
	 */
	class ModifyPayPwdTask extends AsyncTask {

		/**
		 * Stays "0" when fewer than five params are given or the reply cannot be used.
		 */
		private String result = "0";
		private int statusCode;

		@Override
		protected Object doInBackground(Object... params) {
			return doPostRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((String) result);
		}

		/**
		 * Params must be, in order: URL, uid, mobile, password and code.
		 */
		protected String doPostRequest(String... params) {

			if (params != null && params.length >= 5) {

				URL url = null;
				StringBuilder sb = null;
				try {
					// 创建URL对象
					url = new URL(params[0]);
					// 创建HttpURLConnection对象
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 设置请求方法
					conn.setRequestMethod("POST");
					// 设置是否从HttpURLConnection读入，默认是true
					conn.setDoInput(true);
					// 设置是否向HttpURLConnection写入
					conn.setDoOutput(true);
					// 设置连接超时时间
					conn.setConnectTimeout(NetworkUtil.connectTimeout);
					// 设置读取超时时间
					conn.setReadTimeout(NetworkUtil.readTimeout);

					// 向服务端输出数据
					PrintWriter pw = new PrintWriter(conn.getOutputStream());
					StringBuilder parameter = new StringBuilder();
					// Only password and code are URL-encoded as UTF-8. Example:
					// "uid=42&mobile=<phone>&password=a%26b&code=1234" for the password "a&b".
					parameter.append("uid=").append(params[1]).append("&")
							.append("mobile=").append(params[2]).append("&")
							.append("password=").append(URLEncoder.encode(params[3], "UTF-8")).append("&")
							.append("code=").append(URLEncoder.encode(params[4], "UTF-8"));

					pw.write(parameter.toString());
					pw.flush();
					pw.close();

					// 获取服务端响应
					BufferedReader br = null;
					sb = new StringBuilder();
					// A non-200 reply leaves sb empty. parseStatus then fails to parse it and
					// returns "0".
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						br = new BufferedReader(new InputStreamReader(
								conn.getInputStream()));
						String line = "";
						// 循环取行，每取一行加入字符串sb
						while ((line = br.readLine()) != null) {
							sb.append(line);
						}
					}
					if (br != null)
						br.close();
					conn.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					sb = null;
				} catch (IOException e) {
					e.printStackTrace();
					sb = null;
				}
				// sb is null after either exception, which parseStatus maps to "0".
				result = parseStatus(sb);
				return result;

			} else {
				return result;
			}

		}

		private String parseStatus(StringBuilder sb) {
			if (sb == null) {
				result = "0";
			} else {

				try {
					JSONObject jobject = new JSONObject(sb.toString());
					int success = jobject.getInt("success");
					if (success != 1) {
						result = "0";
					}
					// The status value decides the result: 0 gives "0", 1 gives "1", 2 gives "2".
					// Any other value leaves result at its earlier value.
					statusCode = Integer.valueOf(jobject.getString("status"));
					if (statusCode == 0) {
						result = "0";
					} else if (statusCode == 1) {
						result = "1";
					} else if (statusCode == 2) {
						result = "2";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = "0";
				}

			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			// Marks the session as busy before the progress dialog opens. onCancelled clears the
			// flag.
			UserSession.getInstance().setLoginPending(true);
			// PayPwdCancelListener receives this task, so cancelling the dialog can reach it.
			progressDialog = CustomProgressDialog.showProgress(
					ModifyPayPwdActivity.this, "支付密码", "正在修改支付密码中···", true,
					new PayPwdCancelListener(this));
			super.onPreExecute();
		}

		protected void onResult(String result) {
			// The dialog is dismissed before the cancel check, so it closes even when the result
			// is ignored.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (isCancelled()) {

				return;
			}
			if (result.equals("0")) {

				ToastUtil.show(getApplicationContext(), "支付密码修改失败!");

			} else if (result.equals("1")) {

				ToastUtil.show(getApplicationContext(),
						phone + "支付密码设置成功！");
				// Only a successful change closes the screen; both failure results keep the form
				// open for another try.
				finish();

			} else if (result.equals("2")) {

				ToastUtil.show(getApplicationContext(), "该手机号不存在!");

			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Clears the busy flag and dismisses the dialog, so a cancelled submit does not leave
			// the screen blocked.
			super.onCancelled();
			UserSession.getInstance().setLoginPending(false);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}

}
