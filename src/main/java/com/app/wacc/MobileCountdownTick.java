/*
 * Shows the activity's current countdown in the get-code button and keeps the button disabled;
 * countdown 45 gives the label 获取验证码(45).
 */
package com.app.wacc;

class MobileCountdownTick implements Runnable {
    MobileCountdownTick(final Modify_MobileActivity.MobileCountdownTask taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void run() {
        // countdown is read each time run is called, not when the task is built.
        String label = "获取验证码(" + task.outer.countdown + ")";
        task.outer.getCodeButton.setText(label);
        task.outer.getCodeButton.setEnabled(false);
    }

    final Modify_MobileActivity.MobileCountdownTask task;
}
