/*
 * Lets the signed-in user change their password. onClick reads and trims the old and new password
 * fields and rejects either one when it is empty. When NetworkUtil reports a connection, it starts
 * a ChangePwdTask with the endpoint URL, the session user id and both passwords. The task posts
 * these on a background thread and turns the JSON reply into a code from "0" to "3". Back on the
 * UI thread it dismisses the progress dialog and shows a matching toast. UserSession's pending
 * flag is set true before the request; cancelling, or any code other than "1", sets it back to
 * false.
 */
package com.app.wacc;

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

public class ModifyPwdActivity extends WebInitActivity implements View.OnClickListener {
	
	TextView titleText;
	ImageView backImage;
	EditText oldPwdEdit;
	EditText newPwdEdit;
	Button submitButton;
	ImageView clearNewPwdImage;
	ImageView clearOldPwdImage;
	/**
	 * Filled from the input fields on each submit click; uid comes from UserSession rather than
	 * from the Intent.
	 */
	private String uid,oldPwd,newPwd;
	/**
	 * Shared between the activity and ChangePwdTask: created in onPreExecute, then dismissed and
	 * nulled in showResult or onCancelled, so whichever path runs second finds null and skips the
	 * dismiss.
	 */
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypwd);
		initViews();
	}
	public void initViews(){
		titleText = (TextView)this.findViewById(R.id.titleTxt);
		backImage = (ImageView) findViewById(R.id.backimage);
		oldPwdEdit = (EditText)findViewById(R.id.register_pwd);
		newPwdEdit = (EditText)findViewById(R.id.register_pwd2);
		clearOldPwdImage = (ImageView)findViewById(R.id.register_pwd_clean);//旧密码输入框的清空按钮
		clearNewPwdImage = (ImageView)findViewById(R.id.register_pwd_clean2);//新密码输入框的清空按钮
		submitButton = (Button)findViewById(R.id.reg_submit_text);
		titleText.setText("修改密码");
		
		backImage.setOnClickListener(this);
		clearOldPwdImage.setOnClickListener(this);
		clearNewPwdImage.setOnClickListener(this);
		
		submitButton.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimage://返回
			finish();
			break;
		
		
		case R.id.reg_submit_text:
			// Trimming makes input of only spaces count as empty, so it is rejected below.
			oldPwd = oldPwdEdit.getText().toString().trim();
			newPwd = newPwdEdit.getText().toString().trim();
			
			if(oldPwd.equals("")){ 
				ToastUtil.show(getApplicationContext(), "旧密码不能为空!");
				oldPwdEdit.requestFocus();
				return;
			}
			 if(newPwd.equals("")){ 
				ToastUtil.show(getApplicationContext(), "新密码不能为空!");
				newPwdEdit.requestFocus();
			return;
			}
			 uid = UserSession.getInstance().getUserId();
			if(NetworkUtil.hasNetwork(this)) {
				// The array order matters: requestServer reads index 0 as the URL, 1 as the uid, 2
				// as the old password and 3 as the new one.
				new ChangePwdTask().execute(new String[]{"https://www.app-service.example/index.php/App/User/getModifyPwd",uid,oldPwd,newPwd});
			}else{
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}
			
			break;
		case R.id.register_pwd_clean://旧密码输入框的清空按钮
			oldPwdEdit.setText("");
			break;
		case R.id.register_pwd_clean2://新密码输入框的清空按钮
			newPwdEdit.setText("");
			break;
			
			
		default:
			break;
		}
	}
	/**
	 * Raw AsyncTask: doInBackground receives the String array as Object varargs and returns a
	 * String code, which onPostExecute casts back.
	 */
	class ChangePwdTask extends AsyncTask{

		/**
		 * Numeric server status from the latest parse; result holds the last code that
		 * requestServer returned.
		 */
		private int status;
		private String result;

	    //解析结果
	    private String parseResult(StringBuilder response) {
	        // Maps the reply to a code. A null response (network failure) gives "0". Otherwise the
	        // "status" field 1, 2 or 3 becomes "1", "2" or "3", and any other status or a JSON
	        // error leaves "0". For example, {"success":1,"status":"2"} yields "2".
	        String resFlag = "0";
	        if(response==null){
	            resFlag = "0";
	        }else {
	            try {
	                JSONObject jsonObject = new JSONObject(response.toString());
	                if(jsonObject.getInt("success")!=1){
	                    resFlag = "0";
	                }
	                // The status arrives as a string such as "3" and is parsed to an int before
	                // the comparisons.
	                status = Integer.valueOf(jsonObject.getString("status")) ;//获取状态码并转换为数字类型
	    			if (status == 1) {
	    				resFlag = "1";
	    			} else if (status == 2) {//原始密码错误
	    				resFlag = "2";
	    			}else if(status == 3){
	    				resFlag = "3";
	    			}
	                
	            } catch (JSONException e) {
	                e.printStackTrace();
	                resFlag = "0";
	            }
	         }
	        return resFlag;

	    }
		
		//请求服务器
		protected String requestServer(String... params){
			// With a null or short array, no request is made and the current result is returned,
			// which is null before any request has run.
			if(params == null || params.length < 3) return result;
			
			StringBuilder response = null;
	        String address = params[0];//请求地址路径
	        try {
	            URL url = new URL(address);
	            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	            connection.setRequestMethod("POST");
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            connection.setConnectTimeout(NetworkUtil.connectTimeout);
	            connection.setReadTimeout(NetworkUtil.readTimeout);
	            
	            //请求参数设置
	            PrintWriter out = new PrintWriter(connection.getOutputStream());
	            
	            // Builds a form body of the shape uid=42&password=...&newpwd=... . Both passwords
	            // are URL-encoded as UTF-8; the uid is appended as given.
	            StringBuilder param = new StringBuilder();
	            param.append("uid=").append(params[1]).append("&")
	            	 .append("password=").append(URLEncoder.encode(params[2], "UTF-8")).append("&")
	            	 .append("newpwd=").append(URLEncoder.encode(params[3], "UTF-8"));
	            //输入
	            out.write(param.toString());
	            out.flush();
	            // Closing the writer completes the request body before the response code is read
	            // below.
	            out.close();
	            
	            //获取服务器响应的消息
	            response = new StringBuilder();
	            BufferedReader reader = null;
	            // Only a 200 reply is read. Any other code leaves response empty, so JSONObject
	            // throws on "" and parseResult returns "0".
	            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
	                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	                String line;
	                while ((line = reader.readLine()) != null){
	                    response.append(line);
	                }
	            }
	            if (reader != null){
	                reader.close();
	            }
	            connection.disconnect();

	        } catch (MalformedURLException e) {
	            // Setting response to null on failure sends parseResult into its "0" branch.
	            response = null;
	            e.printStackTrace();
	        } catch (IOException e) {
	            response = null;
	            e.printStackTrace();
	        }
	        result = parseResult(response);

	       
			return result;
		}
		
		
		@Override
		protected void onPreExecute() {	
			//执行前标记为处理中状态
			UserSession.getInstance().setLoginPending(true);
	    			
			// Stored in the activity field so that showResult or onCancelled can dismiss it; the
			// dialog is built with a cancel listener that holds this task.
			progressDialog = CustomProgressDialog.showProgress(ModifyPwdActivity.this, "修改密码", "正在处理中···", true, new ModifyPwdCancelListener(this));
			super.onPreExecute();
	    			
		}
		
		/**
		 * Runs via onPostExecute on the UI thread. The dialog is closed first in every case;
		 * toasts and flag changes happen only if the task was not cancelled. Code "1" finishes the
		 * activity and leaves the pending flag true, while "2", "3" and every other code clear it.
		 */
		protected void showResult(String result) {
			
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!isCancelled()) {
				if (result.equals("1")) {//修改成功
					ToastUtil.show(getApplicationContext(), "密码修改成功,建议重新登录!");
					
					ModifyPwdActivity.this.finish();
				}else if(result.equals("2")){	//原始密码输入错误
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "原始密码输入错误!");
				}else if(result.equals("3")){	
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "用户名不存在!");
				}else {//修改失败
					UserSession.getInstance().setLoginPending(false);
					ToastUtil.show(getApplicationContext(), "用户密码修改失败!");
				}

				super.onPostExecute(result);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			//取消时恢复为非处理中状态
			UserSession.getInstance().setLoginPending(false);
			UserSession.getInstance().setLoginPending(false);
			// Same null check as in showResult, so whichever of the two runs first is the one that
			// dismisses the dialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		//在后台执行具体的修改操作
		@Override
		protected Object doInBackground(Object... params) {
			// The Object[] passed to execute is the String[] built in onClick, so this cast holds.
			return	requestServer((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((String)result);
		}		
	}

}
