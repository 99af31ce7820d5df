/*
 * Drives the request that sends an email verification code. onStart disables the activity's
 * get-code button and shows a progress dialog; onError and onSuccess dismiss the dialog and
 * re-enable the button. When the reply reports success, a new thread runs the activity's
 * EmailCountdownTask, which then takes over the button.
 */
package com.app.wacc;

import app.common.UrlLoader;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class EmailCodeCallback implements UrlLoader.Callback {
    private CustomProgressDialog progress;
    private String message;

    EmailCodeCallback(Modify_EmailActivity activity) {
        super();
        this.activity = activity;
        this.message = "发送失败！";
    }

    @Override
    public void onStart() {
        activity.getCodeButton.setEnabled(false);
        this.progress = CustomProgressDialog.showProgress(activity, "发送验证码",
            "正在发送中···", false, null);
    }

    @Override
    public void onProgress(int step, int length) {}

    @Override
    public void onError() {
        activity.getCodeButton.setEnabled(true);
        this.progress.dismiss();
        ToastUtil.show(activity.getApplicationContext(), message);
    }

    @Override
    public void onSuccess(Object data) {
        activity.getCodeButton.setEnabled(true);
        this.progress.dismiss();

        // Both branches toast message, which is the reply's "info" text once that is read,
        // otherwise the default send-failure text.
        if (parseResponse(data)) {
            ToastUtil.show(activity.getApplicationContext(), message);
            new Thread(activity.new EmailCountdownTask()).start();
        } else {
            ToastUtil.show(activity.getApplicationContext(), message);
        }
    }

    private boolean parseResponse(Object data) {
        // Null data, malformed JSON or a missing "info" or "success" key gives false; only a
        // "success" of "1" gives true.
        if (data == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject((String) data);
            this.message = json.getString("info");
            return json.getString("success").equals("1");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    final Modify_EmailActivity activity;
}
