/*
 * Runs on the settings screen's handler once the cache is cleared: it refreshes the screen,
 * recreates the storage directories, shows a toast only if that succeeds, and closes the progress
 * dialog saved by ClearCacheConfirmListener.
 */
package com.app.wacc;

import app.common.AppStorage;
import com.app.plugn.ToastUtil;

class ClearCacheDoneRunnable implements Runnable {
    final ClearCacheRunnable task;

    ClearCacheDoneRunnable(ClearCacheRunnable task) {
        this.task = task;
    }

    public void run() {
        this.task.listener.activity.refresh();

        // 生成相关缓存的本地存储目录
        final AppStorage storage = AppStorage.getInstance();
        final boolean result = storage.initDirectories(this.task.listener.activity);
        if (result) {
            ToastUtil.show(this.task.listener.activity, "缓存清理完毕!");
        }

        // 关闭读取中弹出框
        if (this.task.listener.activity.loadingDialog != null) {
            this.task.listener.activity.loadingDialog.dismiss();
        }
    }
}
