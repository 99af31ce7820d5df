package com.app.wacc;

class EmailCountdownTick implements Runnable {
    EmailCountdownTick(final Modify_EmailActivity.EmailCountdownTask taskRef) {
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

    final Modify_EmailActivity.EmailCountdownTask task;
}
