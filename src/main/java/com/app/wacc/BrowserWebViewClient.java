/*
 * Keeps link navigation inside the browser's own web view and shows its progress bar while a page
 * loads, hiding it once loading finishes.
 */
package com.app.wacc;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
	final BrowserActivity activity;

	BrowserWebViewClient(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 此处若删除，则页面超链接不会再应用程序内跳转
		view.removeAllViews();
		view.loadUrl(url);
		// Returning true tells WebView the link was handled here, after loadUrl has started it in
		// this view.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
	}
}
