/*
 * Starts CartInfoActivity for a tapped order row, passing that record's id under "str_orderid";
 * taps on the footer view start nothing.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.ProfileDetail;
import com.app.plugn.ToastUtil;

class MyOrderItemClickListener implements AdapterView.OnItemClickListener {
    MyOrderItemClickListener(final MyOrderActivity activityRef) {
        super();
        this.activity = activityRef;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int pos, final long id) {
        // The intent is built on every tap but started only for a record that has an id.
        final Intent intent = new Intent(activity, CartInfoActivity.class);
        if (view != activity.footerView) {
            // position 0 is taken by the list header
            final ProfileDetail item = activity.records.get(pos - 1);
            if (item.hasId()) {
                intent.putExtra("str_orderid", item.getId());
                activity.startActivity(intent);
            } else {
                // A record without an id only shows an error toast asking the user to refresh.
                ToastUtil.show(activity, "发生错误，请刷新后再试!");
            }
        }
    }

    final MyOrderActivity activity;
}
