/*
 * Splash screen. onCreate shows a bundled image when offline, or else starts WelcomeImageLoader on
 * a background thread. initAndNavigate then reads the first_pref preferences and creates the
 * launcher shortcut once. It also queues a delayed message so that WelcomeHandler opens the main
 * or guide screen, sets up external storage directories and logs the UserSession in. The helpers
 * below fetch, decode and save image files.
 */
package com.app.wacc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import app.common.AppStorage;
import app.common.NetworkUtil;
import app.common.ShortcutCreator;
import app.content.WelcomeGameListLoader;
import model.UserSession;
import com.app.plugn.CustomDialog;

public class WelcomeActivity extends WebInitActivity {
	private static final String TAG = "WelcomeActivity";

	static final int MSG_ENTER_MAIN = 1000;
	static final int MSG_ENTER_GUIDE = 1001;
	private static final long DELAY_MS = 3 * 1000; // 3秒
	private static final String PREF_NAME = "first_pref";
	// SD卡上的图片缓存目录
	private static final String CACHE_DIR = Environment
			.getExternalStorageDirectory() + "/wanchongchong/";
	/**
	 * Mirrors the isFirstIn preference, which defaults to true, so a launch with no stored value
	 * goes to the guide.
	 */
	boolean firstIn = false;
	ImageView imageView;
	Bitmap bitmap;
	String imageFileName, saveMessage;
	private TextView notificationView;
	ProgressDialog progressDialog = null;

	/**
	 * Receives the MSG_ENTER_MAIN or MSG_ENTER_GUIDE message that initAndNavigate queues.
	 */
	private Handler navigateHandler = new WelcomeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		imageView = (ImageView) findViewById(R.id.imageview1);
		if (!NetworkUtil.hasNetwork(this)) {
			imageView.setImageResource(R.drawable.a5);
		} else {
			// downloadRunnable is a field initializer, so it is already set when onCreate runs.
			new Thread(downloadRunnable).start();
		}
		// Navigation is scheduled whatever the network state or the download outcome.
		initAndNavigate();
	}

	private void loadGameList() {
		new WelcomeGameListLoader(this).execute(String.valueOf("1"));

	}

	private Runnable saveImageRunnable = new WelcomeSaveImageTask(this);
	Handler saveResultHandler = new WelcomeResultHandler(this);

	public void onListLoaded(List list) {
	}

	/**
	 * Returns null when the file cannot be opened; decodeStream also gives null for data it cannot
	 * decode.
	 */
	public static Bitmap loadBitmapFromFile(String fileName) {
		Bitmap bmp = null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			bmp = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	private Runnable downloadRunnable = new WelcomeImageLoader(this);

	Handler updateHandler = new WelcomeImageHandler(this);

	/**
	 * Returns the whole body as bytes only for HTTP 200, after a connect timeout of 5 seconds; any
	 * other status gives null.
	 */
	public byte[] downloadBytes(String downloadPath) throws Exception {
		URL url = new URL(downloadPath);
		HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
		urlCon.setConnectTimeout(5 * 1000);
		urlCon.setRequestMethod("GET");
		InputStream in = urlCon.getInputStream();
		int state = urlCon.getResponseCode();
		if (state == 200) {
			byte[] imageData = readStreamToBytes(in);
			return imageData;
		}
		return null;
	}

	/**
	 * Unlike downloadBytes, this returns the open stream for HTTP 200 and leaves reading and
	 * closing it to the caller.
	 */
	public InputStream openDownloadStream(String downloadPath) throws Exception {
		URL url = new URL(downloadPath);
		HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
		urlCon.setConnectTimeout(5 * 1000);
		urlCon.setRequestMethod("GET");
		int state = urlCon.getResponseCode();
		if (state == 200) {
			return urlCon.getInputStream();
		}
		return null;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1, then closes both streams. For example, a
	 * 2500-byte body could arrive as reads of 1024, 1024 and 452 bytes.
	 */
	public static byte[] readStreamToBytes(InputStream inputStream)
			throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inputStream.close();
		return bout.toByteArray();
	}

	/**
	 * mkdir creates only the last directory level, so its parent must already exist. The bitmap is
	 * written as a JPEG at quality 100, replacing any file with the same name.
	 */
	public void saveBitmap(Bitmap bitmap, String imagePath) throws IOException {
		File vDir = new File(CACHE_DIR);
		if (!vDir.exists()) {
			vDir.mkdir();
		}
		File vFile = new File(CACHE_DIR + imagePath);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(vFile));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
	}

	private void initAndNavigate() {
		notificationView = (TextView) findViewById(R.id.notification);
		TextView copyrightText = (TextView) findViewById(R.id.copyrighttext);
		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Falls back to a fixed default text when no notification has been stored.
		String notifyText = pref.getString("notification", "www.wanchongchong.com");
		notificationView.setText(notifyText);
		boolean isCreateShortCut = pref.getBoolean("createshortcut", false);
		// The flag is committed straight after the shortcut is created, so later launches skip
		// this step.
		if (!isCreateShortCut) {
			ShortcutCreator.createShortcut(this, R.drawable.ic_launcher,
					R.string.app_name);
			editor.putBoolean("createshortcut", true);
			editor.commit();
		}
		firstIn = pref.getBoolean("isFirstIn", true);
		// Both branches wait DELAY_MS before WelcomeHandler navigates; this activity never writes
		// isFirstIn.
		if (!firstIn) {
			navigateHandler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, DELAY_MS);
		} else {
			navigateHandler.sendEmptyMessageDelayed(MSG_ENTER_GUIDE, DELAY_MS);
		}

		// 尝试创建存放程序外部SD卡上的目录
		if (!AppStorage.getInstance().initDirectories(this)) {
			// The error dialog appears while the delayed navigation message is still queued.
			showStorageError();
		}

		UserSession userSession = UserSession.INSTANCE;
		userSession.init(this);
		userSession.login();

	}

	private void showStorageError() {
		AppStorage store = AppStorage.getInstance();
		String message;
		// The checks go from readable to writable, so the message names the first condition that
		// fails; if both pass, creating the directories itself failed.
		if (!store.isExternalReadable()) {
			// 无法读取外部存储
			message = "应用需要使用外部SD卡存储缓存数据，请检查是否安装了SD卡!";
		} else if (!store.isExternalWritable()) {
			// 无法写外部存储
			message = "应用需要使用外部SD卡存储缓存数据，请确定SD卡可写!";
		} else {
			// 无法创建文件系统
			message = "建立文件系统出错,请检查SD卡是否可用!";
		}
		new CustomDialog.CustomDialogBuilder(this).setTitle("出错")
				.setMessage(message)
				.setPositiveButton("确定", new WelcomeExitListener(this))
				.create().show();

	}

	/**
	 * finish removes the splash screen from the back stack, so pressing Back on the next screen
	 * does not return here.
	 */
	final void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	final void goToGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

}
