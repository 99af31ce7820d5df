package com.app.wacc;

import android.view.View;

class WebRetryListener implements View.OnClickListener {
	final WebActivity.PageClient activity;

	WebRetryListener(WebActivity.PageClient activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The error mask is hidden before reloading so the page shows again.
		activity.outer.maskLayout.setVisibility(View.GONE);
		activity.outer.webView.reload();
	}
}
