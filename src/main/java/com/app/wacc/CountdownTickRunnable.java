/*
 * Posted on each countdown tick; it shows the activity's current countdown value in the button
 * label and keeps the button disabled.
 */
package com.app.wacc;

class CountdownTickRunnable implements Runnable {
    final RegActivity.Countdown task;

    CountdownTickRunnable(RegActivity.Countdown task) {
        this.task = task;
    }

    public void run() {
        this.task.activity.validateButton.setText("获取验证码(" + this.task.activity.countdown + ")");
        //按钮不可用
        this.task.activity.validateButton.setEnabled(false);
    }
}
