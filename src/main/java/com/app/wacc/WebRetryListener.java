/*
 * Hides the outer activity's mask layout and reloads its web view when tapped.
 */
package com.app.wacc;

import android.view.View;

class WebRetryListener implements View.OnClickListener {
	final WebActivity.PageClient client;

	WebRetryListener(WebActivity.PageClient client) {
		this.client = client;
	}

	@Override
	public void onClick(View view) {
		client.outer.maskLayout.setVisibility(View.GONE);
		client.outer.webView.reload();
	}
}
