/*
 * Subclasses the activity's inner QqLoginListener, built through activity.super(); its onLoginData
 * does nothing with the data.
 */
package com.app.wacc;

import org.json.JSONObject;

class LoginResultHandler extends LoginActivity.QqLoginListener {
    final LoginActivity owner;

    LoginResultHandler(LoginActivity activity) {
        activity.super();
        owner = activity;
    }

    @Override
    protected void onLoginData(JSONObject jsonObject) {
    }
}
