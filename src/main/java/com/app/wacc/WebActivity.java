/*
 * Hosts a WebView with a title bar, back button, progress indicator and an error mask that covers
 * the page when loading fails. onCreate builds the view and installs whatever createChromeClient
 * and createWebViewClient return, so subclasses change behaviour by overriding those factories.
 * PageClient shows progress when a page starts, swaps the WebView for an error layout on failure
 * and restores it when a page finishes; ChromeClient feeds percent progress and the page title.
 * URLs with other schemes, a few fixed hosts or an external tag are handed to other apps through
 * openExternal.
 */
package com.app.wacc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppUtils;

public class WebActivity extends Activity implements View.OnClickListener {
	
	protected FrameLayout maskLayout;
	protected WebView webView;

	private TextView progressText;
	ProgressBar progressBar;
	TextView titleView;
	private View leftButton;
	
	/**
	 * Subclasses may override this; returning null leaves the WebView's default chrome client in
	 * place.
	 */
	protected WebChromeClient createChromeClient() {
		return new ChromeClient();
	}

	protected WebViewClient createWebViewClient() {
		return new PageClient();
	}

	protected int getProgressStyle() {
		return 2;
	}

	/**
	 * Both views are null-checked because subclasses may use a layout without them.
	 */
	protected void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (progressText != null) {
			progressText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_webview);
		
		webView = (WebView) findViewById(R.id.webview);
		maskLayout = (FrameLayout) findViewById(R.id.mask);

		leftButton = findViewById(R.id.imageview_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		titleView = (TextView) findViewById(android.R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressText = (TextView) findViewById(R.id.progress_text);

		// Settings are applied before the clients are attached, so the first load already runs
		// with JavaScript on and zoom off.
		configureSettings(webView.getSettings());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebChromeClient chromeClient = createChromeClient();
		if (chromeClient != null) {
			webView.setWebChromeClient(chromeClient);
		}
		WebViewClient viewClient = createWebViewClient();
		if (viewClient != null) {
			webView.setWebViewClient(viewClient);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swaps in plain clients so late WebView callbacks no longer reach this destroyed
		// activity's views.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
	}

	protected void openExternal(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			AppUtils.showToast(this, "无法打开链接\n" + url, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The title view may not exist yet if the title is set before onCreate finds it.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	protected void configureSettings(WebSettings settings) {
		settings.setBuiltInZoomControls(false);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(true);
	}

	/**
	 * A negative value shows only the bar and clears the text; for example, 45 shows the bar and
	 * the text "45%".
	 */
	protected void showProgress(int progress) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (progressText != null) {
			progressText.setVisibility(progress < 0 ? View.GONE
					: View.VISIBLE);

			progressText.setText(progress >= 0 ? progress + "%" : null);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	public class PageClient extends WebViewClient {
		final WebActivity outer = WebActivity.this;

		/**
		 * Uptime in milliseconds of the last load error; 0 until an error occurs.
		 */
		private long errorTime = 0;

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// keep the error mask when the page finishes right after an error
			long pageSpent = SystemClock.uptimeMillis() - errorTime;
			// If a page finishes within 200 ms of an error, the error mask stays up. Example:
			// error at uptime 10,000, finish at 10,120 gives 120, so the method returns early.
			if (pageSpent > 0 && pageSpent < 200) {
				return;
			}
			setTitle(webView.getTitle());
			hideProgress();

			if (maskLayout != null) {
				maskLayout.setVisibility(View.GONE);
				maskLayout.removeAllViews();
			}
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgress(-1);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			errorTime = SystemClock.uptimeMillis();
			hideProgress();
			// INVISIBLE keeps the WebView's layout space while the mask covers it.
			webView.setVisibility(View.INVISIBLE);

			// Clears the mask before inflating so repeated errors do not stack several error
			// layouts.
			maskLayout.removeAllViews();
			getLayoutInflater().inflate(R.layout.activity_url_error,
					maskLayout, true);
			maskLayout.findViewById(R.id.btn_retry).setOnClickListener(
					new WebRetryListener(this));
			String message = "服务暂时不可用，请稍候再试";
			// Any failure while querying connectivity is swallowed and keeps the generic service
			// message; only a missing or disconnected network switches to the connection message.
			try {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info == null || !info.isConnected()) {
					message = "无法连接到服务，请检查网络连接是否可用";
				}
			} catch (Exception e) {
			}
			((TextView) maskLayout.findViewById(android.R.id.text1))
					.setText(message);
			maskLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView does not load the URL itself; it stays true for
			// every branch that hands the URL to openExternal.
			boolean result = true;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				openExternal(url);
			} else if (url.startsWith("http://maps.google.com/")
					|| url.startsWith("http://www.youtube.com/")
					|| url.startsWith("http://market.android.com/")) {
				openExternal(url);
			} else if (url.contains("&tag=external")
					|| url.contains("?tag=external")) {
				openExternal(url);
			} else {
				// Ordinary http and https pages fall through to the default handling, which lets
				// the WebView load them in place.
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

	}

	public class ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the indicator is left as is; PageClient.onPageFinished hides it.
			if (newProgress < 100) {
				showProgress(newProgress);
			}
			setTitle(view.getTitle());
		}

	}
}
