/*
 * Opens GoodsShowActivity for the tapped favourite, sending its name as the id extra and its title
 * as the title extra.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.OrderItem;

class GoodsFavItemClickListener implements AdapterView.OnItemClickListener {
    final GoodsFavActivity owner;

    GoodsFavItemClickListener(GoodsFavActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(owner, GoodsShowActivity.class);
        // No header offset is applied here, unlike the paged lists: position indexes favorites
        // directly.
        OrderItem item = (OrderItem) owner.favorites.get(position);
        intent.putExtra("id", item.getName());
        intent.putExtra("title", item.getTitle());
        owner.startActivity(intent);
    }
}
