/*
 * Network helpers: a one-shot POST that returns the body text, checks on the active connection and
 * its type, and a tip dialog shown while on mobile data. showMobileDataTip combines hasNetwork and
 * getNetworkType, then reads the "nettypetip" default preference. DontRemindListener writes false
 * to that preference so the tip stops appearing. The timeout constants are also read by HttpUtil
 * and UrlLoader.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.app.plugn.CustomDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetworkUtil {
	/**
	 * Both timeouts are in milliseconds.
	 */
	public static final int connectTimeout = 5000;
	public static final int readTimeout = 5000;
	/**
	 * The header value that postRequest sends with each POST.
	 */
	public static final String USER_AGENT = "User-Agent: Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A405 Safari/8536.25";
	
	/**
	 * Returns the body for status 200, null for any other status, and the literal "connect_error"
	 * when building, sending or reading throws. HttpUtil uses a different failure string, so
	 * callers must know which helper they used.
	 */
	public static String postRequest(String url) {
		String strResult = null;
		
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("User-Agent", USER_AGENT);
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				strResult = null;
			}
		} catch (Exception e) {
			strResult = "connect_error";
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	/**
	 * Returns true only when the active network is connected and in state CONNECTED. With no
	 * active network, the getType call throws, and the catch returns false.
	 */
	public static boolean hasNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)	context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
            switch (netWorkInfo.getType()) {
            default:
                break;
            }
            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                if (netWorkInfo != null && netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            
        } catch (Exception e) {
        }

        return false;
    }
	
    /**
     * Returns the active network's type constant, such as ConnectivityManager.TYPE_MOBILE or
     * TYPE_WIFI. It returns -1 when the manager is missing or the type cannot be read, including
     * when there is no active network.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo netWorkInfo = connectivityManager
                        .getActiveNetworkInfo();
                return netWorkInfo.getType();
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Shows the tip only when connected over mobile data and the preference is true. The
     * preference defaults to true, so the tip appears on every call until the positive button
     * stores false. The negative button only closes the dialog, so the tip returns on the next
     * call.
     */
    public static void showMobileDataTip(Context context) {
        if (hasNetwork(context) && getNetworkType(context) == ConnectivityManager.TYPE_MOBILE) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean isRemind = preferences.getBoolean("nettypetip", true);
            if (isRemind) {
                // The editor is handed to DontRemindListener, which writes and commits only if its
                // button is pressed.
                SharedPreferences.Editor editor = preferences.edit();
                new CustomDialog.CustomDialogBuilder(context).setTitle("\u7f51\u7edc\u63d0\u793a")
                        .setMessage("\u60a8\u73b0\u5728\u6b63\u4f7f\u75283G\u7f51\u7edc,\u4e0b\u8f7d\u6e38\u620f\u65f6\u90fd\u4f1a\u4ea7\u751f\u8f83\u5927\u6d41\u91cf!")
                        .setPositiveButton("\u4e0d\u518d\u63d0\u793a", new DontRemindListener(editor))
                        .setNegativeButton("\u53d6\u6d88", new DismissListener()).create().show();
            }
        }
    }
    
}
