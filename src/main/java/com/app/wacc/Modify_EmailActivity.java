/*
 * Lets the user bind a new email address, starting from the current one passed in the Intent. The
 * get-code button asks the server to mail a verification code. The next button posts the user id,
 * address and typed code, and the server checks the code. Both buttons first require a non-empty
 * address that passes isValidEmail. UrlLoader hands replies to EmailCodeCallback and
 * EmailModifyCallback. EmailCountdownTask lowers countdown once a second on its own thread,
 * posting each tick and the final reset through the shared handler.
 */
package com.app.wacc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.DebugLog;
import app.common.UrlLoader;
import model.UserSession;
import com.app.plugn.ToastUtil;

public class Modify_EmailActivity extends WebInitActivity implements View.OnClickListener{
    EditText emailEdit,codeEdit;
    TextView titleText,codeText;
    ImageView backImage,clearImage;
    Button nextButton,getCodeButton;
    private String uid;
    private String oldEmail;
    private String email;
    
    
    
    /**
     * Seconds left in the countdown; EmailCountdownTask decrements it and restores it to 40 when
     * it finishes.
     */
    int countdown = 40;
    /**
     * Created with the activity on the UI thread, so the runnables posted to it from the countdown
     * thread run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_email);
        initViews();
    }
    
    //判断电子邮件的正则表达式
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\." +
					"[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:" +
					"[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9]" +
					"(?:[a-z0-9-]*[a-z0-9])?$");
	
	private boolean isValidEmail(String email) {
		boolean valid = true;
		final Matcher matcher = EMAIL_PATTERN.matcher(email);		
		if (!TextUtils.isEmpty(email)) {
			if(!matcher.matches()){
				ToastUtil.show(getApplicationContext(), R.string.feed_email_error);
				valid = false;
			}
		}
		return valid;
	}
    
    public void initViews(){
        titleText = (TextView)this.findViewById(R.id.titleTxt);
        backImage = (ImageView) findViewById(R.id.backimage);
        clearImage = (ImageView)findViewById(R.id.del_input);
        nextButton = (Button)findViewById(R.id.btn_next);
        emailEdit = (EditText)findViewById(R.id.input_email);
        codeText = (TextView)findViewById(R.id.txt_code);
        codeEdit = (EditText)findViewById(R.id.vcode_et);
        getCodeButton = (Button)findViewById(R.id.getVcodeBtn);
        
        titleText.setText("绑定邮箱");
        
        backImage.setOnClickListener(this);
        
        //获取验证码
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        
        //接收用户名、原始邮箱
		Intent intent = getIntent();
		// The starting Intent must carry extras, since getExtras() returns null when there are
		// none. "uid" and "email" are read as Strings.
		uid = (String) intent.getExtras().get("uid");
		oldEmail = (String) intent.getExtras().get("email");
		
		// The old address is shown only when a uid was passed.
		if(uid !=null){
			emailEdit.setText(oldEmail);
		}
        
        
        
    }

	@Override
	public void onClick(View v) {
        switch(v.getId()){
          //返回按钮
        case R.id.backimage:
        	finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            break;
        case R.id.btn_next:
        	// Checks run in order: email present, email format, code present. The first failure
        	// shows a toast and stops there.
        	String inputCode = codeEdit.getText().toString();
        	email = emailEdit.getText().toString();
        	if(email == null||email.equals("")){
        		ToastUtil.show(this, "请输入邮箱");
				break;
			}else{
				if(!isValidEmail(email)){
					ToastUtil.show(this, "请输入正确的邮箱");
					break;
				}
			
        	if(inputCode == null||inputCode.equals("")){
			ToastUtil.show(this, "请输入验证码");
			}else{//验证码由服务器核对
				
					// The code is not checked locally; it is sent exactly as typed.
					submitEmail();	// 修改邮箱			
			}
			
        	} 
        	break;
        case R.id.del_input://清空
        	emailEdit.setText("");
        	break;
        case R.id.getVcodeBtn://获取验证码
        	
        	// Re-read from the field, so the code goes to whatever address is typed now, not
        	// necessarily the prefilled one.
        	email = emailEdit.getText().toString();
        	if(email == null||email.equals("")){
        		ToastUtil.show(this, "请输入正确的邮箱");
			}else{
				if(!isValidEmail(email)){
					ToastUtil.show(this, "请输入正确的1邮箱");
					break;
				}
                   
				sendVerifyCode();
			}
        	
		    break;
        }
		
	}
	
    private void submitEmail() {
		UrlLoader loader = new UrlLoader();
		loader.setListener(new EmailModifyCallback(this));
		// The uid comes from UserSession, not from the Intent extra. Email and code are
		// percent-encoded by Uri.encode so characters such as + and & survive the form body.
		loader.load("https://www.app-service.example/index.php/App/User/getEditEmail", 
				UrlLoader.RequestMethod.POST,
				"uid=" +UserSession.getInstance().getUserId() + "&" +
				"email=" + Uri.encode(emailEdit.getText().toString()) + "&" +
				"code=" + Uri.encode(codeEdit.getText().toString())
				);
	}
    
    //发送验证码
    private void sendVerifyCode() {
		UrlLoader loader = new UrlLoader();
		loader.setListener(new EmailCodeCallback(this));
		DebugLog.logInfo("tag_send", "https://www.app-service.example/index.php/App/User/sendEmailYanZheng" + UrlLoader.RequestMethod.POST + "email=" + emailEdit.getText().toString());
		loader.load("https://www.app-service.example/index.php/App/User/sendEmailYanZheng", 
				UrlLoader.RequestMethod.POST,
				"email=" + Uri.encode(emailEdit.getText().toString()));
	}
	
	//邮箱的按钮获取验证码
    class EmailCountdownTask implements Runnable{
        final Modify_EmailActivity outer = Modify_EmailActivity.this;

        @Override
        public void run() {

            // Must run off the UI thread because it sleeps one second per step. Starting from 40,
            // it posts 40 ticks over about 40 seconds and then one reset. An interrupt only
            // shortens the current sleep; the loop keeps going.
            while(countdown>0){

                countdown--;
                handler.post(new EmailCountdownTick(this));

                try{
                    Thread.sleep(1000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }

            }
            
            //countdown==0,该runnable通过handler提示用户改变按钮文字
            handler.post(new EmailCountdownReset(this));
            // Restored so that the next run counts from 40 again.
            countdown = 40;
            
        }
        
    }

}
