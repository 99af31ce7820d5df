/*
 * A dialog click handler that stores false under the "nettypetip" preference, commits it
 * synchronously, and then closes the dialog, so the mobile-data tip that reads this key stops
 * appearing.
 */
package app.common;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class DontRemindListener implements DialogInterface.OnClickListener {
    private final SharedPreferences.Editor editor;

    DontRemindListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        editor.putBoolean("nettypetip", false);
        editor.commit();
        di.dismiss();
    }
}
