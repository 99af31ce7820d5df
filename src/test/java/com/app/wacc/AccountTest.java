/*
 * Drives the account screens end to end in Robolectric: login by password and by QQ, registration,
 * the me tab, settings, the push switch, the version check and feedback. Tests start activities
 * through inherited helpers. They check outcomes by the latest toast, the dialogs still showing,
 * result codes and started intents, and use UserSession.INSTANCE to see whether a login stuck.
 * Checks that depend on a request wait with waitFor, while checks made before any request assert
 * at once.
 */
package com.app.wacc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.plugn.SwitchButton;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.common.AppStorage;
import cn.jpush.android.api.JPushInterface;
import model.UserSession;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, the me tab, settings, version check, feedback. */
public class AccountTest extends ShopTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Clears the QQ open id that qqButtonGoesThroughTheSignIn sets, so later tests start without
     * one.
     */
    @After
    public void resetQq() {
        Tencent.setOpenId(null);
    }

    private static String toast() {
        // Null when no toast has been shown, hence the null check in the QQ test.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown dialogs, newest last. */
    private static String dialogTexts() {
        StringBuilder all = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps dismissed dialogs too, so only those still showing count.
            if (d.isShowing()) all.append(texts(d.getWindow().getDecorView()));
        }
        return all.toString();
    }

    private static Dialog dialogShowing(String text) {
        // Waits for the text first, then returns the first showing dialog that holds it. If that
        // dialog has closed in the meantime, the AssertionError names the text.
        waitFor(() -> dialogTexts().contains(text));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        throw new AssertionError(text);
    }

    // ---- login

    @Test
    public void loginRefusesEmptyFieldsThenLogsInAndIsRemembered() {
        LoginActivity login = start(LoginActivity.class);
        // With both fields empty, the account is checked first, and its toast is asserted without
        // waiting.
        click(login, R.id.login_submit_text);
        assertEquals("用户名不能为空!", toast());
        type(login, R.id.login_inputAccount, SEED_USER);
        click(login, R.id.login_submit_text);
        assertEquals("密码不能为空!", toast());
        type(login, R.id.login_inputPass, SEED_PASSWORD);
        click(login, R.id.login_submit_text);
        waitFor(login::isFinishing);

        assertTrue(UserSession.INSTANCE.isLoggedIn());
        // 300 is the seed user's points, copied into the session by the login.
        assertEquals("300", UserSession.INSTANCE.getPoints());
        // 21 is the result code LoginActivity sets on success; the me-tab test hands it on to
        // UserInfoActivity.
        assertEquals(21, shadowOf(login).getResultCode());
        assertEquals("你好，" + SEED_USER + ",登录成功!", toast());
        // the next open fills in the remembered account (from SQLite's user row), which logs in again
        LoginActivity again = start(LoginActivity.class);
        assertEquals(SEED_USER, text(again, R.id.login_inputAccount));
        assertEquals(SEED_PASSWORD, text(again, R.id.login_inputPass));
        click(again, R.id.login_submit_text);
        waitFor(again::isFinishing);
        assertEquals(21, shadowOf(again).getResultCode());
    }

    @Test
    public void wrongPasswordAndUnknownNameAreRefused() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_inputAccount, SEED_USER);
        type(login, R.id.login_inputPass, "654321");
        click(login, R.id.login_submit_text);
        waitFor(() -> "密码错误!".equals(toast()));
        // Only the account changes; the wrong password stays in its field.
        type(login, R.id.login_inputAccount, "13911112222");
        click(login, R.id.login_submit_text);
        waitFor(() -> "用户名不存在!".equals(toast()));
        assertFalse(UserSession.INSTANCE.isLoggedIn());
        // A refused login leaves the session empty and the activity open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqButtonGoesThroughTheSignIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.qqloginButton);
        // With no open id set, the QQ sign-in ends in a cancel dialog.
        dialogShowing("取消登陆!");
        // The exact text proves there is one dialog with one button, not a second answer stacked
        // on top.
        assertEquals("one sign-in, one answer", "[取消登陆! ] [确定] ", dialogTexts());
        assertFalse(UserSession.INSTANCE.isLoggedIn());

        // With an open id, the same button completes the login, which loginType "2" marks below.
        Tencent.setOpenId("qq-openid-7");
        LoginActivity again = start(LoginActivity.class);
        click(again, R.id.qqloginButton);
        waitFor(again::isFinishing);
        waitFor(() -> toast() != null && toast().endsWith(",登录成功!"));
        assertTrue(UserSession.INSTANCE.isLoggedIn());
        assertEquals("2", UserSession.INSTANCE.getLoginType());
        assertEquals(21, shadowOf(again).getResultCode());
    }

    @Test
    public void linksBetweenLoginRegisterAndFindPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_findpass);
        FindPassActivity find = next(login, FindPassActivity.class);
        // Each link finishes the screen it leaves, checked after every hop.
        assertTrue(login.isFinishing());
        click(find, R.id.rightTxt);
        LoginActivity back = next(find, LoginActivity.class);
        assertTrue(find.isFinishing());
        click(back, R.id.mobile_reg);
        RegActivity reg = next(back, RegActivity.class);
        click(reg, R.id.rightTxt);
        next(reg, LoginActivity.class);
        assertTrue(reg.isFinishing());
    }

    // ---- register

    @Test
    public void registerChecksPhoneCodeAndPasswordsThenOpensLogin() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.rightTxt);
        RegActivity reg = next(login, RegActivity.class);
        click(reg, R.id.register_validate_btn);
        // The phone checks are local: both toasts are asserted without waiting.
        assertEquals("请输入手机号码", toast());
        type(reg, R.id.register_phone, "1390000");
        click(reg, R.id.register_validate_btn);
        assertEquals("请输入正确的11位手机号码", toast());

        // Presets the stored send count to 3, so one more send succeeds and the next tap is
        // refused with the limit toast.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("sendMobile", 3).commit();
        String phone = "13900000001";
        type(reg, R.id.register_phone, phone);
        click(reg, R.id.register_validate_btn);
        waitFor(() -> "验证码已发送,请注意查收".equals(toast()));
        // The button's text turns into a countdown once the code is sent.
        waitFor(() -> text(reg, R.id.register_validate_btn).endsWith("秒"));
        click(reg, R.id.register_validate_btn);
        assertEquals("您已经超过了验证手机最大限制4次", toast());

        // The code the server side issued for this phone.
        String code = ShopServer.sentCode(phone); // the SMS the user receives
        // Picks a code that differs from the real one, whatever the real one is.
        type(reg, R.id.register_validate_code, code.equals("1234") ? "4321" : "1234");
        // The password holds & and +, characters with meaning in a form body; the final login with
        // it shows it was stored as typed.
        type(reg, R.id.register_pwd, "abc&1+2");
        type(reg, R.id.register_pwd2, "abc124");
        click(reg, R.id.reg_submit_text);
        // Mismatched passwords are refused locally, before the code is checked.
        assertEquals("俩密码输入不一致!", toast());
        type(reg, R.id.register_pwd2, "abc&1+2");
        click(reg, R.id.reg_submit_text);
        waitFor(() -> "用户注册失败!".equals(toast())); // the server checks the code
        assertFalse(reg.isFinishing());
        type(reg, R.id.register_validate_code, code);
        // Using the seed user's name as the phone triggers the duplicate-name answer.
        type(reg, R.id.register_phone, SEED_USER);
        click(reg, R.id.reg_submit_text);
        waitFor(() -> "用户名已存在!".equals(toast()));
        assertFalse(reg.isFinishing());

        type(reg, R.id.register_phone, phone);
        click(reg, R.id.reg_submit_text);
        waitFor(reg::isFinishing);
        assertEquals(phone + "注册成功,请重新登陆！", toast());
        // Success opens LoginActivity, where the new account can log in.
        LoginActivity fresh = next(reg, LoginActivity.class);
        type(fresh, R.id.login_inputAccount, phone);
        type(fresh, R.id.login_inputPass, "abc&1+2");
        click(fresh, R.id.login_submit_text);
        waitFor(UserSession.INSTANCE::isLoggedIn);
    }

    // ---- the me tab

    @Test
    public void meTabLogsInShowsTheUserAndSignsInOnceADay() {
        // Starts logged out: the login button shows and the nickname is hidden.
        UserInfoActivity me = start(UserInfoActivity.class);
        assertEquals(View.VISIBLE, me.findViewById(R.id.jp_user_btn_login).getVisibility());
        assertFalse(me.findViewById(R.id.user_nickname).isShown());
        int[] needLogin = {R.id.jp_user_avatar, R.id.user_nickname, R.id.jp_user_sign, R.id.jp_user_chongzhi,
                R.id.jp_user_order, R.id.jp_user_message, R.id.jp_user_money, R.id.jp_user_tixian};
        for (int id : needLogin) {
            // getNextStartedActivity consumes each intent, so every click is checked on its own.
            click(me, id);
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }

        click(me, R.id.jp_user_btn_login);
        // peek leaves the intent in place for next(), and the intent is kept to pair with login's
        // result.
        Intent toLogin = shadowOf(me).peekNextStartedActivity();
        LoginActivity login = next(me, LoginActivity.class);
        type(login, R.id.login_inputAccount, SEED_USER);
        type(login, R.id.login_inputPass, SEED_PASSWORD);
        click(login, R.id.login_submit_text);
        waitFor(login::isFinishing);
        // Hands login's result back to the me tab, which then shows the seed user's nickname and
        // points.
        shadowOf(me).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("测试用户", text(me, R.id.user_nickname));
        assertEquals("积分:300", text(me, R.id.jp_user_point));
        assertFalse(me.findViewById(R.id.jp_user_btn_login).isShown());
        // The avatar arrives after the result, so the check waits for a 160 px bitmap with the
        // expected center pixel.
        waitFor(() -> {
            Bitmap bm = ((BitmapDrawable) ((ImageView) me.findViewById(R.id.jp_user_avatar)).getDrawable()).getBitmap();
            return bm.getWidth() == 160 && bm.getPixel(80, 80) == 0xff90a4ae;
        });

        // Signing in adds 5 points, taking 300 to 305; a second try on the same day is refused.
        click(me, R.id.jp_user_sign);
        waitFor(() -> "签到成功,积分+5".equals(toast()));
        assertEquals("积分：305个", text(me, R.id.jp_user_point));
        click(me, R.id.jp_user_sign);
        waitFor(() -> "您今天已经签到过了!".equals(toast()));

        int[] entries = {R.id.searchBtn, R.id.jp_user_avatar, R.id.user_nickname, R.id.jp_user_chongzhi, R.id.jp_user_order,
                R.id.jp_user_fav, R.id.jp_user_message, R.id.jp_user_money, R.id.jp_user_tixian, R.id.jp_user_feedback};
        // screens[i] is what entries[i] opens, so the two arrays must keep the same length and
        // order.
        Class<?>[] screens = {SettingActivity.class, MyPhotoActivity.class, MyProfileActivity.class, PayActivity.class,
                MyOrderActivity.class, GoodsFavActivity.class, MessageActivity.class, MyMoneyActivity.class,
                TixianActivity.class, FeedBookActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(me, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ---- settings

    @Test
    public void settingsClearCacheOpensScreensAndLogsOut() throws Exception {
        // Marks external storage as mounted before the cache file is written and measured.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login();
        File cached = new File(AppStorage.IMAGE_DIR, "cached.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes is the 2.00KB the label must show.
            out.write(new byte[2048]);
        }
        UserInfoActivity me = start(UserInfoActivity.class);
        click(me, R.id.searchBtn);
        SettingActivity setting = next(me, SettingActivity.class);
        waitFor(() -> text(setting, R.id.jp_setting_clearData_label).equals("当前缓存大小：2.00KB"));

        click(setting, R.id.jp_setting_clearData);
        // Confirming through the dialog's positiveButton deletes the file and resets the label to
        // 0B.
        dialogShowing("您确定要清理缓存吗?").findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "缓存清理完毕!".equals(toast()));
        waitFor(() -> text(setting, R.id.jp_setting_clearData_label).equals("当前缓存大小：0B"));
        assertFalse(cached.exists());

        click(setting, R.id.jp_setting_tuijian);
        Intent recommend = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, recommend.getAction());
        assertEquals("http://m.shop.example/app.html", recommend.getDataString());
        click(setting, R.id.jp_about);
        assertEquals("关于我们", text(next(setting, AboutActivity.class), R.id.titleTxt));
        click(setting, R.id.jp_ma);
        assertEquals("二维码扫描", text(next(setting, MaActivity.class), R.id.titleTxt));

        // Logging out toasts, finishes the screen and clears the session; a new settings screen
        // then hides the logout row.
        click(setting, R.id.setting_logout);
        assertEquals("退出登录!", toast());
        assertTrue(setting.isFinishing());
        assertFalse(UserSession.INSTANCE.isLoggedIn());
        SettingActivity loggedOut = start(SettingActivity.class);
        assertFalse(loggedOut.findViewById(R.id.setting_logout).isShown());
    }

    @Test
    public void pushSwitchIsStoredAndStopsAndResumesPush() {
        SettingActivity setting = start(SettingActivity.class);
        SwitchButton push = setting.findViewById(R.id.jp_setting_push);
        // Push starts enabled, and one click stores false under isShowTuisong.
        assertTrue(push.getChecked());
        push.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isShowTuisong", true));

        // A new settings screen reads the stored false, and push is stopped.
        SettingActivity again = start(SettingActivity.class);
        assertFalse(((SwitchButton) again.findViewById(R.id.jp_setting_push)).getChecked());
        assertTrue(JPushInterface.isPushStopped(app));

        ((SwitchButton) again.findViewById(R.id.jp_setting_push)).performClick();
        // After the switch is turned back on, push is checked as resumed once another activity has
        // started.
        start(AboutActivity.class);
        assertFalse(JPushInterface.isPushStopped(app));
    }

    // ---- version check

    @Test
    public void versionCheckOffersTheUpdateOrSaysUpToDate() {
        // Building MainActivity runs the version check, which offers version 1.1.0 with its notes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog offer = dialogShowing("发现新版本 1.1.0");
        assertTrue(dialogTexts().contains("1.修复已知问题;2.优化购物流程"));
        offer.findViewById(R.id.positiveButton).performClick();
        // The download intent is started through the application, not the activity.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.shop.example/app/wacc.apk", download.getDataString());

        // With the installed versionCode raised to 2, the same check reports up to date.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // Menu item 1 starts the check from the main screen.
        shadowOf(main).clickMenuItem(1);
        waitFor(() -> "当前已是最新版本".equals(toast()));
        // Clearing toasts makes the next wait need a fresh toast from the settings check.
        ShadowToast.reset();
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.jp_setting_checkVersion);
        waitFor(() -> "当前已是最新版本".equals(toast()));
        // No new-version dialog may be showing after either check.
        assertFalse(dialogTexts().contains("发现新版本"));
    }

    // ---- feedback

    @Test
    public void feedbackRefusesEmptyContentThenThanksAndCloses() {
        login();
        UserInfoActivity me = start(UserInfoActivity.class);
        click(me, R.id.jp_user_feedback);
        FeedBookActivity feed = next(me, FeedBookActivity.class);
        // Content of spaces only is refused like empty content, and the screen stays open.
        type(feed, R.id.content, "   ");
        click(feed, R.id.button);
        assertEquals(app.getString(R.string.feed_content_empty), toast());
        assertFalse(feed.isFinishing());
        type(feed, R.id.content, "希望增加更多游戏");
        type(feed, R.id.qqet, "10001");
        // With content filled in, the submit succeeds and the screen finishes.
        click(feed, R.id.button);
        waitFor(feed::isFinishing);
        assertEquals(app.getString(R.string.feed_submit_succ), toast());
    }
}
