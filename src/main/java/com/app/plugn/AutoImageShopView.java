package com.app.plugn;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture of a points-shop goods row, loaded from its URL like AutoImageView.
 */
public class AutoImageShopView extends AutoImageView {

	public AutoImageShopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void load(String url, String id) {
		loadImage(url, id);
	}
}
