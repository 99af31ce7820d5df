package com.app.plugn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView that loads its picture from a URL in the background. Pictures are kept in a small
 * memory cache by URL. The id names the current request, so a recycled list row shows only the
 * picture asked for last.
 */
public class AutoImageView extends ImageView {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	private String currentId;

	public AutoImageView(Context context) {
		super(context);
	}

	public AutoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadImage(String url, String id) {
		currentId = id + "|" + url;
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			onImageLoaded(bitmap);
		} else {
			new ImageTask(currentId).execute(url);
		}
	}

	/** Called on the UI thread with the loaded picture. */
	protected void onImageLoaded(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private class ImageTask extends AsyncTask<String, Void, Bitmap> {
		private final String requestId;

		ImageTask(String requestId) {
			this.requestId = requestId;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bitmap = download(urls[0]);
			if (bitmap != null) {
				cache.put(urls[0], bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && requestId.equals(currentId)) {
				onImageLoaded(bitmap);
			}
		}
	}
}
