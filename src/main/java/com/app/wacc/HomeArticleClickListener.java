/*
 * Handles a tap on a home banner entry. It reads the entry at the captured position from
 * bannerData and routes on its type: a built-in article page, an external web view, a single goods
 * page or a game's goods list.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;

import app.model.AccountProfile;

class HomeArticleClickListener implements View.OnClickListener {
    private final int position;
    final HomeActivity.DataLoadTask holder;

    HomeArticleClickListener(HomeActivity.DataLoadTask holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String articleId = ((AccountProfile) this.holder.owner.bannerData.get(this.position)).getArticleId();
        String articleTitle = ((AccountProfile) this.holder.owner.bannerData.get(this.position)).getTitle();
        String articleType = ((AccountProfile) this.holder.owner.bannerData.get(this.position)).getType();
        String articleUrl = ((AccountProfile) this.holder.owner.bannerData.get(this.position)).getLink();
        // Type "1": article page, "2": web link, "3": single goods, "4": goods list of a game
        if (articleType.equals("1")) {
            // Type 1 builds the article address from the article id; the banner's own link is used
            // only for type 2.
            this.holder.owner.openWebView("文章详情", "http://m.gameshop.example/help/app_content/" + articleId + ".html");
        } else if (articleType.equals("2")) {
            this.holder.owner.openWebView(articleTitle, articleUrl);
        } else if (articleType.equals("3")) {
            Intent intent = new Intent(this.holder.owner, GoodsShowActivity.class);
            intent.putExtra("id", articleId);
            intent.putExtra("title", articleTitle);
            this.holder.owner.startActivity(intent);
        } else if (articleType.equals("4")) {
            // For type 4 the article id is sent as the game id, with types "1", as the game buy
            // button sends.
            Intent intent = new Intent(this.holder.owner, GoodsInfoActivity.class);
            intent.putExtra("gameid", articleId);
            intent.putExtra("gametitle", articleTitle);
            intent.putExtra("types", "1");
            this.holder.owner.startActivity(intent);
        }
    }
}
