/*
 * Shows an order form for one goods item: it reads the goods id and price from the launching
 * intent, fetches that item's order attributes in a background task, and renders each attribute as
 * a list row holding either a text field or a dropdown. Tapping buy collects every row's attribute
 * id, name and value, validates them, and posts the order in a second background task. The fields
 * loading and refreshState gate fetches, and getView reads editedValues by row position so rebuilt
 * rows keep earlier input. A successful submit returns result code 201 with the new order id.
 */
package com.app.wacc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.plugn.AddAndSubView;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.ToastUtil;

import app.common.NetworkUtil;
import app.common.PhoneValidator;
import app.model.StoreProfile;
import app.model.TagLabel;
import model.UserSession;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends Activity implements
View.OnClickListener, NetStatusViewGroup.NetStatusListener{

	/**
	 * StoreProfile rows, replaced as a whole in handleResult and read by index from both the
	 * adapter and the buy handler, so their order is the list's row order.
	 */
	private ArrayList orderItems;//订单列表

	private String goodsId;//商品id
	private String userId;//用户id
	Double price,total;
	List optionList;
	ArrayAdapter spinnerAdapter;
	private int pageIndex;	
	/**
	 * Chooses what refreshOrderState does next; handleResult and onCancelled both reset it to
	 * NONE, so a later call only updates the status view unless something sets it again.
	 */
	private enum RefreshState
	{
		NONE,
		REFRESH,
		MORE,
		CHANGE		
	};
	ListView listView;
	ImageView closeButton;
	TextView priceText;
	TextView numberText;
	TextView totalText;
	Button buyButton;
	SimpleAdapter adapter;
	/**
	 * True from the moment a GoodsOrderTask is started until handleResult or onCancelled clears
	 * it; refreshOrderState returns early while it is set, so only one fetch runs at a time.
	 */
	private boolean loading = false;
	/**
	 * Starts as REFRESH so the call at the end of initViews begins a fetch straight away.
	 */
	private RefreshState refreshState = RefreshState.REFRESH;
	String goodsPrice;
	String userMobile;
	/**
	 * Keyed by row position; text rows take the stored value as their text, while dropdown rows
	 * parse it as the selected index, e.g. a stored "1" selects the second option.
	 */
	HashMap editedValues = new HashMap();
	private ArrayAdapter unusedAdapter;
	private CustomProgressDialog loadingDialog;
	//网络状态
	private NetStatusViewGroup netStatus;
	//列表适配器
	private OrderItemAdapter orderAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);
		initViews();
	}

	/**
	 * Needs the launching intent to carry the extras goodsid and goodsprice; both are read as
	 * Strings, and the price is shown as-is in the unit price and total fields.
	 */
	public void initViews(){
		userId = UserSession.getInstance().getUserId();
		userMobile = UserSession.getInstance().getMobile();
		Intent intent =getIntent();
		goodsId = (String) intent.getExtras().get("goodsid");
		goodsPrice = (String) intent.getExtras().get("goodsprice");

		final LinearLayout container = (LinearLayout) this.findViewById(R.id.linearLayout1);  
		//添加加减控件  
		AddAndSubView quantityView = new AddAndSubView(CartActivity.this,1);        
		container.addView(quantityView);
		listView = (ListView) findViewById(R.id.listView);
		listView.requestFocus();
		listView.setOnItemSelectedListener(new CartFocusListener(this));

		//单价
		priceText=(TextView) findViewById(R.id.textView);
		//数量
		numberText  = (TextView) findViewById(R.id.numText);
		//总价
		totalText = 	(TextView) findViewById(R.id.totalText);
		buyButton = (Button) findViewById(R.id.buy_btn);

		priceText.setText(goodsPrice);
		totalText.setText(goodsPrice);
		numberText.setText("1");
		quantityView.setOnNumChangeListener(new CartCountListener(this));
		//初始化列表
		orderItems = new ArrayList();

		closeButton = (ImageView) findViewById(R.id.close_win);
		closeButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		//网络状态
		netStatus = (NetStatusViewGroup) findViewById(R.id.netStatus);
		netStatus.setListener(this);
		netStatus.setChangeMode(false);
		orderAdapter = new OrderItemAdapter();
		listView.setAdapter(orderAdapter);

		// Called last because it reads netStatus and relies on the adapter already being attached
		// when results come back.
		refreshOrderState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_win:
			finish();
			break;
		// Builds two comma-joined strings over all rows, one of id_value pairs for the server and
		// one of name_value pairs used only for validation.
		case R.id.buy_btn:
			//数量
			String number = 	numberText.getText().toString();
			String  toal = 	totalText.getText().toString();		
			ListView listView = (ListView) findViewById(R.id.listView);
			String attrArr = "";//商品属性的id 及值
			String inputValue = "";//输入的name(商品属性) 及 属性值
			for(int i=0;i<orderItems.size();i++){
				//屏幕外的行由适配器按已填的值生成
				View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
				// For example, with the first visible position at 3, row 1 maps to getChildAt(-2),
				// which is null, so getView(1, null, listView) builds a fresh row restored from
				// editedValues.
				LinearLayout linearLayout = (LinearLayout) (row != null ? row : orderAdapter.getView(i, null, listView));
				EditText editText = (EditText) linearLayout.findViewById(R.id.ali_et_number);
				Spinner spin = (Spinner) linearLayout.findViewById(R.id.ali_spinner_type);
				TextView attr = (TextView) linearLayout.findViewById(R.id.ali_tv_position);

				//属性id
				TextView attID = (TextView) linearLayout.findViewById(R.id.id);

				String value = "";
				String key = "";
				//2 和 12 从下拉框取值，其余从文本框取值
				if(attID.getText().equals("2")){
					value = spin.getSelectedItem().toString();
					key = attID.getText().toString();
				}else if(attID.getText().equals("12")){
					value = spin.getSelectedItem().toString();
					key = attID.getText().toString();
				}else if(attID.getText().equals("9")){
					key = attID.getText().toString();
					value = editText.getText().toString();
				}else if(attID.getText().equals("10")){
					key = attID.getText().toString();
					value = editText.getText().toString();
				}else{
					key = attID.getText().toString();
					value = editText.getText().toString();
				}
				// Example: rows with ids 2 and 10, values A and 13800000000, give attrArr
				// "2_A,10_13800000000," before the trailing comma is trimmed.
				attrArr+=key+"_"+value+",";
				inputValue+=attr.getText()+"_"+value+",";
			}		
			// Stays empty only when orderItems is empty, since each row appends at least an
			// underscore and a comma.
			if (attrArr.equals("")) {//属性未取到
				ToastUtil.show(this, R.string.order_submit_erro);
				return;
			}
			// Drops the trailing comma so the strings split cleanly below.
			attrArr = attrArr.substring(0,attrArr.length()-1);
			inputValue = inputValue.substring(0, inputValue.length()-1);
			String[] inputValuesPostInfos = inputValue.split(",");
			for(int i = 0;i<inputValuesPostInfos.length;i++)
			{
				//通过_来拆分成2个对象：name（商品属性） value(属性值)
				String[] inputInfo = inputValuesPostInfos[i].split("_");
				// An empty value leaves "name_", and split drops trailing empty strings, so the
				// result has length 1 and the name is reported as missing.
				if((inputInfo).length == 1)
				{
					ToastUtil.show(this, inputInfo[0]+"不能为空，请输入");
					return;
				}
				else if(inputInfo[0].equals("手机号码") && !PhoneValidator.isValid(inputInfo[1]))
				{
					ToastUtil.show(this, "请输入正确的11位手机号码");
					return;
				}
			}
			if (!NetworkUtil.hasNetwork(this)) {//无网络
				ToastUtil.show(this, R.string.neterror);
				return;
			}else{//有网络
				//提交订单接口地址前缀
				String orderUrl = "https://www.shop.example/index.php/App/Index/addOrder/";
				StringBuilder urlStringBuilder = new StringBuilder();
				urlStringBuilder.append(orderUrl).append("goodsid/");
				// Parameter order must match submitOrder: URL, goods id, attribute string,
				// quantity, user id.
				new SubmitOrderTask().execute(new String[]{urlStringBuilder.toString(),goodsId,attrArr,number,userId});
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the reversed string one character at a time, e.g. "abc" gives "cba".
	 */
	public static String  reverse(String s){   
		String result = "";//存放最终结果   
		for(int i = s.length()-1;i>-1;i--)   
		{   
			result += s.charAt(i)+"";   
		}   
		return result;   
	}
	//刷新订单数据
	private void refreshOrderState() {
		// The early return keeps a second fetch from starting while one is still in flight; with
		// no network the status view is shown in its idle state and nothing is fetched.
		if (loading) {
			return;
		}
		//网络或其他问题 代理层没数据
		if(!netStatus.isNetworkAvailable())
		{
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			netStatus.setChangeMode(false); 
			return;
		}
		netStatus.setVisibility(View.VISIBLE);
		netStatus.setLoading(true);
		// REFRESH resets pageIndex to 1; MORE hides the status view; CHANGE shows it in change
		// mode. All three start the same fetch for goodsId.
		switch (refreshState)
		{
		case REFRESH:
			netStatus.setChangeMode(false);
			pageIndex = 1;
			loading = true;
			new GoodsOrderTask().execute(new String[]{goodsId});
			break;
		case MORE:
			netStatus.setVisibility(View.GONE);
			loading = true;	
			new GoodsOrderTask().execute(new String[]{goodsId});
			break;

		case CHANGE:
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setChangeMode(true);
			loading = true;			
			new GoodsOrderTask().execute(new String[]{goodsId});
			break;
		// NONE: no fetch; the status view hides when rows exist and otherwise shows its idle,
		// empty state.
		default:
			if (orderItems.size() > 0) {
				netStatus.setVisibility(View.GONE);
			}else
			{
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setLoading(false);
				netStatus.setChangeMode(false); 
			}
			break;			
		}
	}


	@Override
	public void onRetry(boolean enable) {
		// Only a retry with enable true forces REFRESH; the loading guard still blocks it while a
		// fetch runs.
		if (enable) {
			refreshState = RefreshState.REFRESH;
			refreshOrderState();
		}		
	}


	/**
	 * Fetches the goods' order attributes off the UI thread; onPostExecute hands the raw body to
	 * handleResult on the UI thread, which fills orderItems.
	 */
	private class GoodsOrderTask extends AsyncTask
	{
		private ArrayList orders;
		@Override
		protected Object doInBackground(Object... params) {			
			return fetchOrders((String[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			handleResult((String)result);		
		}
		/**
		 * Reads the whole response body in 1024-byte chunks; any IOException leaves the result as
		 * "", which parseOrders treats as failure.
		 */
		protected String fetchOrders(String... params) {
			String resultStr = "";
			try {
				//接口地址			
				String urlString = "http://www.shop.example/index.php/App/Index/getGoodsOrder/id/"+params[0];
				URL url = new URL(urlString);
				//HttpURLConnection类表示一个URL连接类 
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				//超时
				conn.setConnectTimeout(5*1000);
				conn.setReadTimeout(5*1000);
				//获取输入流
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream bo = new ByteArrayOutputStream();

				BufferedInputStream bis = new BufferedInputStream(inputStream);
				byte[] buffer = new byte[1024];
				int len = 0;
				while((len = bis.read(buffer))>0)
				{
					bo.write(buffer, 0, len);
				}
				// Decoded with the platform default charset.
				resultStr  = new String(bo.toByteArray());
				inputStream.close();
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return resultStr;
		}
		//结果
		protected void handleResult(String result) {
			// Cleared first so a later refreshOrderState is not blocked, whatever the outcome.
			loading = false;

			// Only a successful parse replaces the rows; on failure the old rows stay and the
			// status view shows the error state.
			if (parseOrders(result)) {

				netStatus.setVisibility(View.GONE);
				orderItems.clear();
				orderItems.addAll(orders);
				//如果没有数据
				if (orderItems.size() == 0) {
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
					netStatus.setChangeMode(false);
				}
			}else
			{
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setLoading(false);
				netStatus.setChangeMode(false); 
			}
			//用于刷新列表
			orderAdapter.notifyDataSetChanged();
			// Reset so later refresh calls only update the status view until a retry sets REFRESH
			// again.
			refreshState = RefreshState.NONE;
			super.onPostExecute(result);
		}	


		/**
		 * Succeeds only when the JSON's success field is 1; a missing or malformed field, or any
		 * bad row, throws JSONException and returns false.
		 */
		private boolean parseOrders(String jsonStr) {
			 
			//如果网络返回为空
			if ("".equals(jsonStr)||jsonStr == null) {
				return false;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				if(jsonObject.getInt("success") != 1)
				{
					return false;
				}
				// A null or absent data field still counts as success with an empty list, which
				// handleResult shows as the empty state.
				orders =new ArrayList();
				if (!jsonObject.isNull("data")) {
					//创建JSONArray 
					JSONArray array = jsonObject.getJSONArray("data");
					for(int i=0;i<array.length();++i)
					{
						JSONObject goodsObject = array.getJSONObject(i);
						// Each row takes the attribute id, name, linkage flag and options list
						// string from the JSON; the id is passed twice.
						StoreProfile order = new StoreProfile(
								goodsObject.getString("id"),
								goodsObject.getString("id"),
								goodsObject.getString("attr_name"),
								goodsObject.getString("is_linked"),
								"",
								goodsObject.getString("list"));
				 
						orders.add(order);
					}
				}
			} catch (JSONException exp) {
				exp.printStackTrace();
				return false;
			}
			return true;
		}
		
		/**
		 * Mirrors the failure path of handleResult so the guard and state are reset if the task is
		 * cancelled.
		 */
		@Override
		protected void onCancelled() 
		{
			loading = false;
			refreshState = RefreshState.NONE;
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			netStatus.setChangeMode(false); 
			super.onCancelled();
		}

	}

	/**
	 * 订单的适配器
	 */
	class OrderItemAdapter extends BaseAdapter
	{
		/**
		 * Builds one row per StoreProfile, using the holder pattern so recycled views skip
		 * repeated findViewById calls.
		 */
		final CartActivity cartActivity = CartActivity.this;
		@Override
		public int getCount() {
			return orderItems.size();
		}
		@Override
		public Object getItem(int arg0) {
			return orderItems.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		/**
		 * Rows are rebuilt from orderItems and editedValues each time, so a row's input survives
		 * scrolling and off-screen rebuilds.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			OrderItemHolder holder = null;
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(CartActivity.this);
				view = inflater.inflate(R.layout.order_item, null);
				holder = new OrderItemHolder();

				holder.idView = (TextView) view.findViewById(R.id.id);

				holder.attrView= (TextView) view.findViewById(R.id.ali_tv_attr1);

				holder.typeSpinner= (Spinner) view.findViewById(R.id.ali_spinner_type);

				holder.numberEdit = (EditText) view.findViewById(R.id.ali_et_number);

				//存储当前位置
				holder.numberEdit.setTag(pos);

				holder.positionView = (TextView) view.findViewById(R.id.ali_tv_position);

				view.setTag(holder);
			}
			else {
				holder = (OrderItemHolder) view.getTag();//如果不为null,则直接从缓存中获取
				//也存储pos
				holder.numberEdit.setTag(pos);
			}
			// The tag update above must happen before any setText below so the watcher records
			// edits against the row now bound, not the one the view last showed.
			StoreProfile orderItem = (StoreProfile) orderItems.get(pos);
			String type = orderItem.getInputKind();
			String list = orderItem.getOptions();
			// sid, the attribute id, picks the input type below: 9 numeric, 10 phone, 7 and 8
			// masked password, anything else plain text.
			String sid = orderItem.getId();
			//设置值
			holder.idView.setText(orderItem.getId());			
			//不显示id  在提交订单时使用
			holder.idView.setVisibility(View.GONE);
			//属性名
			holder.positionView.setText(orderItem.getAttrName());
			//提示文本
			holder.numberEdit.setHint("请输入"+orderItem.getAttrName());

			//数字
			if(sid.equals("9")){
				//数字文本方式输入
				holder.numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			}else if(sid.equals("10")){
				holder.numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			}else if(sid.equals("7")){
				holder.numberEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else if(sid.equals("8")){
				holder.numberEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			else
			{
				holder.numberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			//存储一个字符串 含json数组
			if(!list.equals("")){
				// Options are parsed into the shared optionList field, and the dropdown adapter
				// further down reads that field.
				try {
					//将字符串转换成JSON数组
					JSONArray array = new JSONArray(list);
					int len = array.length();
					optionList = new ArrayList();
					for(int i=0;i<len;i++) {
						//创建json  并填充数据
						JSONObject jsonObject = array.getJSONObject(i);
						TagLabel option = new TagLabel(jsonObject.getString("id"),jsonObject.getString("title"));
						optionList.add(option);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//为新建的EditText注册一个自定义的TextWatcher 位置取自EditText的tag
			if (convertView == null) holder.numberEdit.addTextChangedListener(new CartRowInputWatcher(this,holder.numberEdit));
			// setOnItemSelectedListener replaces the previous listener, so it is safe to set on
			// every bind.
			holder.typeSpinner.setOnItemSelectedListener(new CartRowInputWatcher(this,holder.numberEdit));
			//设置Item中number(编辑文本)上显示的文字(手机号码 or 数字 ) 判断集合中是否存在pos,如果存在，则取出
			if(editedValues.get(pos)!=null){
				holder.numberEdit.setText((CharSequence)editedValues.get(pos));
			}
			//0 为文本输入，其余为下拉框
			if(type.equals ("0") ){
				//下拉框不可见
				holder.typeSpinner.setVisibility(View.GONE);
				holder.numberEdit.setVisibility(View.VISIBLE);	

				//设置默认值  用户中心的手机号码（已填的值保留）
				if(sid.equals("10")){
					// The phone attribute falls back to the session's mobile number until the user
					// has entered something for that row.
					holder.numberEdit.setText(editedValues.get(pos)!=null ? (CharSequence)editedValues.get(pos) : userMobile);
				}else{
					holder.numberEdit.setText((CharSequence)editedValues.get(pos));
				}			
			}else if(type.equals ("2")){
				//下拉框可见
				holder.typeSpinner.setVisibility(View.VISIBLE);
				holder.numberEdit.setVisibility(View.GONE);

				//填充单选框操作
				spinnerAdapter = new ArrayAdapter (CartActivity.this,android.R.layout.simple_spinner_item,optionList);
				holder.typeSpinner.setAdapter(spinnerAdapter);
				// The saved value is parsed as an integer index; a non-numeric stored string would
				// throw NumberFormatException.
				if(editedValues.get(pos)!=null) holder.typeSpinner.setSelection(Integer.parseInt((String)editedValues.get(pos)));
				//设置下拉列表的风格 
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}
			else{	
				//下拉框可见
				holder.typeSpinner.setVisibility(View.VISIBLE);
				holder.numberEdit.setVisibility(View.GONE);

				//填充单选框操作
				spinnerAdapter = new ArrayAdapter (CartActivity.this,android.R.layout.simple_spinner_item,optionList);
				holder.typeSpinner.setAdapter(spinnerAdapter);
				if(editedValues.get(pos)!=null) holder.typeSpinner.setSelection(Integer.parseInt((String)editedValues.get(pos)));
				//设置下拉列表的风格 
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
			}
			return view;
		}
	}
	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	private final class OrderItemHolder {
		private TextView attrView;
		private TextView idView;//属性id
		private Spinner typeSpinner;//下拉选项
		private EditText numberEdit;//文本编辑框
		private TextView positionView;//属性名
	}
	/**
	 * Posts the order off the UI thread while a progress dialog is shown; the outcome decides
	 * between finishing with result 201 and showing an error toast.
	 */
	private class SubmitOrderTask extends AsyncTask
	{
		private String orderId;
		@Override
		protected Object doInBackground(Object... arg0) {		
			return submitOrder((String[])arg0);
		}
		@Override
		protected void onPostExecute(Object result) {
			onSubmitResult((Boolean)result);
		} 
		@Override
		protected void onProgressUpdate(Object... values) {
			onProgress((Void[])values);
		}
		/**
		 * Returns false without any request when fewer than 3 parameters are given; a failed
		 * request sets result to null, which parseResponse turns into false.
		 */
		protected Boolean submitOrder(String... params)
		{
			Boolean success = false;
			StringBuilder result = null;	
			if (params != null && params.length >= 3) {
				try {
					//接口地址
					URL url = new URL(params[0]);
					//HttpURLConnection类表示一个URL连接类(在HttpURLConnection中把数据以流的方式传输给服务端)
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					//请求 Post
					conn.setRequestMethod("POST");
					//允许输入
					conn.setDoInput(true);
					//允许输出
					conn.setDoOutput(true);
					//超时
					conn.setConnectTimeout(5*1000);
					conn.setReadTimeout(5*1000);
					//打印流			
					PrintWriter print = new PrintWriter(conn.getOutputStream());
					//post数据，各值经过编码
					StringBuilder sb = new StringBuilder();				
					// Form-encoded body; each value is URL-encoded as UTF-8, so commas and
					// underscores in attrArr reach the server escaped.
					sb.append("goodsid=").append(URLEncoder.encode(String.valueOf(params[1]), "UTF-8")).append("&")
					.append("msg="     ).append(URLEncoder.encode(String.valueOf(params[2]), "UTF-8")).append("&")
					.append("number=").append(URLEncoder.encode(String.valueOf(params[3]), "UTF-8")).append("&")
					.append("userid=").append(URLEncoder.encode(String.valueOf(params[4]), "UTF-8"));

					//写入
					print.write(sb.toString());
					//清空  
					print.flush();
					//关闭
					print.close();
					result = new StringBuilder();
					//执行后返回的Stream
					BufferedReader reader = null;
					// The body is read only on HTTP 200; any other status leaves result empty, and
					// parsing the empty string then fails.
					if (conn.getResponseCode()==200) {
						//获取返回结果
						reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line = null;
						while((line = reader.readLine())!=null)
						{
							result.append(line);
						}
					}
					if (reader != null) {
						reader.close();
					}
					conn.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					result = null;
				} catch (IOException e) {
					e.printStackTrace();
					result = null;
				}
				success = parseResponse(result);
			}
			return success;
		}
		//解析服务器返回值
		private boolean parseResponse(StringBuilder result) {			
			// orderid is read before success is checked, so a response without orderid fails even
			// if success is "1".
			boolean success = false;
			if (result != null) {
				try {	
					JSONObject jsonObject = new JSONObject(result.toString());
					//获取订单id
					orderId = jsonObject.getString("orderid");
					//如果成功
					if((jsonObject.getString("success").equals("1")))
					{
						success = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
			return success;
		}
		/*
		 * 第1步
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; the dialog is kept in the activity
			// field so both completion paths can dismiss it.
			loadingDialog = CustomProgressDialog.showProgress(
					CartActivity.this, "发送", "订单正在提交中···", true,null);
			super.onPreExecute();
		}
		//result是从doInBackground传入过来的
		protected void onSubmitResult(Boolean success) {
			// Dismisses the dialog first so it never outlives the activity finish below.
			super.onPostExecute(success);
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
			if (success) {
				//下单成功
				ToastUtil.show(CartActivity.this, R.string.order_submit_succ);
				Intent intent = new Intent();
				intent.putExtra("str_orderid", orderId);
				// Result code 201 with extra str_orderid is what the calling activity receives on
				// success.
				CartActivity.this.setResult(201, intent);
				CartActivity.this.finish();
			}
			else {
				ToastUtil.show(CartActivity.this, R.string.order_submit_erro);
			}		
		}
		protected void onProgress(Void... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onCancelled() 
		{
			// Cancellation dismisses the dialog and reports the same error as a failed submit.
			super.onCancelled();
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(CartActivity.this, R.string.order_submit_erro);
		}

	}

}
