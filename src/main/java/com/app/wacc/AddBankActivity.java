/*
 * Lets a user add a payment account by entering a nickname, an account and a confirmation of it.
 * Once local checks pass, AddBankTask posts these with the user id and bank type to the server and
 * maps the JSON reply to a code from "0" to "4". A progress dialog covers the request. On success
 * the account is handed back to the caller through setResult and the screen closes.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

import app.common.NetworkUtil;
import model.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankActivity extends WebInitActivity implements View.OnClickListener{
	ImageView closeButton;
	Button addButton;
	private EditText nickEdit;
	private EditText cardEdit;
	private EditText cardConfirmEdit;
	private String nick;
	private String card;
	private String cardConfirm;
	String userId;
	String bankType;
	private CustomProgressDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbank);
		initViews();
	}
	
	public void initViews(){
		// The session's user id is replaced below by the launching intent's "userid" extra.
		userId = UserSession.getInstance().getUserId();
		closeButton = (ImageView) findViewById(R.id.close_win);
		nickEdit = (EditText)findViewById(R.id.nickEdit);
		cardEdit = (EditText)findViewById(R.id.cardEdit);
		cardConfirmEdit = (EditText)findViewById(R.id.cardEdit2);
		addButton = (Button)findViewById(R.id.add_btn);
		// The intent must carry extras; getExtras() returns null when it has none, and the get
		// calls then throw.
		Intent intent = getIntent();
		userId = (String)intent.getExtras().get("userid");
		bankType = (String)intent.getExtras().get("banktype");
		addButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.close_win:
				finish();
				break;
			case R.id.add_btn:
				nick = nickEdit.getText().toString();
				card = cardEdit.getText().toString();
				cardConfirm = cardConfirmEdit.getText().toString();
				// The checks run in order: empty nickname, empty account, empty confirmation, then
				// mismatch. The first failure shows a toast and focuses its field, and a request
				// is sent only when all pass and a network is present.
				if(nick.equals("")){
					ToastUtil.show(getApplicationContext(), "昵称不能为空!");
					nickEdit.requestFocus();
				}else if(card.equals("")){
					ToastUtil.show(getApplicationContext(), "支付宝帐号不能为空!");
					cardEdit.requestFocus();
				}else if(cardConfirm.equals("")){
					ToastUtil.show(getApplicationContext(), "支付宝确认帐号不能为空!");
					cardConfirmEdit.requestFocus();
				}else if(!cardConfirm.equals(card)){
					ToastUtil.show(getApplicationContext(), "支付宝帐号不一致!");
					cardConfirmEdit.requestFocus();
				}else{
					if(NetworkUtil.hasNetwork(this)){
						// doPost reads this array by index: 0 is the URL, then user id, bank type,
						// nick and card.
						new AddBankTask().execute(new String[]{"https://www.app-host.example/index.php/App/User/getAddBankCard", userId, bankType, nick, card});
					}else{
						ToastUtil.show(getApplicationContext(), "网络连接失败!");
					}
				}
			break;
		}
	}
	class AddBankTask extends AsyncTask{
		private String result;
		private int status;
		private String insertId;
		@Override
		protected Object doInBackground(Object... params) {
			// execute was given a String[], so the varargs array keeps that runtime type and the
			// cast succeeds.
			return doPost((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResult((String)result);
		}	

		private AddBankTask(){}

		protected String doPost(String... params){
			if(params == null || params.length < 4)
				return result;
			StringBuilder builder = null;
			try {
				URL url = new URL(params[0]);
				// A connect or read timeout of 5 s raises an IOException, which leaves builder
				// null and gives the result "0".
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				PrintWriter writer = new PrintWriter(connection.getOutputStream());
				StringBuilder postContent = new StringBuilder();
				// The body is key=value pairs joined by '&', in the order userid, banktype, nick,
				// card.
				postContent.append("userid=")
						   .append(encode(params[1]))
						   .append("&")
						   .append("banktype=")
						   .append(encode(params[2]))
						   .append("&")
						   .append("nick=")
						   .append(encode(params[3]))
						   .append("&")
						   .append("card=")
						   .append(encode(params[4]));
				writer.write(postContent.toString());
				writer.flush();
				writer.close();
				builder = new StringBuilder();
				BufferedReader reader = null;
				// Only a 200 response is read. Any other code leaves builder empty, and an empty
				// string fails JSON parsing, so the result is "0".
				if (connection.getResponseCode() == 200)
				{
					reader = new BufferedReader(new InputStreamReader(
							connection.getInputStream()));
					String line = null;
					while ((line = reader.readLine()) != null)
					{
						builder.append(line);
					}
				}
				if (reader != null)
					reader.close();
				connection.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			 	builder = null;
			} catch (IOException e) {
				e.printStackTrace();
				builder = null;
			}
			// A null builder, left after an exception, maps to "0".
			result = parseResponse(builder);
			return result;
		}

		// Form values are URL-encoded so that '&', '=' or '+' in user input cannot alter the request
		private String encode(String value) throws UnsupportedEncodingException {
			// String.valueOf turns a null value into the text "null" instead of throwing.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		
		/**
		 * Returns "1" only when status is 1 and success is 1, and "2", "3" or "4" from status
		 * alone, whatever success is. For example {"success":0,"status":"3","insertid":"7"} gives
		 * "3". A missing "insertid" throws before status is tested, so the result is "0".
		 */
		private String parseResponse(StringBuilder builder){
			String parsed = "0";
			if (builder == null)
				parsed = "0";
			else{
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(builder.toString());
					if(jObject.getInt("success") != 1){
						parsed = "0";
					}
					status = Integer.valueOf(jObject.getString("status"));
					insertId = jObject.getString("insertid");
					if(status == 1 && jObject.getInt("success") == 1){
						parsed = "1";
					}else if(status == 2){
						parsed = "2";
					}else if(status == 3){
						parsed = "3";
					}else if(status == 4){
						parsed = "4";
					}
				}catch (JSONException e) {
					e.printStackTrace();
					parsed = "0";
				}
			}
			return parsed;
		}
		
		@Override
		protected void onPreExecute() {
			UserSession.getInstance().setLoginPending(true);
			// The dialog is kept in the activity's loadingDialog field, so that showResult and
			// onCancelled can dismiss it.
			loadingDialog = CustomProgressDialog.showProgress(AddBankActivity.this, "添加帐号", "正在处理中···", true, new AddBankCancelListener(this));
			super.onPreExecute();
		}		

		/**
		 * The dialog is dismissed first; the toast and closing follow only if the task was not
		 * cancelled.
		 */
		protected void showResult(String result){
			if(loadingDialog != null){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			if(!isCancelled()){
				if(result.equals("1")){
					ToastUtil.show(getApplicationContext(), "添加成功");
					Intent intent = new Intent();
					// The caller receives the account under "bankcard" with result code 22.
					card = cardEdit.getText().toString();
					intent.putExtra("bankcard", card);
					setResult(22, intent);
					finish();
				}else if(result.equals("2")){
					ToastUtil.show(getApplicationContext(),"该帐号已存在!");
				}else if(result.equals("3")){
					ToastUtil.show(getApplicationContext(), "您最多能加2个支付宝帐号!");
				}else if(result.equals("4")){
					ToastUtil.show(getApplicationContext(), "添加失败!");
				}else{
					// Status 4 and every unrecognised code show the same failure toast.
					ToastUtil.show(getApplicationContext(), "添加失败!");
				}
				super.onPostExecute(result);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(loadingDialog != null){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}

	}
}
