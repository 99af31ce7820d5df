/*
 * Base activity that opens the app's private preferences, turns push delivery on or off from a
 * stored flag, and records in a static field whether one of its screens is in the foreground.
 */
package com.app.wacc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;

public class WebInitActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener{
	protected SharedPreferences prefs;
	private boolean showPush;
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getAppPrefs(this);
		// The listener is this activity, whose handler is empty, so subclasses must override
		// onSharedPreferenceChanged to react.
		prefs.registerOnSharedPreferenceChangeListener(this);
		initPush();
		
	}

	private void initPush() {
		JPushInterface.init(getApplicationContext(
				) );
		// Read from the default preferences, not from prefs, and defaults to true, so push stays
		// on until the flag is stored as false.
		showPush = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isShowTuisong", true);

		if (!showPush) {
			JPushInterface.stopPush(getApplicationContext());
		} else {
			JPushInterface.resumePush(getApplicationContext());
		}
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public static SharedPreferences getAppPrefs(Context context) {
		// Uses a file named after the package and opened in private mode, separate from the
		// default preferences.
		return context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		

	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		JPushInterface.onPause(this);
	}

}
