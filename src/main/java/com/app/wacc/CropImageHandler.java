/*
 * Toggles CropImageActivity's loading view. Message 2000 shows it; 2001 first removes any 2000
 * messages still queued on activity.handler and then hides the view, so a delayed show cannot
 * bring it back after the hide.
 */
package com.app.wacc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CropImageHandler extends Handler{
	final CropImageActivity activity;
	
	CropImageHandler(CropImageActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {  
        switch (msg.what) {   
        case 2000: 
        	activity.loadingView.setVisibility(View.VISIBLE);
            break;   
        case 2001:  
        	activity.handler.removeMessages(2000);	           
        	activity.loadingView.setVisibility(View.INVISIBLE);
            break;  
        default:  
            break;  
        }
	}
}
