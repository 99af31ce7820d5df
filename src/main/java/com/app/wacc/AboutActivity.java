/*
 * Shows the about layout with its title set. A tap on the back image closes the screen.
 */
package com.app.wacc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends WebInitActivity implements View.OnClickListener{
TextView titleText;
ImageView backImage;

@Override
protected void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	setContentView(R.layout.about);
	initViews();
}
/**
 * Must run after setContentView, because findViewById searches the layout that call inflates.
 */
public void initViews(){
	titleText = (TextView) findViewById(R.id.titleTxt);
	backImage = (ImageView)findViewById(R.id.backimage);
	
	titleText.setText("关于我们");
	backImage.setOnClickListener(this);
}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.backimage:
				finish();
				break;
		}
	}
}
