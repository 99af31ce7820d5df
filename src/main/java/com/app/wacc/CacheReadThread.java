/*
 * Measures the cache base directory on a background thread and sends the formatted size to
 * updateHandler as message 1, so the label is set on the handler's thread.
 */
package com.app.wacc;

import android.os.Message;

import java.io.File;

import app.common.AppStorage;

class CacheReadThread extends Thread {
    final SettingActivity activity;

    CacheReadThread(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File file = new File(AppStorage.BASE_DIR);
        long size = 0;
        try {
            size = AppStorage.getDirectorySize(file);
            // 格式化缓存大小
            final String humanSize = AppStorage.formatSize(size);

            // 通知界面更新
            Message msg = this.activity.updateHandler.obtainMessage(1, humanSize);
            this.activity.updateHandler.sendMessage(msg);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
