/*
 * Lets the user pick male or female. The current choice from the "gender" extra is highlighted on
 * open. Each tap highlights the tapped button and immediately posts value "1" (male) or "2"
 * (female) with type "sex" to the profile-edit endpoint. SexModifyCallback receives the reply
 * together with the chosen value.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.common.UrlLoader;
import model.UserSession;

public class Modify_sexActivity extends WebInitActivity implements View.OnClickListener{
    Button maleButton, femaleButton;
    /**
     * Set just before submitSex. The request body reads this field, while the method argument only
     * goes to SexModifyCallback.
     */
    private String selectedValue;
    private String uid,gender,fieldType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modify_sex);
        initViews();
    }
    
    public void initViews(){
    	
    	fieldType = "sex";
        maleButton = (Button)this.findViewById(R.id.btn_male);
        femaleButton = (Button)this.findViewById(R.id.btn_female);
        
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        
        //接收用户名、性别
				Intent intent = getIntent();
				uid = (String) intent.getExtras().get("uid");
				gender = (String) intent.getExtras().get("gender");
				if(uid !=null){
					// Any gender other than the male label, including an empty one, highlights the
					// female button; a null gender throws here.
					if(gender.equals("男")){
						maleButton.setBackgroundResource(R.drawable.icon_game_selected);
	    					femaleButton.setBackgroundResource(R.drawable.icon_game_not_selected);
					}else{
						maleButton.setBackgroundResource(R.drawable.icon_game_not_selected);
	    					femaleButton.setBackgroundResource(R.drawable.icon_game_selected);
					}
				}
        
    }

	@Override
	public void onClick(View v) {
        switch(v.getId()){
        	
        case R.id.btn_male:
        	 selectedValue ="1";
        	 maleButton.setBackgroundResource(R.drawable.icon_game_selected);
 			femaleButton.setBackgroundResource(R.drawable.icon_game_not_selected);
 			// There is no separate confirm step, so every tap sends a request, even repeated taps
 			// on the same button.
 			submitSex("1");
            break;
        case R.id.btn_female:
        	selectedValue = "2";
        	maleButton.setBackgroundResource(R.drawable.icon_game_not_selected);
 			femaleButton.setBackgroundResource(R.drawable.icon_game_selected);
 			submitSex("2");
            break;
        }
		
	}
	
        //修改性别
        private void submitSex(String sex) {
    		UrlLoader loader = new UrlLoader();
    		loader.setListener(new SexModifyCallback(this,sex));
    		loader.load("http://www.app-service.example/index.php/App/User/getEditInfo", 
    				UrlLoader.RequestMethod.POST,
    				"uid=" +UserSession.getInstance().getUserId() + "&" +
    				"txt=" + selectedValue.toString()+"&" +
    				"type=" +fieldType
    				);
    	}
}
