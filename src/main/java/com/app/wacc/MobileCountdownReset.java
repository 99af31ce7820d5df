/*
 * Puts the mobile get-code button back to its plain label and enables it again, undoing what
 * MobileCountdownTick sets.
 */
package com.app.wacc;

class MobileCountdownReset implements Runnable {
    MobileCountdownReset(final Modify_MobileActivity.MobileCountdownTask taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void run() {
        task.outer.getCodeButton.setText("获取验证码");
        task.outer.getCodeButton.setEnabled(true);
    }

    final Modify_MobileActivity.MobileCountdownTask task;
}
