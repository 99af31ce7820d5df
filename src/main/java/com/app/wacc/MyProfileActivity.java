/*
 * Shows the signed-in user's profile and hands each editable field to its own editing screen. When
 * a network is available, initViews starts ProfileFetchTask. The task downloads the profile JSON
 * off the UI thread, parses it into its own fields, then fills the text views and stores points
 * and money in UserSession and DatabaseManager. With no network or a failed fetch,
 * NetStatusViewGroup is shown, and its retry callback, onRetry, starts a new task. Tapping an
 * editable row opens an editor with request code 100, and onActivityResult copies the returned
 * text into the matching row according to the result code.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.NetworkUtil;
import app.data.DatabaseManager;
import model.UserSession;
import com.app.plugn.ZYBasicItem;
import com.app.plugn.ZYTableView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends WebInitActivity implements View.OnClickListener,NetStatusViewGroup.NetStatusListener{
	ZYTableView baseTable;
	ZYBasicItem userIdItem;
	TextView userIdText;
	ZYBasicItem usernameItem;
	TextView usernameText;
	ZYBasicItem regTimeItem;
	TextView regTimeText;
	ZYTableView creditsTable;
	ZYBasicItem emailItem;
	TextView emailText;
	TextView emailTitleText;
	ZYBasicItem qqItem;
	TextView qqText;
	ZYBasicItem moneyItem;
	TextView moneyText;
	ZYBasicItem spareItem;
	ZYBasicItem addressItem;
	TextView addressText;
	ZYBasicItem genderItem;
	TextView genderText;
	ZYBasicItem payPointsItem;
	TextView payPointsText;
	ZYBasicItem mobileItem;
	TextView mobileText;
	TextView mobileTitleText;
	TextView titleText;
	ImageView backImage;
	/**
	 * Visible while offline or after a failed fetch, and hidden once a profile has been applied.
	 */
	private NetStatusViewGroup netStatusView;
	
	/**
	 * Taken from UserSession and passed both to the fetch and to every editing screen.
	 */
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myprofile);
		initViews();
	}
	
	public void initViews() {
		titleText=(TextView) findViewById(R.id.titleTxt);
		backImage = (ImageView) findViewById(R.id.backimage);
		
		titleText.setText("我的资料");
		backImage.setOnClickListener(this);
		
		// Rows are found inside their table, and each row's value and title views inside that row,
		// because every row reuses the itemCount and itemTitle ids.
		ZYTableView baseView = (ZYTableView) findViewById(R.id.my_profile_base);
		ZYTableView creditsView = (ZYTableView) findViewById(R.id.my_profile_credits);
		
		userIdItem = (ZYBasicItem) baseView.findViewById(R.id.userid);
		userIdText = (TextView) userIdItem.findViewById(R.id.itemCount);
		usernameItem = (ZYBasicItem) baseView.findViewById(R.id.username);
		usernameText = (TextView) usernameItem.findViewById(R.id.itemCount);
		regTimeItem = (ZYBasicItem) baseView.findViewById(R.id.regtime);
		regTimeText = (TextView) regTimeItem.findViewById(R.id.itemCount);
		emailItem = (ZYBasicItem) creditsView.findViewById(R.id.email);
		emailText = (TextView) emailItem.findViewById(R.id.itemCount);
		emailTitleText = (TextView) emailItem.findViewById(R.id.itemTitle);
		emailItem.setOnClickListener(this);
		qqItem = (ZYBasicItem) creditsView.findViewById(R.id.qq);
		qqText = (TextView) qqItem.findViewById(R.id.itemCount);
		qqItem.setOnClickListener(this);
		moneyItem = (ZYBasicItem) creditsView.findViewById(R.id.money);
		moneyText = (TextView) moneyItem.findViewById(R.id.itemCount);
		addressItem = (ZYBasicItem) creditsView.findViewById(R.id.address);
		addressText = (TextView) addressItem.findViewById(R.id.itemCount);
		addressItem.setOnClickListener(this);
		genderItem = (ZYBasicItem) creditsView.findViewById(R.id.gender);
		genderText = (TextView) genderItem.findViewById(R.id.itemCount);
		genderItem.setOnClickListener(this);
		payPointsItem = (ZYBasicItem) creditsView.findViewById(R.id.paypoint);
		payPointsText = (TextView) payPointsItem.findViewById(R.id.itemCount);

		// The mobile row is looked up in the base table, not the credits table.
		mobileItem = (ZYBasicItem) baseView.findViewById(R.id.mobile);
		mobileTitleText = (TextView) mobileItem.findViewById(R.id.itemTitle);
		mobileText = (TextView) mobileItem.findViewById(R.id.itemCount);
		mobileItem.setOnClickListener(this);
		
		netStatusView = (NetStatusViewGroup)findViewById(R.id.netStatus);
		netStatusView.setListener(this);
		
		uid = UserSession.getInstance().getUserId();
		if(NetworkUtil.hasNetwork(this)){
			netStatusView.setLoading(true);
			// The second parameter selects the download path in fetchProfile; any value other than
			// online skips the request.
			new ProfileFetchTask().execute(new String[]{uid,"online"});
		}else{
			netStatusView.setVisibility(View.VISIBLE);
			netStatusView.setLoading(false);
		}
		
	}
	/**
	 * A raw AsyncTask: parseProfile fills these fields on the background thread, and applyProfile
	 * reads them on the UI thread after doInBackground returns its Boolean.
	 */
	private class ProfileFetchTask extends AsyncTask{
		
		private String id;
		private String username;
		private String regTime;
		private String email;
		private String qq;
		private String address;
		private String money;
		private String sex;
		private String mobile;
		private String mobilePassed;
		private String emailPassed;
		private String payPoints;
		
		@Override
		protected Object doInBackground(Object... params) {
			// The cast holds because execute receives a String[] directly, and that array becomes
			// the varargs array itself.
			return fetchProfile((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyProfile((Boolean)result);
		}
		
		
		/**
		 * Returns true only when a non-empty body parses with success equal to 1. A failed request
		 * leaves result empty. An empty result, like offline mode, reaches parseProfile with an
		 * empty string, whose JSONObject constructor throws and yields false.
		 */
		protected Boolean fetchProfile(String... params){
			String result="";
			if(params[1].equals("online")){
		
				try {
					URL url = new URL("https://www.shop.example/index.php/App/User/getUserXX/uid/"+params[0]);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(NetworkUtil.connectTimeout);
					conn.setReadTimeout(NetworkUtil.readTimeout);
					// InputStreamReader here decodes with the platform default charset.
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					int size = 0;
					char[] cbuf = new char[1024];
					// Reads up to 1024 chars per call and appends each non-empty chunk; read
					// returns -1 at the end of the stream.
					do {
						size = reader.read(cbuf, 0, cbuf.length);
						if (size > 0) {
							String str = new String(cbuf, 0, size);
							result += str;
						}
					} while (size != -1);
					reader.close();
					conn.disconnect();
				} catch (MalformedURLException e) {
					result="";
					e.printStackTrace();
				} catch (IOException e) {
					result="";
					e.printStackTrace();
				}
			
				if(!result.equals("")){
					return parseProfile(result);
				}
			}else{
				result="";
			}
			return parseProfile(result);
		}


		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the UI thread through onPostExecute. On true it hides the status view, fills
		 * every row at a 14sp text size, and writes points and money both to UserSession and to
		 * the local database. On false it shows the status view with loading stopped.
		 */
		protected void applyProfile(Boolean profileAvailable){
			if(profileAvailable){
				netStatusView.setVisibility(View.GONE);
				userIdText.setText(id);
				userIdText.setTextSize(14);
				usernameText.setText(username);
				usernameText.setTextSize(14);
				// 邮箱验证
				if (emailPassed.equals("1")) {
					emailTitleText.setText("邮箱" + "(已绑定)");
				} else{
					emailTitleText.setText("邮箱" + "(可绑定)");
				}
				
				emailText.setText(email);
				emailText.setTextSize(14);
				regTimeText.setText(regTime);
				regTimeText.setTextSize(14);
				qqText.setText(qq);
				qqText.setTextSize(14);

				// 收货地址
				
				addressText.setText(address);
				addressText.setTextSize(14);
                 
				//设置积分
				payPointsText.setText(payPoints);
				payPointsText.setTextSize(14);
				// The session and the local database get the same value, keyed by the session's
				// user id.
				UserSession.INSTANCE.setPoints(payPoints);
				DatabaseManager dbManager = new DatabaseManager(MyProfileActivity.this);
				dbManager.updateJifen(UserSession.INSTANCE.getUserId(), payPoints);

				moneyText.setText(money);
				moneyText.setTextSize(14);
				UserSession.INSTANCE.setMoney(money);
				dbManager.updateMoney(UserSession.INSTANCE.getUserId(), money);
				
				// 手机号验证
				if (mobilePassed.equals("1")) {
					mobileTitleText.setText("手机号(已绑定)");
				} else {
					mobileTitleText.setText("手机号(可绑定)");
				}
				mobileText.setText(mobile);
				mobileText.setTextSize(14);

				// 性别
				if (sex.equals("0"))
					genderText.setText("未知");
				else if (sex.equals("1"))
					genderText.setText("男");
				else
					genderText.setText("女");
				
				genderText.setTextSize(14);
				
			}else{
				netStatusView.setVisibility(View.VISIBLE);
				netStatusView.setLoading(false);
			}
			super.onPostExecute(profileAvailable);
		}

		@Override
		protected void onCancelled() {
			netStatusView.setVisibility(View.VISIBLE);
			netStatusView.setLoading(false);
			super.onCancelled();
		}

		/**
		 * Accepts the reply only when success is 1 and data holds all twelve keys. getString
		 * throws on a missing key, so fields read before it stay set while the result is false. A
		 * null argument returns false without parsing.
		 */
		private boolean parseProfile(String json){
			boolean result=false;
			if(json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getInt("success") == 1) {
						JSONObject dataObj = jsonObject.getJSONObject("data");
						this.id = dataObj.getString("id");
						this.username = dataObj.getString("username");
						this.email = dataObj.getString("email");
						this.regTime = dataObj.getString("reg_time");
						this.mobile = dataObj.getString("mobile_phone");
						this.money = dataObj.getString("user_money");
						this.address = dataObj.getString("address");
						this.qq = dataObj.getString("qq");
						this.sex = dataObj.getString("sex");
						this.mobilePassed = dataObj.getString("mobilepassed");
						this.emailPassed = dataObj.getString("emailpassed");
						this.payPoints = dataObj.getString("pay_points");
						result = true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each editable row starts its editor with uid and the row's current text under one shared
		// request code, 100; replies are told apart by result code in onActivityResult.
		switch (v.getId()) {
		case R.id.email:
			Intent email = new Intent(getApplicationContext(), Modify_EmailActivity.class);
			email.putExtra("uid", uid);
			email.putExtra("email", emailText.getText().toString());
			startActivityForResult(email, 100);
			break;
		case R.id.backimage:
			finish();
			break;
		case R.id.mobile:
			Intent mobile = new Intent(getApplicationContext(), Modify_MobileActivity.class);
			mobile.putExtra("uid", uid);
			mobile.putExtra("mobile", mobileText.getText().toString());
			startActivityForResult(mobile, 100);
			break;
		case R.id.qq:
			Intent qq = new Intent(getApplicationContext(), Modify_qqActivity.class);
			qq.putExtra("uid", uid);
			qq.putExtra("qq", qqText.getText().toString());
			startActivityForResult(qq, 100);
			break;
		case R.id.gender:
			Intent gender = new Intent(getApplicationContext(), Modify_sexActivity.class);
			gender.putExtra("uid", uid);
			gender.putExtra("gender", genderText.getText().toString());
			startActivityForResult(gender, 100);
			break;
		case R.id.address:
			Intent address = new Intent(getApplicationContext(), Modify_addressActivity.class);
			address.putExtra("uid", uid);
			address.putExtra("address", addressText.getText().toString());
			startActivityForResult(address, 100);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRetry(boolean hasNetwork) {
		if(netStatusView.isNetworkAvailable()){
			netStatusView.setLoading(true);
			new ProfileFetchTask().execute(new String[]{uid,"online"});
		}else{
			netStatusView.setLoading(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 201 and 203 to 206 select the qq, address, gender, mobile and email rows.
		// Each reads its text from the matching extras key set by the editor.
		if (201 == resultCode) {
			String txt = data.getExtras().getString("qqtxt");
			qqText.setText(txt);
		}

		if (203 == resultCode) {
			String txt = data.getExtras().getString("addresstxt");
			addressText.setText(txt);
		}
		if (204 == resultCode) {
			String txt = data.getExtras().getString("gendertxt");
			genderText.setText(txt);
		}
		if (205 == resultCode) {
			String txt = data.getExtras().getString("mobiletxt");
			mobileText.setText(txt);
		}
		if (206 == resultCode) {
			String txt = data.getExtras().getString("emailtxt");
			emailText.setText(txt);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
