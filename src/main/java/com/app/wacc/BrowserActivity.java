package com.app.wacc;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

/**
 * Shows the page its intent names as data, under the title given as the ACTION_TITLE extra, or
 * else the page's own title.
 */
public class BrowserActivity extends WebActivity {

	@Override
	protected WebChromeClient createChromeClient() {
		return new BrowserChromeClient(this);
	}

	@Override
	protected WebViewClient createWebViewClient() {
		return new BrowserWebViewClient(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.setDownloadListener(new BrowserDownloadListener(this));
		setTitle(getIntent().getStringExtra("com.app.wacc.BrowserActivity.ACTION_TITLE"));
		webView.loadUrl(getIntent().getDataString());
	}
}
