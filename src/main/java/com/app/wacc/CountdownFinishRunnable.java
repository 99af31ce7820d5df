/*
 * Posted when the registration countdown ends; it restores the verification button's label and
 * enables the button again.
 */
package com.app.wacc;

class CountdownFinishRunnable implements Runnable {
    final RegActivity.Countdown task;

    CountdownFinishRunnable(RegActivity.Countdown task) {
        this.task = task;
    }

    public void run() {
        //恢复按钮状态
        this.task.activity.validateButton.setText("获取验证码");
        //按钮可用
        this.task.activity.validateButton.setEnabled(true);
    }
}
