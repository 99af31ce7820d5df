/*
 * Shows a paged product list loaded from a JSON HTTP endpoint, with a grid of featured items
 * placed in the list's header. loadData checks the network, then acts on loadState: REQUEST and
 * REFRESH clear goods and reset page before starting LoadGoodsTask, MORE starts it without
 * clearing, and NONE only sets the status view. LoadGoodsTask fetches on a background thread, and
 * handleResult copies the parsed JSON into goods, gridGoods, totalCount and page, then sets
 * loadState to NONE. The listener and runnable classes in the same package read and change these
 * package-private fields directly.
 */
package com.app.wacc;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.plugn.AutoImageView;
import com.app.plugn.GameItemHolder;
import com.app.plugn.GameListAdapter;
import com.app.plugn.MyGridView;
import com.app.plugn.PullRefreshListView;

import app.common.DebugLog;
import app.model.ProductItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product list with a grid header. Each successful response replaces the grid and the list (a MORE
 * page is appended to the list), and loadState decides what the next loadData call does.
 */
public class BuyFragment extends Fragment implements View.OnClickListener,NetStatusViewGroup.NetStatusListener {

	/**
	 * Rows behind listAdapter, kept across MORE results and cleared otherwise;
	 * BuyListItemClickListener indexes it by list position minus 2.
	 */
	ArrayList goods;
	/**
	 * Featured items for the header grid, replaced as a whole by each successful response.
	 */
	ArrayList gridGoods;
	MyGridView gridView;

	private GoodsAdapter gridAdapter;

	PullRefreshListView listView;
	GameListAdapter listAdapter;
	TextView hintView;
	ImageButton searchButton;

	private NetStatusViewGroup netStatus;
	Intent searchIntent;
	Bundle searchExtras;
	/**
	 * Record count from the last successful response; BuyLoadMoreRunnable stops loading more once
	 * goods reach it or 180, whichever is lower.
	 */
	int totalCount = 0;
	/**
	 * Set to 1 by a first load or refresh and from the last successful response. BuyLoadMoreRunnable
	 * increments page before loading, and fetchGoods puts it in the request URL.
	 */
	int page = 1;
	
	ViewGroup footerView;
	private ProgressBar footerProgress;
	private TextView footerLoadingText;
	/**
	 * True while a LoadGoodsTask runs; loadData ignores every call until handleResult or
	 * onCancelled clears it.
	 */
	private boolean loading = false;

	private RelativeLayout headerView; // 列表头部视图

	RelativeLayout emptyLayout;
	/**
	 * Tells the next loadData what to do; starts as REQUEST and returns to NONE after any result
	 * or cancel.
	 */
	LoadState loadState = LoadState.REQUEST;

	enum LoadState {
		NONE, REQUEST, REFRESH, MORE
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buy_fragment, container, false);
		
        emptyLayout = (RelativeLayout) view.findViewById(R.id.layempty);

		netStatus = (NetStatusViewGroup) view.findViewById(R.id.netStatus); // 网络状态
		netStatus.setListener(this);
		
		headerView = (RelativeLayout) getLayoutInflater(savedInstanceState).inflate(R.layout.buy_head_view, null);
		gridView = (MyGridView) headerView.findViewById(R.id.grid01);
		gridGoods = new ArrayList<ProductItem>();
		
		listView  = (PullRefreshListView)view.findViewById(R.id.listView);

		goods = new ArrayList<ProductItem>();
		listAdapter = new GameListAdapter(getActivity(),goods);

		footerView = (ViewGroup) getLayoutInflater(savedInstanceState).inflate(R.layout.footer, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);
		footerLoadingText = (TextView) footerView.findViewById(R.id.loadingtxt);
		
		footerProgress.setVisibility( View.GONE);
		footerLoadingText.setVisibility( View.GONE);
				
		// 搜索按键
		searchButton = (ImageButton) view.findViewById(R.id.ib_search);
		searchButton.setOnClickListener(this);

		// 搜索框提示
		hintView = (TextView)view.findViewById(R.id.tv_hint);
		hintView.setOnClickListener(this);

		gridAdapter = new GoodsAdapter(getActivity(), gridGoods);
		gridView.setAdapter(gridAdapter);
		
		gridView.setOnItemClickListener(new BuyGridItemClickListener(this));

		// BuyListItemClickListener subtracts 2 from positions to skip the rows ahead of goods, this
		// header among them.
		listView.addHeaderView(headerView);
		listView.setOnRefreshListener(new RefreshListener());
        listView.setLoadMoreCallback(new LoadMoreListener());
		listView.setOnItemClickListener(new BuyListItemClickListener(this));
		listView.setAdapter(listAdapter);
		
		// netStatus must be assigned before this call, since loadData uses it first.
		loadData();
		return view;
	}

	/**
	 * Called by BuyLoadMoreRunnable right after it starts a request, so the indicators close
	 * before the new page arrives and handleResult redraws the list later.
	 */
	final void finishLoad() {
		listAdapter.notifyDataSetChanged();				
	    listView.finishRefresh();
	    listView.finishLoadMore();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// The request from onCreateView is usually still running here, so loadData returns at
		// once; the arriving result still clears goods, as it does for any state but MORE.
		loadState = LoadState.REFRESH;
		loadData();
				
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final void loadData() {
		if (!loading) {
			// With no network, loadState is kept, so a later call retries the same kind of load.
			if (!netStatus.isNetworkAvailable()) { // 无网络
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setLoading(false);
				return;
			}

			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(true);

			switch (loadState) {
			case REQUEST: // 首次请求
			case REFRESH:
				goods.clear();
				page = 1;
				loading = true;
				new LoadGoodsTask().execute(new String[0]);
				break;
			case MORE:
				loading = true;
				netStatus.setVisibility(View.GONE);
				
				new LoadGoodsTask().execute(new String[0]);
				
				break;
			// NONE starts no request: the status view hides when rows exist and shows its idle
			// state when goods is empty.
			case NONE:
			default:
				if(goods.size() > 0){
					netStatus.setVisibility(View.GONE);
				}
				else{
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
				}
				break;
			}

		}
	}
		
	/**
	 * Binds gridGoods to the header grid, keeping a GameItemHolder in each row view's tag so
	 * recycled views skip the findViewById lookups.
	 */
	private class GoodsAdapter extends BaseAdapter {

		private ArrayList items;
		private Context context;

		public GoodsAdapter(Context context,ArrayList items) {
			super();
			this.context = context;
			this.items = items;			
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gamedetail_cai_item, null);
				GameItemHolder holder = new GameItemHolder();
				holder.setTitle((TextView) convertView.findViewById(R.id.item_layout_title));
				holder.setSubtitle((TextView) convertView.findViewById(R.id.item_layout_content));
				holder.setIcon((AutoImageView) convertView.findViewById(R.id.item_layout_imageview));
				convertView.setTag(holder);
			}
			GameItemHolder holder = (GameItemHolder) convertView.getTag();
			ProductItem product = (ProductItem) items.get(position);

			AutoImageView logo = holder.getIcon();
			logo.loadImage(product.getImageUrl(), String.valueOf(product.getCode() ));

			holder.getTitle().setText(product.getTitle());
			holder.getSubtitle().setText(product.getTitle());

			return convertView;
		}

	}
		
	class LoadMoreListener implements PullRefreshListView.LoadMoreCallback {

		// 外部 Fragment 的引用，供 BuyLoadMoreRunnable 使用
		final BuyFragment outer = BuyFragment.this;

		private LoadMoreListener() {
		}

		@Override
		public void startLoad() {
			// Waits 500 ms, then BuyLoadMoreRunnable checks the limit and requests the next page.
			listView.postDelayed(new BuyLoadMoreRunnable(this),500);
		}

		@Override
		public boolean hasMore() {
			// Always true, so getHint never returns the no-more text. The end of data is reported
			// by BuyLoadMoreRunnable instead.
			return true;
		}

		@Override
		public String getHint(int state) {			
			String hint = null;
			if (!hasMore()) {
				hint = "没有更多数据";
			} else {
				switch (state) {
				case PullRefreshListView.STATE_RELEASE: hint = "松开获取更多"; break;
				case PullRefreshListView.STATE_PULL: case PullRefreshListView.STATE_DONE: hint = "上拉获取更多"; break;
				case PullRefreshListView.STATE_LOADING: hint = "正在加载"; break;
				}
			}
			return hint;
		}
		
	}
	
	class RefreshListener implements PullRefreshListView.OnRefreshListener {

		// 外部 Fragment 的引用，供 BuyRefreshRunnable 使用
		final BuyFragment outer = BuyFragment.this;

		private RefreshListener() {
		}

		@Override
		public void onRefresh() {
			// BuyRefreshRunnable only redraws and closes the indicator. No data is fetched here.
			listView.postDelayed(new BuyRefreshRunnable(this),500);
		}
		
	}
		
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			
			// Each time the page becomes visible, a full reload from page 1 is requested.
			loadState = LoadState.REFRESH;
			loadData();
		}

	}

	@Override
	public void onRetry(boolean retry) {
		if (retry) {
			loadState = LoadState.REFRESH;
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_search:
		case R.id.tv_hint:
			searchExtras = new Bundle();
			searchIntent = new Intent(getActivity(),SearchActivity.class);
			startActivity(searchIntent);

			break;			
		default:
			break;
		}
		
	}
	
	/**
	 * doInBackground runs fetchGoods off the main thread, and onPostExecute passes the body to
	 * handleResult on the main thread. The fields carry what parseResponse read for handleResult
	 * to copy into the fragment.
	 */
	private class LoadGoodsTask extends AsyncTask<Object, Void, Object> {
		
		private int recordCount;
		private int pageNum;
		private ArrayList goodsList;
		private ArrayList remenList;
		
		@Override
		protected Object doInBackground(Object... params) {

			// loadData passes a String[] to execute, so this cast holds; fetchGoods does not read
			// the array.
			return fetchGoods((String[]) params);
		}

		// 返回的字符串
		@Override
		protected void onPostExecute(Object result) {
		
			handleResult((String) result);

		}

		protected String fetchGoods(String... params) {
			
			StringBuilder goodsData = new StringBuilder();
			try {
				
				// page is read on the background thread, so the value set before execute by
				// loadData or BuyLoadMoreRunnable is the one requested.
				URL url = new URL("http://www.shop.example/index.php/App/Index/getRemenGoodsList/type/2/page/" + page);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// A timeout raises an IOException, handled below like any other network error.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);

				// Any status other than 200 leaves goodsData empty, so an empty string is returned
				// rather than null.
				if (conn.getResponseCode() == 200) {

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					while (true) { // 循环读取，直到最后一行
						String line = reader.readLine();
						if (line == null) {
							break;
						} else {
							goodsData.append(line);
						}
					}
					reader.close();

				}
				conn.disconnect();

			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			return goodsData.toString();
		}

		protected void handleResult(String result) {

			if (result != null || !"".equals(result)) {
				loading = false;
				if(parseResponse(result).equals("1")){
					netStatus.setVisibility(View.GONE);
								
					// Example: recordCount "35" and page "2" in the response set totalCount to 35
					// and page to 2.
					totalCount = recordCount;
					page = pageNum;
					// A "1" response replaces goods with that page's items (a MORE page is appended),
					// and page takes the server's value.
					if (loadState != LoadState.MORE) goods.clear();
					goods.addAll(goodsList);
					
					gridGoods.clear();
					gridGoods.addAll(remenList);
					
				}else if(parseResponse(result).equals("2")){
					emptyLayout.setVisibility(View.VISIBLE);
					netStatus.setVisibility(View.GONE);
					netStatus.setLoading(true);
				}else{
					
					// Any other mark comes from a network, HTTP or parse failure and shows the
					// status view in its idle state.
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
				}
				
				listAdapter.notifyDataSetChanged();
				gridAdapter.notifyDataSetChanged();
				// Whatever the mark, later loadData calls start no request until a listener sets
				// another state.
				loadState = LoadState.NONE;
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Clearing loading here keeps a cancelled task from blocking every later loadData.
			loading = false;
			loadState = LoadState.NONE;
						
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			
			super.onCancelled();
		}

		// 处理返回的字符串
		private String parseResponse(String result) {
			
			// Returns "0" for an empty, null or malformed body, "2" when recordCount is 0, and "1"
			// otherwise; on "2", pageNum and the lists keep their earlier values.
			String mark = "";
			
			if ("".equals(result) || result == null) {
				mark =  "0";
				return mark;
			}
			
			try {
				JSONObject jsonObject = new JSONObject(result);

				// The value is discarded, but a missing or non-numeric success key throws
				// JSONException and yields "0".
				jsonObject.getInt("success");

				// A non-numeric recordCount or page throws NumberFormatException, which is also
				// caught as "0".
				this.recordCount = Integer.valueOf(jsonObject.getString("recordCount"));
				
				if(this.recordCount == 0){
					mark =  "2";
					return mark;
				}

				this.pageNum = Integer.valueOf(jsonObject.getString("page"));

				goodsList = new ArrayList<ProductItem>();
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) { // 遍历JSONArray
					JSONObject jo = jsonArray.getJSONObject(i);
					ProductItem item = new ProductItem(
							jo.getString("id"), jo.getString("id"), jo.getString("title"),"",
				jo.getString("zhekou2"));
					goodsList.add(item);
				}
				
				// 热门数据
				remenList = new ArrayList<ProductItem>();
				// An absent or null remendata leaves remenList empty, which still counts as "1"
				// and empties the grid.
				if (!jsonObject.isNull("remendata")) {
						JSONArray remenArray = jsonObject.getJSONArray("remendata");						
						DebugLog.logInfo("tag_data_remen", String.valueOf(remenArray));
						for (int i = 0; i < remenArray.length(); i++) { // 遍历JSONArray
							JSONObject jo = remenArray.getJSONObject(i);
							ProductItem item = new ProductItem(
									jo.getString("id"), jo.getString("id"),
									jo.getString("title"),
									jo.getString("logo"));
							remenList.add(item);	
						}
						mark =  "1";
				}
				else{
					mark =  "1";
				}

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
				mark =  "0";
				return mark;
			}

			return mark;
		}

	}

}
