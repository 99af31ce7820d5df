/*
 * Helpers for HTTP requests and connectivity checks. The text helpers send a request through a new
 * DefaultHttpClient on each call and reduce the outcome to one of three String results: the body
 * for status 200, null for any other status, and ApiEndpoints.ERROR_MESSAGE_NETWORK when sending
 * or reading throws. Callers must tell these three outcomes apart. openConnection prepares an
 * HttpURLConnection without connecting. The other methods ask ConnectivityManager whether a
 * network is available or connected. No state is kept between calls.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.AdapterView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	public static HttpGet createGet(String url) {
		return new HttpGet(url);
	}

	public static HttpPost createPost(String url) {
		return new HttpPost(url);
	}

	public static HttpResponse executeGet(HttpGet get)
			throws ClientProtocolException, IOException {
		// Each call builds its own client, so nothing is shared between requests.
		HttpClient client = new DefaultHttpClient();
		return client.execute(get);
	}

	public static HttpResponse executePost(HttpPost post)
			throws ClientProtocolException, IOException {
		HttpClient client = new DefaultHttpClient();
		return client.execute(post);
	}

	public static String postText(String url) {
		String txt;
		HttpPost post = HttpUtil.createPost(url);
		try {
			HttpResponse response = HttpUtil.executePost(post);
			// Only status 200 yields a body. Any other code, for example 404 or 204, yields null.
			if (response.getStatusLine().getStatusCode() == 200) {
				// UTF-8 is used only when the response names no charset. executePostText and
				// getText fall back to the library default instead.
				txt = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				txt = null;
			}
		} catch (ClientProtocolException e) {
			Log.w("HttpUtil", ApiEndpoints.ERROR_MESSAGE_NETWORK + ":"
					+ e.toString());
			// The returned text is the error-message constant itself, so a caller that compares
			// against it can detect a transport failure.
			txt = ApiEndpoints.ERROR_MESSAGE_NETWORK;
		} catch (IOException e) {
			Log.w("HttpUtil", ApiEndpoints.ERROR_MESSAGE_NETWORK + ":"
					+ e.toString());
			txt = ApiEndpoints.ERROR_MESSAGE_NETWORK;
		}
		return txt;
	}

	/**
	 * Gives the same three-way result as postText, but for a request the caller has already built,
	 * so headers and an entity can be set before sending.
	 */
	public static String executePostText(HttpPost post) {
		String txt;
		try {
			HttpResponse response = HttpUtil.executePost(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				txt = EntityUtils.toString(response.getEntity());
			} else {
				txt = null;
			}
		} catch (ClientProtocolException e) {
			Log.w("HttpUtil", ApiEndpoints.ERROR_MESSAGE_NETWORK + ":"
					+ e.toString());
			txt = ApiEndpoints.ERROR_MESSAGE_NETWORK;
		} catch (IOException e) {
			Log.w("HttpUtil", ApiEndpoints.ERROR_MESSAGE_NETWORK + ":"
					+ e.toString());
			txt = ApiEndpoints.ERROR_MESSAGE_NETWORK;
		}
		return txt;
	}

	/**
	 * The GET counterpart of postText, with the same null and error-message outcomes, decoded with
	 * the library default charset.
	 */
	public static String getText(String url) {
		String txt;
		HttpGet get = HttpUtil.createGet(url);
		try {
			HttpResponse response = HttpUtil.executeGet(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				txt = EntityUtils.toString(response.getEntity());
			} else {
				txt = null;
			}
		} catch (ClientProtocolException e) {
			Log.w("HttpUtil", ApiEndpoints.ERROR_MESSAGE_NETWORK + ":"
					+ e.toString());
			txt = ApiEndpoints.ERROR_MESSAGE_NETWORK;
		} catch (IOException e) {
			Log.w("HttpUtil", ApiEndpoints.ERROR_MESSAGE_NETWORK + ":"
					+ e.toString());
			txt = ApiEndpoints.ERROR_MESSAGE_NETWORK;
		}
		return txt;
	}

	/**
	 * Only configures the connection. Nothing is sent until the caller connects or reads from it.
	 * A malformed URL gives null.
	 */
	public static HttpURLConnection openConnection(String url)
			throws ProtocolException {
		URL u = null;
		HttpURLConnection conn = null;

		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}

		try {
			conn = (HttpURLConnection) u.openConnection();
		} catch (IOException e) {
		}

		// Reads wait up to NetworkUtil.readTimeout, which is 5000 ms.
		conn.setReadTimeout(NetworkUtil.readTimeout);
		conn.setRequestMethod("GET");

		return conn;
	}

	/**
	 * Returns true when either the Wi-Fi or the mobile type reports available. Available means the
	 * network could be used, not that it is connected; isNetworkConnected checks the active
	 * connection instead.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mWifi = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Devices without a given radio report no info for that type
		return (mWifi != null && mWifi.isAvailable())
				|| (mMobile != null && mMobile.isAvailable());
	}

	/**
	 * Returns true only when the active network is connected and in state CONNECTED. A missing
	 * manager, no active network, or any exception gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return false;

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (activeNetwork != null
						&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Uses isAvailable on the active network, not isConnected, and logs the result under the tag
	 * "Tools". It returns false when there is no active network.
	 */
	public static boolean checkNetwork(Context context) {
		boolean netState = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn.getActiveNetworkInfo() != null) {
			netState = conn.getActiveNetworkInfo().isAvailable();
		}

		Log.w("Tools", "CheckNetwork:" + netState);
		return netState;
	}

	/**
	 * Runs the same check as isNetworkConnected but reaches the system service through the
	 * listener. If the cast fails, the exception is caught and the result is false.
	 */
	public static boolean isConnected(AdapterView.OnItemClickListener listener) {
		try {
			// The listener is expected to be a Context (e.g. an Activity)
			ConnectivityManager cm = (ConnectivityManager) ((Context) listener)
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return false;
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (activeNetwork != null
						&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

}
