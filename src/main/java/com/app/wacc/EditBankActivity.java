/*
 * Lets the user edit a payment account's nickname and account number, prefilled from the Intent
 * extras, and saves the change through a background form POST. onClick checks that no field is
 * empty and that both account entries match before starting SaveBankTask. The task URL-encodes
 * nick and card, parses the JSON reply into "1", "2" or "0", and on the main thread either returns
 * the new account number to the caller with result code 23 or shows an error. The activity's
 * loadingDialog field is set in onPreExecute and cleared in showResult or onCancelled.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import model.UserSession;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

/**
 * 修改支付宝
 */
public class EditBankActivity extends WebInitActivity implements View.OnClickListener {

	ImageView closeView;
	Button saveBtn;
	private EditText nickEdit, cardEdit, confirmCardEdit;

	private String nick, card, confirmCard;

	String recordId, userId, bankType, bankCard;


	private TextView titleView;
	// loading dialog
	private CustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbank);
		initViews();
	}

	/**
	 * All extras are read from getExtras() without checks, so the launching Intent must carry
	 * them; the stored account fills both account boxes so saving an unchanged number passes the
	 * match check.
	 */
	public void initViews() {
		titleView = (TextView) findViewById(R.id.titleTxt);
		titleView.setText("修改支付宝帐号");
		closeView = (ImageView) findViewById(R.id.close_win);
		nickEdit = (EditText) findViewById(R.id.nickEdit);
		cardEdit = (EditText) findViewById(R.id.cardEdit);
		confirmCardEdit = (EditText) findViewById(R.id.cardEdit2);
		saveBtn = (Button) findViewById(R.id.add_btn);
		saveBtn.setText("保存");
		Intent intent = getIntent();
		recordId = (String) intent.getExtras().get("id");
		userId = (String) intent.getExtras().get("userid");
		bankType = (String) intent.getExtras().get("banktype");
		nick = (String) intent.getExtras().get("nick");
		bankCard = (String) intent.getExtras().get("bankcard");
		saveBtn.setOnClickListener(this);
		closeView.setOnClickListener(this);
		nickEdit.setText(nick);
		cardEdit.setText(bankCard);
		confirmCardEdit.setText(bankCard);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_win:
			finish();
			break;
		case R.id.add_btn:
			nick = nickEdit.getText().toString();
			card = cardEdit.getText().toString();
			confirmCard = confirmCardEdit.getText().toString();
			// Checks run in order and stop at the first failure, focusing the offending field; a
			// request starts only when all pass and a network is available.
			if (nick.equals("")) {
				ToastUtil.show(getApplicationContext(), "昵称不能为空!");
				nickEdit.requestFocus();
			} else if (card.equals("")) {
				ToastUtil.show(getApplicationContext(), "支付宝帐号不能为空!");
				cardEdit.requestFocus();
			} else if (confirmCard.equals("")) {
				ToastUtil.show(getApplicationContext(), "支付宝确认帐号不能为空!");
				confirmCardEdit.requestFocus();
			} else if (!confirmCard.equals(card)) {
				ToastUtil.show(getApplicationContext(), "支付宝帐号不一致!");
				confirmCardEdit.requestFocus();
			} else {
				if (NetworkUtil.hasNetwork(this)) {
					// Index order is fixed by request: 0 URL, 1 record id, 2 user id, 3 nick, 4
					// card.
					new SaveBankTask()
							.execute(new String[] {
							"https://www.shop.example/index.php/App/User/getEditBank",
							recordId, userId, nick, card });
				} else {
					ToastUtil.show(getApplicationContext(), "网络连接失败!");
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * parseResponse sets status on the worker thread; the code string it returns reaches
	 * showResult through onPostExecute.
	 */
	class SaveBankTask extends AsyncTask<String, String, String> {
		private int status;
		private String userId;
		private String result;

		@Override
		protected String doInBackground(String... arg0) {
			return this.request(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			this.showResult(result);
		}

		protected String request(String... param) {
			if (param == null || param.length < 4) {
				return this.result;
			}
			StringBuilder sb = null;
			BufferedReader br = null;
			try {
				URL url = new URL(param[0]);// 这里是选择要请求的链接
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000); // 5秒超时
				// 表单数据
				// POST请求
				PrintWriter out = new PrintWriter(connection.getOutputStream());
				StringBuilder builder = new StringBuilder();
				// nick and card are URL-encoded as UTF-8 so spaces, & or non-ASCII text in them
				// keep the form body intact; id and userid are sent as given.
				builder.append("id=").append(param[1]).append("&")
						.append("userid=").append(param[2]).append("&")
						.append("nick=").append(URLEncoder.encode(param[3], "UTF-8")).append("&")
						.append("card=").append(URLEncoder.encode(param[4], "UTF-8"));

				out.write(builder.toString());
				out.flush();
				out.close();

				// 服务器返回的响应码
				sb = new StringBuilder();
				// sb already exists here, so a non-200 reply leaves it empty rather than null, and
				// the empty text then fails JSON parsing, giving "0".
				int responseCode = connection.getResponseCode();
				if (responseCode == 200) {
					br = new BufferedReader(new InputStreamReader(
							connection.getInputStream()));
					String temp = null;
					while (null != (temp = br.readLine())) {
						sb.append(temp);
					}

				}
				if (br != null)
					br.close();
				connection.disconnect();

			} catch (MalformedURLException e) {
				e.printStackTrace();
				sb = null;
			} catch (IOException e) {
				e.printStackTrace();
				sb = null;
			}
			this.result = parseResponse(sb);
			return this.result;
		}

		/**
		 * Returns "1" only when success is 1 and status is 1, "2" for status 2 whatever success
		 * is, and "0" for everything else, including missing keys or unparsable text. Example:
		 * {"success":1,"status":"2"} gives "2".
		 */
		private String parseResponse(StringBuilder sb) {
			String result = "0";
			if (sb == null) {
				result = "0";
				return result;
			}
			try {
				JSONObject jsonObj = new JSONObject(sb.toString());
				int success = jsonObj.getInt("success");
				if (success != 1) {
					result = "0";
				}
				// status 1 counts only when success is 1
				this.status = Integer.valueOf(jsonObj.getString("status"));
				if (status == 1 && success == 1) {
					result = "1";
				} else if (status == 2) {
					result = "2";
				} else if (status == 0) {
					result = "0";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = "0";
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Sets the shared pending flag; the failure branches in showResult clear it, the
			// success branch does not.
			UserSession.getInstance().setLoginPending(true);
			EditBankActivity.this.loadingDialog = CustomProgressDialog.showProgress(
					EditBankActivity.this, "修改帐号", "正在处理中···", true,
					new EditBankCancelListener(this));
			super.onPreExecute();
		}

		protected void showResult(String result) {
			// Dismissing and nulling the field first keeps a later onCancelled from dismissing the
			// same dialog.
			if (EditBankActivity.this.loadingDialog != null) {
				EditBankActivity.this.loadingDialog.dismiss();
				EditBankActivity.this.loadingDialog = null;
			}

			if (!this.isCancelled()) {
				if (result.equals("1")) {
					ToastUtil.show(getApplicationContext(), "修改成功!");
					Intent intent = new Intent();
					// The caller gets the account number from the edit box under "bankcard" with
					// result code 23.
					card = cardEdit.getText().toString();
					intent.putExtra("bankcard", card);
					setResult(23, intent);
					finish();
				} else if (result.equals("2")) {
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "该帐号已存在!");
				} else if (result.equals("0")) {
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "修改失败!");
				} else {
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "修改失败!");
				}
				super.onPostExecute(result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Releases the dialog when the task is cancelled, since showResult is not reached
			// through onPostExecute in that case.
			if (EditBankActivity.this.loadingDialog != null) {
				EditBankActivity.this.loadingDialog.dismiss();
				EditBankActivity.this.loadingDialog = null;
			}
		}
	}
}
