/*
 * Builds the query text that describes the installed app and the device, and shows toasts.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import java.net.URLEncoder;

public class AppUtils {

	/**
	 * The installed version and the device, as a query text:
	 * versionCode=..&versionName=..&model=..&sdk=..
	 */
	public static String getDeviceInfo(Context context) {
		// These defaults stay when the package lookup fails, giving "versionCode=0&versionName="
		// plus the model and SDK.
		int versionCode = 0;
		String versionName = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// Name and model are URL-encoded, so model "Pixel 5" becomes "Pixel+5". A null
			// versionName is sent as the text "null".
			return "versionCode=" + versionCode + "&versionName="
					+ URLEncoder.encode(String.valueOf(versionName), "UTF-8") + "&model="
					+ URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8") + "&sdk="
					+ Build.VERSION.SDK_INT;
		} catch (java.io.UnsupportedEncodingException e) {
			// Reached only if UTF-8 is unsupported; the query then carries the version code alone.
			return "versionCode=" + versionCode;
		}
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
