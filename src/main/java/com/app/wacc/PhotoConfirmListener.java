/*
 * On the confirming dialog click, returns the path field's text as "strpic" and a fixed "strtitle"
 * text to the caller with result code 20, then finishes the activity.
 */
package com.app.wacc;

import android.content.DialogInterface;
import android.content.Intent;

class PhotoConfirmListener implements DialogInterface.OnClickListener {
    PhotoConfirmListener(final MyPhotoActivity activityRef) {
        super();
        this.activity = activityRef;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final String img = activity.pathEdit.getText().toString();
        final Intent it = new Intent();
        it.putExtra("strpic", img);
        it.putExtra("strtitle", "我是星星");
        activity.setResult(20, it);
        activity.finish();
    }

    final MyPhotoActivity activity;
}
