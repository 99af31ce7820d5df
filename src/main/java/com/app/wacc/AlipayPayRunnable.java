/*
 * Runs the blocking PayTask payment call off the UI thread and hands the raw result string to the
 * activity's rechargePayHandler.
 */
package com.app.wacc;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable {
    private final String orderInfo;
    final CartInfoActivity activity;

    AlipayPayRunnable(CartInfoActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(this.activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(this.orderInfo);

        // The receiving handler switches on what 1, and obj carries the result string unparsed.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        this.activity.rechargePayHandler.sendMessage(msg);
    }
}
