/*
 * Tests the account money screens against the base class's test server, mostly from a logged-in
 * session. Withdrawal records are created by posting straight to the server's User endpoints. The
 * money list is then checked page by page at ten records a page, extended with its load-more
 * button and reset by a pull. Withdrawal accounts are added, edited, deleted and withdrawn to
 * through each row's menu dialog, with every validation toast checked; the points shop, item
 * exchange, the Android top-up order and a few remaining screens follow. Helpers read the latest
 * toast, move the main looper's clock, pass activity results back and build drag gestures.
 */
package com.app.wacc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.plugn.PullRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import model.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Money records, withdrawal accounts and withdraw, points shop, Android top-up, remaining screens. */
public class MoneyTest extends ShopTestBase {

    /**
     * Robolectric keeps the text of the most recent toast; this returns null while none has been
     * shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitForToast(String text) {
        // Polls for the toast text, for toasts that come only after a server reply.
        waitFor(() -> text.equals(toast()));
    }

    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void result(Activity from, Activity to) {
        // Robolectric does not deliver results between activities on its own, so this calls the
        // starter's onActivityResult with the finished screen's intent, result code and data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** A finger drag on the view from y0 to y1 (pull down: y1 > y0). */
    private static void drag(View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first point is a down, the last an up and the rest are moves; four points, for
            // example, give down, move, move, up, spaced 50 ms apart at x = 10.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events go straight to onTouchEvent, skipping dispatch and interception by parent
            // views.
            view.onTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 10, ys[i], 0));
        }
    }

    /** The user withdrawing through the server from elsewhere (another device): a form post, its JSON answer. */
    private static JSONObject post(String action, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example/index.php/App/User/" + action).openConnection();
        // Enabling output turns the request into a POST whose body is the form string written
        // below.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // Reading the response completes the request; the body is then parsed as a JSON object.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(all);
        }
        return new JSONObject(all.toString("UTF-8"));
    }

    // ------------------------------------------------------------------ money records

    @Test
    public void moneyRecordsShowWithdrawalsPageByPageAndRefresh() throws Exception {
        login();
        String uid = UserSession.INSTANCE.getUserId();
        // The new account's insertid is what the withdrawal posts below pass as bankid.
        String card = post("getAddBankCard", "userid=" + uid + "&banktype=2&nick=ming&card=ming@pay.example").getString("insertid");
        // Eleven withdrawals are one more than a page, so a second page holds a single record.
        for (int i = 0; i < 11; i++) {
            post("addTixian", "userid=" + uid + "&bankid=" + card + "&timoney=5.25&shouxufei=0.25");
        }
        UserInfoActivity me = start(UserInfoActivity.class);
        click(me, R.id.jp_user_money);
        MyMoneyActivity money = next(me, MyMoneyActivity.class);
        PullRefreshListView list = money.findViewById(R.id.listView);
        waitForText(money, "[-5.25] ");
        assertEquals(10, money.adapter.getCount());
        assertTrue(screen(money).contains("[提现] "));
        // After eleven withdrawals of 5.25 from 200, the newest record shows 200 − 57.75 = 142.25.
        assertTrue(screen(money).contains("[142.25] "));
        // One footer is counted besides the load-more footer, so the difference is 1 while
        // load-more is attached and 0 once the last page has removed it.
        assertEquals(1, list.getFooterViewsCount() - 1);

        money.loadMoreButton.performClick();
        waitFor(() -> money.adapter.getCount() == 11);
        // Index 10 is the oldest record, the balance after the first withdrawal: 200 − 5.25 =
        // 194.75.
        assertEquals("194.75", money.records.get(10).getMoney());
        assertEquals(0, list.getFooterViewsCount() - 1);

        int h = list.getHeight();
        // One drag may not scroll far enough, so upward strokes repeat until the last row is
        // visible.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            drag(list, h - 20, h / 2, 20, 20, 20, 20); // slowly up to the list's end
        }
        // The repeated points at the end hold the finger still before lifting, so the release
        // carries little velocity.
        drag(list, 20, h, 2 * h, 3 * h, 4 * h, 4 * h, 4 * h, 4 * h); // back to the top in one slow stroke
        drag(list, 0, 400, 900, 900); // then pull down
        // Lets the refresh's delayed work run before the reload is checked.
        idle(600);
        // A refresh reloads only the first page, so the count drops from 11 back to 10.
        waitFor(() -> money.adapter.getCount() == 10);
        assertEquals("142.25", money.records.get(0).getMoney());
    }

    // ------------------------------------------------------------------ withdrawal accounts and withdrawals

    private static TixianActivity accounts() {
        UserInfoActivity me = start(UserInfoActivity.class);
        click(me, R.id.jp_user_tixian);
        TixianActivity list = next(me, TixianActivity.class);
        // The visible empty view shows the account list's first load returned no accounts.
        waitFor(() -> list.findViewById(R.id.layempty).getVisibility() == View.VISIBLE);
        return list;
    }

    private static void addAccount(TixianActivity list, String nick, String card) {
        click(list, R.id.rightTxt);
        AddBankActivity add = next(list, AddBankActivity.class);
        type(add, R.id.nickEdit, nick);
        type(add, R.id.cardEdit, card);
        type(add, R.id.cardEdit2, card);
        click(add, R.id.add_btn);
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        // Without this result handoff the list would not reload and show the new account.
        result(add, list);
        waitForText(list, "[昵称：" + nick + "] ");
    }

    private static View row(TixianActivity list, int i) {
        ListView view = list.findViewById(R.id.listView);
        // Child 0 is a header, so data row i is child i + 1; getChildAt counts only rows currently
        // laid out.
        return view.getChildAt(i + 1);
    }

    private static void action(TixianActivity list, int row, int item) {
        row(list, row).findViewById(R.id.hItemBtn).performClick();
        // The row button opens a menu dialog whose item 0 edits the account and item 1 deletes it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog.findViewById(R.id.listview);
        items.performItemClick(items.getChildAt(item), item, item);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void accountsAreAddedEditedDeletedAndWithdrawnTo() {
        login();
        TixianActivity list = accounts();
        addAccount(list, "小明", "ming@pay.example");
        assertTrue(screen(list).contains("[帐号:ming@pay.example] "));

        action(list, 0, 0);
        EditBankActivity edit = next(list, EditBankActivity.class);
        assertTrue(screen(edit).contains("[修改支付宝帐号] "));
        type(edit, R.id.nickEdit, "小红");
        click(edit, R.id.add_btn);
        waitFor(edit::isFinishing);
        assertEquals("修改成功!", toast());
        result(edit, list);
        waitForText(list, "[昵称：小红] ");

        ListView rows = list.findViewById(R.id.listView);
        // Position 1 is the first data row, after the header.
        rows.performItemClick(row(list, 0), 1, 1);
        AddTiXianActivity withdraw = next(list, AddTiXianActivity.class);
        assertTrue(screen(withdraw), screen(withdraw).contains("[小红] [帐号] [ming@pay.example] [帐号类型] [支付宝] [可用余额] [200.00] "));
        type(withdraw, R.id.moneyEdit, "4");
        click(withdraw, R.id.btn_tixian);
        // 4 is under the 5 minimum, so this is refused locally before any request.
        assertEquals("5元起提,您的金额太小!", toast());
        type(withdraw, R.id.moneyEdit, "100");
        click(withdraw, R.id.btn_tixian);
        waitFor(withdraw::isFinishing);
        assertEquals("提现提交成功,我们会在2天内进行处理", toast());
        rows.performItemClick(row(list, 0), 1, 1);
        // The balance drops from 200.00 to 95.00, so 105 was taken for the 100 requested.
        assertTrue(screen(next(list, AddTiXianActivity.class)).contains("[95.00] "));

        action(list, 0, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除吗？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitFor(() -> list.findViewById(R.id.layempty).getVisibility() == View.VISIBLE);
        // After the delete the adapter's list is empty as well as the screen.
        assertEquals(0, list.items.size());
    }

    @Test
    public void addingAnAccountRefusesEmptyMismatchedDuplicateAndThird() {
        login();
        TixianActivity list = accounts();
        addAccount(list, "小明", "a@pay.example");
        click(list, R.id.rightTxt);
        AddBankActivity add = next(list, AddBankActivity.class);
        // Checks run in order: nickname, confirmation, match, then the server's duplicate and
        // two-account rules, which need waitForToast because they arrive later.
        click(add, R.id.add_btn);
        assertEquals("昵称不能为空!", toast());
        type(add, R.id.nickEdit, "小明");
        type(add, R.id.cardEdit, "a@pay.example");
        click(add, R.id.add_btn);
        assertEquals("支付宝确认帐号不能为空!", toast());
        type(add, R.id.cardEdit2, "b@pay.example");
        click(add, R.id.add_btn);
        assertEquals("支付宝帐号不一致!", toast());
        type(add, R.id.cardEdit2, "a@pay.example");
        click(add, R.id.add_btn);
        waitForToast("该帐号已存在!");
        // A duplicate refusal leaves the form open for another try.
        assertFalse(add.isFinishing());
        addAccount(list, "小红", "b@pay.example");
        click(list, R.id.rightTxt);
        add = next(list, AddBankActivity.class);
        type(add, R.id.nickEdit, "小刚");
        type(add, R.id.cardEdit, "c@pay.example");
        type(add, R.id.cardEdit2, "c@pay.example");
        click(add, R.id.add_btn);
        waitForToast("您最多能加2个支付宝帐号!");
        assertEquals(2, list.items.size());
    }

    @Test
    public void withdrawingANonNumberOrMoreThanTheBalanceIsRefused() {
        login();
        TixianActivity list = accounts();
        addAccount(list, "小明", "ming@pay.example");
        ((ListView) list.findViewById(R.id.listView)).performItemClick(row(list, 0), 1, 1);
        AddTiXianActivity withdraw = next(list, AddTiXianActivity.class);
        // A lone "." gives the same minimum-amount toast as 4.
        type(withdraw, R.id.moneyEdit, ".");
        click(withdraw, R.id.btn_tixian);
        assertEquals("5元起提,您的金额太小!", toast());
        // 191 is below the 200.00 balance yet refused, so the check counts more than the amount
        // alone.
        type(withdraw, R.id.moneyEdit, "191");
        click(withdraw, R.id.btn_tixian);
        assertEquals("您可提金额超过了您的余额!", toast());
        assertFalse(withdraw.isFinishing());
        // The refused attempts leave the session's balance unchanged.
        assertEquals("200.00", UserSession.INSTANCE.getMoney());
    }

    // ------------------------------------------------------------------ points shop

    @Test
    public void pointsShopExchangesAfterLogin() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.main_jifen_navigator_cover);
        JifenDuihuanActivity shop = next(home, JifenDuihuanActivity.class);
        waitForText(shop, "[游戏点卡10元] ");
        GridView grid = shop.refreshGrid.getRefreshableView();
        assertTrue(screen(shop).contains("[100积分] "));
        // Waits for the first item's image before tapping it.
        waitFor(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.item_layout_imageview)).getDrawable() != null);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Without a login, tapping an item opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        login();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        DuihuanActivity exchange = next(shop, DuihuanActivity.class);
        assertTrue(screen(exchange), screen(exchange).contains("[游戏点卡10元] [所需积分] [100] [会员昵称] [测试用户] [我的积分] [300] "));
        click(exchange, R.id.dh_btn);
        waitFor(exchange::isFinishing);
        assertEquals("兑换成功，请联系客服审核发货!", toast());
        // 300 − 100 = 200 points; logging in again shows the server stored the new total.
        assertEquals("200", UserSession.INSTANCE.getPoints());
        UserSession.INSTANCE.logout();
        login();
        assertEquals("200", UserSession.INSTANCE.getPoints());

        // Pulls down 300 pixels; the last-load label shows during the refresh and goes once the
        // reload is done.
        drag(shop.refreshGrid, 0, 300, 300);
        assertTrue(screen(shop), screen(shop).contains("[上次加载时间："));
        waitFor(() -> !screen(shop).contains("[上次加载时间："));
        waitForText(shop, "[游戏点卡10元] ");
        grid.setSelection(grid.getCount() - 1);
        idle(100);
        // With the grid at its last item, an upward drag asks for more and is told it is the last
        // page.
        drag(shop.refreshGrid, 300, 0, 0);
        assertEquals("已经是最后一页", toast());
    }

    @Test
    public void exchangeRefusesTooFewPointsAndEmptyStock() {
        login();
        Intent intent = new Intent().putExtra("id", "3").putExtra("title", "蓝牙耳机").putExtra("jifen", "2000");
        DuihuanActivity exchange = start(DuihuanActivity.class, intent);
        // 2000 points exceed the 300 held, so this is refused without a request.
        click(exchange, R.id.dh_btn);
        assertEquals("您的积分不足兑换该商品!", toast());
        exchange = start(DuihuanActivity.class, intent.putExtra("id", "5").putExtra("title", "游戏周边贴纸").putExtra("jifen", "50"));
        click(exchange, R.id.dh_btn);
        // Stock is checked by the server, and the points stay at 300.
        waitForToast("库存不足!");
        assertEquals("300", UserSession.INSTANCE.getPoints());
    }

    // ------------------------------------------------------------------ Android top-up

    @Test
    public void androidTopUpFindsTheAccountAndOrdersIt() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.main_android_navigator_cover);
        AndroidXcActivity search = next(home, AndroidXcActivity.class);
        type(search, R.id.searchText, "nobody");
        click(search, R.id.searchBtn);
        waitForToast("您查询的帐号不存在,请重新输入!");
        type(search, R.id.searchText, "naruto01");
        click(search, R.id.searchBtn);
        // The search starts the next screen only after the server's reply.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        AndroidShowActivity show = next(search, AndroidShowActivity.class);
        waitForText(show, "[naruto01] ");
        assertTrue(screen(show), screen(show).contains("[运营商] [小米版] [区服] [一区] [角色] [鸣人,60级] "));
        Spinner goods = show.findViewById(R.id.goods_spinner_type);
        // The searched account is offered two goods.
        assertEquals(2, goods.getAdapter().getCount());

        ViewGroup quantity = (ViewGroup) ((ViewGroup) show.findViewById(R.id.linearLayout1)).getChildAt(0);
        // Child 2 of the quantity row raises the count from 1 to 2.
        quantity.getChildAt(2).performClick();
        assertEquals("2", show.numText.getText().toString());
        goods.setSelection(1);
        idle(100);
        // Choosing another goods item resets the quantity to 1, giving a total of 29.00.
        assertEquals("1", show.numText.getText().toString());
        assertEquals("29.00", show.totalText.getText().toString());
        quantity.getChildAt(2).performClick();
        // A second unit gives 29 × 2, now shown as "58.0" rather than with two decimals.
        assertEquals("58.0", show.totalText.getText().toString());

        click(show, R.id.img_share);
        // The share goes through a chooser, so the real share intent sits in EXTRA_INTENT.
        Intent share = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("naruto01"));
        click(show, R.id.btn_status);
        assertEquals(LoginActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        login();
        // Seven digits are refused; SEED_USER passes as an 11-digit number. Phone, QQ and password
        // are then checked in that order.
        type(show, R.id.mobileEdit, "1380013");
        click(show, R.id.btn_status);
        assertEquals("请输入正确的11位手机号码", toast());
        type(show, R.id.mobileEdit, SEED_USER);
        click(show, R.id.btn_status);
        assertEquals("qq不能为空!", toast());
        type(show, R.id.qqEdit, "10001");
        click(show, R.id.btn_status);
        assertEquals("游戏密码不能为空!", toast());
        type(show, R.id.pwdEdit, "secret");
        click(show, R.id.btn_status);
        waitFor(show::isFinishing);
        assertEquals("订单提交成功", toast());
        CartInfoActivity order = next(show, CartInfoActivity.class);
        waitForText(order, "[火影忍者 小米版 充值300金币] ");
        // The order screen shows the same total as "58.00".
        assertTrue(screen(order), screen(order).contains("58.00"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "de") // decimal commas
    public void androidTopUpTotalsWithDecimalCommas() {
        // Starts the top-up screen directly with an order id extra of "1", without the search step
        // or a login.
        AndroidShowActivity show = start(AndroidShowActivity.class, new Intent().putExtra("str_orderid", "1"));
        waitForText(show, "[naruto01] ");
        ((Spinner) show.findViewById(R.id.goods_spinner_type)).setSelection(1);
        idle(100);
        ((ViewGroup) ((ViewGroup) show.findViewById(R.id.linearLayout1)).getChildAt(0)).getChildAt(2).performClick();
        // The total keeps a decimal point under the German locale too.
        assertEquals("58.0", show.totalText.getText().toString());
    }

    // ------------------------------------------------------------------ remaining screens

    @Test
    public void remainingScreensOpenAndDoWhatTheirCodeDoes() {
        // Each leftover screen is opened and checked for the text or toast its selection produces.
        assertTrue(screen(start(BuyActivity.class)).contains("[我要买] "));

        SpinnerActivity phones = start(SpinnerActivity.class);
        assertTrue(screen(phones).contains("[你使用什么样的手机：华为] "));
        ((Spinner) phones.findViewById(R.id.Spinner01)).setSelection(1);
        idle(100);
        assertTrue(screen(phones).contains("[你使用什么样的手机：小米] "));

        Spinner2 tags = start(Spinner2.class);
        ((Spinner) tags.findViewById(R.id.spinner1)).setSelection(2);
        idle(100);
        // Selecting position 2 shows a toast with that entry's key and value.
        assertEquals("键:测试3、3，值:测试3", toast());
    }
}
