/*
 * Gives the photo screen two sources for an image, closing the dialog first in each case.
 * onChooseAlbum starts a picker for any image type with REQUEST_PICK, and onTakePhoto starts a
 * camera app with REQUEST_CAMERA, telling it to write into a new file under
 * MyPhotoActivity.screenshotDir. Results come back to MyPhotoActivity through
 * startActivityForResult.
 */
package com.app.wacc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.photo.PhotoChooserDialog;

import java.io.File;
import java.util.Date;

class PhotoPickDialog extends PhotoChooserDialog {
    PhotoPickDialog(final MyPhotoActivity activityRef, final Context context) {
        super(context);
        this.activity = activityRef;
    }

    @Override
    public void onChooseAlbum() {
        this.dismiss();
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        activity.startActivityForResult(intent, MyPhotoActivity.REQUEST_PICK);
    }

    @Override
    public void onTakePhoto() {
        this.dismiss();
        // "mounted" is the value of Environment.MEDIA_MOUNTED; without it the dialog just closes
        // and no camera starts.
        if (Environment.getExternalStorageState().equals("mounted")) {
            final Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                MyPhotoActivity.pendingFileName = "";
                // The name is the current time in milliseconds plus ".png", kept in the static
                // pendingFileName rather than a local so it outlives this call.
                MyPhotoActivity.pendingFileName = String
                    .valueOf(String.valueOf(new Date()
                        .getTime()))
                    + ".png";
                final File dir = MyPhotoActivity.screenshotDir;
                if (!dir.exists()) {
                    // mkdirs' return value is not checked, so the camera still gets the uri if the
                    // folder can't be made.
                    dir.mkdirs();
                }
                final File appDir = new File(dir, MyPhotoActivity.pendingFileName);
                final Uri uri = Uri.fromFile(appDir);
                intent.putExtra("orientation", 0);
                // "output" is the MediaStore.EXTRA_OUTPUT key, asking the camera app to write the
                // full image to this file uri.
                intent.putExtra("output", uri);
                // If no app handles the capture intent, the ActivityNotFoundException is swallowed
                // and nothing further happens.
                activity.startActivityForResult(intent, MyPhotoActivity.REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    final MyPhotoActivity activity;
}
