/*
 * Loads the image named by the "path" extra at reduced size, keeps its centered square scaled to
 * CROP_SIZE and shows it. OK writes that square as a JPEG on a worker thread and returns its path
 * with RESULT_OK; Cancel returns RESULT_CANCELED. The bitmap field is set in onCreate and read by
 * saveBitmap.
 */
package com.app.wacc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.app.plugn.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：把 extra "path" 指向的图片裁成居中的正方形，保存为 jpg，
 * 以 RESULT_OK 和 extra "path"（新文件路径）返回。
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	// 裁剪后图片的边长
	private static final int CROP_SIZE = 200;

	View loadingView;
	Handler handler = new CropImageHandler(this);
	private ImageView imageView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);

		loadingView = findViewById(R.id.loading);
		imageView = (ImageView) findViewById(R.id.crop_image);
		Button okButton = (Button) findViewById(R.id.btn_crop_ok);
		Button cancelButton = (Button) findViewById(R.id.btn_crop_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		String path = getIntent().getStringExtra("path");
		// Decodes at up to four times the crop side; an absent extra or an undecodable file leaves
		// bitmap null.
		bitmap = path == null ? null : decodeSampled(path, CROP_SIZE * 4);
		if (bitmap == null) {
			ToastUtil.show(this, "图片没找到");
			finish();
			return;
		}
		bitmap = cropSquare(bitmap);
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_crop_ok:
			handler.sendEmptyMessage(2000);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String savedPath = saveBitmap();
					handler.sendEmptyMessage(2001);
					// Posted so the toast, setResult and finish run off the worker thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (savedPath == null) {
								ToastUtil.show(CropImageActivity.this, "图片保存失败");
								return;
							}
							Intent data = new Intent();
							data.putExtra("path", savedPath);
							setResult(RESULT_OK, data);
							finish();
						}
					});
				}
			}).start();
			break;
		case R.id.btn_crop_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	// 按边长上限缩小读取图片
	private static Bitmap decodeSampled(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Doubles the sample while both halved sides still reach maxSize. Example: 3000x2000 with
		// maxSize 800 gives sample 2, because 1500 and 1000 both reach 800 but 750 does not, so
		// the decode is 1500x1000.
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxSize && options.outHeight / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		// A fresh Options clears inJustDecodeBounds, so this decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	// 取居中的正方形并缩放到 CROP_SIZE
	private static Bitmap cropSquare(Bitmap source) {
		// The shorter side sets the square and the offsets center it. For 1500x1000, side is 1000,
		// x is 250 and y is 0, and the square then scales to 200x200.
		int side = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - side) / 2;
		int y = (source.getHeight() - side) / 2;
		Bitmap square = Bitmap.createBitmap(source, x, y, side, side);
		return Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
	}

	// 保存到与拍照相同的目录
	private String saveBitmap() {
		File dir = MyPhotoActivity.screenshotDir;
		dir.mkdirs();
		// The timestamp gives each save its own file name. If the folder cannot be created,
		// opening the stream throws and the method returns null.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
