/*
 * Feeds the browser's page load progress to its progress bar and shows the page title in the title
 * view.
 */
package com.app.wacc;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
	final BrowserActivity activity;

	BrowserChromeClient(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		String actionTitle = activity.getIntent().getExtras()
				.getString("com.app.wacc.BrowserActivity.ACTION_TITLE");
		// A caller-supplied ACTION_TITLE takes precedence: the page title is shown only when that
		// extra is empty and both the title and the title view are non-null.
		if (TextUtils.isEmpty(actionTitle) && title != null
				&& activity.titleView != null) {
			activity.titleView.setText(title);
		}
		super.onReceivedTitle(view, title);
	}
}
