/*
 * Shows a dialog for one favourite row, titled with that item's title, with a two-entry menu and a
 * cancel button.
 */
package com.app.wacc;

import android.view.View;

import app.model.OrderItem;
import com.app.plugn.CustomDialog;

class GoodsFavItemMenuListener implements View.OnClickListener {
    final GoodsFavActivity.FavAdapter holder;
    private final int position;

    /**
     * The row position is captured here, and both dialog listeners use it to find the item in
     * favorites.
     */
    GoodsFavItemMenuListener(GoodsFavActivity.FavAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Order matters: GoodsFavMenuClickListener treats index 0 as open and 1 as unfavourite.
        CharSequence[] items = new CharSequence[]{"商品信息", "取消收藏"};
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this.holder.owner);
        builder.setTitle(((OrderItem) this.holder.owner.favorites.get(this.position)).getTitle());
        builder.setItems(items, new GoodsFavMenuClickListener(this, this.position));
        builder.setNegativeButton("取消", new GoodsFavMenuCloseListener(this));
        builder.create().show();
    }
}
