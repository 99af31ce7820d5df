/*
 * Opens AddTiXianActivity for the clicked bank card, passing its name, card number, user, bank
 * type and id. Clicks on the footer view are ignored, and rows without an id only show an error
 * toast.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.ArticleInfo;
import com.app.plugn.ToastUtil;

class BankCardItemClickListener implements AdapterView.OnItemClickListener {
    final TixianActivity activity;

    BankCardItemClickListener(TixianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.activity, AddTiXianActivity.class);
        //不是”更多“按钮
        if (view != this.activity.footer) {
            // List positions run one ahead of items indexes, so position 1 reads items.get(0); the
            // cast needs every entry to be an ArticleInfo.
            final ArticleInfo item = (ArticleInfo) this.activity.items.get(position - 1);
            //当前项数据有效
            if (item.hasId()) {
                intent.putExtra("nickname", item.getRealName());
                intent.putExtra("bankcard", item.getBankCard());
                intent.putExtra("userid", item.getUserId());
                intent.putExtra("banktype", item.getBankType());
                intent.putExtra("bankid", item.getBankId());
                this.activity.startActivity(intent);
            } else {
                ToastUtil.show(this.activity.getApplicationContext(),
                        "发生错误，请刷新后再试!");
            }
        }
    }
}
