/*
 * Shows the signed-in user's orders in a pull-to-refresh list that is fetched page by page as
 * JSON, with row taps going to an item listener. initViews wires the widgets and calls loadData,
 * which reads the shared state field and starts an OrderLoadTask. The task downloads on a worker
 * thread, then parses on the UI thread and merges the page into totalCount, page and records
 * before resetting state to NONE. When a MORE fetch fails or finds no network, page is stepped
 * back by one. The loading flag blocks overlapping tasks.
 */
package com.app.wacc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.NetworkUtil;
import app.model.ProfileDetail;
import model.UserSession;

import com.app.plugn.OrderAdapter;
import com.app.plugn.PullRefreshListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back-arrow click listener and status-bar retry listener. Activity fields are written back only
 * from onPostExecute or onCancelled.
 */
public class MyOrderActivity extends WebInitActivity implements View.OnClickListener,NetStatusViewGroup.NetStatusListener {
	
	TextView titleView,loadingText;
	ImageView backButton;			//返回按钮
	RelativeLayout emptyLayout;
	private NetStatusViewGroup netStatus; 			    //网络状态栏

	PullRefreshListView listView;                       //分页显示列表;
	/**
	 * Backing list shared with OrderAdapter; cleared on REQUEST or REFRESH and appended to after
	 * each successful page.
	 */
	ArrayList<ProfileDetail> records;
	OrderAdapter adapter;

	ViewGroup footerView;
	Button loadMoreButton;
	ProgressBar loadingBar;
	
	/**
	 * Server-reported order count, compared with the 180-row cap in updateFooter.
	 */
	int totalCount = 0;
	/**
	 * Page sent in the request URL; reset to 1 on a full reload and replaced by the server's page
	 * value on success.
	 */
	int page = 1;

	private boolean loading = false;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);       //隐藏标题栏
		setContentView(R.layout.myorder);
	    /**
	     * 设置布局控件
	     **/
	    initViews();


	}

	/**
	 * Needs the layout from setContentView, since every view here is looked up in it.
	 */
	public void initViews(){
		
		userId = UserSession.getInstance().getUserId();
		
		titleView = (TextView)findViewById(R.id.titleTxt);         //标题
		backButton = (ImageView)findViewById(R.id.backimage);
		titleView.setText("我的订单");
		backButton.setOnClickListener(this);	//监听返回事件
		
		emptyLayout = (RelativeLayout)findViewById(R.id.layempty);
		
		netStatus = (NetStatusViewGroup) findViewById(R.id.netStatus);
		netStatus.setListener(this);         //设置监听  
		
		listView = (PullRefreshListView) findViewById(R.id.listView);
		records = new ArrayList<ProfileDetail>();
		adapter = new OrderAdapter(this, records);		
		
		/**设置刷新和加载**/
		footerView = (ViewGroup) getLayoutInflater().inflate(R.layout.footer,null);
		loadMoreButton = (Button) footerView.findViewById(R.id.imageButton);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		loadingText = (TextView) footerView.findViewById(R.id.loadingtxt);
		loadingBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		loadMoreButton.setOnClickListener(new MyOrderMoreClickListener(this));
		listView.setAdapter(adapter);
		// Starts the first fetch before the refresh and load-more callbacks are set. If the
		// network was available, loading is already true, so the second call below returns at
		// once.
		loadData();
		
		listView.setOnRefreshListener(new OrderRefreshListener());
		listView.setLoadMoreCallback(new OrderLoadMoreListener());
        // Row taps go to MyOrderItemClickListener, which is given the activity.
        listView.setOnItemClickListener(new MyOrderItemClickListener(this));
		listView.setAdapter(adapter);
		loadData();
	}
	public void gotoindex(View view) {
		
		finish();
	}

	/**
	 * Redraws rows and closes both the refresh indicator and the load-more indicator of the list.
	 */
	final void refreshAdapter() {
		adapter.notifyDataSetChanged();
		listView.finishRefresh();
		listView.finishLoadMore();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimage:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRetry(boolean networkOn) {
		if (networkOn) {
			state = OrderLoadState.REFRESH;
			loadData();
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}

	/**************************************** 数据加载逻辑以及实现 ********************************************/

	OrderLoadState state = OrderLoadState.REQUEST;
	
	/**
	 * REQUEST and REFRESH share one path, MORE keeps current rows, and NONE, set after each
	 * result, only updates the status bar.
	 */
	enum OrderLoadState {
		/**
		 * 什么都没有
		 */
		NONE,
		/**
		 * 初始状态，请求数据
		 */
		REQUEST,
		/**
		 * 下拉刷新
		 */
		REFRESH,
		/**
		 * 上拉加载更多
		 */
		MORE
	}

	final void loadData() {
		if (!loading) {
			// Only MORE steps back, because REQUEST and REFRESH set page to 1 on their next run
			// anyway.
			if (!netStatus.isNetworkAvailable()) {
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setLoading(false);
				if (state == OrderLoadState.MORE) page--; //未取到的页下次重取
				return;
			} else {
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setLoading(true);
				switch (state) {
				case REQUEST:
				case REFRESH:
					// The adapter learns of this clear only when the result arrives and calls
					// notifyDataSetChanged.
					records.clear();
					page = 1;
					loading = true;
					new OrderLoadTask().execute();
					break;
				case MORE:
					loading = true;
					// Paging hides the status bar that was just switched on above and keeps the
					// rows visible.
					netStatus.setVisibility(View.GONE);
					new OrderLoadTask().execute();
					break;
				default:
					// With nothing to load, the bar is hidden if rows exist and otherwise shown
					// without its spinner.
					if (records.size() > 0) {
						netStatus.setVisibility(View.GONE);
					} else {
						netStatus.setVisibility(View.VISIBLE);
						netStatus.setLoading(false);
					}
					break;
				}
			}
		}
	}

	/**
	 * The shadowed totalCount, records and page hold the parsed page; they are copied into the
	 * activity only on code "1".
	 */
	private class OrderLoadTask extends AsyncTask<String, Integer, String> {

		private int totalCount;
		private ArrayList<ProfileDetail> records;
		private int page;

		@Override
		protected String doInBackground(String... params) {
			return fetchInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);

		}

		/**
		 * Lines are joined without breaks. A non-200 status gives an empty string and an
		 * IOException gives null, and both make parseResponse return "0".
		 */
		protected String fetchInBackground(String... params) {
			String jsonString = null;
			StringBuilder sb = new StringBuilder();
			try {
				URL url;
				url = new URL("http://www.shop.example/index.php/App/User/getMyOrderList/uid/" + userId
						+ "/page/" + MyOrderActivity.this.page);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(NetworkUtil.connectTimeout);
				conn.setReadTimeout(NetworkUtil.readTimeout);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(in));
					String line = null;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					br.close();
				}
				conn.disconnect();
				jsonString = sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return jsonString;
		}

		/** 分析接口返回的json **/
		protected void showResult(String json) {
			// Runs on the UI thread, and loading is cleared first so every outcome frees loadData.
			// For example, recordCount 12 with 10 parsed rows sets totalCount to 12 and appends 10
			// rows.
			if (json != null || !"".equals(json)) {
				loading = false;
				if (parseResponse(json).equals("1")) {
					netStatus.setVisibility(View.GONE);
					MyOrderActivity.this.totalCount = this.totalCount;
					MyOrderActivity.this.page = this.page;
					MyOrderActivity.this.records.addAll(this.records);
				}else if(parseResponse(json).equals("2")){
					emptyLayout.setVisibility(View.VISIBLE);	
					netStatus.setVisibility(View.GONE);
					netStatus.setLoading(true);
				}else {
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
					// This reads state before it is reset to NONE below, so only a failed MORE
					// fetch steps back; for example, page 3 becomes 2.
					if (state == OrderLoadState.MORE) MyOrderActivity.this.page--; //未取到的页下次重取
				}
				adapter.notifyDataSetChanged();
				state = OrderLoadState.NONE;
				updateFooter();
			}
			super.onPostExecute(json);
		}

		@Override
		protected void onCancelled() {
			loading = false;
			state = OrderLoadState.NONE;
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			updateFooter();
			super.onCancelled();
		}
		/**
		 * Returns "1" when recordCount is nonzero and data was read, "2" when recordCount is 0,
		 * and "0" for null, empty or malformed JSON. Counts arrive as strings and go through
		 * Integer.valueOf.
		 */
		private String parseResponse(String json) {
			String str=null;
			if (!"".equals(json) && json!=null){
					
					try {
						JSONObject jsonobject = new JSONObject(json);
						if(jsonobject.getInt("success")!=1){	
							
						}
						this.totalCount = Integer.valueOf(jsonobject.getString("recordCount"));
						if(this.totalCount!=0){
							this.page = Integer.valueOf(jsonobject.getString("page"));
							records = new ArrayList<ProfileDetail>();
							JSONArray jsonArray = jsonobject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject singlejsonObject = jsonArray.getJSONObject(i);
								// The row's id fills the first two constructor slots, followed by
								// order_sn, goodsname, buynum, goods_amount, order_amount, status
								// and add_time. Any missing key throws and makes the page "0".
								ProfileDetail record = new ProfileDetail(singlejsonObject.getString("id"),
										singlejsonObject.getString("id"),
										singlejsonObject.getString("order_sn"), 
										singlejsonObject.getString("goodsname"),
										singlejsonObject.getString("buynum"),
										singlejsonObject.getString("goods_amount"),
										singlejsonObject.getString("order_amount"),
										singlejsonObject.getString("status"),
										singlejsonObject.getString("add_time"));										
								records.add(record);
							}	
							
							str = "1";
						}else{
							str = "2";
						}
						
					} catch (JSONException e) {
						e.printStackTrace();	
						str = "0";
					}
				
					
					return str;
					
				}
					str = "0";
				
				
				return str;		
			
			
		}
		/**
		 * Keeps the footer attached while the rows number fewer than the smaller of totalCount and
		 * 180. For example, 40 rows of 300 gives 40 < 180, so it stays; 180 rows gives 180 < 180,
		 * which is false, so it is removed.
		 */
		private void updateFooter() {
			footerView.setEnabled(true);
			loadMoreButton.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			if (MyOrderActivity.this.records.size() < Math.min(MyOrderActivity.this.totalCount, 180)) {
				if (listView.getFooterViewsCount() <= 1) { // the list's own pull-up footer is always there
					listView.addFooterView(footerView);
				}
			} else {
				listView.removeFooterView(footerView);

			}
		}
	}

	/** 刷新监听器 **/
	class OrderRefreshListener implements PullRefreshListView.OnRefreshListener {
		/**
		 * Lets MyOrderRefreshTask, which receives this listener, reach the enclosing activity.
		 */
		final MyOrderActivity outer = MyOrderActivity.this;

		@Override
		public void onRefresh() {
			// Posted to the list's handler to run on the UI thread after 500 ms.
			listView.postDelayed(new MyOrderRefreshTask(this), 500);
		}
	}

	/** 加载更多监听器 **/
	class OrderLoadMoreListener implements PullRefreshListView.LoadMoreCallback {
		final MyOrderActivity outer = MyOrderActivity.this;

		@Override
		public void startLoad() {
			// Same delayed post as refresh, but it goes to MyOrderLoadMoreTask.
			listView.postDelayed(new MyOrderLoadMoreTask(this), 500);
		}

		@Override
		public String getHint(int state) {
			if (!hasMore()) {
				return "没有更多数据";
			}
			switch (state) {
			case PullRefreshListView.STATE_RELEASE:
				return "松开获取更多";
			case PullRefreshListView.STATE_LOADING:
				return "正在加载";
			case PullRefreshListView.STATE_PULL:
			case PullRefreshListView.STATE_DONE:
				return "上拉获取更多";
			default:
				return null;
			}
		}

		@Override
		public boolean hasMore() {
			return true;
		}

	}

}
