/*
 * Puts the email get-code button back to its plain label and enables it, undoing what
 * EmailCountdownTick sets.
 */
package com.app.wacc;

class EmailCountdownReset implements Runnable {
    EmailCountdownReset(final Modify_EmailActivity.EmailCountdownTask taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void run() {
        task.outer.getCodeButton.setText("获取验证码");
        task.outer.getCodeButton.setEnabled(true);
    }

    final Modify_EmailActivity.EmailCountdownTask task;
}
