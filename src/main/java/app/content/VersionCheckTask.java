package app.content;

import android.os.AsyncTask;


import org.json.JSONObject;


/**
 * Asks the server for the newest version, sending the device info (AppUtils.getDeviceInfo) as the
 * query: GET getVersion?versionCode=..&versionName=..&model=..&sdk=.. The reply
 * {"success":1,"versionCode":"2","versionName":"1.1","url":"..apk","note":".."} is kept in the
 * static fields below; the result is "1" when read, "0" when the request or reply failed.
 */
public class VersionCheckTask extends AsyncTask<String, Void, String> {
	static final String VERSION_URL = "http://www.shop.example/index.php/App/Index/getVersion";

	public static int latestCode;
	public static String latestName;
	public static String latestUrl;
	public static String latestNote;

	@Override
	protected String doInBackground(String... params) {
		try {
			String text = NewsFetcher.getText(VERSION_URL + "?" + params[0]);
			if (text == null) {
				return "0";
			}
			JSONObject json = new JSONObject(text);
			if (json.getInt("success") != 1) {
				return "0";
			}
			latestCode = Integer.valueOf(json.getString("versionCode"));
			latestName = json.getString("versionName");
			latestUrl = json.getString("url");
			latestNote = json.getString("note");
			return "1";
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}
}
