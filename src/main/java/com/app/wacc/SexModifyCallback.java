/*
 * Reports a gender change request to the user and closes the screen. onStart shows a progress
 * dialog; onError dismisses it and toasts message, while onSuccess dismisses it, parses the JSON
 * reply, toasts success or failure and returns a gender label to the caller. progress is assigned
 * only in onStart, so the other callbacks expect onStart to have run first.
 */
package com.app.wacc;

import android.app.Activity;
import android.content.Intent;

import app.common.UrlLoader;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SexModifyCallback implements UrlLoader.Callback {
    private CustomProgressDialog progress;
    private String result;
    /**
     * The gender code sent with the request; the returned label is built from it.
     */
    private final String gender;
    /**
     * Starts as the default failure text; parseResponse replaces it with the reply's "info" value.
     */
    private String message;

    SexModifyCallback(Modify_sexActivity activity, String gender) {
        super();
        this.activity = activity;
        this.gender = gender;
        this.message = "修改失败！";
    }

    @Override
    public void onStart() {
        this.progress = CustomProgressDialog.showProgress(activity, "修改性别",
            "正在修改中···", false, null);
    }

    @Override
    public void onProgress(int step, int length) {}

    @Override
    public void onError() {
        this.progress.dismiss();
        ToastUtil.show(activity.getApplicationContext(), message);
    }

    @Override
    public void onSuccess(Object data) {
        this.progress.dismiss();

        final boolean saved = parseResponse(data);
        if (saved) {
            ToastUtil.show(activity.getApplicationContext(), "修改成功");
        } else {
            ToastUtil.show(activity.getApplicationContext(), "修改失败");
        }
        final Intent it = new Intent();
        String genderLabel;
        // The label comes from the constructor's gender code, not the reply, and is returned on
        // both outcomes: "1" gives 男, "2" gives 女, any other code gives 未知.
        if (gender.equals("1")) {
            genderLabel = "男";
            it.putExtra("gendertxt", genderLabel);
        } else if (gender.equals("2")) {
            genderLabel = "女";
            it.putExtra("gendertxt", genderLabel);
        } else {
            genderLabel = "未知";
            it.putExtra("gendertxt", genderLabel);
        }
        activity.setResult(saved ? 204 : Activity.RESULT_CANCELED, it); // a refused change goes back as cancelled
        activity.finish();
    }

    private boolean parseResponse(Object data) {
        // A null reply, malformed JSON or a missing "info", "result" or "success" key gives false;
        // only a "success" of "1" gives true.
        if (data == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject((String) data);
            this.message = json.getString("info");
            this.result = json.getString("result");
            return json.getString("success").equals("1");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    final Modify_sexActivity activity;
}
