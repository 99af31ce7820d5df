/*
 * Lets the user bind a new mobile number, starting from the current one passed in the Intent. Both
 * the get-code and next buttons require a non-empty number that PhoneValidator accepts. Get-code
 * posts the number to request an SMS code. Next also requires a typed code and posts the uid,
 * number and code, leaving the server to check the code. MobileCountdownTask counts countdown down
 * once a second on its own thread and posts ticks and a final reset through the handler.
 */
package com.app.wacc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.PhoneValidator;
import app.common.UrlLoader;
import model.UserSession;
import com.app.plugn.ToastUtil;

public class Modify_MobileActivity extends WebInitActivity implements View.OnClickListener{
    EditText mobileEdit,codeEdit;
    TextView titleText,codeText;
    ImageView backImage,clearImage;
    Button nextButton,getCodeButton;
    private String uid;
    private String oldMobile;
    private String mobile;
    
    
    
    /**
     * Seconds left in the countdown; decremented by MobileCountdownTask and set back to 40 when it
     * ends.
     */
    int countdown = 40;
    /**
     * Bound to the UI thread because it is created with the activity, so posted ticks may touch
     * views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_mobile);
        initViews();
    }
    
    public void initViews(){
        titleText = (TextView)this.findViewById(R.id.titleTxt);
        backImage = (ImageView) findViewById(R.id.backimage);
        clearImage = (ImageView)findViewById(R.id.del_input);
        nextButton = (Button)findViewById(R.id.btn_next);
        mobileEdit = (EditText)findViewById(R.id.input_mobile);
        codeText = (TextView)findViewById(R.id.txt_code);
        codeEdit = (EditText)findViewById(R.id.vcode_et);
        getCodeButton = (Button)findViewById(R.id.getVcodeBtn);
        
        titleText.setText("绑定手机号码");
        backImage.setOnClickListener(this);
        
        //获取验证码
        getCodeButton.setOnClickListener(this);
        
        nextButton.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        
        //接收用户名、原始手机号码
		Intent intent = getIntent();
		// Throws if the Intent has no extras; "uid" and "mobile" are read as Strings.
		uid = (String) intent.getExtras().get("uid");
		oldMobile = (String) intent.getExtras().get("mobile");
		
		if(uid !=null){
			mobileEdit.setText(oldMobile);
		}
        
        
        
    }

	@Override
	public void onClick(View v) {
        switch(v.getId()){
        case R.id.backimage:
        	finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            break;
        case R.id.btn_next://下一步
        	String inputCode = codeEdit.getText().toString();
        	mobile = mobileEdit.getText().toString();

        	// An empty number shows a toast and falls through to the break, so the code check is
        	// skipped.
        	if(mobile == null||mobile.equals("")){
        		ToastUtil.show(this, "请输入手机号码");
			}else{
				if(!PhoneValidator.isValid(mobile)){
					ToastUtil.show(this, "请输入正确的11位手机号码");
					break;
				}
			
        	if(inputCode == null||inputCode.equals("")){
			ToastUtil.show(this, "请输入验证码");
			}else{//验证码由服务器核对
				
					// The code is left to the server to verify.
					submitMobile();	// 修改手机号码			
			}
			
        	} 
        	break;
        case R.id.del_input:
        	mobileEdit.setText("");
        	break;
        case R.id.getVcodeBtn://获取验证码
        	
        	mobile = mobileEdit.getText().toString();
        	if(mobile == null||mobile.equals("")){
        		ToastUtil.show(this, "请输入手机号码");
			}else{
				if(!PhoneValidator.isValid(mobile)){
					ToastUtil.show(this, "请输入正确的11位手机号码");
					break;
					
				}
				sendVerifyCode();
			}
		    break;
        }
		
	}
	
	//提交手机号码
    private void submitMobile() {
		UrlLoader loader = new UrlLoader();
		loader.setListener(new MobileModifyCallback(this));
		// The number goes into tel unencoded, while the code is percent-encoded; the uid comes
		// from UserSession.
		loader.load("https://www.app-service.example/index.php/App/User/getEditTel", 
				UrlLoader.RequestMethod.POST,
				"uid=" +UserSession.getInstance().getUserId() + "&" +
				"tel=" + mobileEdit.getText().toString() + "&" +
				"code=" + Uri.encode(codeEdit.getText().toString())
				);
	}
    
    //发送验证码
    private void sendVerifyCode() {
		UrlLoader loader = new UrlLoader();
		loader.setListener(new MobileCodeCallback(this));
		// The code request sends only the number, under the field name telphone.
		loader.load("https://www.app-service.example/index.php/App/User/getMemberProfileMobile", 
				UrlLoader.RequestMethod.POST,
				"telphone=" +mobileEdit.getText().toString());
	}
	
    class MobileCountdownTask implements Runnable{
        final Modify_MobileActivity outer = Modify_MobileActivity.this;

        @Override
        public void run() {

            // Sleeps between steps, so it must not run on the UI thread. From 40, it makes 40
            // one-second steps before the reset is posted.
            while(countdown>0){

                countdown--;
                handler.post(new MobileCountdownTick(this));

                try{
                    Thread.sleep(1000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }

            }
            
            //countdown==0,该runnable通过handler提示用户改变按钮文字
            handler.post(new MobileCountdownReset(this));
            countdown = 40;
            
        }
        
    }

}
