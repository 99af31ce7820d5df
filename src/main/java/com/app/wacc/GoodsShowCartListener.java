/*
 * Sends a logged-in user to CartActivity with the goods id and the price currently shown,
 * expecting a result with request code 100. Otherwise it opens LoginActivity.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import model.UserSession;

class GoodsShowCartListener implements View.OnClickListener {
    final GoodsShowActivity owner;

    GoodsShowCartListener(GoodsShowActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        if (UserSession.getInstance().isLoggedIn()) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(owner, CartActivity.class);
            bundle.putString("goodsid", owner.goodsId);
            // The price is read from the displayed text, not from a model, so it carries whatever
            // formatting priceView shows.
            bundle.putString("goodsprice", owner.priceView.getText().toString());
            intent.putExtras(bundle);
            owner.startActivityForResult(intent, 100);
            return;
        }
        owner.startActivity(new Intent(owner, LoginActivity.class));
    }
}
