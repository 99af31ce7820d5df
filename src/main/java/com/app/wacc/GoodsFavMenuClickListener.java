/*
 * Handles the choice made in a favourite's menu dialog. Entry 0 opens GoodsShowActivity for that
 * item, entry 1 toggles it in the favourite store and reloads the list, and any other index does
 * nothing.
 */
package com.app.wacc;

import android.content.DialogInterface;
import android.content.Intent;

import app.model.OrderItem;

class GoodsFavMenuClickListener implements DialogInterface.OnClickListener {
    final GoodsFavItemMenuListener parent;
    private final int position;

    GoodsFavMenuClickListener(GoodsFavItemMenuListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case 0:
                Intent intent = new Intent(this.parent.holder.owner, GoodsShowActivity.class);
                OrderItem item = (OrderItem) this.parent.holder.owner.favorites.get(this.position);
                intent.putExtra("id", item.getName());
                intent.putExtra("title", item.getTitle());
                this.parent.holder.owner.startActivity(intent);
                return;
            case 1:
                // toggleFav gets the item's name, the same value the open path sends as id.
                // favorites is then replaced from favStore and the adapter is notified, so the
                // list matches the store.
                this.parent.holder.owner.favStore.toggleFav(((OrderItem) this.parent.holder.owner.favorites.get(this.position)).getName());
                this.parent.holder.owner.favorites = this.parent.holder.owner.favStore.getFavGoods();
                this.parent.holder.owner.adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }
}
