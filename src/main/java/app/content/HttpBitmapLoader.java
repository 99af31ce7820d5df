/*
 * The task runs in two steps. doInBackground reads the optional cache file or fetches the URL,
 * decoding with the requested inSampleSize. onPostExecute then passes position, gifIndex and the
 * Bitmap, or null on any failure, back to the callback.
 */
package app.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.common.AppStorage;
import app.common.NetworkUtil;

/**
 * Downloads one image and hands the Bitmap (or null) to its callback on the UI thread. Params:
 * {url, useCache ("1" = read and keep a copy in AppStorage.IMAGE_DIR), inSampleSize}.
 */
public class HttpBitmapLoader extends AsyncTask<String, Void, Bitmap> {
	/**
	 * position and gifIndex are handed back unchanged, so the callback can tell which cell or
	 * frame the bitmap belongs to.
	 */
	private final int position;
	private final int gifIndex;
	private final BitmapCallback callback;

	public HttpBitmapLoader(int position, int gifIndex, BitmapCallback callback) {
		this.position = position;
		this.gifIndex = gifIndex;
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		// The last two params are optional: a missing useCache means no cache, and a missing
		// sample size means 1, full size.
		boolean useCache = params.length > 1 && "1".equals(params[1]);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = params.length > 2 ? Integer.parseInt(params[2]) : 1;
		if (url == null || url.length() == 0) {
			return null;
		}
		// The cache file is named by the URL's hashCode in decimal inside IMAGE_DIR.
		File cached = new File(AppStorage.IMAGE_DIR, String.valueOf(url.hashCode()));
		// The cache is checked before the network, so cached images still load offline.
		if (useCache && cached.isFile()) {
			return BitmapFactory.decodeFile(cached.getPath(), options);
		}
		if (!NetworkUtil.hasNetwork(callback.getContext())) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(NetworkUtil.connectTimeout);
			conn.setReadTimeout(NetworkUtil.readTimeout);
			// Any status other than 200 counts as a failure and yields null.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// The copy is written only when IMAGE_DIR already exists; this method never creates
			// it. PNG keeps the bitmap lossless.
			if (useCache && bitmap != null && cached.getParentFile().isDirectory()) {
				FileOutputStream out = new FileOutputStream(cached);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path after the connection opens, including early returns and
			// exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		callback.onBitmapLoaded(position, gifIndex, bitmap);
	}
}
