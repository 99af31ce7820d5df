/*
 * Background step of cache clearing: it empties the base directory off the UI thread, then posts
 * ClearCacheDoneRunnable to the activity handler so the screen updates run there.
 */
package com.app.wacc;

import app.common.AppStorage;

class ClearCacheRunnable implements Runnable {
    final ClearCacheConfirmListener listener;

    ClearCacheRunnable(ClearCacheConfirmListener listener) {
        this.listener = listener;
    }

    public void run() {
        // 清除基础目录下的子目录和文件
        AppStorage.getInstance().clearDirectory(AppStorage.BASE_DIR);
        // 清理完成后在界面线程中更新
        this.listener.activity.handler.post(new ClearCacheDoneRunnable(this));
    }
}
