/*
 * Opens the goods list of the tapped game category. It reads the game at position from gameData
 * and passes its id, its title and types "0" in a bundle.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.ProductItem;

class HomeCategoryClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity owner;

    HomeCategoryClickListener(HomeActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes gameData directly, with no header offset. The extras match those sent
        // by a game-more row tap.
        String gameId = ((ProductItem) owner.gameData.get(position)).getGameId();
        String gameTitle = ((ProductItem) owner.gameData.get(position)).getTitle();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(owner, GoodsInfoActivity.class);
        bundle.putString("gameid", gameId);
        bundle.putString("gametitle", gameTitle);
        bundle.putString("types", "0");
        intent.putExtras(bundle);
        owner.startActivity(intent);
    }
}
