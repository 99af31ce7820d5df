/*
 * Drives one login request through the loader's callbacks. A progress dialog opens on start. On
 * success the JSON response is parsed, the user's fields are copied into the session and the local
 * database, and the activity finishes with result code 21. onError only toasts, while a rejected
 * or unreadable response toasts and also finishes the activity.
 */
package com.app.wacc;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.UrlLoader;
import model.UserSession;
import app.data.DatabaseManager;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

class LoginCallback implements UrlLoader.Callback {
    private CustomProgressDialog progressDialog;
    final LoginActivity owner;
    /**
     * Holds the nick from the last parsed response for the welcome toast. It keeps its default
     * text if parsing never reaches the nick field.
     */
    private String userNick = "登录失败！";

    LoginCallback(LoginActivity activity) {
        owner = activity;
    }

    @Override
    public void onStart() {
        // onError and onSuccess dismiss this dialog, so onStart must run first or they would hit a
        // null field.
        progressDialog = CustomProgressDialog.showProgress(owner, "我要登录", "正在登录中···", false, null);
    }

    @Override
    public void onProgress(int length, int size) {
    }

    @Override
    public void onError() {
        progressDialog.dismiss();
        ToastUtil.show(owner.getApplicationContext(), "登录失败");
    }

    @Override
    public void onSuccess(Object loginData) {
        progressDialog.dismiss();
        // A null result, from missing data or bad JSON, and "0" both take the failure path below.
        if ("1".equals(parseLoginResponse(loginData))) {
            UserSession.getInstance().setLoginPending(false);
            ToastUtil.show(owner.getApplicationContext(), "你好，" + userNick + ",登录成功!");
            Intent data = new Intent();
            data.putExtra("strtitle", "我是星星3");
            owner.setResult(21, data);
            owner.finish();
            return;
        }
        owner.finish();
        ToastUtil.show(owner.getApplicationContext(), "登录失败");
    }

    // Returns "1" on success, "0" on a rejected login, null if the response could not be read
    private String parseLoginResponse(Object loginData) {
        String loginStatus = null;
        if (loginData != null) {
            try {
                JSONObject innerJson = new JSONObject((String) loginData);
                // The nick is read before success is checked, so a response without nick throws
                // and yields null even when success is "1".
                this.userNick = innerJson.getString("nick");
                if (innerJson.getString("success").equals("1")) {
                    loginStatus = "1";
                    String userId = innerJson.getString("uid");
                    String nick = innerJson.getString("nick");
                    String avatar = innerJson.getString("upic");
                    String mobile = innerJson.getString("mobile");
                    String balance = innerJson.getString("user_money");
                    String points = innerJson.getString("pay_points");
                    String loginType = innerJson.getString("logintype");
                    UserSession.INSTANCE.setUserId(userId);
                    UserSession.INSTANCE.setUsername(nick);
                    UserSession.INSTANCE.setNick(nick);
                    UserSession.INSTANCE.setMobile(mobile);
                    UserSession.INSTANCE.setAvatar(avatar);
                    UserSession.INSTANCE.setMoney(balance);
                    UserSession.INSTANCE.setPoints(points);
                    UserSession.INSTANCE.setLoginType(loginType);
                    // The password is taken from the session as it stands, since none of the
                    // response fields read here hold one.
                    new DatabaseManager(owner).saveUser(UserSession.INSTANCE.getUserId(), UserSession.INSTANCE.getUsername(), UserSession.INSTANCE.getPassword(), mobile, avatar, balance, points, loginType);
                    loginStatus = "1";
                } else {
                    loginStatus = "0";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginStatus;
    }
}
