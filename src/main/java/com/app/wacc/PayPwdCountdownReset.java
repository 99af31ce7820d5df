/*
 * Puts the pay password get-code button back to its plain label and enables it, undoing what
 * PayPwdCountdownTick sets.
 */
package com.app.wacc;

class PayPwdCountdownReset implements Runnable {
    PayPwdCountdownReset(final ModifyPayPwdActivity.PayPwdCountdownTask taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void run() {
        task.outer.getCodeButton.setText("获取验证码");
        task.outer.getCodeButton.setEnabled(true);
    }

    final ModifyPayPwdActivity.PayPwdCountdownTask task;
}
