/*
 * Handler on the settings screen that writes the cache size text carried by a what-1 message into
 * clearCacheLabel; other message codes are ignored.
 */
package com.app.wacc;

import android.os.Handler;
import android.os.Message;

class CacheSizeHandler extends Handler {
    final SettingActivity activity;

    CacheSizeHandler(SettingActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.clearCacheLabel.setText("当前缓存大小：" + msg.obj);
                activity.clearCacheLabel.setTextSize(12);
                break;
        }
    }
}
