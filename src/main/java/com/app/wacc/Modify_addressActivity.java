/*
 * Edits the user's contact address, prefilled from the Intent when a uid is present. On next, any
 * non-empty text is posted to the shared profile-edit endpoint with type "address".
 * AddressModifyCallback handles the reply.
 */
package com.app.wacc;

import android.content.Intent;
import android.net.Uri;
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

public class Modify_addressActivity extends WebInitActivity implements View.OnClickListener{
    EditText addressEdit;
    TextView titleText;
    ImageView backImage;
    Button nextButton;
    String address;
    /**
     * fieldType tells the shared getEditInfo endpoint which profile field to update; the qq and
     * sex screens post to the same URL with their own types.
     */
    private String uid,oldAddress,fieldType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this before setContentView adds content; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modify_address);
        initViews();
    }
    
    public void initViews(){
    	fieldType = "address";
        titleText = (TextView)this.findViewById(R.id.titleTxt);
        backImage = (ImageView) findViewById(R.id.backimage);
        nextButton = (Button)findViewById(R.id.btn_next);
        addressEdit = (EditText)findViewById(R.id.input_address);
        
        titleText.setText("修改联系地址");
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        
        
        //接收用户名、原始联系地址
		Intent intent = getIntent();
		// The Intent must carry extras; "uid" and "address" are read as Strings.
		uid = (String) intent.getExtras().get("uid");
		oldAddress = (String) intent.getExtras().get("address");
		
		if(uid !=null){
			addressEdit.setText(oldAddress);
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
		    address = addressEdit.getText().toString();
		    // Only an empty string is refused; whitespace-only input is submitted.
		    if(address == null || address.equals("")){
			ToastUtil.show(this, "请输入联系地址");
			}else{
				submitAddress();
			}
		    
		  break;
        }
		
	}
	
	  //修改联系地址
    private void submitAddress() {
		UrlLoader loader = new UrlLoader();
		loader.setListener(new AddressModifyCallback(this));
		// The address is percent-encoded, so spaces, & and non-ASCII characters survive the form
		// body intact.
		loader.load("http://www.app-service.example/index.php/App/User/getEditInfo", 
				UrlLoader.RequestMethod.POST,
				"uid=" +UserSession.getInstance().getUserId() + "&" +
				"txt=" + Uri.encode(addressEdit.getText().toString()) +"&"+
				"type=" + fieldType
				);
	}
}
