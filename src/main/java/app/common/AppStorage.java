package app.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's cache folders on external storage (BASE_DIR and its image folder).
 */
public class AppStorage {
	public static final String BASE_DIR = Environment.getExternalStorageDirectory()
			+ "/wanchongchong/";
	public static final String IMAGE_DIR = BASE_DIR + "images/";

	private static AppStorage instance;

	public static synchronized AppStorage getInstance() {
		if (instance == null) {
			instance = new AppStorage();
		}
		return instance;
	}

	public boolean isExternalReadable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public boolean isExternalWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Creates the folders if they are missing; false if storage is unusable or a folder fails. */
	public boolean initDirectories(Context context) {
		if (!isExternalReadable() || !isExternalWritable()) {
			return false;
		}
		for (String path : new String[] { BASE_DIR, IMAGE_DIR }) {
			File dir = new File(path);
			if (!dir.isDirectory() && !dir.mkdirs()) {
				return false;
			}
		}
		return true;
	}

	/** Deletes everything below the folder, keeping the folder itself. */
	public void clearDirectory(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				clearDirectory(f.getPath());
			}
			f.delete();
		}
	}

	public static long getDirectorySize(File dir) throws Exception {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getDirectorySize(f) : f.length();
		}
		return size;
	}

	/** For example 0 gives "0B", 2048 gives "2.00KB", 3145728 gives "3.00MB". */
	public static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size <= 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
