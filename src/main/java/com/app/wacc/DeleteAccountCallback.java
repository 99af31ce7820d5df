/*
 * Reports the delete-account request on TixianActivity: onStart shows a progress dialog that
 * onFailure and onSuccess dismiss. onSuccess parses the JSON reply and shows the success text only
 * when its success field is "1". The server's own message is never shown, only fixed texts.
 */
package com.app.wacc;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.UrlLoader;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

class DeleteAccountCallback implements UrlLoader.Callback {
    final TixianActivity activity;
    private CustomProgressDialog progressDialog;
    private String success;

    DeleteAccountCallback(TixianActivity activity) {
        this.activity = activity;
        // The "0" default keeps success non-null if no reply is ever parsed.
        success = "0";
    }

    @Override
    public void onStart() {
        progressDialog = CustomProgressDialog.showProgress(this.activity, "删除帐号", "正在处理中···", false, null);

    }

    @Override
    public void onProgress(int cur, int total) {


    }

    @Override
    public void onFailure() {
        // 关闭读取中弹出框
        progressDialog.dismiss();

        // 提示失败原因
        ToastUtil.show(this.activity.getApplicationContext(), "删除失败");

    }

    @Override
    public void onSuccess(Object response) {
        // 关闭读取中弹出框
        progressDialog.dismiss();

        // 解析当前响应内容
        final boolean parseSuccess = this.parseResponse(response);
        if (parseSuccess) {
            // 操作信息
            if (success.equals("1")) {
                ToastUtil.show(activity.getApplicationContext(), "删除成功");
            } else {
                ToastUtil.show(activity.getApplicationContext(), "删除失败!");
            }
        } else {
            // 操作信息
            ToastUtil.show(this.activity.getApplicationContext(), "删除失败");
        }
    }

    /**
     * 解析返回的删除结果
     */
    private boolean parseResponse(Object content) {
        // The reply is cast to String before parsing; a JSONException is logged and leaves the
        // result false.
        boolean result = false;

        // 数据有效
        if (content != null) {
            try {
                // 创建json对象
                JSONObject jsonData = new JSONObject((String) content);

                // 操作信息
                success = jsonData.getString("success");

                if (success.equals("1")) {
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
