/*
 * Handles messages for MainActivity: a MSG_EXIT_TIMEOUT message resets exitPending to false, and
 * every message then goes to the default Handler handling.
 */
package com.app.wacc;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainActivity owner;

    MainHandler(MainActivity activity) {
        owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_EXIT_TIMEOUT clears exitPending. Other codes pass straight to super.
        switch (msg.what) {
            case MainActivity.MSG_EXIT_TIMEOUT:
                owner.exitPending = false;
                break;
        }
        super.handleMessage(msg);
    }
}
