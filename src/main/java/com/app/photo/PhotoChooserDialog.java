package com.app.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog offering the two ways to get a picture: from the album or by taking a photo. A subclass
 * says what each choice does.
 */
public abstract class PhotoChooserDialog extends Dialog implements View.OnClickListener {
	private Button albumButton;

	public PhotoChooserDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		albumButton = new Button(getContext());
		albumButton.setText("从相册选择");
		albumButton.setOnClickListener(this);
		Button cameraButton = new Button(getContext());
		cameraButton.setText("拍照");
		cameraButton.setOnClickListener(this);
		layout.addView(albumButton);
		layout.addView(cameraButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		if (v == albumButton) {
			onChooseAlbum();
		} else {
			onTakePhoto();
		}
	}

	public abstract void onChooseAlbum();

	public abstract void onTakePhoto();
}
