/*
 * Shows a points-redemption screen for one item taken from the launching Intent. On the redeem
 * button it compares the user's displayed balance with the item's cost before posting the
 * redemption in the background. ExchangeTask sends the user id and item id as a form POST and
 * reduces the JSON reply to a result code from "0" to "5". Back on the main thread it either
 * stores the new balance in UserSession and the local database and closes, or shows the message
 * matching the code. The activity's loadingDialog field is set in onPreExecute and cleared in
 * showResult or onCancelled.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.NetworkUtil;
import app.data.DatabaseManager;
import model.UserSession;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

/**
 * 兑换界面
 */
public class DuihuanActivity extends WebInitActivity implements View.OnClickListener {

	ImageView closeView;
	Button exchangeBtn;
	private TextView titleView, nameView, jifenView, nickView, myJifenView;

	String userId, nickname;
	private String jifenCost;
	private String title;
	private String goodsId;

	// loading dialog
	private CustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuan);
		initViews();
	}

	/**
	 * Item id, title and cost come from the Intent extras, which are dereferenced without checks,
	 * so the launcher must supply them as Strings; the balance shown comes from UserSession and is
	 * later parsed as a number.
	 */
	public void initViews() {
		userId = UserSession.getInstance().getUserId();
		nickname = UserSession.getInstance().getUsername();
		closeView = (ImageView) findViewById(R.id.close_win);
		titleView = (TextView) findViewById(R.id.titleTxt);
		nameView = (TextView) findViewById(R.id.nameTxt);
		nickView = (TextView) findViewById(R.id.nickTxt);
		myJifenView = (TextView) findViewById(R.id.myjifen);
		jifenView = (TextView) findViewById(R.id.jifen);
		exchangeBtn = (Button) findViewById(R.id.dh_btn);
		Intent intent = getIntent();
		goodsId = (String) intent.getExtras().get("id");
		title = (String) intent.getExtras().get("title");
		jifenCost = (String) intent.getExtras().get("jifen");
		titleView.setText("积分兑换");
		nameView.setText(title);
		jifenView.setText(jifenCost);
		nickView.setText(nickname);
		myJifenView.setText(UserSession.INSTANCE.getPoints());
		exchangeBtn.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.close_win:
			finish();
			break;
		case R.id.dh_btn:
			// Both amounts are read back from the TextViews filled in initViews, and non-numeric
			// text makes Float.parseFloat throw. Example: cost "120" against balance "100.5" gives
			// 120 > 100.5, so the toast appears and no request is sent; equal amounts pass.
			String myjifen = myJifenView.getText().toString();
			String jifen = jifenView.getText().toString();
			float myJifen = Float.parseFloat(myjifen);
			float fen = Float.parseFloat(jifen);
			if (fen > myJifen) {
				ToastUtil.show(getApplicationContext(), "您的积分不足兑换该商品!");
			} else {
				if (NetworkUtil.hasNetwork(this)) {
					// The array order is fixed by request: index 0 is the URL, 1 the user id and 2
					// the item id.
					new ExchangeTask()
							.execute(new String[] {
							"http://www.shop.example/index.php/App/User/getJifenDuihuan",
							userId, goodsId });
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
	 * parseResponse fills status and userJifen on the worker thread, and showResult reads
	 * userJifen afterwards on the main thread; the returned code string travels through
	 * onPostExecute.
	 */
	class ExchangeTask extends AsyncTask<String, String, String> {
		private int status;
		private String userJifen;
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
			// With too few parameters no connection is made and the current result field is
			// returned unchanged.
			if (param == null || param.length < 2) {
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
				// The form body is userid=<id>&gid=<id>, sent without URL-encoding.
				builder.append("userid=").append(param[1]).append("&")
						.append("gid=").append(param[2]);

				out.write(builder.toString());
				out.flush();
				out.close();

				// 服务器返回的响应码
				sb = new StringBuilder();
				// sb already exists here, so a non-200 reply leaves it empty rather than null; the
				// empty text then fails JSON parsing and parseResponse yields "0".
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
				// A null sb marks a network failure so parseResponse returns "0" without parsing.
				sb = null;
			} catch (IOException e) {
				e.printStackTrace();
				sb = null;
			}
			this.result = parseResponse(sb);
			return this.result;
		}

		/**
		 * Gives "1" only when success is 1 and status is 1; statuses 2 to 5 return their own digit
		 * whatever success is; anything else, a missing key or bad JSON stays "0". Example:
		 * {"success":1,"status":"1","userjifen":"80"} gives "1" and userJifen "80";
		 * {"success":0,"status":"2",...} gives "2".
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
				// userjifen must be present even on failure statuses, because a missing key throws
				// here before result is changed, leaving "0".
				this.userJifen = jsonObj.getString("userjifen");
				if (status == 1 && success == 1) {
					result = "1";
				} else if (status == 2) {
					result = "2";
				} else if (status == 3) {
					result = "3";
				} else if (status == 4) {
					result = "4";
				} else if (status == 5) {
					result = "5";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = "0";
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Sets the shared pending flag; every non-success branch in showResult clears it,
			// while the success branch leaves it set and finishes.
			UserSession.getInstance().setLoginPending(true);
			// The dialog reference is kept on the activity so both showResult and onCancelled can
			// dismiss it; the cancel listener is handed this task.
			DuihuanActivity.this.loadingDialog = CustomProgressDialog.showProgress(
					DuihuanActivity.this, "兑换积分", "正在处理中···", true,
					new DuihuanCancelListener(this));
			super.onPreExecute();
		}

		protected void showResult(String result) {
			// Dismissing and nulling the field first means a later onCancelled finds nothing left
			// to dismiss.
			if (DuihuanActivity.this.loadingDialog != null) {
				DuihuanActivity.this.loadingDialog.dismiss();
				DuihuanActivity.this.loadingDialog = null;
			}

			if (!this.isCancelled()) {
				if (result.equals("1")) {
					ToastUtil.show(getApplicationContext(), "兑换成功，请联系客服审核发货!");
					// The balance returned by the server replaces both the session value and this
					// user's row in the local database before the screen closes.
					UserSession.INSTANCE.setPoints(userJifen);
					DatabaseManager db = new DatabaseManager(
							DuihuanActivity.this);
					db.updateJifen(UserSession.INSTANCE.getUserId(), userJifen);
					finish();
				} else if (result.equals("2")) {
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "您的积分不足!");
				} else if (result.equals("3")) {
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "商品不存在!");
				} else if (result.equals("4")) {
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "用户不存在!");
				} else if (result.equals("5")) {
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "库存不足!");
				} else {
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "添加失败!");
				}
				super.onPostExecute(result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Releases the dialog when the task is cancelled, since showResult is not reached
			// through onPostExecute in that case.
			if (DuihuanActivity.this.loadingDialog != null) {
				DuihuanActivity.this.loadingDialog.dismiss();
				DuihuanActivity.this.loadingDialog = null;
			}
		}
	}
}
