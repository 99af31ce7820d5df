/*
 * Handles the verification SMS request for RegActivity: onStart disables the verify button and
 * shows a progress dialog, and both result callbacks enable the button and dismiss the dialog. A
 * reply with success "1" shows the server's info, increments the send count and starts Countdown
 * on a new thread. Any other outcome shows the message and resets the button label.
 */
package com.app.wacc;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.UrlLoader;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

/**
 * 短信接口回调
 */
class SendSmsCallback implements UrlLoader.Callback {
    private CustomProgressDialog progressDialog;
    /**
     * Holds the local failure text until a parsed reply supplies its info field.
     */
    private String message;
    final RegActivity activity;

    SendSmsCallback(RegActivity activity) {
        this.activity = activity;
        message = "发送失败！";
    }

    @Override
    public void onStart() {
        //不允许点击
        this.activity.validateButton.setEnabled(false);
        progressDialog = CustomProgressDialog.showProgress(this.activity, "发送短信", "正在发送中···", false, null);
    }

    @Override
    public void onProgress(int cur, int total) {
    }

    @Override
    public void onFailure() {
        //允许点击
        this.activity.validateButton.setEnabled(true);
        progressDialog.dismiss();
        // 提示失败原因
        ToastUtil.show(this.activity.getApplicationContext(), message);
    }

    @Override
    public void onSuccess(Object response) {
        //允许点击
        this.activity.validateButton.setEnabled(true);

        // 关闭读取中弹出框
        progressDialog.dismiss();

        // 解析当前响应内容
        final boolean parseSuccess = this.parseResponse(response);
        if (parseSuccess) {
            ToastUtil.show(this.activity.getApplicationContext(), message);

            this.activity.incrementSendCount();

            // 开始计时器线程
            Thread thread = new Thread(this.activity.new Countdown());
            thread.start();
        } else {
            ToastUtil.show(this.activity.getApplicationContext(), message);
            this.activity.validateButton.setText("获取验证码");
            this.activity.validateButton.setEnabled(true);
        }
    }

    /**
     * 解析发送结果（验证码只发到手机，由服务器核对）
     */
    private boolean parseResponse(Object content) {
        // info is read before success, so a reply with info but no success key updates message and
        // still returns false.
        boolean result = false;

        // 数据有效
        if (content != null) {
            try {
                // 创建json对象
                JSONObject jsonData = new JSONObject((String) content);

                // 发送信息
                message = jsonData.getString("info");

                if (jsonData.getString("success").equals("1")) {
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
