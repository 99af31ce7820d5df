/*
 * Opens GoodsShowActivity for a tapped goods row, passing the item's id and title. Taps on the
 * footer are ignored, and items without an id show an error toast instead.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.OrderItem;
import com.app.plugn.ToastUtil;

class GoodsInfoItemClickListener implements AdapterView.OnItemClickListener {
    final GoodsInfoActivity owner;

    GoodsInfoItemClickListener(GoodsInfoActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(owner, GoodsShowActivity.class);
        if (view != owner.footerView) {
            // Positions count a header row, so position 1 maps to goodsList index 0.
            OrderItem item = (OrderItem) owner.goodsList.get(position - 1);
            if (item.hasId()) {
                intent.putExtra("id", item.getId());
                intent.putExtra("title", item.getTitle());
                owner.startActivity(intent);
            } else {
                ToastUtil.show(owner.getApplicationContext(), "发生错误，请刷新后再试!");
            }
        }
    }
}
