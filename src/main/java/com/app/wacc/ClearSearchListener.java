/*
 * Resets the search screen: it clears the results and the search box and hides the clear button.
 * It then shows the loaded hot words, or starts HotSearchTask to fetch them when none are loaded.
 */
package com.app.wacc;

import android.view.View;

/**
 * 清除搜索内容按钮事件
 */
class ClearSearchListener implements View.OnClickListener {
    final SearchActivity activity;

    ClearSearchListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.results.clear();
        activity.resultAdapter.notifyDataSetChanged();
        activity.clearButton.setVisibility(View.GONE);

        // 清空搜索框
        activity.searchText.setThreshold(100);
        activity.searchText.setText("");
        activity.searchText.setThreshold(1);

        // 读取并显示热销词汇
        if (activity.hotWordList.size() > 0) {
            activity.setState(SearchActivity.SearchState.HOTSUCCESS);
        } else {
            activity.setState(SearchActivity.SearchState.HOTWORKING);
            SearchActivity.HotSearchTask task = activity.new HotSearchTask();
            task.execute(new String[]{""});
        }
    }
}
