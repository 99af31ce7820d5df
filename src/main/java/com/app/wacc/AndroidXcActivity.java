/*
 * Looks up an account number typed by the user and, when the server finds it, opens
 * AndroidShowActivity for the returned id. The search button rejects empty input and a missing
 * network, then runs QueryAccountTask. That task posts the number, reduces the reply to "1"
 * (found), "2" (not found) or "0" (anything else), and its onPostExecute opens the detail screen
 * or shows a toast. A progress dialog covers the request and is dismissed and cleared on
 * completion or cancellation.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

import app.common.NetworkUtil;
import model.UserSession;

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

public class AndroidXcActivity extends WebInitActivity implements
		View.OnClickListener {
	Button searchButton;
	EditText searchText;
	ImageButton clearButton;
	TextView titleText;
	ImageView backImage;
	/** 正在加载查询的结果 */
	private CustomProgressDialog loadingDialog;
	/**
	 * Text of the last search; only the empty string is rejected, so surrounding spaces are sent
	 * as typed.
	 */
	private String cardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.androidxc);
		initViews();
	}

	public void initViews() {
		this.titleText = ((TextView) findViewById(R.id.titleTxt));
		this.backImage = ((ImageView) findViewById(R.id.backimage));
		this.searchButton = ((Button) findViewById(R.id.searchBtn));
		this.clearButton = ((ImageButton) findViewById(R.id.searchClearBtn));
		this.searchText = ((EditText) findViewById(R.id.searchText));
		this.titleText.setText("Android续充");
		this.backImage.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.searchBtn:
			this.cardNumber = this.searchText.getText().toString();
			if (this.cardNumber.equals("")) {
				ToastUtil.show(getApplicationContext(), "请输入Android 首充号!");
				this.searchText.requestFocus();
				return;
			}
			if (NetworkUtil.hasNetwork(this)) {
				new QueryAccountTask()
						.execute(
								"http://www.store.example/index.php/App/Index/getSearchAndroidXC",
								this.cardNumber);
			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}
			break;
		case R.id.searchClearBtn:
			this.searchText.setText("");
			break;
		case R.id.backimage:
			finish();
			break;

		}

	}

	/**
	 * The string result carries the outcome code, and orderId is kept in a field so onPostExecute
	 * can pass it on.
	 */
	class QueryAccountTask extends AsyncTask<String, Void, String> {
		private String orderId;
		private String result;
		private int status;

		private QueryAccountTask() {
		}

		/**
		 * With a URL and a card number, posts "card=" plus the UTF-8 URL-encoded number. A URL or
		 * IO failure sets the response to null, which parseStatus turns into "0".
		 */
		protected String doInBackground(String... paramVarArgs) {
			String str;
			if ((paramVarArgs != null) && (paramVarArgs.length >= 1)) {
				StringBuilder response = null;
				try {
					URL localURL = new URL(paramVarArgs[0]);
					HttpURLConnection localHttpURLConnection = (HttpURLConnection) localURL
							.openConnection();
					localHttpURLConnection.setRequestMethod("POST");
					localHttpURLConnection.setDoInput(true);
					localHttpURLConnection.setDoOutput(true);
					localHttpURLConnection.setConnectTimeout(5000);
					localHttpURLConnection.setReadTimeout(5000);
					PrintWriter localPrintWriter = new PrintWriter(
							localHttpURLConnection.getOutputStream());
					StringBuilder postContent = new StringBuilder();
					postContent.append("card=").append(
							URLEncoder.encode(String.valueOf(paramVarArgs[1]), "UTF-8"));
					localPrintWriter.write(postContent.toString());
					localPrintWriter.flush();
					localPrintWriter.close();
					response = new StringBuilder();

					BufferedReader localBufferedReader = null;
					// A status other than 200 leaves the response empty, so the JSON parse fails
					// and the result is "0".
					if (localHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String line;
						localBufferedReader = new BufferedReader(
								new InputStreamReader(
										localHttpURLConnection.getInputStream()));

						while (true) {
							line = localBufferedReader.readLine();

							if (line == null) {
								break;
							}
							response.append(line);
						}
					}
					if (localBufferedReader != null)
						localBufferedReader.close();
					localHttpURLConnection.disconnect();
				} catch (MalformedURLException localMalformedURLException) {
					localMalformedURLException.printStackTrace();
					response = null;

				} catch (IOException localIOException) {
					localIOException.printStackTrace();
					response = null;
				}
				this.result = parseStatus(response);
				str = this.result;

			} else {
				str = this.result;
			}
			return str;
		}

		/**
		 * For {"success":1,"status":"1","id":"42"} it returns "1" and keeps "42" as orderId;
		 * status "2" returns "2". When success is not 1, status keeps its previous value, which is
		 * 0 for a new task, so the result is "0".
		 */
		private String parseStatus(StringBuilder paramStringBuilder) {
			if (paramStringBuilder == null)
				return "0";

			try {
				JSONObject localJSONObject = new JSONObject(
						paramStringBuilder.toString());
				if (localJSONObject.getInt("success") == 1)
					this.status = Integer.valueOf(localJSONObject
							.getString("status")).intValue();
				if (this.status == 1) {
					this.orderId = localJSONObject.getString("id");
					return "1";
				} else if (this.status == 2) {
					return "2";
				}
				return "0";
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
			return "0";
		}

		/**
		 * Marks a login as pending in the session and opens a dialog whose cancel listener
		 * receives this task.
		 */
		protected void onPreExecute() {
			UserSession.getInstance().setLoginPending(true);
			AndroidXcActivity.this.loadingDialog = CustomProgressDialog
					.showProgress(AndroidXcActivity.this, "查询帐号", "正在处理中···",
							true, new XcCancelListener(this));
			super.onPreExecute();
		}

		/**
		 * Nulling the dialog after dismissing it keeps onCancelled from dismissing it again; a
		 * cancelled task neither navigates nor shows a toast.
		 */
		protected void onPostExecute(String paramString) {
			if (AndroidXcActivity.this.loadingDialog != null) {
				AndroidXcActivity.this.loadingDialog.dismiss();
				AndroidXcActivity.this.loadingDialog = null;
			}
			if (!isCancelled()) {

				if (paramString.equals("1")) {
					// query succ
					Intent localIntent = new Intent(AndroidXcActivity.this,
							AndroidShowActivity.class);
					Bundle localBundle = new Bundle();
					localBundle.putString("str_orderid", this.orderId);
					localIntent.putExtras(localBundle);
					AndroidXcActivity.this.startActivity(localIntent);
				} else if (paramString.equals("2")) {
					// account not found
					ToastUtil.show(
							AndroidXcActivity.this.getApplicationContext(),
							"您查询的帐号不存在,请重新输入!");

				} else {
					ToastUtil.show(
							AndroidXcActivity.this.getApplicationContext(),
							"对不起,查询失败!");
				}
				super.onPostExecute(paramString);
			}
		}

		/**
		 * Cancelling only closes the dialog; no toast is shown and no screen is opened.
		 */
		protected void onCancelled() {
			super.onCancelled();
			if (AndroidXcActivity.this.loadingDialog != null) {
				AndroidXcActivity.this.loadingDialog.dismiss();
				AndroidXcActivity.this.loadingDialog = null;
			}
		}
	}
}
