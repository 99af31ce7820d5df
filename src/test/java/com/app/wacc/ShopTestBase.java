package com.app.wacc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import model.UserSession;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh shop server stand-in and drives the screens as a user would.
 * The stand-in's seed account is 13800138000 / 123456 (pay password 123456).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    static final String SEED_USER = "13800138000";
    static final String SEED_PASSWORD = "123456";

    @Before
    public void startShop() {
        ShopServer.start();
    }

    @After
    public void stopShop() {
        UserSession.INSTANCE.logout();
        ShopServer.stop();
    }

    /** Runs the main looper, giving background requests time, until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the screen shows the text somewhere. */
    static void waitForText(Activity activity, String text) {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The screen the activity started last, checked to be of the given class, started from that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Logs the seed user in through the login screen. */
    static void login() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_inputAccount, SEED_USER);
        type(login, R.id.login_inputPass, SEED_PASSWORD);
        click(login, R.id.login_submit_text);
        waitFor(UserSession.INSTANCE::isLoggedIn);
    }

    /** The texts a user sees in the view and its children, each in brackets. */
    static String texts(View view) {
        if (!view.isShown()) return "";
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? "[" + text + "] " : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The next page asked for (by the step given) while the shop is down, then the network view's retry once it is back. */
    static void failThenRetry(View net, Runnable nextPage) {
        ShopServer.stop();
        nextPage.run();
        waitFor(net::isShown);
        ShopServer.start();
        assertTrue(net.findViewById(1).performClick());
        waitFor(() -> !net.isShown());
    }
}
