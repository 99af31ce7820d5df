package com.app.plugn;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;

/**
 * One banner page: loads its picture from a URL and, when flash is enabled, fades it in once it
 * arrives.
 */
public class AutoImageFlashView extends AutoImageView {
	private boolean flashEnabled;
	private String imageUrl;

	public AutoImageFlashView(Context context) {
		super(context);
	}

	public void setFlashEnabled(boolean enabled) {
		this.flashEnabled = enabled;
	}

	/** The same URL again keeps the picture already shown. */
	public void setImageUrl(String url) {
		if (url != null && url.equals(imageUrl) && getDrawable() != null) {
			return;
		}
		imageUrl = url;
		loadImage(url, url);
	}

	@Override
	protected void onImageLoaded(Bitmap bitmap) {
		super.onImageLoaded(bitmap);
		if (flashEnabled) {
			AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
			fade.setDuration(500);
			startAnimation(fade);
		}
	}
}
