/*
 * Withdrawal request screen. It shows the chosen account from the intent extras and the balance
 * from the session. The entered amount is validated, a 5% fee is added, and the total is checked
 * against the balance. WithdrawTask then posts the request and parses the JSON reply. On success
 * the server's new balance is saved to the session and the local database, and the screen closes.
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

import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

import app.common.DebugLog;
import app.common.NetworkUtil;
import app.data.DatabaseManager;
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

public class AddTiXianActivity extends WebInitActivity implements View.OnClickListener{
TextView titleText;
TextView cardText;
TextView nickText;
TextView moneyText;
TextView bankText;
EditText moneyEdit;
ImageView backImage;
Button withdrawButton;
String userId;
String bankId;
String bankCard;
String bankType;
String bankTypeCode;
String nickname;
String balance;
float amount;
float fee;
float total;
float maxBalance;
private CustomProgressDialog loadingDialog;

@Override
protected void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	setContentView(R.layout.add_tixian);
	initViews();
	
}
public void initViews(){
	titleText = (TextView)findViewById(R.id.titleTxt);
	cardText = (TextView)findViewById(R.id.mycardTxt);
	bankText = (TextView)findViewById(R.id.banktypeTxt);
	moneyText = (TextView)findViewById(R.id.mymoneyTxt);
	nickText = (TextView)findViewById(R.id.nickTxt);
	moneyEdit = (EditText) findViewById(R.id.moneyEdit);
	backImage = (ImageView)findViewById(R.id.backimage);
	withdrawButton = (Button)findViewById(R.id.btn_tixian);
	
	titleText.setText("申请提现");
	backImage.setOnClickListener(this);
	withdrawButton.setOnClickListener(this);
	
	// The intent's extras must be present and hold "userid", "bankid", "banktype", "bankcard" and
	// "nickname".
	Intent intent = getIntent();
	userId = (String) intent.getExtras().get("userid");
	bankId = (String) intent.getExtras().get("bankid");
	bankType = (String) intent.getExtras().get("banktype");
	bankCard = (String) intent.getExtras().get("bankcard");
	nickname = (String) intent.getExtras().get("nickname");
	
	// The suffix of bankType picks the code sent to the server: a name ending in "支付宝" gives "2".
	// A type matching none of the tests leaves bankTypeCode null, which encode sends as "null".
	if(bankType.endsWith("银行卡")){
		bankTypeCode = "1";
	}else if(bankType.endsWith("支付宝")){
		bankTypeCode = "2";
	}else if(bankType.endsWith("银行卡")){
		bankTypeCode = "3";
	}
	
	nickText.setText(nickname);
	cardText.setText(bankCard);
	// The balance is shown in moneyText, and onClick parses it back from that view.
	balance = UserSession.INSTANCE.getMoney();
	moneyText.setText(balance);
	
	bankText.setText(bankType);
	
}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_tixian:
				String val = moneyEdit.getText().toString();
				String balance = moneyText.getText().toString();
				if(val.equals("")){
					ToastUtil.show(getApplicationContext(), "金额不能为空!");
					moneyEdit.requestFocus();
				}else{
					try {
						amount = Float.parseFloat(val);
					} catch (NumberFormatException e) {
						amount = 0; // not a number, such as a lone point: too small below
					}
					// Amounts under 5 are rejected, and so is unparsable input, which was set to
					// 0.
					if(amount < 5){
						ToastUtil.show(getApplicationContext(), "5元起提,您的金额太小!");
						moneyEdit.requestFocus();
					}else{
						// a 5% handling fee is charged on top of the requested amount
						fee = (float) (amount*0.05);
						// For example, 100 gives a fee of 5 and a total of 105. The test is
						// strictly greater, so a balance of 105 passes and 104 is refused.
						total = amount + fee;
						maxBalance = Float.parseFloat(balance);
						if(total > maxBalance){
							ToastUtil.show(getApplicationContext(), "您可提金额超过了您的余额!");
						}else{
							if(NetworkUtil.hasNetwork(this)){
								// The total, including the fee, is sent as timoney and the fee as
								// shouxufei, both as Float.toString text such as "105.0". Their
								// positions must match doPost's indexes 1 to 7.
								new WithdrawTask().execute(new String[]{"https://www.app-host.example/index.php/App/User/addTixian", userId, bankId, bankCard, bankTypeCode, nickname, Float.toString(total), Float.toString(fee)});
							}else{
								ToastUtil.show(getApplicationContext(), "网络连接失败!");
							}
						}
					}
				}
			break;
			case R.id.backimage:
				finish();
			break;
		}
	}
	
	class WithdrawTask extends AsyncTask{
		private String result;
		/**
		 * Holds the balance returned by the server; showResult saves it on success.
		 */
		private String usermoney;
		private int status;
		@Override
		protected Object doInBackground(Object... params) {
			return doPost((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResult((String)result);
		}	

		private WithdrawTask(){}

		protected String doPost(String... params){
			if(params == null || params.length < 3)
				return result;
			StringBuilder builder = null;
			try {
				URL url = new URL(params[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				PrintWriter writer = new PrintWriter(connection.getOutputStream());
				StringBuilder postContent = new StringBuilder();
				postContent.append("userid=")
						   .append(encode(params[1]))
						   .append("&")
						   .append("bankid=")
						   .append(encode(params[2]))
						   .append("&")
						   .append("bankcard=")
						   .append(encode(params[3]))
						   .append("&")
						   .append("banktype=")
						   .append(encode(params[4]))
						   .append("&")
						   .append("nickname=")
						   .append(encode(params[5]))
						   .append("&")
						   .append("timoney=")
						   .append(encode(params[6]))
						   .append("&")
						   .append("shouxufei=")
						   .append(encode(params[7]));
				writer.write(postContent.toString());
				writer.flush();
				writer.close();
				builder = new StringBuilder();
				BufferedReader reader = null;
				// Only a 200 response is read; any other code leaves an empty body, which fails
				// JSON parsing and gives "0".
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
				// Logs the raw reply body; the log is skipped when the request throws.
				DebugLog.logInfo("tag_pay", builder.toString());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			 	builder = null;
			} catch (IOException e) {
				e.printStackTrace();
				builder = null;
			}
			result = parseResponse(builder);
			return result;
		}

		// Form values are URL-encoded so that '&', '=' or '+' in user input cannot alter the request
		private String encode(String value) throws UnsupportedEncodingException {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		
		/**
		 * Returns "1" only when status is 1 and success is 1, and "2" on status 2 whatever success
		 * is; everything else gives "0". For example {"success":0,"status":"1","usermoney":"3"}
		 * gives "0". "usermoney" is read before status, so a reply without it gives "0".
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
					usermoney = jObject.getString("usermoney");
					status= Integer.valueOf(jObject.getString("status"));
					if(status == 1 && jObject.getInt("success") == 1){
						parsed = "1";
					}else if(status == 2){
						parsed = "2";
					}else if(status == 0){
						parsed = "0";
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
			loadingDialog = CustomProgressDialog.showProgress(AddTiXianActivity.this, "我要提现", "正在处理中···", true, new AddTiXianCancelListener(this));
			super.onPreExecute();
		}		

		protected void showResult(String result){
			if(loadingDialog != null){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			if(!isCancelled()){
				// On success the server's balance is written to the session and the local database
				// before the screen closes.
				if(result.equals("1")){
					ToastUtil.show(getApplicationContext(), "提现提交成功,我们会在2天内进行处理");
					UserSession.INSTANCE.setMoney(usermoney);
					DatabaseManager dbManager = new DatabaseManager(AddTiXianActivity.this);
					dbManager.updateMoney(UserSession.INSTANCE.getUserId(), usermoney);
					finish();
				}else if(result.equals("2")){
					ToastUtil.show(getApplicationContext(), "提现金额不足!");
				}else{
					ToastUtil.show(getApplicationContext(), "提现失败!");
				}
				
				super.onPostExecute(result);
			}
		}
		
		@Override
		protected void onCancelled() {
			// AsyncTask runs this instead of onPostExecute after a cancel, so the dialog must also
			// be dismissed here.
			super.onCancelled();
			if(loadingDialog != null){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}

	}
}
