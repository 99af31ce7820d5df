/*
 * Fills the search box with the tapped hot word and runs a fresh search in SEARCH mode.
 */
package com.app.wacc;

import android.view.View;
import android.widget.AdapterView;

class HotWordClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    HotWordClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = (String) activity.hotWordList.get(position);

        // 将搜索框内容设置为热销词汇
        activity.searchText.setThreshold(100);
        activity.searchText.setText(item);
        activity.searchText.setThreshold(1);

        // 将光标设置到0位置
        activity.searchText.setSelection(0);

        // 开始搜索
        activity.mode = SearchActivity.SearchMode.SEARCH;
        activity.performSearch();
    }
}
