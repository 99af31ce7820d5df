/*
 * Runs a fresh search in SEARCH mode whenever a suggestion is tapped; the clicked position and
 * view are not read.
 */
package com.app.wacc;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.mode = SearchActivity.SearchMode.SEARCH;
        activity.performSearch();
    }
}
