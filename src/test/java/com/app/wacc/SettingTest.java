package com.app.wacc;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.app.plugn.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DatabaseManager;
import cn.jpush.android.api.JPushInterface;
import model.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22 (part): the push switch, the cache size and logout on the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UserSession.INSTANCE.logout();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pushSwitchIsStoredShownAgainAndStopsPush() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton push = setting.findViewById(R.id.jp_setting_push);
        assertTrue(push.getChecked());
        push.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isShowTuisong", true));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((SwitchButton) again.findViewById(R.id.jp_setting_push)).getChecked());
        assertTrue(JPushInterface.isPushStopped(app));

        ((SwitchButton) again.findViewById(R.id.jp_setting_push)).performClick();
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void showsCacheSizeAndLogsOut() throws Exception {
        new DatabaseManager(app).saveUser("9", "13900000000", "pw", "13900000000", "", "0", "0", "1");
        UserSession.INSTANCE.init(app);
        UserSession.INSTANCE.login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        String label = ((TextView) setting.findViewById(R.id.jp_setting_clearData_label)).getText().toString();
        assertTrue(label, label.startsWith("当前缓存大小："));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.jp_loginpwd).getVisibility());
        View logout = setting.findViewById(R.id.setting_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertFalse(UserSession.INSTANCE.isLoggedIn());
        assertTrue(setting.isFinishing());
    }
}
