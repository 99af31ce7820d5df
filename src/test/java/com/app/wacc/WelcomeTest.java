/*
 * Robolectric tests for the splash screen. Each test fakes the network through the shadow
 * ConnectivityManager and may also fake external storage, seed preferences or store a user in the
 * database. It then builds WelcomeActivity and checks what the screen shows, which broadcasts were
 * sent, or what the UserSession singleton holds. The online test also starts the shop server and
 * polls the main looper until the downloaded image appears. The teardown stops the server and logs
 * out, so neither the server nor the session carries over into the next test.
 */
package com.app.wacc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

import app.common.AppStorage;
import app.data.DatabaseManager;
import model.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash (WelcomeActivity) and the base of every screen (WebInitActivity). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        server.ShopServer.stop();
        UserSession.INSTANCE.logout();
    }

    /**
     * A null active network makes the app see no connection; the online case installs a connected
     * Wi-Fi network instead.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null;
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * The preferences file the splash reads its notice from and writes its shortcut flag to.
     */
    private SharedPreferences firstPref() {
        return app.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
    }

    /**
     * Counts the install-shortcut broadcasts sent so far in this test: 1 after the first launch,
     * and still 1 after the second.
     */
    private int shortcutBroadcasts() {
        int n = 0;
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : sent) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void offlineSplashShowsBundledImageNoticeShortcutOnceAndFolders() {
        setOnline(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The notice is stored before launch, so the splash must show it unchanged.
        firstPref().edit().putString("notification", "今日公告：全场九折").commit();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView image = welcome.findViewById(R.id.imageview1);
        // With no network, the image must come from the bundled drawable resource rather than the
        // server.
        assertEquals(R.drawable.a5, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("今日公告：全场九折",
                ((TextView) welcome.findViewById(R.id.notification)).getText().toString());
        assertEquals(1, shortcutBroadcasts());
        // The flag set here is what keeps the second launch from broadcasting again.
        assertTrue(firstPref().getBoolean("createshortcut", false));
        assertTrue(new File(AppStorage.BASE_DIR).isDirectory());
        assertTrue(new File(AppStorage.IMAGE_DIR).isDirectory());

        // A second launch does not add the shortcut again.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    public void onlineSplashShowsTheServersWelcomeImage() throws Exception {
        server.ShopServer.start();
        setOnline(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Polls for up to 10 s, sleeping and then idling the main looper so that work posted from
        // a background thread gets applied.
        long end = System.currentTimeMillis() + 10000;
        ImageView image = welcome.findViewById(R.id.imageview1);
        while (!(image.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // An identity check: the bitmap shown must be the very object the activity keeps in its
        // bitmap field.
        assertTrue(welcome.bitmap == ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void storedUserIsRestored() {
        setOnline(false);
        // The restored session takes its user id from the first argument ("7") and its money from
        // the sixth ("12.50").
        new DatabaseManager(app).saveUser("7", "13800000000", "pw", "13800000000", "", "12.50", "30", "1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(UserSession.INSTANCE.isLoggedIn());
        assertEquals("7", UserSession.INSTANCE.getUserId());
        assertEquals("12.50", UserSession.INSTANCE.getMoney());
    }

    @Test
    public void unusableStorageShowsErrorAndOkCloses() {
        setOnline(false);
        // Storage reported as removed makes the splash show an error dialog instead of going on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Pressing OK must both dismiss the dialog and finish the splash.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(welcome.isFinishing());
    }
}
