package app.content;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.common.ApiEndpoints;
import app.common.AppUtils;

import com.app.plugn.CustomDialog;
import com.app.plugn.ToastUtil;

/**
 * Version check with its dialogs: runs a VersionCheckTask and, when the server has a newer
 * version, offers to download it. A check started by the user (auto false) also says when the
 * app is up to date or the request failed.
 */
public class NetworkDialogs {
	private static NetworkDialogs instance;

	public static synchronized NetworkDialogs getInstance() {
		if (instance == null) {
			instance = new NetworkDialogs();
		}
		return instance;
	}

	public void checkVersion(final Context context, final boolean auto) {
		new VersionCheckTask() {
			@Override
			protected void onPostExecute(String result) {
				showResult(context, auto, result);
			}
		}.execute(AppUtils.getDeviceInfo(context));
	}

	void showResult(final Context context, boolean auto, String result) {
		if (!"1".equals(result)) {
			if (!auto) {
				ToastUtil.show(context, ApiEndpoints.ERROR_MESSAGE_NETWORK);
			}
			return;
		}
		int installed = 0;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (VersionCheckTask.latestCode <= installed) {
			if (!auto) {
				ToastUtil.show(context, "当前已是最新版本");
			}
			return;
		}
		final String url = VersionCheckTask.latestUrl;
		new CustomDialog.CustomDialogBuilder(context)
				.setTitle("发现新版本 " + VersionCheckTask.latestName)
				.setMessage(VersionCheckTask.latestNote)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
