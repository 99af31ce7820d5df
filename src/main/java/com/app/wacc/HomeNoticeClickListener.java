/*
 * Opens the tapped notice in the activity's web view, titled as notice details, with an address
 * built from the notice's id.
 */
package com.app.wacc;

import android.view.View;
import android.widget.AdapterView;

import app.model.MemberCard;

class HomeNoticeClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity owner;

    HomeNoticeClickListener(HomeActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes newsData directly, with no header offset.
        String noticeId = new StringBuilder(String.valueOf(((MemberCard) owner.newsData.get(position)).getId())).toString();
        owner.openWebView("公告详情", "http://m.gameshop.example/help/app_content/" + noticeId + ".html");
    }
}
