/*
 * Handles push broadcasts from the JPush SDK: every intent is logged with its action and extras,
 * and only an opened notification leads to further work. That branch parses the custom extra JSON
 * for id and types, then opens TuisongActivity with them, the alert title and a push flag.
 */
package com.app.wacc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver{
	
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        	bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	String data=bundle.getString(JPushInterface.EXTRA_EXTRA);// 自定义数据
        	String title = bundle.getString(JPushInterface.EXTRA_ALERT);  //推送时标题  
            try {
            	// The custom extra must be JSON with id and types keys; otherwise a JSONException
            	// is caught and nothing is opened.
            	JSONObject json=new JSONObject(data);
            	String id=json.getString("id");
            	String types=json.getString("types");
            	Bundle tuiuser = new Bundle();
            	Intent it = new Intent(context, TuisongActivity.class);
            	tuiuser.putString("id", id);
            	tuiuser.putString("title",title);
            	tuiuser.putString("types",types);
            	tuiuser.putBoolean("push", true);
            	it.putExtras(tuiuser);
            	// A receiver's context is not an activity, so starting one from it needs
            	// FLAG_ACTIVITY_NEW_TASK.
            	it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	context.startActivity(it);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}	
            
        } 

	}
	// 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Builds one line per extra: the notification id key is read as an int, and every other
        // key with getString, which gives null for values that are not strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", int value:" + bundle.getInt(key));
            }else{
            	sb.append("\nkey:" + key + ", string value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
	
}
