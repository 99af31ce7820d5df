/*
 * Shows a grid of goods fetched page by page from a server. loadData checks the loading flag and
 * the network, then acts on requestState: REQUEST and REFRESH clear goodsList and reset page to 1,
 * MORE keeps it, and NONE only picks which view to show. GoodsLoadTask downloads the JSON on a
 * background thread. Back on the UI thread it parses the JSON into its own fields, copies
 * recordCount and page to the activity and appends the goods to goodsList, the list GoodsAdapter
 * shows. The loading flag blocks a second task until a result or a cancellation clears it.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.library.PullToRefreshGridView;
import com.app.plugn.GoodsAdapter;

import app.common.DebugLog;
import app.common.NetworkUtil;
import app.model.ContactInfo;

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

public class JifenDuihuanActivity extends WebInitActivity implements View.OnClickListener,com.app.wacc.NetStatusViewGroup.NetStatusListener {
	private TextView titleText;
	private GridView gridView;
	private ProgressBar progressBar;
	private TextView loadingText;
	private NetStatusViewGroup netStatus;
	ImageView backImage;
	RelativeLayout emptyLayout;
	PullToRefreshGridView refreshGrid;
	Button gotoHomeButton;
	private GoodsAdapter adapter;
	ViewGroup footerView ;
	/**
	 * Copied from the last successful parse; page is also the number put at the end of the request
	 * URL.
	 */
	int recordCount = 0;
	int page = 1;
	/**
	 * The same list object given to GoodsAdapter, so it is cleared and filled in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	ArrayList goodsList;
	/**
	 * Set just before a GoodsLoadTask starts and cleared when it reports or is cancelled; while
	 * set, loadData returns at once.
	 */
	private boolean loading = false;
	
	/**
	 * REQUEST and REFRESH mean a fresh first-page load, MORE an appended load, NONE that no load
	 * is wanted.
	 */
	enum RequestState {
		NONE,REQUEST,REFRESH,MORE
	}
	/**
	 * Starts as REQUEST so the loadData call at the end of onCreate clears the list and fetches
	 * page 1.
	 */
	RequestState requestState = RequestState.REQUEST;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifenduihuan);
		
		titleText = (TextView) findViewById(R.id.titleTxt);
		backImage = (ImageView) findViewById(R.id.backimage);
		gotoHomeButton = (Button) findViewById(R.id.btn_no_content_goto_home);
		gotoHomeButton.setVisibility(View.GONE);
		
		backImage.setOnClickListener(this);
		
		emptyLayout = (RelativeLayout) findViewById(R.id.layempty);
		netStatus = (NetStatusViewGroup) findViewById(R.id.netStatus);
		netStatus.setListener(this);
		
		refreshGrid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		gridView = (GridView) refreshGrid.getRefreshableView();
		refreshGrid.setOnRefreshListener(new PullRefreshListener(this));
		goodsList = new ArrayList();
		adapter = new GoodsAdapter(this, goodsList);
		footerView = (ViewGroup)getLayoutInflater().inflate(R.layout.footer, null);
		progressBar = (ProgressBar)footerView.findViewById(R.id.progressBar);
		loadingText = (TextView)footerView.findViewById(R.id.loadingtxt);
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		gridView.setAdapter(adapter);
		refreshGrid.setOnItemClickListener(new JifenItemClickListener(this));
		
		titleText.setText("积分兑换");
		
		loadData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	final void loadData() {
		if (loading) {
			// 已经在加载中...
			return;
		}
		// Without a network the status view is shown in its non-loading state, from which onRetry
		// can start a new load.
		if (!netStatus.isNetworkAvailable()) {
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
		} else {
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(true);
			switch (requestState) {
			case REQUEST:
			case REFRESH:
				// Cleared before the task starts, so the grid is empty until the new page arrives.
				goodsList.clear();
				page = 1; // a refresh starts again from the first page
				loading = true;
				// The empty String array becomes the task's params array itself, which is why the
				// cast in doInBackground succeeds; fetchGoods builds its URL from page alone.
				new GoodsLoadTask().execute(new String[0]);
				break;
			case MORE:
				// For MORE the goods already shown are kept and the status view is hidden, so the
				// grid stays visible while the current page is requested.
				loading = true;
				// 加载更多
				netStatus.setVisibility(View.GONE);
				new GoodsLoadTask().execute(new String[0]);
				break;
			// NONE fetches nothing; the grid is shown when goods exist, otherwise the status view
			// without its loading state.
			default:
				if (goodsList.size() > 0) {
					// 显示主界面
					netStatus.setVisibility(View.GONE);
				} else {
					// 显示无内容界面
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
				}
				break;
			}
		}
	}
	public void back(View v) {
		finish();
	}
	@Override
	public void onRetry(boolean networkConnected) {
		// Only a connected retry loads again, and it forces REFRESH so the list restarts from page
		// 1.
		if (networkConnected) {
			requestState = RequestState.REFRESH;
			loadData();
		}
	}
	public void gotoindex(View v) {
		startActivity(new Intent(this, MainActivity.class));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backimage:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		DebugLog.logInfo("resultCode", String.valueOf(resultCode));
		
		// Result code 21 is the one LoginActivity sets after a successful login, with a "strtitle"
		// extra; data is dereferenced only on that branch.
		if (20 == resultCode) {
			
		} else if (21 == resultCode) {
						
			Bundle bundle = data.getExtras();
			
			String strtitle = bundle.getString("strtitle");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Raw AsyncTask: the download runs in doInBackground, the parsing and view updates in
	 * onPostExecute on the UI thread.
	 */
	private class GoodsLoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			return fetchGoods((String[]) params);
		}
		@Override
		protected void onPostExecute(Object result) {
			
			showResult((String) result);
		}
		/**
		 * Performs a GET with NetworkUtil's timeouts and joins the body's lines without
		 * separators; a non-200 reply yields an empty string and an IOException yields null.
		 */
		protected String fetchGoods(String... params) {
			
			StringBuilder sb = new StringBuilder();
			try {			
				URL url = new URL("http://www.mall.example/index.php/App/Index/getShopGoodslist/page/"+JifenDuihuanActivity.this.page);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(NetworkUtil.connectTimeout);
				connection.setReadTimeout(NetworkUtil.readTimeout);
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = connection.getInputStream();
					BufferedReader in = new BufferedReader(new InputStreamReader(is));
					String s;
					while ((s = in.readLine()) != null) {
						sb.append(s);
					}
					in.close();					
				}
				connection.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return sb.toString();
		}
		/**
		 * parseGoods decides the view: "1" hides the status view and appends goods, "2" shows the
		 * empty layout, anything else shows the status view without loading.
		 */
		protected void showResult(String result) {
			if (result != null || !"".equals(result)) {
				loading = false;
				
				if(parseGoods(result).equals("1")){
					netStatus.setVisibility(View.GONE);
					// The right-hand recordCount, page and goods are this task's fields set by
					// parseGoods, not the activity's.
					JifenDuihuanActivity.this.recordCount = recordCount;
					JifenDuihuanActivity.this.page = page;
					goodsList.addAll(goods);
				}else if(parseGoods(result).equals("2")){
					emptyLayout.setVisibility(View.VISIBLE);
					netStatus.setVisibility(View.GONE);
					netStatus.setLoading(true);
				}else{
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
				}
				// Always notified and reset to NONE, so a later loadData without a new state only
				// toggles views.
				adapter.notifyDataSetChanged();
				requestState = RequestState.NONE;
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			// Cancellation also clears the loading flag, so the next loadData is not blocked.
			loading = false;
			requestState = RequestState.NONE;
			
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			
			super.onCancelled();
		}

		/**
		 * Written by parseGoods and read by showResult on the same task instance.
		 */
		private int recordCount;
		private int page;
		private ArrayList goods;
		/**
		 * Returns "1" when the JSON parses fully, "2" when recordCount is 0 and "0" for empty
		 * input or a JSONException. For example {"success":1,"recordCount":"0"} returns "2" before
		 * page or data are read, leaving goods as it was.
		 */
		private String parseGoods(String result) {
			String rs = "0";
			
			if(!"".equals(result) &&result!=null){
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					if (json.getInt("success")==1) {
						
					}
					// Read as strings and converted with Integer.valueOf, so both "12" and 12 in
					// the JSON give 12.
					recordCount = Integer.valueOf(json.getString("recordCount"));
					if(this.recordCount == 0){
						return "2";
					}
					page = Integer.valueOf(json.getString("page"));					
					goods=new ArrayList();
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject record = data
								.getJSONObject(i);
						// Each record needs id, title, jifen, num and logo; id fills the first two
						// constructor arguments.
						ContactInfo item = new ContactInfo(record.getString("id"), record.getString("id"),
								record.getString("title"), record.getString("jifen"),
								record.getString("num"), record.getString("logo"));

						goods.add(item);

					}
					
					// Reached only after every record is read; a JSONException part way keeps "0"
					// although goods may hold the records already added.
					rs = "1";
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			return rs;
		}
	}
	/**
	 * Sleeps one second off the UI thread, then refreshes the adapter and ends the pull-to-refresh
	 * state of refreshGrid.
	 */
	public class RefreshTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {

			return waitBeforeRefresh((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			finishRefresh((String[]) result);
		}

		protected String[] waitBeforeRefresh(Void... params) {

			try {
				// An interruption is swallowed, so the wait can end early without error.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		protected void finishRefresh(String[] result) {
			adapter.notifyDataSetChanged();
			refreshGrid.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
