/*
 * Toggles the follow state of the shown goods, deciding by the button's current label: the add
 * label calls addFav, and any other label calls toggleFav.
 */
package com.app.wacc;

import android.view.View;

import com.app.plugn.ToastUtil;

class GoodsShowFavListener implements View.OnClickListener {
    final GoodsShowActivity owner;

    GoodsShowFavListener(GoodsShowActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        String addFav = owner.getResources().getString(R.string.add_fav);
        String removeFav = owner.getResources().getString(R.string.cancel_fav);
        if (owner.operationButton.getText().equals(addFav)) {
            // The label and toast change only when the store call returns true, so a failed call
            // leaves the button as it was.
            if (owner.goodsStore.addFav(owner.goodsId)) {
                owner.operationButton.setText(removeFav);
                ToastUtil.show(owner.getApplicationContext(), "关注成功");
            }
        } else if (owner.goodsStore.toggleFav(owner.goodsId)) {
            owner.operationButton.setText(addFav);
            ToastUtil.show(owner.getApplicationContext(), "取消关注");
        }
    }
}
