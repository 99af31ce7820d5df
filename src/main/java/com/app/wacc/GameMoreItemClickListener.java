package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.ProductItem;
import com.app.plugn.ToastUtil;

/**
 * Row tap handler for GameMoreActivity. It opens GoodsInfoActivity with types "0".
 */
class GameMoreItemClickListener implements AdapterView.OnItemClickListener {
    final GameMoreActivity owner;

    GameMoreItemClickListener(GameMoreActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(owner, GoodsInfoActivity.class);
        // The footer row has no item behind it, so taps on it are ignored.
        if (view != owner.footerView) {
            // The list has a header row, so positions are shifted by one
            ProductItem item = (ProductItem) owner.items.get(position - 1);
            // The game id is sent as gameid, so an item without one can't be opened and the user is
            // asked to refresh.
            if (item.hasGameId()) {
                intent.putExtra("gameid", item.getGameId());
                intent.putExtra("gametitle", item.getTitle());
                intent.putExtra("types", "0");
                owner.startActivity(intent);
            } else {
                ToastUtil.show(owner.getApplicationContext(), "发生错误，请刷新后再试!");
            }
        }
    }
}
