/*
 * Opens the system share chooser with a send intent whose subject and text carry the goods title
 * and a web address built from the goods id. The chooser is titled with the activity title.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;

class GoodsShowShareListener implements View.OnClickListener {
    final GoodsShowActivity owner;

    GoodsShowShareListener(GoodsShowActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");
        shareIntent.putExtra("android.intent.extra.SUBJECT", "分享" + owner.goodsTitle);
        shareIntent.putExtra("android.intent.extra.TEXT", "商品名称：" + owner.goodsTitle + ",分享地址：http://www.gameshop.example/goods/" + owner.goodsId + ".html");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.startActivity(Intent.createChooser(shareIntent, owner.getTitle()));
    }
}
