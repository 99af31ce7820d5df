/*
 * Sends the launcher broadcast that adds a home-screen shortcut opening the calling activity.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;

/** Puts a launcher shortcut to the app on the home screen. */
public class ShortcutCreator {
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	public static void createShortcut(Activity activity, int iconRes, int labelRes) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut starts the calling activity's own class, not a fixed entry screen.
		launch.setClassName(activity, activity.getClass().getName());

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(labelRes));
		// Asks the launcher not to add the shortcut again when one with this name already exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconRes));
		activity.sendBroadcast(shortcut);
	}
}
