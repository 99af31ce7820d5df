/*
 * Receives download requests from the browser's web view and only logs the requested URL at
 * verbose level; no download is started.
 */
package com.app.wacc;

import android.util.Log;
import android.webkit.DownloadListener;

class BrowserDownloadListener implements DownloadListener {
	final BrowserActivity activity;

	BrowserDownloadListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		Log.v("BrowserActivity", "onDownloadStart  ============= url = " + url);
	}
}
