/*
 * Opens GoodsShowActivity for the clicked search result, passing its id and title. Clicks on the
 * footer view are ignored, and results without an id show the search error string instead.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.OrderItem;
import com.app.plugn.ToastUtil;

class GoodsItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    GoodsItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, GoodsShowActivity.class);
        if (view != this.activity.footerView) {
            // The list position is used directly as the results index, so position 0 reads the
            // first result; every entry must be an OrderItem.
            final OrderItem item = (OrderItem) this.activity.results.get(position);
            if (item.hasId()) {
                intent.putExtra("id", item.getId());
                intent.putExtra("title", item.getTitle());
                this.activity.startActivity(intent);
            } else {
                ToastUtil.show(this.activity.getApplicationContext(),
                        this.activity.getString(R.string.searcherror));
            }
        }
    }
}
