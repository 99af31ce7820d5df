/*
 * Loads the next page of results: it disables the footer against repeated taps, replaces the
 * load-more button with the loading bar and text, and runs the search in MORE mode.
 */
package com.app.wacc;

import android.view.View;

/**
 * 显示更多商品按钮事件
 */
class ShowMoreListener implements View.OnClickListener {
    final SearchActivity activity;

    ShowMoreListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.footerView.setEnabled(false);

        activity.loadMoreButton.setVisibility(View.GONE);
        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.loadingText.setVisibility(View.VISIBLE);

        activity.mode = SearchActivity.SearchMode.MORE;

        activity.performSearch();
    }
}
