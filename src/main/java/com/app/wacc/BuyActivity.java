/*
 * Sets up the buy screen: inflates its layout, titles it, and registers this activity as listener
 * on the network status view, whose change mode starts off.
 */
package com.app.wacc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class BuyActivity extends WebInitActivity implements 
		View.OnClickListener, NetStatusViewGroup.NetStatusListener{

	private TextView titleView;
	private NetStatusViewGroup netStatus;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
        
		titleView = (TextView) findViewById(R.id.txtitle);
        titleView.setText("我要买");
        
        netStatus = (NetStatusViewGroup) findViewById(R.id.netStatus);
		netStatus.setListener(this);
		netStatus.setChangeMode(false);
	}
	
	public void search(View view)
	{
		
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onRetry(boolean enable) {
	}
}
