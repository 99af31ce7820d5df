/*
 * Handles a click on the order list's load-more footer: it swaps the button for a loading bar and
 * text, advances page by one and starts loading in MORE mode.
 */
package com.app.wacc;

import android.view.View;

class MyOrderMoreClickListener implements View.OnClickListener {
    MyOrderMoreClickListener(final MyOrderActivity activityRef) {
        super();
        this.activity = activityRef;
    }

    @Override
    public void onClick(final View v) {
        // The footer is disabled and the button hidden so a second click can't advance page again
        // during this load; nothing here turns them back on.
        activity.footerView.setEnabled(false);
        activity.loadMoreButton.setVisibility(View.GONE);
        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.loadingText.setVisibility(View.VISIBLE);
        activity.page = activity.page + 1;
        activity.state = MyOrderActivity.OrderLoadState.MORE;
        activity.loadData();
    }

    final MyOrderActivity activity;
}
