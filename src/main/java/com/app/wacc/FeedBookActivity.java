/*
 * Collects a feedback message and an optional QQ contact, and posts them with the session's user
 * id as a URL-encoded form to a server endpoint. A click on the submit button checks the text and
 * the network, then starts SubmitFeedbackTask. The task shows a progress dialog, sends the request
 * off the UI thread, and accepts a JSON reply whose success field is "1". The dialog is kept in an
 * activity field so the result and cancel callbacks can dismiss it.
 */
package com.app.wacc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.NetworkUtil;
import model.UserSession;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// 意见反馈
public class FeedBookActivity extends WebInitActivity implements OnClickListener{
	
	private final static Pattern EMAIL_PATTERN = Pattern.compile("^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?$");
	
	TextView titleView;
	ImageView backImage;
	ImageButton imageButton;
	Button rightButton;
	Button submitButton;
	
	private EditText qqEdit;
	private EditText contentEdit;
	
	private String userId;
	
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback); 
		initViews();
	}
	
	/**
	 * Must run after setContentView, since every lookup reads the feedback layout; the content box
	 * is made multi-line, top-aligned and at least 11 lines tall.
	 */
	public void initViews(){
		titleView = (TextView)findViewById(R.id.titleTxt);
		backImage	=	(ImageView)findViewById(R.id.backimage);
		titleView.setText("意见反馈");
		backImage.setOnClickListener(this);
		
		contentEdit = (EditText)findViewById(R.id.content);
		qqEdit	=	(EditText)findViewById(R.id.qqet);
		contentEdit.setSingleLine(false);
		contentEdit.setGravity(Gravity.TOP);
		contentEdit.setMinLines(11);
		submitButton = (Button)findViewById(R.id.button);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		String qq;
		String content;
		switch(v.getId()){
		case R.id.backimage:
			this.finish();
			break;
		case R.id.button:
			qq	=	qqEdit.getText().toString().trim();
			content	=	contentEdit.getText().toString().trim();
			// Only the message is required; the QQ field may be empty and is still sent as an
			// empty value.
			if(!content.equals("")){
				userId	=	UserSession.getInstance().getUserId();
				if(NetworkUtil.hasNetwork(this)){
					// Parameters are ordered URL, content, qq, userId, and doInBackground reads
					// them by these positions.
					new SubmitFeedbackTask().execute("http://www.gameshop.example/index.php/App/Index/getFeedback",content,qq,userId);
				}else{
					ToastUtil.show(this, R.string.neterror);
				}
				
			}else{
				contentEdit.requestFocus();
				ToastUtil.show(this, R.string.feed_content_empty);
				return;
			}
			break;
		default:
			break;
		}
		
	}
	
	private class SubmitFeedbackTask extends
			AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.showProgress(FeedBookActivity.this,
					"发送", "意见正在提交中···", true, null);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// flag is set true only once the parameters are present; it is then replaced by the
			// parsed reply, or by false if the request throws.
			if ((params != null) && (params.length >= 3)
					&& ((flag = true) == true)) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					PrintWriter out = new PrintWriter(conn.getOutputStream());
					// form fields are URL-encoded so user text cannot add parameters
					StringBuilder content 	= 	new StringBuilder();
					// With content "hi there", qq "123" and uid "7" the body is
					// content=hi+there&qq=123&uid=7; String.valueOf turns a null user id into the
					// text "null".
					content	.append("content=").append(URLEncoder.encode(String.valueOf(params[1]), "UTF-8")).append("&").append("qq=");
					content	.append(URLEncoder.encode(String.valueOf(params[2]), "UTF-8")).append("&").append("uid=").append(URLEncoder.encode(String.valueOf(params[3]), "UTF-8"));
					out.write(content.toString());
					out.flush();
					out.close();
					BufferedReader reader = null;
					StringBuilder responseText = new StringBuilder();
					// Any status other than 200 leaves the text empty, which parseResult rejects
					// because an empty string is not a JSON object.
					if (conn.getResponseCode() == 200) {
						reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line = null;
						while ((line = reader.readLine()) != null) {
							responseText.append(line);
						}
					}
					if (reader != null) {
						reader.close();
					}
					conn.disconnect();
					flag = parseResult(responseText);
				} catch (MalformedURLException e) {
					flag = false;
					e.printStackTrace();
				} catch (IOException e) {
					flag = false;
					e.printStackTrace();
				}
			}
			return Boolean.valueOf(flag);
		}

		/**
		 * Accepts only a reply whose success field reads "1"; a missing field or malformed JSON is
		 * logged and counts as failure.
		 */
		private boolean parseResult(StringBuilder responsetext) {
			if (responsetext == null) {
				return false;
			}
			try {
				JSONObject result = new JSONObject(responsetext.toString());
				String success = result.getString("success");
				if (success.equals("1")) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}

		/**
		 * Runs on the UI thread: the dialog is dismissed first, then a success closes the screen,
		 * while a failure keeps the typed text so the user can send it again.
		 */
		protected void showResult(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				ToastUtil.show(FeedBookActivity.this,R.string.feed_submit_succ);
				FeedBookActivity.this.finish();
			} else {
				ToastUtil.show(FeedBookActivity.this,R.string.feed_submit_erro);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			updateProgress(values);
		}

		protected void updateProgress(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			ToastUtil.show(FeedBookActivity.this,R.string.feed_submit_erro);
		}
	}

}
