/*
 * Click handler for the guide's start button; it records that first launch is done, then opens the
 * main screen.
 */
package com.app.plugn;

import android.view.View;

class GuideStartClickListener implements View.OnClickListener {

	final GuidePagerAdapter adapter;

	GuideStartClickListener(GuidePagerAdapter guidepageradapter) {
		adapter = guidepageradapter;
	}

	@Override
	public void onClick(View view) {
		adapter.markFirstLaunchDone();
		adapter.launchMain();
	}
}
