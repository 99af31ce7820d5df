/*
 * Edits the user's QQ number, prefilled from the Intent when a uid is present. On next, any
 * non-empty text is posted to the shared profile-edit endpoint with type "qq". QqModifyCallback
 * handles the reply.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.UrlLoader;
import model.UserSession;
import com.app.plugn.ToastUtil;

public class Modify_qqActivity extends WebInitActivity implements View.OnClickListener{
    EditText qqEdit;
    TextView titleText;
    ImageView backImage;
    Button nextButton;
    String qq;
    private String uid,oldQq,fieldType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modify_qq);
        initViews();
    }
    
    public void initViews(){
    	// Selects the profile field on the shared getEditInfo endpoint.
    	fieldType="qq";
        titleText = (TextView)this.findViewById(R.id.titleTxt);
        backImage = (ImageView) findViewById(R.id.backimage);
        nextButton = (Button)findViewById(R.id.btn_next);
        qqEdit = (EditText)findViewById(R.id.input_qq);
        
        titleText.setText("修改QQ");
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        
        //接收用户名、原始QQ
		Intent intent = getIntent();
		// Throws if the Intent carries no extras; "uid" and "qq" are read as Strings.
		uid = (String) intent.getExtras().get("uid");
		oldQq = (String) intent.getExtras().get("qq");
		
		if(uid !=null){
			qqEdit.setText(oldQq);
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
		    qq = qqEdit.getText().toString();
		    // Only emptiness is checked; the content is not validated.
		    if(qq == null || qq.equals("")){
			ToastUtil.show(this, "请输入qq");
			}else{
				submitQq();
			}
		    
		  break;
        }
		
	}
	//修改qq
	private void submitQq() {
		UrlLoader loader = new UrlLoader();
		loader.setListener(new QqModifyCallback(this));
		// txt is appended unencoded, so the value is sent exactly as typed; the uid comes from
		// UserSession.
		loader.load("http://www.app-service.example/index.php/App/User/getEditInfo", 
				UrlLoader.RequestMethod.POST,
				"uid=" +UserSession.getInstance().getUserId() + "&" +
				"txt=" + qqEdit.getText().toString()+"&"+
				"type=" + fieldType
				);
	}
}
