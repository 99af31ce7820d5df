package app.content;

import android.content.Context;
import android.graphics.Bitmap;

/** Receives the bitmap an HttpBitmapLoader fetched (null when it failed). */
public interface BitmapCallback {
	Context getContext();

	void onBitmapLoaded(int position, int gifIndex, Bitmap bitmap);
}
