/*
 * Drives the shop's order screens end to end under Robolectric against a local ShopServer. The
 * goods detail opens the order form, and submitting the form returns result 201 to the goods
 * detail, which opens the order screen. Payment then goes through the pay SDK classes' static paid
 * flags, through the balance pay-password screen, or through the WeChat screen. Helpers such as
 * orderForm, submit and placeOrder chain those steps, so each test starts from a fresh order.
 * receiveResult hands each finished screen's result to the screen that started it. The static pay
 * flags are shared by all tests, so unpay clears them after each one.
 */
package com.app.wacc;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.pay.PayRemoteService;
import app.response.PayResult;
import model.UserSession;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order form, order screen, my orders, recharge, WeChat pay. */
@Config(qualifiers = "h2000dp") // a tall screen: every row of the order form shows at once
public class OrderTest extends ShopTestBase {

    /**
     * Runs after every test, so a test that sets a paid flag to true does not leave the next
     * test's SDK payments succeeding.
     */
    @After
    public void unpay() {
        com.alipay.sdk.app.PayTask.setPaid(false);
        com.ipaynow.plugin.api.IpaynowPlugin.setPaid(false);
    }

    /**
     * Only the most recent toast is read, so each check sees just the last message shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The goods detail of the goods, then the order form from its buy button. */
    private static CartActivity orderForm(GoodsShowActivity[] show, String goodsId, String price) {
        // The goods detail comes back through show[0] because the caller needs it later, in
        // submit, to receive the form's result. Waiting for the price means the goods have loaded
        // before the buy button is tapped.
        show[0] = start(GoodsShowActivity.class, new Intent().putExtra("id", goodsId).putExtra("title", "商品"));
        waitForText(show[0], price);
        click(show[0], R.id.btn_status);
        return next(show[0], CartActivity.class);
    }

    /** Submits the order form; the order screen the goods detail then opens, once it shows the new order. */
    private static CartInfoActivity submit(GoodsShowActivity show, CartActivity cart) {
        click(cart, R.id.buy_btn);
        // Submitting finishes the form with result code 201. That result is then passed to the
        // goods detail by hand, and the goods detail reacts by opening the order screen.
        waitFor(cart::isFinishing);
        assertEquals(201, shadowOf(cart).getResultCode());
        shadowOf(show).receiveResult(new Intent(show, CartActivity.class), 201, shadowOf(cart).getResultIntent());
        CartInfoActivity info = next(show, CartInfoActivity.class);
        // A new order starts unpaid, so this status text shows that the order screen has loaded
        // the order.
        waitForText(info, "订单状态：待付款");
        return info;
    }

    private static View row(CartActivity cart, int i) {
        // getChildAt counts only the rows laid out on screen. The index therefore equals the list
        // position only while every row is visible, which the tall-screen qualifier on the class
        // provides.
        return ((ListView) cart.findViewById(R.id.listView)).getChildAt(i);
    }

    private static EditText input(CartActivity cart, int i) {
        return row(cart, i).findViewById(R.id.ali_et_number);
    }

    @Test
    public void orderFormTakesAttributesAndQuantityAndOpensTheOrder() {
        login();
        GoodsShowActivity[] show = new GoodsShowActivity[1];
        CartActivity cart = orderForm(show, "2", "5.70");
        ListView list = cart.findViewById(R.id.listView);
        // Goods 2 has five attribute rows, so all five being laid out means the attributes request
        // has been answered.
        waitFor(() -> list.getChildCount() == 5);
        // 游戏区服 is a drop-down of its options; the others are inputs typed by attribute
        Spinner zones = row(cart, 0).findViewById(R.id.ali_spinner_type);
        assertEquals(View.VISIBLE, zones.getVisibility());
        // The zone drop-down has three options, and option 1 is the one selected before submitting
        // below.
        assertEquals(3, zones.getAdapter().getCount());
        assertEquals("二区 龙腾四海", zones.getAdapter().getItem(1).toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, input(cart, 2).getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER, input(cart, 3).getInputType());
        // The phone row starts out filled with the logged-in user's number.
        assertEquals(SEED_USER, input(cart, 4).getText().toString());

        ViewGroup quantity = (ViewGroup) ((ViewGroup) cart.findViewById(R.id.linearLayout1)).getChildAt(0);
        quantity.getChildAt(0).performClick(); // "-" at 1: the control keeps the form's 1
        assertEquals("1", ((TextView) quantity.getChildAt(1)).getText().toString());
        View plus = quantity.getChildAt(2);
        // Two taps raise the quantity from 1 to 3, so the total is 3 × 5.70 = 17.1, which the form
        // shows without a trailing zero.
        plus.performClick();
        plus.performClick();
        assertTrue(seen(cart), seen(cart).contains("[17.1]"));

        zones.setSelection(1);
        input(cart, 1).setText("player1");
        input(cart, 2).setText("secret");
        click(cart, R.id.buy_btn);
        // Zone, account and password are filled but the quantity row is empty, so the form stops
        // at the quantity check.
        assertEquals("充值数量不能为空，请输入", toast());
        input(cart, 3).setText("60");
        input(cart, 4).setText("1380013");
        click(cart, R.id.buy_btn);
        // A seven-digit number fails the phone check.
        assertEquals("请输入正确的11位手机号码", toast());
        input(cart, 4).setText("13900000000");
        CartInfoActivity info = submit(show[0], cart);
        // The order screen shows the goods title, the quantity 3 and the total with two decimals,
        // 17.10.
        assertTrue(seen(info), seen(info).contains("[王者荣耀 苹果代充 60点券]") && seen(info).contains("[3]") && seen(info).contains("[17.10]"));
    }

    /** The order form's row at that position, scrolled onto the screen if it is off it. */
    private static View shown(CartActivity cart, int position) {
        ListView list = cart.findViewById(R.id.listView);
        // Only a row outside the visible range is scrolled to. Idling the main looper for 100 ms
        // lets the list lay out its new children. The position is then mapped to a child index by
        // subtracting the first visible position; for example, position 4 with first visible 2
        // gives child 2.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static EditText shownInput(CartActivity cart, int position) {
        return shown(cart, position).findViewById(R.id.ali_et_number);
    }

    /** The attributes the shop keeps with the user's order, as its order detail request answers. */
    private static String shopAttrs(String orderId) throws Exception {
        // Reads the order back from the shop by order id and the session's user id, so the check
        // sees what the server stored rather than what the screen shows. The attrs value is a
        // string inside data.
        java.net.URL url = new java.net.URL("http://www.paysite.example/index.php/App/User/getOrderInfo/id/" + orderId
                + "/uid/" + UserSession.INSTANCE.getUserId());
        try (java.io.InputStream in = url.openStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getString("attrs");
        }
    }

    @Test
    @Config(qualifiers = "de-w360dp-h640dp") // a common phone: three of the five rows show at once; decimal commas
    public void orderFormOnAPhoneTotalsKeepsChecksAndSubmitsRowsOffTheScreen() throws Exception {
        login();
        GoodsShowActivity[] show = new GoodsShowActivity[1];
        CartActivity cart = orderForm(show, "2", "5.70");
        // Only three of the five rows are laid out at once on this screen.
        waitFor(() -> ((ListView) cart.findViewById(R.id.listView)).getChildCount() == 3);
        View plus = ((ViewGroup) ((ViewGroup) cart.findViewById(R.id.linearLayout1)).getChildAt(0)).getChildAt(2);
        plus.performClick();
        plus.performClick();
        // Under the German locale the total is still 17.1 with a dot, so the total does not take
        // the locale's decimal comma.
        assertTrue(seen(cart), seen(cart).contains("[17.1]"));

        ((Spinner) shown(cart, 0).findViewById(R.id.ali_spinner_type)).setSelection(1);
        shownInput(cart, 1).setText("player1");
        shownInput(cart, 2).setText("secret");
        click(cart, R.id.buy_btn); // 充值数量 is below the screen, still empty
        assertEquals("充值数量不能为空，请输入", toast());
        shownInput(cart, 3).setText("60");
        assertEquals(SEED_USER, shownInput(cart, 4).getText().toString());
        // Rows that were scrolled away and back keep their values: the account typed earlier and
        // the spinner's selection are reread here after scrolling.
        assertEquals("player1", shownInput(cart, 1).getText().toString());
        assertEquals(1, ((Spinner) shown(cart, 0).findViewById(R.id.ali_spinner_type)).getSelectedItemPosition());
        CartInfoActivity info = submit(show[0], cart);
        // The server keeps each attribute as name：value; in row order, with the password masked as
        // six asterisks. This shows that rows off the screen at submit time still reach the
        // server.
        assertEquals("游戏区服：二区 龙腾四海;游戏账号：player1;游戏密码：******;充值数量：60;手机号码：" + SEED_USER + ";",
                shopAttrs(info.getIntent().getStringExtra("str_orderid")));

        ShopServer.stop(); // the shop is down: the next form gets no rows
        click(show[0], R.id.btn_status);
        CartActivity empty = next(show[0], CartActivity.class);
        // The form with no rows offers a reload, and submitting it ends in the failure toast.
        waitForText(empty, "重新加载");
        click(empty, R.id.buy_btn);
        assertEquals("订单提交失败，请稍后再试", toast());
    }

    /** An order of goods 1 (25.00) placed through its order form; the order screen it opens. */
    private static CartInfoActivity placeOrder() {
        GoodsShowActivity[] show = new GoodsShowActivity[1];
        CartActivity cart = orderForm(show, "1", "25.00");
        // Goods 1 has three rows, and only the input in row 1 is filled before submitting.
        waitFor(() -> ((ListView) cart.findViewById(R.id.listView)).getChildCount() == 3);
        input(cart, 1).setText("player1");
        return submit(show[0], cart);
    }

    private static String seen(Activity activity) {
        // The assertions match entries of the window's texts in brackets, such as [17.1].
        return texts(activity.getWindow().getDecorView());
    }

    private static PaypassActivity payFromBalance(CartInfoActivity info) {
        // Choosing the balance option and then pay opens the pay-password screen instead of paying
        // at once.
        click(info, R.id.pay2_content);
        click(info, R.id.pay_btn);
        return next(info, PaypassActivity.class);
    }

    @Test
    public void orderScreenFailsUnpaidAlipayPaysFromBalanceAndConfirmsReceipt() {
        login();
        CartInfoActivity info = placeOrder();
        click(info, R.id.pay_btn);
        // Paying with no method chosen stops at a toast.
        assertEquals("请选择支付方式", toast());
        click(info, R.id.pay1_content);
        click(info, R.id.pay_btn);
        // With PayTask's paid flag still false, the SDK payment fails and the order stays unpaid.
        waitFor(() -> "支付失败".equals(toast()));
        assertTrue(seen(info).contains("[订单状态：待付款]"));

        PaypassActivity pass = payFromBalance(info);
        // The password screen shows the seeded balance of 200.00 and the order amount of 25.00.
        assertTrue(seen(pass), seen(pass).contains("[200.00]") && seen(pass).contains("[25.00]"));
        type(pass, R.id.pay_pwd, SEED_PASSWORD);
        click(pass, R.id.pay_btn);
        waitFor(pass::isFinishing);
        assertEquals("支付成功", toast());
        // Once the password screen's result is handed over, the order screen shows the paid
        // status, the balance method and the waiting-for-shipment note.
        shadowOf(info).receiveResult(new Intent(info, PaypassActivity.class), shadowOf(pass).getResultCode(), shadowOf(pass).getResultIntent());
        assertTrue(seen(info), seen(info).contains("[订单状态：已付款,待处理]") && seen(info).contains("[余额支付]") && seen(info).contains("[等待发货]"));
        // The balance after payment is 200.00 − 25.00 = 175.00.
        assertEquals("175.00", UserSession.INSTANCE.getMoney());

        // After the server marks the order shipped, a fresh order screen built from the same
        // intent reloads the order and offers receipt confirmation. Confirming hides that button.
        assertTrue(ShopServer.shipOrder(info.getIntent().getStringExtra("str_orderid")));
        CartInfoActivity again = start(CartInfoActivity.class, info.getIntent());
        waitForText(again, "订单状态：已发货,待收货");
        click(again, R.id.receipt_btn);
        waitForText(again, "订单状态：已完成");
        assertEquals("已确认收货", toast());
        assertEquals(View.GONE, again.findViewById(R.id.receipt_btn).getVisibility());
    }

    @Test
    public void wrongPayPasswordLeavesTheOrderUnpaidAndItCanBeCancelled() {
        login();
        CartInfoActivity info = placeOrder();
        PaypassActivity pass = payFromBalance(info);
        // An empty password is refused before any request.
        click(pass, R.id.pay_btn);
        assertEquals("支付密码不能为空!", toast());
        type(pass, R.id.pay_pwd, "654321");
        click(pass, R.id.pay_btn);
        waitFor(() -> "支付密码错误!".equals(toast()));
        // A wrong password keeps the screen open and leaves the balance at 200.00.
        assertTrue(!pass.isFinishing());
        assertEquals("200.00", UserSession.INSTANCE.getMoney());

        CartInfoActivity again = start(CartInfoActivity.class, info.getIntent());
        waitForText(again, "订单状态：待付款");
        // An unpaid order can be cancelled, and reopening it shows it closed with no pay button.
        click(again, R.id.cancel_btn);
        waitForText(again, "订单状态：已关闭");
        assertEquals("订单已取消", toast());
        CartInfoActivity closed = start(CartInfoActivity.class, info.getIntent());
        waitForText(closed, "订单状态：已关闭");
        assertEquals(View.GONE, closed.findViewById(R.id.pay_btn).getVisibility());
    }

    @Test
    public void paidAlipayGoodsOrderShowsPaidAndTheShopKnowsIt() {
        login();
        CartInfoActivity info = placeOrder();
        // Set before paying so the SDK call reports success.
        com.alipay.sdk.app.PayTask.setPaid(true);
        click(info, R.id.pay1_content);
        click(info, R.id.pay_btn);
        waitForText(info, "订单状态：已付款,待处理");
        assertEquals("支付成功", toast());
        assertTrue(seen(info), seen(info).contains("[支付宝支付]") && seen(info).contains("[等待发货]"));
        // A new screen for the same order reads the paid status back from the server.
        CartInfoActivity again = start(CartInfoActivity.class, info.getIntent());
        waitForText(again, "订单状态：已付款,待处理");
        assertEquals(View.GONE, again.findViewById(R.id.pay_btn).getVisibility());
    }

    private static CartInfoActivity recharge(String amount) {
        // Creates a recharge order on the recharge screen with the pay1 method. The screen
        // finishes and opens that order's screen, which is returned.
        PayActivity pay = start(PayActivity.class);
        type(pay, R.id.money_text, amount);
        click(pay, R.id.pay1_content);
        click(pay, R.id.pay_submitbt);
        waitFor(pay::isFinishing);
        return next(pay, CartInfoActivity.class);
    }

    @Test
    public void myOrdersListPagesRefreshesAndOpensAnOrder() {
        login();
        // Eleven recharge orders of 1 to 11 are one more than a first page of 10.
        for (int i = 1; i <= 11; i++) {
            recharge(String.valueOf(i));
        }
        MyOrderActivity orders = start(MyOrderActivity.class);
        waitFor(() -> orders.records.size() == 10);
        // The newest order, 11.00, is listed first on page 1.
        waitForText(orders, "售价：￥11.00");
        assertTrue(seen(orders).contains("[账户充值]") && seen(orders).contains("订单状态：待付款"));
        orders.listView.setSelection(orders.listView.getCount() - 1); // scrolled to the end: a "more" button
        waitFor(orders.loadMoreButton::isShown);
        // The more button appends page 2, which holds the one remaining order, for 11 in all.
        orders.loadMoreButton.performClick();
        waitFor(() -> orders.records.size() == 11);

        recharge("12");
        // After a twelfth order, a refresh resets the list to a first page of 10 led by the new
        // 12.00 order. The 500 ms idle lets the work the refresh posts run.
        orders.new OrderRefreshListener().onRefresh();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        waitFor(() -> orders.records.size() == 10 && orders.records.get(0).getGoodsAmount().equals("12.00"));
        // offline, the more button fetches nothing; back online, a pull up fetches page 2
        orders.listView.setSelection(orders.listView.getCount() - 1);
        waitFor(orders.loadMoreButton::isShown);
        android.net.ConnectivityManager net = (android.net.ConnectivityManager) orders.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        // The tap while offline fetches nothing. Once back online, the pull-up listener loads page
        // 2, so the two pages give 12.
        orders.loadMoreButton.performClick();
        shadowOf(net).setActiveNetworkInfo(online);
        orders.new OrderLoadMoreListener().startLoad();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        waitFor(() -> orders.records.size() == 12);

        ListView list = orders.listView;
        // getView builds the row at position 1 for the click, and the order it opens is the 12.00
        // one, as asserted below.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        CartInfoActivity info = next(orders, CartInfoActivity.class);
        waitForText(info, "订单状态：待付款");
        assertTrue(seen(info), seen(info).contains("[12.00]"));
    }

    @Test
    public void rechargeRefusesEmptyAndTooMuchForWechatThenPaysByAlipay() {
        login();
        PayActivity pay = start(PayActivity.class);
        // Submitting with no amount stops at a toast.
        click(pay, R.id.pay_submitbt);
        assertEquals("请填写充值金额!", toast());
        click(pay, R.id.button2);
        // The quick-amount button puts 100 into the amount field.
        assertEquals("100", ((EditText) pay.findViewById(R.id.money_text)).getText().toString());
        click(pay, R.id.pay_submitbt);
        assertEquals("请选择充值方式", toast());
        click(pay, R.id.pay2_content);
        type(pay, R.id.money_text, "3000");
        click(pay, R.id.pay_submitbt);
        // The WeChat method refuses 3000 and clears the field, so the limit is already reached at
        // 3000 itself.
        assertEquals("微信支付的最大额度是3000元", toast());
        assertEquals("", ((EditText) pay.findViewById(R.id.money_text)).getText().toString());

        // This button fills the amount that the order screen then shows as 300.00.
        click(pay, R.id.button3);
        click(pay, R.id.pay1_content);
        click(pay, R.id.pay_submitbt);
        waitFor(pay::isFinishing);
        CartInfoActivity info = next(pay, CartInfoActivity.class);
        waitForText(info, "订单状态：待付款");
        assertTrue(seen(info), seen(info).contains("[账户充值]") && seen(info).contains("[300.00]"));
        // A recharge order's screen hides the WeChat option.
        assertEquals(View.GONE, info.findViewById(R.id.pay2_content).getVisibility());

        com.alipay.sdk.app.PayTask.setPaid(true);
        click(info, R.id.pay1_content);
        click(info, R.id.pay_btn);
        waitForText(info, "订单状态：已完成");
        // A paid recharge completes and adds to the balance: 200 + 300 = 500.
        assertEquals(500f, Float.parseFloat(UserSession.INSTANCE.getMoney()), 0.001);
        CartInfoActivity again = start(CartInfoActivity.class, info.getIntent());
        waitForText(again, "订单状态：已完成");
        assertTrue(seen(again), seen(again).contains("[支付宝支付]"));
    }

    @Test
    public void wechatRechargePaysItsOrderInTheWechatScreenUnpaidAndItsTransportQueriesUnpaid() {
        login();
        PayActivity pay = start(PayActivity.class);
        // A WeChat recharge gives an order whose method shows as WeChat. Paying it from the order
        // screen opens the WeChat pay screen.
        click(pay, R.id.pay2_content);
        type(pay, R.id.money_text, "50");
        click(pay, R.id.pay_submitbt);
        waitFor(pay::isFinishing);
        CartInfoActivity info = next(pay, CartInfoActivity.class);
        waitForText(info, "订单状态：待付款");
        assertTrue(seen(info), seen(info).contains("[微信支付]"));
        click(info, R.id.pay1_content);
        click(info, R.id.pay_btn);
        WeixinPayActivity weixin = next(info, WeixinPayActivity.class);
        click(weixin, R.id.button1);
        // Here the payment ends cancelled, and the result is reported in the result-notice dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "支付结果通知".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("交易状态:取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The first log under this tag is the string to be signed. The amount 50 appears there as
        // mhtOrderAmt=5000, which is 50 × 100, next to the order number the order screen shows.
        String signed = ShadowLog.getLogsForTag("待签名字符串").get(0).msg;
        String orderSn = ((TextView) info.findViewById(R.id.ordersnTxt)).getText().toString();
        assertTrue(signed, signed.contains("mhtOrderAmt=5000&") && signed.contains("mhtOrderNo=" + orderSn + "&"));
        String toPlugin = ShadowLog.getLogsForTag("收到的请求信息").get(0).msg; // with the merchant's signature from PAY_URL
        // The request handed to the plugin is that same string followed by the sign type and
        // signature fields.
        assertTrue(toPlugin, toPlugin.startsWith(signed + "&mhtSignType=MD5&mhtSignature="));

        java.util.List<String> steps = new java.util.ArrayList<>();
        // The transport is driven directly, and every progress message it reports is collected in
        // steps.
        PayRemoteService transport = new PayRemoteService(steps::add);
        // Function 1 places an order, and its result carries the nowPayOrderNo that the query
        // needs.
        PayResult order = transport.execute(1, "appId=app1&mhtOrderNo=M1&mhtOrderName=test&mhtOrderAmt=10&mhtOrderType=01&mhtSignType=MD5&mhtSignature=x");
        assertEquals(order.toString(), "success", order.status);
        String no = (String) order.extras.get("nowPayOrderNo");
        // Function 3 queries that order, and the status it returns is A004.
        PayResult query = transport.execute(3, "funcode=MQ002&appId=app1&nowPayOrderNo=" + no);
        assertEquals("A004", query.status);
        // These are the four progress messages, in the order they were reported across both calls.
        assertEquals(java.util.Arrays.asList("订单初始化中...", "支付安全扫描", "查询交易结果...", "查询交易结果..."), steps);
    }
}
