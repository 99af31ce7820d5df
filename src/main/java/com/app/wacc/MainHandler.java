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
        // Only message 1 clears exitPending. Other codes pass straight to super.
        switch (msg.what) {
            case 1:
                owner.exitPending = false;
                break;
        }
        super.handleMessage(msg);
    }
}
