/*
 * Shows a fixed-title screen whose back image finishes the activity; onCreate drops the window
 * title, sets the layout and binds both views in initViews.
 */
package com.app.wacc;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class MaActivity extends WebInitActivity implements View.OnClickListener {
	
    ImageView backImage;
    TextView titleText;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // requestWindowFeature must come before setContentView, which Android enforces by
		 // throwing otherwise.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);			 
		setContentView(R.layout.ma);
		initViews();
	}
	
	public void initViews() {
		titleText = (TextView) findViewById(R.id.titleTxt);
		backImage = (ImageView) findViewById(R.id.backimage);
		titleText.setText("二维码扫描");
		backImage.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backimage:
			finish();
			break;
		}
	}	
}
