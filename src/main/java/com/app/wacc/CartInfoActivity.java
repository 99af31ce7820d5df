/*
 * Loads one order for the session user, and showOrder fills the fields and picks which controls
 * show from the numeric status and the recharge flag. The pay button routes on payType and payid:
 * balance goes through PaypassActivity and returns in onActivityResult, payid "3" hands off to
 * WeixinPayActivity, and the rest start a runnable on a new thread whose result reaches one of two
 * handlers. Cancel and confirm-receipt post the user and order ids and leave the outcome to their
 * own callbacks. The pay controls stay hidden until a loaded order has status 0, which is also
 * when orderAmount, payInfo and payId are set.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.NetworkUtil;
import app.common.UrlLoader;
import model.UserSession;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

/**
 * 订单详情（商品订单和充值订单）：读取订单，支付宝支付，余额支付，取消订单，确认收货。
 * 启动时需带 extra "str_orderid"。
 */
public class CartInfoActivity extends WebInitActivity implements View.OnClickListener {
	// 订单接口地址前缀
	private static final String ORDER_URL = "http://www.paysite.example/index.php/App/User/";
	// 余额支付（PaypassActivity）请求码
	private static final int REQUEST_PAYPASS = 100;
	// 订单状态：0 待付款，1 已付款待处理，2 已发货，3 已完成，4 已关闭
	private static final String[] STATUS_NAMES = {"待付款", "已付款,待处理", "已发货,待收货", "已完成", "已关闭"};

	TextView titleText;
	ImageView backImage;
	TextView orderSnText;
	TextView goodsNameText;
	TextView numText;
	TextView priceText;
	TextView totalView;
	TextView timeText;
	TextView statusText;
	TextView payNameText;
	// "1" 为充值订单
	TextView rechargeText;
	TextView moneyText;
	TextView payAmountText;
	Button payBtn;
	Button cancelBtn;
	Button receiptBtn;
	Button pay1Button;
	Button pay2Button;
	// 支付宝、余额两个支付选项，“请选择支付方式”，应付金额
	View pay1Layout;
	View pay2Layout;
	View pay3Layout;
	View pay4Layout;
	// 商品订单的支付宝结果
	Handler goodsPayHandler = new CartInfoPayHandler(this);
	// 充值订单的支付宝结果
	Handler rechargePayHandler = new PayResultHandler(this);

	/**
	 * From the str_orderid extra; used in the load, cancel and confirm requests and sent to
	 * PaypassActivity.
	 */
	private String orderId;
	private String userId;
	private String orderAmount;
	private String payInfo;
	/**
	 * Null until one of the two options is tapped; "1" is pay1Layout and "2" the balance option.
	 */
	private String payType;
	// 充值时选定的支付方式，"3" 为微信支付
	private String payId;
	/**
	 * Shown in OrderInfoCallback.onStart and dismissed on success or error.
	 */
	private CustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartinfo);
		// initViews must run first, since the request in loadOrder uses the orderId and userId it
		// sets.
		initViews();
		loadOrder();
	}

	public void initViews() {
		orderId = getIntent().getExtras().getString("str_orderid");
		userId = UserSession.getInstance().getUserId();

		titleText = (TextView) findViewById(R.id.titleTxt);
		backImage = (ImageView) findViewById(R.id.backimage);
		orderSnText = (TextView) findViewById(R.id.ordersnTxt);
		goodsNameText = (TextView) findViewById(R.id.goodsnameTxt);
		numText = (TextView) findViewById(R.id.numText);
		priceText = (TextView) findViewById(R.id.priceTxt);
		totalView = (TextView) findViewById(R.id.totalText);
		timeText = (TextView) findViewById(R.id.timeTxt);
		statusText = (TextView) findViewById(R.id.statusTxt);
		payNameText = (TextView) findViewById(R.id.paynameTxt);
		rechargeText = (TextView) findViewById(R.id.rechargeTxt);
		moneyText = (TextView) findViewById(R.id.moneytxt);
		payAmountText = (TextView) findViewById(R.id.payamountTxt);
		payBtn = (Button) findViewById(R.id.pay_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		receiptBtn = (Button) findViewById(R.id.receipt_btn);
		pay1Button = (Button) findViewById(R.id.btn_pay1);
		pay2Button = (Button) findViewById(R.id.btn_pay2);
		pay1Layout = findViewById(R.id.pay1_content);
		pay2Layout = findViewById(R.id.pay2_content);
		pay3Layout = findViewById(R.id.pay3_content);
		pay4Layout = findViewById(R.id.pay4_content);

		titleText.setText("订单详情");
		backImage.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		receiptBtn.setOnClickListener(this);
		pay1Layout.setOnClickListener(this);
		pay2Layout.setOnClickListener(this);
		// Every order control starts hidden, and only showOrder reveals them, so nothing can be
		// tapped before the order data arrives.
		showPayViews(false, false);
		receiptBtn.setVisibility(View.GONE);
	}

	// 读取订单详情
	private void loadOrder() {
		if (!NetworkUtil.hasNetwork(this)) {
			ToastUtil.show(this, R.string.neterror);
			return;
		}
		UrlLoader loader = new UrlLoader();
		loader.setListener(new OrderInfoCallback());
		// For order 57 and user 9 the path ends in getOrderInfo/id/57/uid/9.
		loader.loadGet(ORDER_URL + "getOrderInfo/id/" + orderId + "/uid/" + userId);
	}

	// 显示订单
	private void showOrder(JSONObject data) throws JSONException {
		// getString throws JSONException on a missing key, which OrderInfoCallback turns into the
		// failure state; payid alone uses optString, so a missing payid reads as "".
		String recharge = data.getString("recharge");
		// The status is used as an index into STATUS_NAMES, so it is expected in 0 to 4; "2" shows
		// the shipped label.
		int status = Integer.valueOf(data.getString("status"));
		String payName = data.getString("payname");
		orderAmount = data.getString("order_amount");
		payInfo = data.getString("payinfo");
		payId = data.optString("payid");

		rechargeText.setText(recharge);
		orderSnText.setText(data.getString("order_sn"));
		goodsNameText.setText(data.getString("goodsname"));
		numText.setText(data.getString("buynum"));
		priceText.setText(data.getString("goods_amount"));
		totalView.setText(orderAmount);
		payAmountText.setText("￥" + orderAmount);
		timeText.setText(data.getString("add_time"));
		payNameText.setText(TextUtils.isEmpty(payName) ? "未支付" : payName);
		statusText.setText("订单状态：" + STATUS_NAMES[status]);
		moneyText.setText("可用余额：" + UserSession.getInstance().getMoney() + "元");

		// 待付款：可支付、可取消；充值订单不能用余额支付
		showPayViews(status == 0, status == 0 && !recharge.equals("1"));
		if (payId.equals("3")) {
			((TextView) findViewById(R.id.pay1_content_label)).setText("微信支付");
		}
		// A paid goods order (status 1) gets a disabled waiting button, a shipped order (status 2)
		// an enabled confirm button; every other case, a status-1 recharge order included, hides
		// it.
		if (status == 1 && !recharge.equals("1")) {
			receiptBtn.setVisibility(View.VISIBLE);
			receiptBtn.setText("等待发货");
			receiptBtn.setEnabled(false);
		} else if (status == 2) {
			receiptBtn.setVisibility(View.VISIBLE);
			receiptBtn.setText("确认收货");
			receiptBtn.setEnabled(true);
		} else {
			receiptBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * balance applies to pay2Layout alone, so an unpaid recharge order shows every payment view
	 * except the balance option.
	 */
	private void showPayViews(boolean unpaid, boolean balance) {
		int visibility = unpaid ? View.VISIBLE : View.GONE;
		payBtn.setVisibility(visibility);
		cancelBtn.setVisibility(visibility);
		pay1Layout.setVisibility(visibility);
		pay2Layout.setVisibility(balance ? View.VISIBLE : View.GONE);
		pay3Layout.setVisibility(visibility);
		pay4Layout.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimage:
			finish();
			break;
		// The two options act as a radio pair: the tapped one gets the selected icon, the other is
		// cleared, and payType keeps the choice.
		case R.id.pay1_content:
			payType = "1";
			pay1Button.setBackgroundResource(R.drawable.icon_game_selected);
			pay2Button.setBackgroundResource(R.drawable.icon_game_not_selected);
			break;
		case R.id.pay2_content:
			payType = "2";
			pay2Button.setBackgroundResource(R.drawable.icon_game_selected);
			pay1Button.setBackgroundResource(R.drawable.icon_game_not_selected);
			break;
		case R.id.pay_btn:
			// The order of checks matters: balance ("2") wins, then payid "3", then the recharge
			// flag picks which handler gets the result.
			if (payType == null) {
				ToastUtil.show(this, "请选择支付方式");
			} else if (!NetworkUtil.hasNetwork(this)) {
				ToastUtil.show(this, R.string.neterror);
			} else if (payType.equals("2")) {
				// 余额支付：输入支付密码
				Intent intent = new Intent(this, PaypassActivity.class);
				intent.putExtra("orderid", orderId);
				intent.putExtra("orderamount", orderAmount);
				startActivityForResult(intent, REQUEST_PAYPASS);
			} else if (payId.equals("3")) {
				// 微信支付：交给微信支付页，带订单号和金额
				Intent intent = new Intent(this, WeixinPayActivity.class);
				// The WeChat page gets the order_sn shown on screen, where the balance page gets
				// orderId.
				intent.putExtra("orderid", orderSnText.getText().toString());
				intent.putExtra("orderamount", orderAmount);
				startActivity(intent);
			} else if (rechargeText.getText().toString().equals("1")) {
				// 支付宝支付，结果回到 rechargePayHandler
				new Thread(new AlipayPayRunnable(this, payInfo)).start();
			} else {
				// 支付宝支付，结果回到 goodsPayHandler
				new Thread(new CartInfoPayRunnable(this, payInfo)).start();
			}
			break;
		case R.id.cancel_btn: {
			UrlLoader loader = new UrlLoader();
			loader.setListener(new CartInfoCancelCallback(this));
			// The form body reads like userid=9&orderid=57; CartInfoCancelCallback handles the
			// reply.
			loader.load(ORDER_URL + "getCancelOrder", UrlLoader.RequestMethod.POST,
					"userid=" + userId + "&orderid=" + orderId);
			break;
		}
		case R.id.receipt_btn: {
			UrlLoader loader = new UrlLoader();
			loader.setListener(new CartInfoConfirmReceiptCallback(this));
			loader.load(ORDER_URL + "getConfirmOrder", UrlLoader.RequestMethod.POST,
					"userid=" + userId + "&orderid=" + orderId);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 余额支付成功：PaypassActivity 返回 22 和 payresult
		if (requestCode == REQUEST_PAYPASS && resultCode == 22) {
			// Moves the screen to the paid state locally without reloading: the pay controls go
			// and a disabled waiting button shows, as showOrder does for a goods order in status
			// 1.
			statusText.setText("订单状态：已付款,待处理");
			payNameText.setText(data.getStringExtra("payresult"));
			showPayViews(false, false);
			receiptBtn.setVisibility(View.VISIBLE);
			receiptBtn.setText("等待发货");
			receiptBtn.setEnabled(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 订单详情的返回：{"success":"1","data":{...}}
	 */
	private class OrderInfoCallback implements UrlLoader.Callback {
		@Override
		public void onStart() {
			// Not cancelable, so it stays up until onSuccess or onError dismisses it.
			loadingDialog = CustomProgressDialog.showProgress(CartInfoActivity.this, "订单详情",
					"正在读取中···", false, null);
		}

		@Override
		public void onProgress(int current, int max) {
		}

		@Override
		public void onSuccess(Object content) {
			loadingDialog.dismiss();
			try {
				// Any success value other than "1", or a parse error, falls through to onFailed.
				JSONObject json = new JSONObject((String) content);
				if (json.getString("success").equals("1")) {
					showOrder(json.getJSONObject("data"));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onFailed();
		}

		@Override
		public void onError() {
			loadingDialog.dismiss();
			onFailed();
		}

		/**
		 * On a failed load, the controls hidden by initViews stay hidden, so the order cannot be
		 * paid, cancelled or confirmed.
		 */
		private void onFailed() {
			statusText.setText("订单状态：读取失败");
			ToastUtil.show(CartInfoActivity.this, "订单读取失败，请稍后再试!");
		}
	}
}
