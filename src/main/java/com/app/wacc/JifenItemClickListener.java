/*
 * Opens the points redemption screen for a tapped reward, passing its id, title and points cost.
 * It does so only when a network is available and the user is logged in.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.common.NetworkUtil;
import app.model.ContactInfo;
import model.UserSession;
import com.app.plugn.ToastUtil;

class JifenItemClickListener implements AdapterView.OnItemClickListener {
    final JifenDuihuanActivity owner;

    JifenItemClickListener(JifenDuihuanActivity activity) {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Checks run in order: without a network a toast shows, and without a login LoginActivity
        // opens for a result with code 100. Only after both pass is the row considered.
        if (NetworkUtil.hasNetwork(owner)) {
            if (UserSession.getInstance().isLoggedIn()) {
                Intent intent = new Intent(owner, DuihuanActivity.class);
                // Footer taps are ignored. position indexes goodsList directly with no header
                // offset, and items without an id show an error toast.
                if (view != owner.footerView) {
                    ContactInfo item = (ContactInfo) owner.goodsList.get(position);
                    if (item.hasId()) {
                        intent.putExtra("id", item.getId());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("jifen", item.getPoints());
                        owner.startActivity(intent);
                    } else {
                        ToastUtil.show(owner.getApplicationContext(), "发生错误，请刷新后再试!");
                    }
                }
            } else {
                owner.startActivityForResult(new Intent(owner, LoginActivity.class), 100);
            }
            return;
        }
        ToastUtil.show(owner.getApplicationContext(), "网络连接失败!");
    }
}
