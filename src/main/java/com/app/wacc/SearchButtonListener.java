/*
 * Runs a search in SEARCH mode when the trimmed search text is non-empty, and otherwise shows the
 * search tip toast. Input made only of spaces trims to empty and counts as no search.
 */
package com.app.wacc;

import android.view.View;

import com.app.plugn.ToastUtil;

/**
 * 搜索按钮事件
 */
class SearchButtonListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchButtonListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 搜索词汇
        final String word = activity.searchText.getText().toString().trim();

        // 判断是否有搜索内容
        final boolean hasSearch = (word.length() > 0);
        if (hasSearch) {
            activity.mode = SearchActivity.SearchMode.SEARCH;

            // 执行搜索
            activity.performSearch();
        } else {
            ToastUtil.show(activity.getApplicationContext(), activity.getString(R.string.searchtip));
        }
    }
}
