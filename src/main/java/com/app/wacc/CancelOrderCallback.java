/*
 * Drives the cancel-order request for CartInfoActivity: onStart shows a progress dialog, and
 * onFailure or onSuccess dismiss it before reporting. On success the JSON reply is parsed into
 * message and success, and a success value of "1" marks the order closed and hides the cancel, pay
 * and receipt buttons. onStart must run before either result callback, because both dismiss the
 * dialog it creates.
 */
package com.app.wacc;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.UrlLoader;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

class CancelOrderCallback implements UrlLoader.Callback {
    final CartInfoActivity activity;
    /**
     * Starts as the local failure text and is replaced by the server's msg once a reply parses.
     */
    private String message;
    private String success;
    private CustomProgressDialog progressDialog;

    CancelOrderCallback(CartInfoActivity activity) {
        this.activity = activity;
        message = "取消失败！";
    }

    @Override
    public void onStart() {
        progressDialog = CustomProgressDialog.showProgress(this.activity, "取消订单", "正在处理中···", false, null);
    }

    @Override
    public void onProgress(int cur, int total) {

    }

    @Override
    public void onFailure() {
        progressDialog.dismiss();
        // 提示失败原因
        ToastUtil.show(this.activity.getApplicationContext(), message);
    }

    @Override
    public void onSuccess(Object response) {
        // 关闭读取中弹出框
        progressDialog.dismiss();

        // 解析当前响应内容
        final boolean parseSuccess = this.parseResponse(response);
        if (parseSuccess) {
            if (success.equals("1")) {
                ToastUtil.show(activity.getApplicationContext(), message);

                //更新界面中订单状态为关闭
                activity.statusText.setText("订单状态：已关闭");
                activity.cancelBtn.setVisibility(View.GONE);
                activity.payBtn.setVisibility(View.GONE);
                activity.receiptBtn.setVisibility(View.GONE);
            } else {
                // 操作信息
                ToastUtil.show(activity.getApplicationContext(), "处理失败!");
            }
        } else {
            // 操作信息
            ToastUtil.show(this.activity.getApplicationContext(), message);
        }
    }


    /**
     * 解析返回的操作结果
     */
    private boolean parseResponse(Object content) {
        // Returns true only for a String reply whose success field is "1". A JSONException is
        // logged and leaves false, with message keeping whatever it held before the failing key.
        boolean result = false;

        // 数据有效
        if (content != null) {
            try {
                // 创建json对象
                JSONObject jsonData = new JSONObject((String) content);

                // 操作信息
                message = jsonData.getString("msg");
                success = jsonData.getString("success");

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
