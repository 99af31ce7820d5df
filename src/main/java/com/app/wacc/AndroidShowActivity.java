/*
 * Shows the details of one listed account, fetched by the id passed in the launching intent, and
 * lets a logged-in user order it. initViews reads session data, wires the views and, when a
 * network is present, starts LoadGoodsTask. That task downloads JSON on a background thread,
 * stores values in its own fields and in activity fields, then fills the views and the type
 * spinner in showGoods. The buy button checks the form and starts SubmitOrderTask, which posts the
 * values form-encoded and, on a reported success, opens CartInfoActivity with the returned order
 * id and closes this screen. The order reads its ids and prices back from views that only a
 * successful load fills.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.plugn.AddAndSubView;
import com.app.plugn.AutoImageView;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

import app.common.DebugLog;
import app.common.NetworkUtil;
import app.common.PhoneValidator;
import app.model.OrderItem;
import model.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidShowActivity extends WebInitActivity implements
		View.OnClickListener, NetStatusViewGroup.NetStatusListener {
	TextView titleText;
	ImageView backImage;
	private NetStatusViewGroup netStatusView;
	TextView goodsNameText;
	TextView cardNameText;
	TextView serverText;
	TextView areaText;
	TextView roleText;
	TextView priceText;
	TextView totalText;
	TextView numText;
	TextView gameIdText;
	TextView goodsIdText;
	TextView price2Text;
	TextView orderIdText;
	Spinner typeSpinner;
	EditText mobileEdit;
	EditText qqEdit;
	EditText pwdEdit;

	private ImageButton shareButton;
	private Button buyButton;
	private AutoImageView goodsImage;
	/**
	 * Set by parseGoods from the "goods_id" field and shown in goodsIdText, from which the order
	 * reads it; the load task's own goodsId field holds the separate "id" field instead.
	 */
	String goodsId;
	ArrayAdapter goodsAdapter;
	/**
	 * Cleared before each load and after a failed one; the spinner is built from the load task's
	 * own list, not from this one.
	 */
	private ArrayList goodsList = new ArrayList();
	/**
	 * Price strings copied as received from the server; shopPrice fills both the unit price and
	 * the initial total, marketPrice fills price2Text.
	 */
	String shopPrice;
	String marketPrice;
	/**
	 * Id taken from the intent extra; it is the id in the load URL and in the share link.
	 */
	private String orderId;
	Double listPrice;
	Double salePrice;
	Double discountPrice;
	private CustomProgressDialog loadingDialog;

	private String userId;
	private String userPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.android_show);
		initViews();
	}

	public void initViews() {
		// Session values are read once here; the stored phone prefills the mobile field, so a
		// later change in the session is not reflected.
		this.userId = UserSession.getInstance().getUserId();
		this.userPhone = UserSession.getInstance().getMobile();
		this.titleText = ((TextView) findViewById(R.id.titleTxt));
		this.backImage = ((ImageView) findViewById(R.id.backimage));
		this.titleText.setText("商品详情");
		this.backImage.setOnClickListener(this);
		LinearLayout localLinearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		// Quantity control starting at 1, added in code to linearLayout1; the same instance goes
		// to the spinner listener and to the quantity listener set at the end of this method.
		AddAndSubView quantityView = new AddAndSubView(this, 1);
		localLinearLayout.addView(quantityView);
		// getExtras() is used directly, so this screen expects to be started with extras carrying
		// "str_orderid", the key AndroidXcActivity sets.
		this.orderId = ((String) getIntent().getExtras().get("str_orderid"));
		this.netStatusView = ((NetStatusViewGroup) findViewById(R.id.netStatus));
		this.netStatusView.setListener(this);
		this.goodsImage = ((AutoImageView) findViewById(R.id.item_layout_imageview));
		this.goodsNameText = ((TextView) findViewById(R.id.goodsnameTxt));
		this.cardNameText = ((TextView) findViewById(R.id.cardnameTxt));
		this.orderIdText = ((TextView) findViewById(R.id.orderidTxt));
		this.serverText = ((TextView) findViewById(R.id.yysTxt));
		this.areaText = ((TextView) findViewById(R.id.qufuTxt));
		this.roleText = ((TextView) findViewById(R.id.roleTxt));
		this.priceText = ((TextView) findViewById(R.id.moneyTxt));
		this.totalText = ((TextView) findViewById(R.id.totalText));
		this.numText = ((TextView) findViewById(R.id.numText));
		this.gameIdText = ((TextView) findViewById(R.id.gameidTxt));
		this.goodsIdText = ((TextView) findViewById(R.id.goodsidTxt));
		this.price2Text = ((TextView) findViewById(R.id.price2Text));
		this.mobileEdit = ((EditText) findViewById(R.id.mobileEdit));
		this.mobileEdit.setText(this.userPhone);
		this.qqEdit = ((EditText) findViewById(R.id.qqEdit));
		this.pwdEdit = ((EditText) findViewById(R.id.pwdEdit));
		this.typeSpinner = ((Spinner) findViewById(R.id.goods_spinner_type));
		this.typeSpinner
				.setOnItemSelectedListener(new AndroidShowSpinnerListener(this,
						quantityView));
		this.shareButton = ((ImageButton) findViewById(R.id.img_share));
		this.buyButton = ((Button) findViewById(R.id.btn_status));
		this.buyButton.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);
		this.buyButton.setText("立即购买 ");
		if (NetworkUtil.hasNetwork(this)) {
			this.netStatusView.setLoading(true);
			// The second element "online" selects the network branch in fetchGoods; any other
			// value makes fetchGoods return false without a request.
			final String[] uri = new String[] {
					this.orderId,
					"online" };
			new LoadGoodsTask().execute(uri);
		} else {
			// With no network the status view stays visible and not loading, leaving it to the
			// user to trigger onRetry.
			this.netStatusView.setVisibility(View.VISIBLE);
			this.netStatusView.setLoading(false);
		}
		// 设置数量改变监听
		quantityView
				.setOnNumChangeListener(new AndroidShowQuantityListener(this));

	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent;
		switch (paramView.getId()) {
		case R.id.backimage:
			finish();
			break;
		case R.id.img_share:
			String cardName = this.cardNameText.getText().toString();

			String goodsName = this.goodsNameText.getText().toString();
			// The share text embeds the card name and a link built from orderId, so it works even
			// before the load completes, only with empty names.
			Intent shareIntent = new Intent("android.intent." + "action.SEND");
			shareIntent.setType("image/*");
			shareIntent.putExtra("android.intent.extra.SUBJECT", "分享" + goodsName
					+ "安卓首充号");
			shareIntent.putExtra("android.intent.extra.TEXT", "卡号：" + cardName
					+ ",分享地址：http://www.store.example/andriod-"
					+ orderId + ".html");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(Intent.createChooser(shareIntent, getTitle()));

			break;
		case R.id.btn_status:
			// Logged-out users go to LoginActivity; no order is submitted on this tap.
			if (UserSession.getInstance().isLoggedIn()) {
				// These views hold what showGoods wrote: orderIdText carries the "id" field,
				// goodsIdText the "goods_id" field, price2Text the market price. pwdEdit is read
				// twice, once for the check and once as the card password sent.
				String sOrderId = this.orderIdText.getText().toString();
				String sNum = this.numText.getText().toString();
				String sTotal = this.totalText.getText().toString();
				String sMobile = this.mobileEdit.getText().toString();
				String sQq = this.qqEdit.getText().toString();
				String sPwd = this.pwdEdit.getText().toString();
				String sgameid = this.gameIdText.getText().toString();
				String sGoodsId = this.goodsIdText.getText().toString();
				String sMarketPrice = this.price2Text.getText().toString();
				String sCardname = this.cardNameText.getText().toString();
				String sCardpwd = this.pwdEdit.getText().toString();
				String orderUrl =
						"https://www.store.example/index.php/App/Index/androidxc_addorder/goodsid/";

				// Checks run in order phone, QQ, password; the first failure shows a toast and
				// ends the click without a request.
				if (!PhoneValidator.isValid(sMobile)) {
				       ToastUtil.show(AndroidShowActivity.this, "请输入正确的11位手机号码");
				       return;
				}
				else if (sQq.equals("")) {
					ToastUtil.show(getApplicationContext(), "qq不能为空!");
					this.qqEdit.requestFocus();
					return;
				}
				else if (sPwd.equals("")) {
					ToastUtil.show(getApplicationContext(), "游戏密码不能为空!");
					this.pwdEdit.requestFocus();
					return;
				}
				// 网络连接成功，开始创建订单
				if (NetworkUtil.hasNetwork(this)) {
					// Twelve values whose positions must match the indexes in submitOrder: 0 URL,
					// 1 goods id, 2 game id, 3 id, 4 mobile, 5 total, 6 market price, 7 quantity,
					// 8 card name, 9 card password, 10 QQ, 11 user id.
					new SubmitOrderTask()
							.execute(orderUrl, sGoodsId, sgameid, sOrderId,
									sMobile, sTotal, sMarketPrice, sNum,
									sCardname, sCardpwd, sQq, UserSession.getInstance().getUserId());
				} else {
					ToastUtil.show(AndroidShowActivity.this, R.string.neterror);
				}
			} else {
				localIntent = new Intent(this, LoginActivity.class);
				startActivity(localIntent);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Called back by the status view; availability is asked of that view rather than NetworkUtil,
	 * and a successful check repeats the same load as initViews.
	 */
	@Override
	public void onRetry(boolean paramBoolean) {
		if (this.netStatusView.isNetworkAvailable()) {
			this.netStatusView.setLoading(true);
			final String[] url = new String[] {
					orderId,
					"online" };
			new LoadGoodsTask().execute(url);
		} else {
			this.netStatusView.setLoading(false);
		}
	}

	/**
	 * Raw AsyncTask; parsed values are held in its fields between parseGoods on the background
	 * thread and showGoods on the UI thread.
	 */
	private class LoadGoodsTask extends AsyncTask {
		private String goodsId;
		private String gameId;
		private String cardName;
		private String goodsName;
		private String platform;
		private String server;
		private String role1;
		private String role2;
		private String logoUrl;
		private ArrayList goodsList;

		/**
		 * Copies the Object arguments into a String array; a non-String argument would throw
		 * ClassCastException. For example ("42", "online") becomes fetchGoods(["42", "online"]).
		 */
		protected Object doInBackground(Object... paramVarArgs) {
			String[] arrayOfString = new String[paramVarArgs.length];
			for (int i = 0;; i++) {
				if (i >= arrayOfString.length)
					return fetchGoods(arrayOfString);
				arrayOfString[i] = ((String) paramVarArgs[i]);
			}
		}

		protected void onPostExecute(Object paramObject) {
			showGoods((Boolean) paramObject);
		}

		/**
		 * Reads the whole body in chunks of up to 1024 chars joined into one string. A malformed
		 * URL or any IO failure resets the text to empty, and an empty text, like an empty body,
		 * returns false without parsing.
		 */
		protected Boolean fetchGoods(String[] paramArrayOfString) {
			String str = "";
			if (paramArrayOfString[1].equals("online")) {
				HttpURLConnection localHttpURLConnection;
				try {
					URL localURL = new URL(
							"http://www.store.example/index.php/App/Index/getAndroidScContent/id/"
									+ paramArrayOfString[0]);
					localHttpURLConnection = (HttpURLConnection) localURL
							.openConnection();
					// Connecting and reading are each limited to 5000 ms; a timeout surfaces as an
					// IOException and so as a failed load.
					localHttpURLConnection.setConnectTimeout(5000);
					localHttpURLConnection.setReadTimeout(5000);
					InputStreamReader localInputStreamReader = new InputStreamReader(
							localHttpURLConnection.getInputStream());
					BufferedReader localBufferedReader = new BufferedReader(
							localInputStreamReader);
					int i = 1024;
					char[] arrayOfChar = new char[i];
					while (true) {
						i = localBufferedReader.read(arrayOfChar, 0,
								arrayOfChar.length);
						if (i > 0)
							str = str + new String(arrayOfChar, 0, i);
						if (i == -1) {
							localBufferedReader.close();
							localHttpURLConnection.disconnect();
							break;
						}
					}
				} catch (MalformedURLException localMalformedURLException) {
					str = "";
					localMalformedURLException.printStackTrace();
				} catch (IOException localIOException) {
					str = "";
					localIOException.printStackTrace();
				}
			}
			if (str.equals(""))
				return false;
			return Boolean.valueOf(parseGoods(str));
		}

		/**
		 * Runs on the UI thread before doInBackground, so the activity list is empty while the
		 * request is in flight.
		 */
		protected void onPreExecute() {
			AndroidShowActivity.this.goodsList.clear();
			super.onPreExecute();
		}

		/**
		 * On true, hides the status view and fills every field, resetting the quantity to 1 and
		 * the total to the unit price. On false, shows the status view idle so the user can retry.
		 */
		protected void showGoods(Boolean paramBoolean) {

			if (paramBoolean.booleanValue()) {
				AndroidShowActivity.this.netStatusView.setVisibility(View.GONE);
				AndroidShowActivity.this.goodsNameText.setText(this.goodsName);
				AndroidShowActivity.this.orderIdText.setText(this.goodsId);
				AndroidShowActivity.this.cardNameText.setText(this.cardName);
				AndroidShowActivity.this.gameIdText.setText(this.gameId);
				AndroidShowActivity.this.goodsIdText
						.setText(AndroidShowActivity.this.goodsId);
				AndroidShowActivity.this.serverText.setText(this.platform);
				AndroidShowActivity.this.roleText.setText(this.role1 + ','
						+ this.role2);
				AndroidShowActivity.this.areaText.setText(this.server);

				AndroidShowActivity.this.goodsImage.loadImage(this.logoUrl, this.gameId);
				AndroidShowActivity.this.priceText
						.setText(AndroidShowActivity.this.shopPrice);
				AndroidShowActivity.this.price2Text
						.setText(AndroidShowActivity.this.marketPrice);
				AndroidShowActivity.this.totalText
						.setText(AndroidShowActivity.this.shopPrice);
				AndroidShowActivity.this.numText.setText("1");
				// ArrayAdapter shows each OrderItem through its toString in the spinner rows.
				AndroidShowActivity.this.goodsAdapter = new ArrayAdapter(
						AndroidShowActivity.this,
						 android.R.layout.simple_spinner_item,
						this.goodsList);
				AndroidShowActivity.this.typeSpinner
						.setAdapter(AndroidShowActivity.this.goodsAdapter);
				AndroidShowActivity.this.goodsAdapter
						.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
			} else {
				AndroidShowActivity.this.goodsList.clear();
				AndroidShowActivity.this.netStatusView.setVisibility(View.VISIBLE);
				AndroidShowActivity.this.netStatusView.setLoading(false);
			}
			super.onPostExecute(paramBoolean);
		}

		/**
		 * A cancelled load ends like a failed one, with the status view visible and idle.
		 */
		protected void onCancelled() {
			AndroidShowActivity.this.netStatusView.setVisibility(View.VISIBLE);
			AndroidShowActivity.this.netStatusView.setLoading(false);
			super.onCancelled();
		}

		/**
		 * Expects an object with success equal to 1, a "data" object and a "goods_data" array. A
		 * missing key or wrong type throws JSONException and yields false; fields assigned before
		 * that point keep their new values.
		 */
		private boolean parseGoods(String paramString) {
			if (paramString == null)
				return false;

			try {
				JSONObject localJSONObject = new JSONObject(
						paramString.toString());
				if (localJSONObject.getInt("success") == 1) {
					JSONObject goodsData = localJSONObject
							.getJSONObject("data");
					this.goodsId = goodsData.getString("id");
					this.gameId = goodsData.getString("gameid");
					AndroidShowActivity.this.goodsId = goodsData
							.getString("goods_id");
					this.cardName = goodsData.getString("cardname");
					this.goodsName = goodsData.getString("goodsname");
					this.platform = goodsData.getString("pt");
					this.server = goodsData.getString("qf");
					this.logoUrl = goodsData.getString("logo");
					this.role1 = goodsData.getString("role1");
					this.role2 = goodsData.getString("role2");
					AndroidShowActivity.this.shopPrice = goodsData
							.getString("shop_price");
					AndroidShowActivity.this.marketPrice = goodsData
							.getString("market_price");
					this.goodsList = new ArrayList();
					JSONArray localJSONArray = localJSONObject
							.getJSONArray("goods_data");
					for (int i = 0;; i++) {
						if (i >= localJSONArray.length())
							break;
						JSONObject typeData = localJSONArray
								.getJSONObject(i);
						// Each array entry becomes one OrderItem from its id, bigcate, goodsname,
						// shop_price and market_price strings, in that order.
						OrderItem localOrderItem = new OrderItem(
								typeData.getString("id"),
								typeData.getString("bigcate"),
								typeData.getString("goodsname"),
								typeData.getString("shop_price"),
								typeData.getString("market_price"));
						this.goodsList.add(localOrderItem);
					}

					return true;
				}
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
			return false;
		}

	}

	/**
	 * orderId here is the order id returned by the server, not the activity's field of the same
	 * name.
	 */
	private class SubmitOrderTask extends AsyncTask {
		private String orderId;

		/**
		 * Same copy as in LoadGoodsTask; the result is boxed because this raw task returns Object.
		 */
		protected Object doInBackground(Object... paramVarArgs) {
			String[] arrayOfString = new String[paramVarArgs.length];

			for (int i = 0;; i++) {
				if (i >= arrayOfString.length)
					return Boolean.valueOf(submitOrder(arrayOfString));
				arrayOfString[i] = ((String) paramVarArgs[i]);
			}
		}

		protected void onPostExecute(Object paramObject) {
			showResult((Boolean) paramObject);
		}

		protected void onProgressUpdate(Object[] paramVarArgs) {
			updateProgress((Void[]) paramVarArgs);
		}

		// Form-encodes a value; null is sent as "null"
		private String encode(String value) throws UnsupportedEncodingException {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}

		/**
		 * Builds a form body of name=value pairs joined by "&", each value UTF-8 URL-encoded, so a
		 * mobile of "138 00" is sent as "mobile=138+00". Any IO or URL failure returns false.
		 */
		protected Boolean submitOrder(String[] paramArrayOfString) {
			if ((paramArrayOfString == null)
					|| (paramArrayOfString.length < 11)) {
				return false;
			}
			try {
				URL localURL = new URL(paramArrayOfString[0]);
				HttpURLConnection localHttpURLConnection = (HttpURLConnection) localURL
						.openConnection();
				localHttpURLConnection.setRequestMethod("POST");
				localHttpURLConnection.setDoInput(true);
				localHttpURLConnection.setDoOutput(true);
				localHttpURLConnection.setConnectTimeout(5000);
				localHttpURLConnection.setReadTimeout(5000);
				PrintWriter localPrintWriter = new PrintWriter(
						localHttpURLConnection.getOutputStream());
				StringBuilder postContent = new StringBuilder();
				postContent.append("goodsid=").append(encode(paramArrayOfString[1])).append("&")
						.append("gameid=").append(encode(paramArrayOfString[2])).append("&")
						.append("orderid=").append(encode(paramArrayOfString[3])).append("&")
						.append("mobile=").append(encode(paramArrayOfString[4])).append("&")
						.append("order_amount=").append(encode(paramArrayOfString[5])).append("&")
						.append("goods_amount=").append(encode(paramArrayOfString[6])).append("&")
						.append("num=").append(encode(paramArrayOfString[7])).append("&")
						.append("cardname=").append(encode(paramArrayOfString[8])).append("&")
						.append("cardpwd=").append(encode(paramArrayOfString[9])).append("&")
						.append("qq=").append(encode(paramArrayOfString[10])).append("&")
						.append("userid=").append(encode(paramArrayOfString[11]));
					
				localPrintWriter.write(postContent.toString());
				localPrintWriter.flush();
				localPrintWriter.close();
				StringBuilder response = new StringBuilder();
				BufferedReader localBufferedReader = null;
				// Any status other than 200 leaves the response empty, which parseResult then
				// cannot parse and so reports failure.
				if (localHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					localBufferedReader = new BufferedReader(
							new InputStreamReader(
									localHttpURLConnection.getInputStream()));
					while (true) {
						String line = localBufferedReader.readLine();
						if (line == null) {
							break;
						}
						response.append(line);
					}
				}
				if (localBufferedReader != null)
					localBufferedReader.close();
				localHttpURLConnection.disconnect();
				DebugLog.logInfo("ANDROIDGOOD_ORDER", response.toString());
				return Boolean.valueOf(parseResult(response));
			} catch (MalformedURLException localMalformedURLException) {
				localMalformedURLException.printStackTrace();
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			}
			return false;
		}

		/**
		 * Needs both "success" and "orderid". The order id is read before the success check, so a
		 * reply without it fails even when success is 1. Success counts only when its string form
		 * equals "1".
		 */
		private boolean parseResult(StringBuilder paramStringBuilder) {
			if (paramStringBuilder == null)
				return false;

			try {
				JSONObject localJSONObject = new JSONObject(
						paramStringBuilder.toString());
				DebugLog.logInfo("log_success",
						String.valueOf(localJSONObject.getString("success")));
				DebugLog.logInfo("log_orderid",
						String.valueOf(localJSONObject.getString("orderid")));
				this.orderId = localJSONObject.getString("orderid");
				boolean bool2;
				if (localJSONObject.getString("success").equals("1"))
					bool2 = true;
				else
					bool2 = false;
				return bool2;
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
			return false;
		}

		/**
		 * The dialog opens on the UI thread before the request starts and is passed no cancel
		 * listener.
		 */
		protected void onPreExecute() {
			AndroidShowActivity.this.loadingDialog = CustomProgressDialog
					.showProgress(AndroidShowActivity.this, "发送", "订单正在提交中···",
							true, null);
			super.onPreExecute();
		}

		/**
		 * Dismisses the progress dialog first. On success it opens CartInfoActivity with the
		 * server's order id under "str_orderid" and finishes this screen, so Back does not return
		 * to the filled form.
		 */
		protected void showResult(Boolean paramBoolean) {
			super.onPostExecute(paramBoolean);
			if (AndroidShowActivity.this.loadingDialog != null)
				AndroidShowActivity.this.loadingDialog.dismiss();
			if (paramBoolean.booleanValue()) {
				ToastUtil.show(AndroidShowActivity.this, R.string.order_submit_succ);
				Intent localIntent = new Intent(AndroidShowActivity.this,
						CartInfoActivity.class);
				Bundle localBundle = new Bundle();
				localBundle.putString("str_orderid", this.orderId);
				localIntent.putExtras(localBundle);
				AndroidShowActivity.this.startActivity(localIntent);
				AndroidShowActivity.this.finish();
			} else {
				 ToastUtil.show(AndroidShowActivity.this, R.string.order_submit_erro);
			}
		}

		protected void updateProgress(Void[] paramArrayOfVoid) {
			super.onProgressUpdate(paramArrayOfVoid);
		}

		/**
		 * A cancelled submission dismisses the dialog and shows the same error toast as a failed
		 * one.
		 */
		protected void onCancelled() {
			super.onCancelled();
			if (AndroidShowActivity.this.loadingDialog != null)
				AndroidShowActivity.this.loadingDialog.dismiss();
			 ToastUtil.show(AndroidShowActivity.this, R.string.order_submit_erro);
		}
	}

}
