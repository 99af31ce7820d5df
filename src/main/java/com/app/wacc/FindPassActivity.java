/*
 * Shows the password-recovery screen with a title bar whose back image closes it and whose
 * right-hand "登录" text opens LoginActivity. Opening login also finishes this screen, so going back
 * from login does not return here; other clicks are ignored.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

public class FindPassActivity extends WebInitActivity implements OnClickListener{
	
	TextView titleView;
	ImageView backImage;
	TextView rightView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_findpass); 
		initViews();
	}
	
	public void initViews(){
		titleView = (TextView)findViewById(R.id.titleTxt);
		backImage	=	(ImageView)findViewById(R.id.backimage);
		rightView	=	(TextView)findViewById(R.id.rightTxt);
		titleView.setText("找回密码");
		rightView.setText("登录");
		rightView.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backimage:
			this.finish();
			break;
		case R.id.rightTxt:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
		
	}

}
