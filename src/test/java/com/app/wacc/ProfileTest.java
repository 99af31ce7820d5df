/*
 * Tests the profile screen and its edit screens, the avatar flow, the two password settings and
 * the messages list against ShopServer. Each edit screen is opened from the profile, filled and
 * finished, and its result is handed back with returnTo. Screens that send a code run requestCode,
 * which shortens the countdown field before the tap and reads the code the server recorded for
 * that address. Orders posted straight to the shop by placeOrder make the server send a message,
 * which the pay-password and messages tests rely on. Every test logs in first, and the session's
 * user id is shared by the screens and by the direct requests.
 */
package com.app.wacc;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import model.UserSession;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile and its edits, the avatar, the passwords, the messages. */
public class ProfileTest extends ShopTestBase {

    /** The profile screen, opened from the me tab by the nickname, once it has loaded. */
    private static MyProfileActivity profile() {
        UserInfoActivity me = start(UserInfoActivity.class);
        click(me, R.id.user_nickname);
        MyProfileActivity profile = next(me, MyProfileActivity.class);
        // Waiting for a non-empty user id means later reads see the loaded values rather than
        // blank ones.
        waitFor(() -> profile.userIdText.length() > 0);
        return profile;
    }

    /** Waits until the edit screen closes, then hands its result to the screen that started it. */
    private static void returnTo(Activity caller, Activity edit) {
        waitFor(edit::isFinishing);
        // The edit screen's own start intent is reused as the request intent. The caller receives
        // the result code and data that the edit set when it finished.
        shadowOf(caller).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** Asks for a code (counting down from 1 s), checks the countdown button, and returns the code the user receives. */
    private static String requestCode(Activity edit, Button button, Runnable shortenCountdown, String to) {
        // The countdown is shortened before the tap. The button then reaches (0), stays disabled
        // while counting, and regains its plain label once it is enabled again.
        shortenCountdown.run();
        click(edit, button.getId());
        waitFor(() -> "获取验证码(0)".equals(button.getText().toString()));
        assertEquals("验证码已发送,请注意查收", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        assertEquals("获取验证码", button.getText().toString());
        // The code is taken from the server's record for that address, not from the screen.
        return ShopServer.sentCode(to);
    }

    /** An order placed as the order form places it; the server tells the user in a message. Returns its id. */
    private static String placeOrder() throws Exception {
        // Posts goods 2, quantity 1, for the session's user. The orderid field of the JSON answer
        // is the new order's id.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example/index.php/App/Index/addOrder").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("goodsid=2&number=1&uid=" + UserSession.INSTANCE.getUserId()).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("orderid");
    }

    private static SettingActivity settings() {
        UserInfoActivity me = start(UserInfoActivity.class);
        click(me, R.id.searchBtn);
        return next(me, SettingActivity.class);
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int centreColour(ImageView view) {
        // Returns 0 while no drawable is set; otherwise it returns the middle pixel, for example
        // (150, 100) for a 300×200 bitmap. The drawable must be a BitmapDrawable, or the cast
        // throws.
        if (view.getDrawable() == null) return 0;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The picture shown is the red one picked (after JPEG, nearly red). */
    private static boolean showsRed(ImageView view) {
        int c = centreColour(view);
        // The ranges leave room for compression. Pure red, with red 255 and green and blue 0,
        // passes, and so does any colour near it.
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    @Test
    public void profileLoadsAndEachEditIsSavedShownAndReloaded() {
        login();
        MyProfileActivity profile = profile();
        String shown = texts(profile.getWindow().getDecorView());
        // Each seeded profile value must appear as a bracketed entry among the window's texts.
        for (String s : new String[] { "[邮箱(已绑定)]", "[test@shop.example]", "[10001]", "[男]", "[北京市朝阳区]", "[200.00]", "[300]" }) {
            assertTrue(shown, shown.contains(s));
        }

        click(profile, R.id.email);
        Modify_EmailActivity email = next(profile, Modify_EmailActivity.class);
        // The + here and the & in the address below are characters that carry meaning in
        // form-encoded bodies, so the reload at the end checks that they arrive unchanged.
        type(email, R.id.input_email, "new+1@shop.example");
        type(email, R.id.vcode_et, requestCode(email, email.getCodeButton, () -> email.countdown = 1, "new+1@shop.example"));
        click(email, R.id.btn_next);
        returnTo(profile, email);

        click(profile, R.id.mobile);
        Modify_MobileActivity mobile = next(profile, Modify_MobileActivity.class);
        type(mobile, R.id.input_mobile, "13900139000");
        type(mobile, R.id.vcode_et, requestCode(mobile, mobile.getCodeButton, () -> mobile.countdown = 1, "13900139000"));
        click(mobile, R.id.btn_next);
        returnTo(profile, mobile);

        click(profile, R.id.qq);
        Modify_qqActivity qq = next(profile, Modify_qqActivity.class);
        type(qq, R.id.input_qq, "7654321");
        click(qq, R.id.btn_next);
        returnTo(profile, qq);

        click(profile, R.id.gender);
        Modify_sexActivity sex = next(profile, Modify_sexActivity.class);
        // Choosing female finishes the screen directly, with no confirm button.
        click(sex, R.id.btn_female);
        returnTo(profile, sex);

        click(profile, R.id.address);
        Modify_addressActivity address = next(profile, Modify_addressActivity.class);
        type(address, R.id.input_address, "上海市浦东新区1号&2号");
        click(address, R.id.btn_next);
        returnTo(profile, address);
        // Only the last edit's toast is checked, since each later toast replaces the earlier one.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        String[] edited = { "new+1@shop.example", "13900139000", "7654321", "女", "上海市浦东新区1号&2号" };
        MyProfileActivity reloaded = profile();
        // Both the profile updated from the edits' results and a freshly loaded one must show the
        // five new values. This shows the edits were both displayed locally and stored by the
        // server.
        for (MyProfileActivity p : new MyProfileActivity[] { profile, reloaded }) {
            assertEquals(String.join(",", edited), String.join(",", p.emailText.getText(), p.mobileText.getText(),
                    p.qqText.getText(), p.genderText.getText(), p.addressText.getText()));
        }
    }

    @Test
    public void editsTheServerRefusesChangeNothing() {
        login();
        MyProfileActivity profile = profile();
        // a code other than the one sent: the server refuses the new mobile number and email
        click(profile, R.id.mobile);
        Modify_MobileActivity mobile = next(profile, Modify_MobileActivity.class);
        type(mobile, R.id.input_mobile, "13900139000");
        String sent = requestCode(mobile, mobile.getCodeButton, () -> mobile.countdown = 1, "13900139000");
        // Types a code the server did not send: 4321 if 1234 was sent, otherwise 1234, so the
        // typed code always differs from the sent one.
        type(mobile, R.id.vcode_et, sent.equals("1234") ? "4321" : "1234");
        click(mobile, R.id.btn_next);
        returnTo(profile, mobile);
        // The refused mobile edit ends in the failure toast.
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        click(profile, R.id.email);
        Modify_EmailActivity email = next(profile, Modify_EmailActivity.class);
        type(email, R.id.input_email, "new@shop.example");
        sent = requestCode(email, email.getCodeButton, () -> email.countdown = 1, "new@shop.example");
        type(email, R.id.vcode_et, sent.equals("1234") ? "4321" : "1234");
        click(email, R.id.btn_next);
        returnTo(profile, email);
        // a QQ number too short and an address of spaces
        click(profile, R.id.qq);
        Modify_qqActivity qq = next(profile, Modify_qqActivity.class);
        type(qq, R.id.input_qq, "123");
        click(qq, R.id.btn_next);
        returnTo(profile, qq);
        click(profile, R.id.address);
        Modify_addressActivity address = next(profile, Modify_addressActivity.class);
        type(address, R.id.input_address, "   ");
        click(address, R.id.btn_next);
        returnTo(profile, address);
        // Both the short QQ number and the blank address end in the same failure toast, and only
        // the last one is read here.
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());

        // The open profile and a fresh load both still show the seeded values, so none of the four
        // refused edits reached the server.
        for (MyProfileActivity p : new MyProfileActivity[] { profile, profile() }) {
            assertEquals("test@shop.example," + SEED_USER + ",10001,北京市朝阳区", String.join(",", p.emailText.getText(),
                    p.mobileText.getText(), p.qqText.getText(), p.addressText.getText()));
        }
    }

    /** Taps "choose" on the avatar screen; the buttons of the dialog it opens. */
    private static ViewGroup choices(MyPhotoActivity photo) {
        click(photo, R.id.btn);
        // The dialog's content frame holds one group whose children are the choice buttons: album
        // first, camera second.
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content).getChildAt(0);
    }

    /** The system's media store (absent under Robolectric): Android asks it to scan the camera's output file; it has no pictures. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call, whatever its method, gets a bundle holding one fixed content URI under
            // the key uri.
            Bundle out = new Bundle();
            out.putParcelable("uri", Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * A query returns an empty cursor with the requested columns, so any lookup finds no
         * picture.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        login();
        // Built through a controller so that the me tab can be paused and resumed around the
        // avatar screen.
        ActivityController<UserInfoActivity> meTab = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity me = meTab.get();
        click(me, R.id.jp_user_avatar);
        MyPhotoActivity photo = next(me, MyPhotoActivity.class);
        // Pausing here lets the resume at the end trigger the avatar reload.
        meTab.pause();
        // The avatar view first shows its initial picture, which is recognised by its centre pixel
        // colour.
        waitFor(() -> centreColour(photo.avatarView) == 0xff90a4ae);

        assertEquals("[从相册选择] [拍照] ", texts(choices(photo)));
        // The camera option needs mounted external storage and a media store provider, so both are
        // set up before it is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        choices(photo).getChildAt(1).performClick();
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's target file name is kept in a static field and ends in .png, and the
        // capture intent names an output location.
        assertTrue(MyPhotoActivity.pendingFileName.endsWith(".png") && camera.hasExtra(MediaStore.EXTRA_OUTPUT));
        choices(photo).getChildAt(0).performClick();
        Intent album = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals("image/*", album.getType());
        shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals("图片没找到", ShadowToast.getTextOfLatestToast()); // a picture the media store no longer has
        // With the picture missing, no crop screen starts.
        assertEquals(null, shadowOf(photo).getNextStartedActivity());

        // A 300×200 all-red PNG in the cache dir is picked next, given as a file URI so the screen
        // can read it directly.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CropImageActivity crop = next(photo, CropImageActivity.class);
        // The crop screen receives the picture's file path.
        assertEquals(picture.getPath(), crop.getIntent().getStringExtra("path"));
        click(crop, R.id.btn_crop_ok);
        returnTo(photo, crop);
        String cropped = photo.pathEdit.getText().toString();
        Bitmap square = BitmapFactory.decodeFile(cropped);
        // The cropped file is square even though the source was 300×200, and the avatar now shows
        // it in red.
        assertEquals(square.getWidth(), square.getHeight());
        assertTrue(showsRed(photo.avatarView));

        click(photo, R.id.btn_upload);
        assertEquals("the tap returns before the upload is answered", null, ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("头像上传成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative button closes the dialog and finishes the avatar screen, whose result the
        // me tab then receives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        returnTo(me, photo);
        // The bitmap set from the local file is kept so the test can tell when the reload replaces
        // it.
        Bitmap fromFile = ((BitmapDrawable) me.avatarView.getDrawable()).getBitmap();
        assertTrue(showsRed(me.avatarView));
        meTab.resume(); // the me tab reloads the avatar from the session's address: the server's copy
        // A different bitmap object means the reload happened. It must still be red, so the server
        // returned the uploaded picture.
        waitFor(() -> ((BitmapDrawable) me.avatarView.getDrawable()).getBitmap() != fromFile);
        assertTrue(showsRed(me.avatarView));
    }

    @Test
    public void loginPasswordIsChangedOnlyWithTheOldOneAndTheNewOneLogsIn() {
        login();
        SettingActivity setting = settings();
        click(setting, R.id.jp_loginpwd);
        ModifyPwdActivity pwd = next(setting, ModifyPwdActivity.class);
        // A wrong old password refuses the change and leaves the screen open.
        type(pwd, R.id.register_pwd, "000000");
        // The new password contains + and &, and the login below checks that it was sent and
        // stored intact.
        type(pwd, R.id.register_pwd2, "65+43&21");
        click(pwd, R.id.reg_submit_text);
        waitForToast("原始密码输入错误!");
        assertFalse(pwd.isFinishing());
        // Only the old-password field is retyped; the new password stays from before.
        type(pwd, R.id.register_pwd, SEED_PASSWORD);
        click(pwd, R.id.reg_submit_text);
        waitFor(pwd::isFinishing);
        assertEquals("密码修改成功,建议重新登录!", ShadowToast.getTextOfLatestToast());

        // After logout, the old password is refused and only the new one logs in.
        UserSession.INSTANCE.logout();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_inputAccount, SEED_USER);
        type(login, R.id.login_inputPass, SEED_PASSWORD);
        click(login, R.id.login_submit_text);
        waitForToast("密码错误!");
        type(login, R.id.login_inputPass, "65+43&21");
        click(login, R.id.login_submit_text);
        waitFor(UserSession.INSTANCE::isLoggedIn);
    }

    @Test
    public void payPasswordIsSetWithTheSmsCodeAndBalancePaymentChecksIt() throws Exception {
        login();
        SettingActivity setting = settings();
        click(setting, R.id.jp_paypwd);
        ModifyPayPwdActivity pay = next(setting, ModifyPayPwdActivity.class);
        // The screen prefills the phone field with the user's number, which is where the code is
        // sent.
        assertEquals(SEED_USER, pay.phoneInput.getText().toString());
        String code = requestCode(pay, pay.getCodeButton, () -> pay.countdown = 1, SEED_USER);
        // A wrong code is formed the same way as in the profile test: 4321 if 1234 was sent,
        // otherwise 1234.
        type(pay, R.id.register_validate_code, code.equals("1234") ? "4321" : "1234");
        type(pay, R.id.register_pwd, "654321");
        type(pay, R.id.register_pwd2, "654321");
        click(pay, R.id.reg_submit_text);
        waitForToast("支付密码修改失败!"); // the server checks the code
        type(pay, R.id.register_validate_code, code);
        click(pay, R.id.reg_submit_text);
        waitFor(pay::isFinishing);
        assertEquals(SEED_USER + "支付密码设置成功！", ShadowToast.getTextOfLatestToast());

        // A fresh order for goods 2 at 5.70 is paid from balance. The login password is refused
        // there, and the new pay password 654321 is accepted.
        Intent order = new Intent().putExtra("orderid", placeOrder()).putExtra("orderamount", "5.70");
        PaypassActivity balance = start(PaypassActivity.class, order);
        type(balance, R.id.pay_pwd, SEED_PASSWORD);
        click(balance, R.id.pay_btn);
        waitForToast("支付密码错误!");
        type(balance, R.id.pay_pwd, "654321");
        click(balance, R.id.pay_btn);
        waitFor(balance::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // three codes at most: the counter the screen keeps
        ModifyPayPwdActivity again = start(ModifyPayPwdActivity.class);
        // Writing 3 into the screen's counter in the default shared preferences reaches the limit
        // without sending three codes.
        PreferenceManager.getDefaultSharedPreferences(again).edit().putInt("sendPayMobile", 3).commit();
        click(again, R.id.register_validate_btn);
        assertEquals("您已经超过了验证手机最大限制3次", ShadowToast.getTextOfLatestToast());
        // The server's last code is still the earlier one, so the refused request sent no code.
        assertEquals(code, ShopServer.sentCode(SEED_USER));
    }

    /** The messages screen, opened from the me tab. */
    private static MessageActivity messages() {
        UserInfoActivity me = start(UserInfoActivity.class);
        click(me, R.id.jp_user_message);
        return next(me, MessageActivity.class);
    }

    @Test
    public void messagesShowEmptyThenPageByPageAndAfterANetworkFailure() throws Exception {
        login();
        MessageActivity none = messages();
        // A user with no orders has no messages, so the empty view shows.
        waitFor(() -> none.emptyView.isShown());
        assertTrue(texts(none.getWindow().getDecorView()).contains("[我的消息] [暂无数据] "));

        // Each posted order makes the server send one message, giving eleven messages: one more
        // than a page.
        for (int i = 0; i < 11; i++) {
            placeOrder();
        }
        MessageActivity list = messages();
        ListView rows = list.findViewById(R.id.listView);
        waitFor(() -> rows.getCount() == 11 && rows.getFooterViewsCount() == 1); // a page of 10 and the footer
        View item = rows.getAdapter().getView(0, null, rows);
        String row = "";
        for (int id : new int[] { R.id.message_title, R.id.message_content, R.id.message_addtime }) {
            row += ((TextView) item.findViewById(id)).getText() + "|";
        }
        // Each row has a title, content carrying the order number, and a time made of digits,
        // dashes, colons and spaces.
        assertTrue(row, row.matches("订单已提交\\|您的订单\\d+已提交,请尽快付款。\\|[-0-9: ]+\\|"));

        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With the network taken away, tapping more shows the failure bar instead of loading page
        // 2.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.loadMoreButton.performClick();
        View netStatus = list.findViewById(R.id.netStatus);
        assertEquals("[" + list.getString(R.string.refetch) + "] [网络连接失败，请检查网络设置] ", texts(netStatus));
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, the view with id 1 in the bar is clicked. The bar hides and the
        // count stays 11: still one page plus the footer.
        assertTrue(netStatus.findViewById(1).performClick());
        waitFor(() -> !netStatus.isShown() && rows.getCount() == 11);

        // The next tap on more loads page 2, the eleventh message. The footer is then gone, so the
        // 11 rows are all messages.
        assertTrue(list.loadMoreButton.performClick());
        waitFor(() -> rows.getFooterViewsCount() == 0);
        assertEquals(11, rows.getCount());
    }
}
