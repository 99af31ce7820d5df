/*
 * Lets the user choose an avatar image, crop it and upload it, while showing the current avatar.
 * onCreate loads the stored avatar URL through HttpBitmapLoader, and the bitmap comes back through
 * onBitmapLoaded. A gallery pick or a camera shot passes through onActivityResult to
 * CropImageActivity, and the cropped file's path lands in pathEdit, which is the state the upload
 * reads. The upload button starts a worker thread that posts the file as multipart form data,
 * saves the returned avatar URL to UserSession and DatabaseManager, and reports through a dialog
 * posted to the UI thread.
 */
package com.app.wacc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.DebugLog;
import app.data.DatabaseManager;
import app.content.BitmapCallback;
import app.content.HttpBitmapLoader;
import model.UserSession;
import com.app.photo.CircleImageView;
import com.app.wacc.PhotoPickDialog;
import com.app.plugn.ToastUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Acts both as the click listener for its buttons and as the BitmapCallback that receives the
 * avatar download.
 */
public class MyPhotoActivity extends WebInitActivity implements
		View.OnClickListener, BitmapCallback {
	Button photoButton;// 拍照按钮
	/**
	 * These request codes let onActivityResult tell the three returns apart: pick and camera both
	 * lead to a crop request, and only the crop result updates the preview.
	 */
	static final int REQUEST_PICK = 5;// 相册选取返回码
	static final int REQUEST_CAMERA = 6;//拍摄照片返回码
	private static final int REQUEST_CROP = 7;// 裁剪完成返回码
	public static final File sdcardDir = Environment.getExternalStorageDirectory();
	// 保存的确定的sd卡中路径
	public static final String FOLDER_NAME = "My_photo";
	public static final File appDir = new File(sdcardDir, FOLDER_NAME);
	public static final File screenshotDir = new File(appDir,"images/screenshots");
	/**
	 * Name of the captured photo inside screenshotDir; nothing in this class assigns it, so it
	 * must hold the camera file's name before a REQUEST_CAMERA result arrives.
	 */
	static String pendingFileName = "";
	Button uploadButton;// 上传按钮
	ImageView backButton;
	TextView titleText;
	EditText pathEdit;
	private String selectedPath;// 选择的本地图片的本地路径
	CircleImageView avatarView;
	private Bitmap defaultBitmap;
	String uid;
	/**
	 * Sent as the multipart filename on every upload, whatever the local file is called.
	 */
	private String avatarFileName = "user.jpg";
	String avatarUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myphoto);
		
		// 允许在主线程中进行网络访问
		if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		initViews();
	}

	public void initViews() {
		titleText = (TextView) findViewById(R.id.titleTxt);
		backButton = (ImageView)findViewById(R.id.backimage);
		photoButton = (Button) findViewById(R.id.btn);
		uploadButton = (Button) findViewById(R.id.btn_upload);
		avatarView = (CircleImageView) findViewById(R.id.imageview);
		pathEdit = (EditText) findViewById(R.id.editText1);
		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.smile);
		uid = UserSession.getInstance().getUserId();
		avatarUrl = UserSession.getInstance().getAvatar();
		loadAvatar(avatarUrl);
		
		titleText.setText("上传头像");
		backButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
	}

	/**
	 * Builds the multipart body by hand: an opening boundary line, one part named file1 with a
	 * Content-Disposition header and a blank line, the raw file bytes, a CRLF and the closing
	 * boundary. It runs on the worker thread started in onClick, so all feedback goes through
	 * showResultDialog. Any failure, such as an unreadable path, a network error or a reply
	 * without upic, ends in the catch block.
	 */
	private void uploadAvatar() {
		String end = "\r\n";
		String twoHyphens = "--";
		// The same boundary must appear in the Content-Type header and in each delimiter line, or
		// the server cannot split the parts.
		String boundary = "*****";
		int bytesRead;
		byte[] buffer;
		try {
			URL url = new URL(
					"http://www.shop.example/index.php/App/User/getUserUpload/uid/"
							+ uid);
			// The path comes from pathEdit, so it is whatever the pick or crop result last wrote
			// there.
			selectedPath = pathEdit.getText().toString();
			DebugLog.logInfo("uploadFile", selectedPath);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\"" + avatarFileName + "\"" + end);

			// This empty line ends the part headers; no per-part Content-Type is sent.
			ds.writeBytes(end);

			FileInputStream fStream = new FileInputStream(selectedPath);

			buffer = new byte[1024];

			// read file and write it into form...
			while ((bytesRead = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, bytesRead);
			}

			// send multipart form data necesssary after file
			// data...
			ds.writeBytes(end);
			// The closing delimiter carries two extra hyphens, giving --*****-- followed by CRLF.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			// close streams
			fStream.close();
			ds.flush();

			// Reading the input stream completes the request; each byte of the reply is appended
			// as one char until the end of the stream.
			InputStream is = conn.getInputStream();
			int ch;
			StringBuffer reply = new StringBuffer();
			while ((ch = is.read()) != -1) {
				reply.append((char) ch);
			}
			// 服务器返回新头像地址：存入会话和本地库，个人中心回到前台时按它加载
			avatarUrl = new JSONObject(reply.toString()).getString("upic");
			UserSession.getInstance().setAvatar(avatarUrl);
			new DatabaseManager(this).updateUpic(uid, avatarUrl);

			showResultDialog("头像上传成功!");

			ds.close();

		} catch (Exception e) {
			showResultDialog("请选择图片");
		}

	}

	private void showResultDialog(final String msg) {
		// 上传在后台线程，对话框回到界面线程显示（页面已关闭则不显示）
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				// 声明对话框
				AlertDialog.Builder dialog = new AlertDialog.Builder(MyPhotoActivity.this);
				dialog.setTitle("头像上传成功"); // 设置对话框标题
				dialog.setMessage(msg); // 设置对话框内容
				dialog.setNegativeButton("确定", new PhotoConfirmListener(MyPhotoActivity.this));
				dialog.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimage:
			finish();
			break;
		case R.id.btn: {
			PhotoPickDialog dialog = new PhotoPickDialog(this, this);
			// Both spans cover the whole title text, centring it and setting it to 25
			// density-independent pixels.
			AlignmentSpan.Standard centerSpan = new AlignmentSpan.Standard(
					Layout.Alignment.ALIGN_CENTER);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(25, true);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append("请选择图片");
			ssb.setSpan(centerSpan, 0, "请选择图片".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(sizeSpan, 0, "请选择图片".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialog.setTitle(ssb);
			dialog.show();
		}
			break;
		case R.id.btn_upload:
			selectedPath = pathEdit.getText().toString();
			// An empty field shows a toast and starts no upload.
			if (selectedPath == null || selectedPath.equals("")) {
				ToastUtil.show(this.getApplicationContext(), "请选择图片!");
			}else{

				// 上传头像（网络在后台线程，不阻塞界面）
				new Thread(new Runnable() {
					@Override
					public void run() {
						uploadAvatar();
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// A gallery result carries a URI. If the URI has an authority, it is resolved to a file
		// path through MediaStore's DATA column. If its authority is empty, the URI's own path is
		// used directly.
		if(requestCode==REQUEST_PICK&&resultCode==Activity.RESULT_OK){
			if (data != null) {
				DebugLog.logInfo("onActivityResult", "关闭后刷新页面");
		        Uri uri = data.getData();
		        String path=null;
		        
		        if (!TextUtils.isEmpty(uri.getAuthority())) {
		        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		        // A null or empty cursor shows a toast and returns before the crop step.
		        if (null == cursor) {
		            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
		            return;
		        }
		        if (!cursor.moveToFirst()) {
		            cursor.close();
		            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
		            return;
		        }
		         path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		        cursor.close();
		    } else {
		        path = uri.getPath();
		    }
		        // The uncropped path goes into pathEdit first, so it stays the upload source if
		        // the crop does not return RESULT_OK.
		        pathEdit.setText(path);
				Log.i("InformationActivity", "path=" + path);
				// 裁剪图片
				Intent intent = new Intent(MyPhotoActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, REQUEST_CROP);
			}
		}
		
		 // 拍摄照片返回
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
			
			// The camera result's intent is not read; the photo is found from screenshotDir and
			// pendingFileName.
			File f = new File(screenshotDir, pendingFileName);// 拍摄的照片
			Intent intent = new Intent(this,
					CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, REQUEST_CROP);
		}
		//裁剪图片之后返回
		if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK&& data != null) {
			String filePath = data.getStringExtra("path");
			pathEdit.setText(filePath);
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			avatarView.setImageBitmap(bitmap);
		}

	}
	
	// 异步获取头像Bitmap
	public void loadAvatar(String url) {
		// The result arrives through onBitmapLoaded, because this activity is passed in as the
		// BitmapCallback.
		HttpBitmapLoader loader = new HttpBitmapLoader(0, 0, this);
		String[] params = { url, "0", "1" };
		loader.execute(params);
	}

	@Override
	public Context getContext() {
		return this.getBaseContext();
	}

	// 头像Bitmap加载完毕后回调
	@Override
	public void onBitmapLoaded(int position, int gifIndex, Bitmap bitmap) {
		// A null result, for example from a failed download, shows the bundled default image
		// instead.
		if (bitmap != null) {
			avatarView.setImageBitmap(bitmap);
		} else {
			avatarView.setImageBitmap(defaultBitmap);
		}
	}
}
