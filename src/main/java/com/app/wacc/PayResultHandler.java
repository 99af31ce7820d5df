/*
 * Decodes the payment result string sent as message 1 and updates CartInfoActivity. Status 9000
 * shows a success toast and hides the pay button, and rechargeText then decides the rest. A value
 * of "1" marks the order completed and adds the order total to the user's balance in the session
 * and the database. Any other value marks the order paid and pending, with a disabled
 * waiting-for-shipment button. Status 8000 shows a pending toast, and every other status shows a
 * failure toast without touching the screen.
 */
package com.app.wacc;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.data.DatabaseManager;
import model.UserSession;
import pay.PayResult;

/**
 * 支付结果处理Handler
 */
class PayResultHandler extends Handler {
    final CartInfoActivity activity;

    PayResultHandler(CartInfoActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                // 支付结果状态码
                String resultInfo = payResult.getResultStatus();
                // The text of rechargeText picks the branch below; only the exact string "1" takes
                // the balance update.
                String rcode = this.activity.rechargeText.getText().toString();
                if (TextUtils.equals(resultInfo, "9000")) {
                    Toast.makeText(this.activity, "支付成功", Toast.LENGTH_SHORT).show();

                    if (rcode.equals("1")) {
                        this.activity.statusText.setText("订单状态：已完成");
                        this.activity.payBtn.setVisibility(View.GONE);
                        this.activity.receiptBtn.setVisibility(View.GONE);
                        this.activity.cancelBtn.setVisibility(View.GONE);

                        // The session balance and the text in totalView must both parse as floats.
                        // For example, a balance of 10.5 and a total of 20 give a new balance of
                        // 30.5, which is written to the session and to the current user's database
                        // row.
                        String money = UserSession.getInstance().getMoney();
                        String goodsTotalMoney = this.activity.totalView.getText().toString();
                        //将支付金额转换成Float类型
                        Float fmoney = Float.parseFloat(money),
                                fMorGoodsMoney = Float.parseFloat(goodsTotalMoney);
                        //余额加支付金额
                        fmoney += fMorGoodsMoney;

                        //更新用户余额
                        UserSession.INSTANCE.setMoney(Float.toString(fmoney));
                        //更新数据库余额字段
                        DatabaseManager dataManager = new DatabaseManager(this.activity);
                        UserSession user = UserSession.INSTANCE;
                        dataManager.updateMoney(user.getUserId(), Float.toString(fmoney));
                    } else {
                        this.activity.statusText.setText("订单状态：已付款,待处理");
                        this.activity.receiptBtn.setVisibility(View.VISIBLE);
                        this.activity.receiptBtn.setText("等待发货");
                        this.activity.receiptBtn.setEnabled(false);
                        this.activity.cancelBtn.setVisibility(View.GONE);
                    }

                    this.activity.payBtn.setVisibility(View.GONE);
                } else if (TextUtils.equals(resultInfo, "8000")) {
                    Toast.makeText(this.activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else {
                    // 其他状态码提示支付失败
                    Toast.makeText(this.activity, "支付失败", Toast.LENGTH_SHORT).show();

                }
                break;
            }
            default:
                break;
        }
    }
}
