/*
 * Opens GoodsInfoActivity for one product from its buy button. It passes the game id and title as
 * extras and reaches the owning activity through the adapter's owner field.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;

import app.model.ProductItem;

class GameMoreBuyClickListener implements View.OnClickListener {
    private final ProductItem goodsItem;
    final GameMoreActivity.GameAdapter holder;

    /**
     * The product is fixed when the listener is created, so the click uses that item instead of
     * looking one up by position.
     */
    GameMoreBuyClickListener(GameMoreActivity.GameAdapter holder, ProductItem goodsItem) {
        this.holder = holder;
        this.goodsItem = goodsItem;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(holder.owner, GoodsInfoActivity.class);
        intent.putExtra("gameid", this.goodsItem.getGameId());
        intent.putExtra("gametitle", this.goodsItem.getTitle());
        // Same screen as a row tap, but with types "1" instead of "0", and without the hasGameId
        // check.
        intent.putExtra("types", "1");
        holder.owner.startActivity(intent);
    }
}
