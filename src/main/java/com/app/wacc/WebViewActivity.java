/*
 * Opens one web page whose address and title come either from intent extras or from the query of
 * the intent's data URI, and refuses anything that is not http or https. An openExternal flag
 * makes every link except the starting page open outside the app, and the back key walks the
 * WebView history before leaving the screen.
 */
package com.app.wacc;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends WebActivity {

	private boolean openExternal;
	private String title;
	private String url;

	@Override
	protected WebViewClient createWebViewClient() {
		return new ExternalLinkClient();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first: the superclass creates webView and installs ExternalLinkClient.
		super.onCreate(savedInstanceState);
		if (getIntent().getData() == null) {
			url = getIntent().getStringExtra("url");
			title = getIntent().getStringExtra("title");
			openExternal = getIntent().getBooleanExtra("openExternal", false);
		} else {
			url = getIntent().getData().getQueryParameter("url");
			title = getIntent().getData().getQueryParameter("title");
			String openExternalValue = getIntent().getData()
					.getQueryParameter("openexternal");
			// Only "1" or "true" enable it; any other value, or a missing parameter, leaves links
			// inside the app.
			openExternal = "1".equals(openExternalValue)
					|| "true".equals(openExternalValue);
		}
		// A missing or non-web address closes the screen before anything loads.
		if (url == null || !isWebUrl(url)) {
			finish();
			return;
		}
		webView.loadUrl(url);
		setTitle(title);
	}

	private static boolean isWebUrl(String value) {
		String scheme = Uri.parse(value).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& webView.canGoBack()) {
			webView.goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public class ExternalLinkClient extends PageClient {
		public ExternalLinkClient() {
			super();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (openExternal) {
				// The starting URL returns false so the WebView loads it in place; every other URL
				// goes to openExternal.
				if (!url.equals(WebViewActivity.this.url)) {
					openExternal(url);
					return true;
				}
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
			return false;
		}
	}

}
