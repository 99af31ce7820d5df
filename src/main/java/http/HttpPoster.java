/*
 * Sends the body as UTF-8 in one POST using NetworkUtil's timeouts and reads the whole reply into
 * memory. A non-200 status or any exception gives null.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.common.NetworkUtil;

/** Posts a k=v&k=v body and returns the reply text (UTF-8), or null when the request fails. */
public class HttpPoster {

	public static String post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(NetworkUtil.connectTimeout);
			conn.setReadTimeout(NetworkUtil.readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status but 200, including other 2xx codes, returns null without reading the
			// body.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((len = in.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every return path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
