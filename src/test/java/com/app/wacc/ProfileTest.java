package com.app.wacc;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 (profile and its edits), 20 (avatar), 21 (passwords), 24 (messages). */
public class ProfileTest extends ShopTestBase {

    /** The profile screen, opened from the me tab by the nickname, once it has loaded. */
    private static MyProfileActivity profile() {
        UserInfoActivity me = start(UserInfoActivity.class);
        click(me, R.id.user_nickname);
        MyProfileActivity profile = next(me, MyProfileActivity.class);
        waitFor(() -> profile.userIdText.length() > 0);
        return profile;
    }

    /** Waits until the edit screen closes, then hands its result to the screen that started it. */
    private static void returnTo(Activity caller, Activity edit) {
        waitFor(edit::isFinishing);
        shadowOf(caller).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** Asks for a code (counting down from 1 s), checks the countdown button, and returns the code sent. */
    private static String requestCode(Activity edit, Button button, Runnable shortenCountdown) {
        shortenCountdown.run();
        click(edit, button.getId());
        waitFor(() -> "获取验证码(0)".equals(button.getText().toString()));
        assertEquals("验证码已发送,请注意查收", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        assertEquals("获取验证码", button.getText().toString());
        return ((android.widget.TextView) edit.findViewById(R.id.txt_code)).getText().toString();
    }

    /** A request as another screen of the app sends it (orders placed elsewhere). */
    private static void post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example/index.php/App/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().readAllBytes();
    }

    private static String orderGoods() throws Exception {
        post("Index/addOrder", "goodsid=2&number=1&uid=" + UserSession.INSTANCE.getUserId());
        return String.valueOf(0);
    }

    private static int centreColour(ImageView view) {
        if (view.getDrawable() == null) return 0;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The picture shown is the red one picked (after JPEG, nearly red). */
    private static boolean showsRed(ImageView view) {
        int c = centreColour(view);
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    @Test
    public void profileLoadsAndEachEditIsSavedShownAndReloaded() {
        login();
        MyProfileActivity profile = profile();
        String shown = texts(profile.getWindow().getDecorView());
        for (String s : new String[] { "[邮箱(已绑定)]", "[test@shop.example]", "[10001]", "[男]", "[北京市朝阳区]", "[200.00]", "[300]" }) {
            assertTrue(shown, shown.contains(s));
        }

        click(profile, R.id.email);
        Modify_EmailActivity email = next(profile, Modify_EmailActivity.class);
        type(email, R.id.input_email, "new@shop.example");
        type(email, R.id.vcode_et, requestCode(email, email.getCodeButton, () -> email.countdown = 1));
        click(email, R.id.btn_next);
        returnTo(profile, email);

        click(profile, R.id.mobile);
        Modify_MobileActivity mobile = next(profile, Modify_MobileActivity.class);
        type(mobile, R.id.input_mobile, "13900139000");
        type(mobile, R.id.vcode_et, requestCode(mobile, mobile.getCodeButton, () -> mobile.countdown = 1));
        click(mobile, R.id.btn_next);
        returnTo(profile, mobile);

        click(profile, R.id.qq);
        Modify_qqActivity qq = next(profile, Modify_qqActivity.class);
        type(qq, R.id.input_qq, "7654321");
        click(qq, R.id.btn_next);
        returnTo(profile, qq);

        click(profile, R.id.gender);
        Modify_sexActivity sex = next(profile, Modify_sexActivity.class);
        click(sex, R.id.btn_female);
        returnTo(profile, sex);

        click(profile, R.id.address);
        Modify_addressActivity address = next(profile, Modify_addressActivity.class);
        type(address, R.id.input_address, "上海市浦东新区");
        click(address, R.id.btn_next);
        returnTo(profile, address);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        String[] edited = { "new@shop.example", "13900139000", "7654321", "女", "上海市浦东新区" };
        MyProfileActivity reloaded = profile();
        for (MyProfileActivity p : new MyProfileActivity[] { profile, reloaded }) {
            assertEquals(String.join(",", edited), String.join(",", p.emailText.getText(), p.mobileText.getText(),
                    p.qqText.getText(), p.genderText.getText(), p.addressText.getText()));
        }
    }

    @Test
    public void aMobileCodeThatDoesNotMatchChangesNothing() {
        login();
        MyProfileActivity profile = profile();
        click(profile, R.id.mobile);
        Modify_MobileActivity mobile = next(profile, Modify_MobileActivity.class);
        type(mobile, R.id.input_mobile, "13900139000");
        click(mobile, R.id.getVcodeBtn);
        waitFor(() -> mobile.codeText.length() > 0);
        type(mobile, R.id.vcode_et, "0000");
        click(mobile, R.id.btn_next);
        waitFor(() -> true);
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(mobile.isFinishing());
        assertEquals(SEED_USER, profile().mobileText.getText().toString());
    }

    /** The system's media store (absent under Robolectric): Android asks it to scan the camera's output file. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable("uri", Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        login();
        UserInfoActivity me = start(UserInfoActivity.class);
        click(me, R.id.jp_user_avatar);
        Intent photoIntent = shadowOf(me).peekNextStartedActivity();
        MyPhotoActivity photo = next(me, MyPhotoActivity.class);
        waitFor(() -> centreColour(photo.avatarView) == 0xff90a4ae);

        click(photo, R.id.btn);
        Dialog pick = ShadowDialog.getLatestDialog();
        ViewGroup buttons = (ViewGroup) pick.getWindow().getDecorView().findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        assertEquals("[从相册选择] [拍照] ", texts(buttons));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        buttons.getChildAt(1).performClick();
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(MyPhotoActivity.pendingFileName.endsWith(".png") && camera.hasExtra(MediaStore.EXTRA_OUTPUT));
        click(photo, R.id.btn);
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        Intent album = shadowOf(photo).peekNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals("image/*", album.getType());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).getNextStartedActivity();
        shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CropImageActivity crop = next(photo, CropImageActivity.class);
        assertEquals(picture.getPath(), crop.getIntent().getStringExtra("path"));
        click(crop, R.id.btn_crop_ok);
        returnTo(photo, crop);
        String cropped = photo.pathEdit.getText().toString();
        Bitmap square = BitmapFactory.decodeFile(cropped);
        assertEquals(square.getWidth(), square.getHeight());
        assertTrue(showsRed(photo.avatarView));

        click(photo, R.id.btn_upload);
        assertEquals("头像上传成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(me).receiveResult(photoIntent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertTrue(showsRed(me.avatarView));

        UserSession.INSTANCE.logout();
        login();
        UserInfoActivity again = start(UserInfoActivity.class);
        waitFor(() -> showsRed(again.avatarView));
    }
}
