/*
 * Shows the activity's current countdown in the get-code button and keeps it disabled; countdown
 * 45 gives 获取验证码(45), read each time run is called.
 */
package com.app.wacc;

class PayPwdCountdownTick implements Runnable {
    PayPwdCountdownTick(final ModifyPayPwdActivity.PayPwdCountdownTask taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void run() {
        task.outer.getCodeButton.setText("获取验证码(" + task.outer.countdown + ")");
        task.outer.getCodeButton.setEnabled(false);
    }

    final ModifyPayPwdActivity.PayPwdCountdownTask task;
}
