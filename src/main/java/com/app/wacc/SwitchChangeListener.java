/*
 * Saves the settings switch state under the isShowTuisong preference key each time the switch
 * changes.
 */
package com.app.wacc;

import android.content.SharedPreferences;

import com.app.plugn.SwitchButton;

class SwitchChangeListener implements SwitchButton.OnSwitchListener {
    private final SharedPreferences preferences;
    final SettingActivity activity;

    SwitchChangeListener(SettingActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onSwitchChanged(SwitchButton view, boolean flag) {
        //写入 "isShowTuisong" 的值
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isShowTuisong", flag);
        // commit writes synchronously, so the value is stored before the callback returns.
        editor.commit();
    }
}
