/*
 * Loads a URL off the UI thread with AsyncTask and reports through one Callback. The order is
 * onStart before the work, onProgress per chunk for text, and then either onSuccess with a String
 * or Drawable, or onError on failure or cancellation. load and loadGet start a StringTask that
 * sends GET or POST and collects the whole body. loadImage starts an ImageTask that turns the
 * response into a BitmapDrawable. Tasks read the listener field at each callback, so set it before
 * loading; replacing it also redirects running tasks.
 */
package app.common;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlLoader {
	private static final String TAG = "URLLoader";

	private Callback listener;
	/**
	 * Each task takes this field's value when it is created, so a later change does not affect a
	 * task already started.
	 */
	private RequestMethod method = RequestMethod.GET;
	private final int connectTimeout;
	private final int readTimeout;

	public enum RequestMethod {
		POST, GET
	}

	public interface Callback {
		void onStart();

		void onProgress(int current, int max);

		void onSuccess(Object content);

		/**
		 * By default onError forwards to onFailure, which does nothing, so an implementation can
		 * override either one.
		 */
		default void onError() { onFailure(); }

		default void onFailure() {}
	}

	public UrlLoader() {
		connectTimeout = NetworkUtil.connectTimeout;
		readTimeout = NetworkUtil.readTimeout;
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public RequestMethod getMethod() {
		return method;
	}

	public void setMethod(RequestMethod method) {
		this.method = method;
	}

	/**
	 * Sets the shared method before the task is created, because the task copies it in its field
	 * initializer.
	 */
	public void loadGet(String url) {
		method = RequestMethod.GET;

		new StringTask().execute(new String[] { url });
	}

	/**
	 * body becomes the second task parameter. For GET it is appended as a query string; for POST
	 * it is written as the request body. Null means no query and no body.
	 */
	public void load(String url, RequestMethod method, String body) {
		this.method = method;

		new StringTask().execute(new String[] { url, body });
	}

	public void loadImage(String url) {
		method = RequestMethod.GET;

		new ImageTask().execute(new String[] { url });
	}

	private class StringTask extends AsyncTask {
		private String content;
		private final RequestMethod method = UrlLoader.this.method;

		@Override
		protected Object doInBackground(Object... objects) {
			return fetchText((String[]) objects);
		}

		@Override
		protected void onPreExecute() {
			if (listener != null) {
				listener.onStart();
			}

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((Boolean) result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			deliverProgress((Integer[]) values);
		}

		protected Boolean fetchText(String... urls) {
			HttpURLConnection conn = null;

			String url = urls[0];
			// For example, url "base" with body "a=1" requests "base?a=1". The body is not
			// encoded, so it must already be in query form.
			if (method == RequestMethod.GET && urls.length > 1
					&& urls[1] != null) {
				url = urls[0] + "?" + urls[1];
			}

			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(NetworkUtil.connectTimeout);
				conn.setReadTimeout(NetworkUtil.readTimeout);
				conn.setDoInput(true);

				if (method == RequestMethod.POST) {
					// setDoOutput must come before getOutputStream. The body is written before
					// getResponseCode, which is the call that sends the request.
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");

					if (urls.length > 1 && urls[1] != null) {
						// The writer encodes the body with the platform default charset.
						PrintWriter writer = new PrintWriter(
								conn.getOutputStream());
						writer.write(urls[1]);
						writer.flush();
						writer.close();
					}
				} else {
					conn.setRequestMethod("GET");
				}

				if (conn.getResponseCode() == 200) {
					int len = 0;
					int downloadSize = 0;
					// This is -1 when the server sends no Content-Length, and that -1 reaches
					// onProgress as max.
					final int contentLen = conn.getContentLength();

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					BufferedInputStream bis = new BufferedInputStream(
							conn.getInputStream());
					byte[] buf = new byte[1024];

					// Reads up to 1 KB at a time. For example, a 2500-byte body read in full
					// buffers gives progress 1024, 2048 and 2500, each with contentLen as max.
					while ((len = bis.read(buf)) > 0) {
						bos.write(buf, 0, len);
						downloadSize += len;

						publishProgress(new Integer[] { downloadSize, contentLen });
					}

					bis.close();
					bos.flush();
					bos.close();
					conn.disconnect();

					// Decoded with the platform default charset and kept on the task, so
					// onPostExecute can pass it to the listener on the UI thread.
					content = new String(bos.toByteArray());
					DebugLog.logInfo(TAG, "地址:" + url + "|结果: " + content);

					return true;
				}

				// Any status other than 200 ends in onError, with no body read.
				return false;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return false;
		}

		/**
		 * Runs on the UI thread. Success with content calls onSuccess, and every other case calls
		 * onError. Nothing is called when there is no listener.
		 */
		protected void deliverResult(Boolean result) {
			if (result) {
				if (listener != null && content != null) {
					listener.onSuccess(content);
				} else if (listener != null) {
					listener.onError();
				}
			} else {
				if (listener != null) {
					listener.onError();
				}
			}

			super.onPostExecute(result);
		}

		protected void deliverProgress(Integer... progress) {
			if (listener != null) {
				listener.onProgress(progress[0], progress[1]);
			}

			super.onProgressUpdate(progress);
		}

		/**
		 * A cancelled task gets this call instead of onPostExecute, so the listener still receives
		 * exactly one error callback.
		 */
		@Override
		protected void onCancelled() {
			if (listener != null) {
				listener.onError();
			}

			super.onCancelled();
		}
	}

	/**
	 * Sets no request method and publishes no progress, so image loads use the connection's
	 * default GET and never call onProgress.
	 */
	private class ImageTask extends AsyncTask {
		private Drawable drawable;

		@Override
		protected Object doInBackground(Object... objects) {
			return fetchImage((String[]) objects);
		}

		@Override
		protected void onPreExecute() {
			if (listener != null) {
				listener.onStart();
			}

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((Boolean) result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			deliverProgress((Integer[]) values);
		}

		protected Boolean fetchImage(String... urls) {
			HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) new URL(urls[0]).openConnection();
				conn.setConnectTimeout(NetworkUtil.connectTimeout);
				conn.setReadTimeout(NetworkUtil.readTimeout);

				if (conn.getResponseCode() == 200) {
					// The stream is decoded on the background thread, so the UI thread only
					// receives the finished Drawable.
					drawable = new BitmapDrawable(conn.getInputStream());
					return true;
				}

				return false;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return false;
		}

		/**
		 * Uses the same mapping as StringTask.deliverResult, passing the Drawable to onSuccess.
		 */
		protected void deliverResult(Boolean result) {
			if (result) {
				if (listener != null && drawable != null) {
					listener.onSuccess(drawable);
				} else if (listener != null) {
					listener.onError();
				}
			} else {
				if (listener != null) {
					listener.onError();
				}
			}

			super.onPostExecute(result);
		}

		protected void deliverProgress(Integer... progress) {
			if (listener != null) {
				listener.onProgress(progress[0], progress[1]);
			}

			super.onProgressUpdate(progress);
		}

		@Override
		protected void onCancelled() {
			if (listener != null) {
				listener.onError();
			}

			super.onCancelled();
		}
	}

}
