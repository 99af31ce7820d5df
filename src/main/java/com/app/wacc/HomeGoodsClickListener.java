/*
 * Opens GoodsShowActivity for the tapped home goods entry, passing its id and title as strings in
 * a bundle.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.OrderItem;

class HomeGoodsClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity owner;

    HomeGoodsClickListener(HomeActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both values pass through String.valueOf, so a null reference becomes the text "null"
        // rather than a null extra.
        String goodsId = new StringBuilder(String.valueOf(((OrderItem) owner.goodsData.get(position)).getId())).toString();
        String goodsTitle = new StringBuilder(String.valueOf(((OrderItem) owner.goodsData.get(position)).getTitle())).toString();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(owner, GoodsShowActivity.class);
        bundle.putString("id", goodsId);
        bundle.putString("title", goodsTitle);
        intent.putExtras(bundle);
        owner.startActivity(intent);
    }
}
