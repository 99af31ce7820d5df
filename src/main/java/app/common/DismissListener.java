/*
 * A dialog click handler that closes the dialog, whichever button was pressed.
 */
package app.common;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface di, int i) {
        di.dismiss();
    }
}
