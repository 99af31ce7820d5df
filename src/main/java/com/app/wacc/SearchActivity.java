/*
 * Search screen that shows hot keywords until a query runs, then pages goods results into a list.
 * onCreate wires the views, then either searches at once for a "searchText" extra or starts
 * HotSearchTask. performSearch starts a SearchTask for the first page (SEARCH mode) or for the
 * next page (MORE mode). Both task types set the shared loading flag in onPreExecute and clear it
 * when they finish, and performSearch starts nothing while the flag is set. Task outcomes become
 * screen layouts through setState, and updateFooter decides whether the load-more footer stays.
 */
package com.app.wacc;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.plugn.MyGridView;
import com.app.plugn.SearchAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.HotWordAdapter;
import app.model.OrderItem;

public class SearchActivity extends ListActivity implements
		NetStatusViewGroup.NetStatusListener {

	/**
	 * Server's recordCount from the last successful page; updateFooter compares it with the row
	 * count to decide whether more pages remain.
	 */
	private int totalCount = 0;
	/**
	 * MORE mode requests pageNumber + 1; a new search resets it to 1.
	 */
	private int pageNumber = 1; // 当前加载页数
	/**
	 * True from a task's onPreExecute until its result or cancellation is handled; performSearch
	 * returns early while it is set.
	 */
	private boolean loading = false;
	/**
	 * Chooses what performSearch does: SEARCH restarts from page 1, MORE appends the next page; it
	 * must be set before performSearch runs.
	 */
	SearchMode mode; // 装载模式

	private ViewGroup searchContainer; // 搜索容器
	AutoCompleteTextView searchText; // 搜索文本框
	ImageButton clearButton; // 清除按钮
	private Button searchButton; // 搜索按钮

	private MyGridView hotGrid; // 热词
	ArrayList hotWordList; // 热词列表
	private ListView resultList; // 结果列表
	/**
	 * The same list object is handed to resultAdapter, so rows appear once items are added here
	 * and notifyDataSetChanged is called.
	 */
	ArrayList results; // 结果列表
	SearchResultAdapter resultAdapter; // 结果适配器

	ViewGroup footerView; // 加载更多
	Button loadMoreButton;
	ProgressBar loadingBar;
	TextView loadingText;

	/**
	 * Last value passed to setState; only setState writes it.
	 */
	private SearchState state = SearchState.HOTWORKING;
	private NetStatusViewGroup netStatus; // 未连接网络和连接网络时显示
	RelativeLayout emptyLayout; // 无资源时显示
	Button goHomeButton;

	/**
	 * When true, the next SearchTask to finish or be cancelled only clears loading, re-enables the
	 * search button and resets this flag, leaving the screen unchanged.
	 */
	private volatile boolean ignoreResult = false; // 无法中断异步加载时使用，取消后忽略结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);

		goHomeButton = (Button) findViewById(R.id.btn_no_content_goto_home);
		goHomeButton.setVisibility(View.GONE);
		emptyLayout = (RelativeLayout) findViewById(R.id.layempty);

		searchText = (AutoCompleteTextView) findViewById(R.id.searchText);
		searchText.setOnItemClickListener(new SearchItemClickListener(this));
		searchText.addTextChangedListener(new SearchTextWatcher(this));
		SearchAdapter adapter = new SearchAdapter(this,
				R.layout.listitemsearchtip);
		searchText.setAdapter(adapter);
		clearButton = (ImageButton) findViewById(R.id.searchClearBtn);
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(new ClearSearchListener(this));

		searchButton = (Button) findViewById(R.id.searchBtn);
		// Starts disabled; applyPage, applyHotWords and both onCancelled handlers enable it when a
		// task ends.
		searchButton.setEnabled(false);
		searchButton.setOnClickListener(new SearchButtonListener(this));

		netStatus = (NetStatusViewGroup) findViewById(R.id.netStatus);
		netStatus.setListener(this);

		searchContainer = (ViewGroup) findViewById(R.id.searchcon);
		hotGrid = (MyGridView) findViewById(R.id.grid01);
		hotGrid.setOnItemClickListener(new HotWordClickListener(this));
		hotWordList = new ArrayList();
		HotWordAdapter hotAdapter = new HotWordAdapter(this, hotWordList);
		hotGrid.setAdapter(hotAdapter);

		resultList = getListView();
		results = new ArrayList();
		resultAdapter = new SearchResultAdapter(this, results);
		// The footer holds the load-more button plus a progress bar and text, which start hidden.
		footerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.footer,
				null);
		loadMoreButton = (Button) footerView.findViewById(R.id.imageButton);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		loadingText = (TextView) footerView.findViewById(R.id.loadingtxt);
		loadingBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		loadMoreButton.setOnClickListener(new ShowMoreListener(this));
		// Added before setListAdapter, because older ListView versions accept footers only before
		// an adapter is set; updateFooter later removes it and adds it back.
		resultList.addFooterView(footerView);
		resultList.setOnItemClickListener(new GoodsItemClickListener(this));
		setListAdapter(resultAdapter);

		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getString("searchText") != null) {
			String text = intent.getExtras().getString("searchText");
			// Raising the threshold to 100 before setText keeps the inserted text from starting
			// suggestion filtering and its dropdown; setting it back to 1 lets typed text filter
			// from the first character.
			searchText.setThreshold(100);
			searchText.setText(text);
			searchText.setThreshold(1);
			// 直接跳转后进行搜索
			mode = SearchMode.SEARCH;
			// Moves the cursor to the start of the inserted text.
			Selection.setSelection(searchText.getText(), 0, 0);
			performSearch();
		} else {
			// Without a search extra the screen begins with hot words; fetchHotWords never reads
			// the "" argument.
			HotSearchTask hotSearchTask = new HotSearchTask();
			hotSearchTask.execute(new String[] { "" });
		}

	}

	/**
	 * 搜索查询
	 */
	final void performSearch() {

		// The keyboard is hidden before the loading and network checks, so even an ignored tap
		// closes it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

		// A request made while any task runs is dropped, not queued.
		if (loading) {
			return;
		}

		// Without network no task starts; SEARCHFAULT shows the network status view with loading
		// off.
		if (!netStatus.isNetworkAvailable()) {
			setState(SearchState.SEARCHFAULT);
			return;
		}

		switch (mode) {

		// 关键字查询
		case SEARCH:
			// Old results are dropped and paging restarts at page 1. Example: the keyword "Tea"
			// becomes ".../keyword/tea", lowercased and then URL-encoded as UTF-8 so that spaces
			// and non-ASCII text can sit in the path.
			setState(SearchState.SEARCHWORKING);
			results.clear();
			pageNumber = 1;
			try {
				SearchTask searchTask = new SearchTask();
				searchTask
						.execute(new String[] { "http://www.shop.example/index.php/App/Index/getGoodsSearch/keyword/"
								+ URLEncoder.encode(searchText.getText()
										.toString().toLowerCase(), "utf-8") });
			} catch (UnsupportedEncodingException e) {
				// Shows the fault layout, hides the empty layout and resets the footer to match
				// the cleared results.
				setState(SearchState.SEARCHFAULT);
				emptyLayout.setVisibility(View.GONE);
				this.updateFooter();
				e.printStackTrace();
			}
			break;

		// 加载更多查询
		case MORE:
			// The current list stays visible and results is not cleared, so applyPage appends.
			// Example: after page 2 has loaded, the request ends in "/page/3".
			setState(SearchState.SEARCHSUCCESS);
			// The next page is asked for; pageNumber takes the server's "page" value only when the
			// response parses, so a failed page is asked for again.
			try {
				SearchTask nextTask = new SearchTask();
				nextTask.execute(new String[] {
						"http://www.shop.example/index.php/App/Index/getGoodsSearch/keyword/"
								+ URLEncoder.encode(searchText.getText()
										.toString().toLowerCase(), "utf-8")
								+ "/page/" + (pageNumber + 1) });
			} catch (UnsupportedEncodingException e) {
				setState(SearchState.SEARCHFAULT);
				this.updateFooter();
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRetry(boolean isConnected) {

		// Only a reconnect acts. With text in the box the search reruns from page 1; otherwise hot
		// words load again.
		if (isConnected) {
			String text = this.searchText.getText().toString().trim();
			if (text.length() > 0) {
				this.mode = SearchMode.SEARCH;
				performSearch();
			} else {
				setState(SearchState.HOTWORKING);
				HotSearchTask hotSearchTask = new HotSearchTask();
				hotSearchTask.execute(new String[] { "" });
			}
		}
	}

	// 后退操作
	public void back(View view) {
		finish();
	}

	/**
	 * 设置footer状态
	 */
	private void updateFooter() {

		// Returns the footer to its idle look (button shown, spinner and text hidden) after any
		// load.
		footerView.setEnabled(true);
		loadMoreButton.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);

		// The footer stays only while fewer rows are held than the smaller of recordCount and 180.
		// Example: recordCount 500 with 180 rows removes it, and so does recordCount 25 with 25
		// rows; recordCount 500 with 40 rows keeps it. An empty list with totalCount 0 also
		// removes it, since 0 >= 0.
		if (results.size() >= Math.min(totalCount, 180)) {
			resultList.removeFooterView(footerView);
		} else {
			// Adds back a footer that was removed earlier; the count check keeps it from being
			// added twice.
			if (resultList.getFooterViewsCount() <= 0) {
				resultList.addFooterView(footerView);
			}
		}
	}

	/**
	 * 执行搜索获取数据
	 */
	private class SearchTask extends AsyncTask {

		/**
		 * Inside this task, unqualified totalCount and pageNumber mean these fields, which shadow
		 * the activity's. parsePage fills them along with items, and applyPage copies them out
		 * through SearchActivity.this only when the parse returns "1".
		 */
		private ArrayList items;
		private int totalCount;
		private int pageNumber;

		@Override
		protected Object doInBackground(Object... params) {
			// params holds the single URL built by performSearch.
			return fetchPage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyPage((String) result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread inside execute, so loading is already true when execute
			// returns.
			loading = true;
			super.onPreExecute();
		}

		/**
		 * 后台线程，读取失败时返回空字符串
		 */
		protected String fetchPage(String... params) {
			String data = null;
			try {

				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Connect and read each time out after 5000 ms; a timeout raises an IOException,
				// so the result becomes "".
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);

				// 从服务器获取数据
				InputStream inStream = conn.getInputStream();

				// 开始读入
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				BufferedInputStream bis = new BufferedInputStream(inStream);
				byte chunk[] = new byte[1024];
				// Reads 1024-byte chunks until read reports no more data (-1 at end of stream).
				while (true) {
					int readCount = bis.read(chunk);
					if (readCount <= 0)
						break;
					buffer.write(chunk, 0, readCount);
				}
				// The bytes are decoded with the platform default charset.
				data = new String(buffer.toByteArray());

				// 读入结束
				inStream.close();
				bis.close();

			} catch (IOException e) {
				// Any IOException, including an error status thrown by getInputStream, yields "",
				// which parsePage reports as "0".
				data = "";
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * 处理搜索结果
		 */
		protected void applyPage(String res) {
			// loading and the button are reset before the ignore check, so even an ignored result
			// frees performSearch.
			loading = false;
			searchButton.setEnabled(true);
			// The flag is consumed here, so it skips only one result.
			if (ignoreResult) {
				ignoreResult = false;
				super.onPostExecute(res);
				return;
			}
			clearButton.setVisibility(View.VISIBLE);
			// Success appends the page's items. SEARCH has already emptied results and MORE keeps
			// earlier pages, so the list grows page by page.
			if (parsePage(res).equals("1")) { // 加载成功
				setState(SearchState.SEARCHSUCCESS);
				SearchActivity.this.totalCount = totalCount;
				SearchActivity.this.pageNumber = pageNumber;
				SearchActivity.this.results.addAll(items);
				resultAdapter.notifyDataSetChanged();
			} else {

				// The string is parsed again to tell "2" (a recordCount of 0) apart from "0"; the
				// same input gives the same answer.
				if (parsePage(res).equals("2")) { // 无商品
					// No goods: the empty layout takes the place of the status view.
					emptyLayout.setVisibility(View.VISIBLE); // show empty page

					netStatus.setVisibility(View.GONE);
					netStatus.setLoading(true);
				} else { // 加载失败
					// Failure: the status view stays visible with loading off; setState is not
					// called here.
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
				}
			}
			// Runs for every outcome, so the footer matches the final row count.
			updateFooter();
			super.onPostExecute(res);
		}

		/**
		 * 从数据中解析出json对象
		 * 
		 * @param data
		 * @return "1" 成功; "2" 无商品; "0" 失败
		 */
		private String parsePage(String data) {

			// "".equals(data) is safe on null, so null or empty input goes straight to "0".
			if (!("".equals(data)) && data != null) {
				try {
					JSONObject json = new JSONObject(data); // 获得json对象

					// getInt throws JSONException when "success" is missing, which ends in "0";
					// the value read does not decide the outcome.
					int state = json.getInt("success");

					// 状态不为1时仍继续解析
					if (state != 1) {
					}

					// recordCount and page arrive as strings and go through Integer.valueOf.
					// Example: {"success":1,"recordCount":"25","page":"2","data":[...]} sets
					// totalCount to 25 and pageNumber to 2, then returns "1".
					totalCount = Integer
							.valueOf(json.getString("recordCount"));

					// A zero count returns before "page" and "data" are read.
					if (totalCount == 0) {
						return "2";
					}

					pageNumber = Integer.valueOf(json.getString("page"));

					JSONArray array = json.getJSONArray("data"); // 得到商品列表

					// Each page gets a fresh list; a missing field in any product throws
					// JSONException and the whole page fails as "0".
					items = new ArrayList();
					// 遍历JSONArray，生成商品表
					for (int i = 0; i < array.length(); i++) {

						// 第 i 个商品
						JSONObject obj = array.getJSONObject(i);

						// 添加到数据集
						OrderItem goodsData = new OrderItem(
								obj.getString("id"),
								obj.getString("id"),
								obj.getString("goods_name"),
								obj.getString("goods_number"),
								obj.getString("shop_price"),
								obj.getString("market_price"),
								obj.getString("is_hot"));

						// 添加到商品对象表
						items.add(goodsData);
					}

					return "1";

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return "0";
		}

		/**
		 * 取消异步搜索
		 */
		@Override
		protected void onCancelled() {
			// Runs instead of applyPage when the task is cancelled. Unless the result is ignored,
			// it shows SEARCHFAULT and empties results, so updateFooter sees zero rows.
			loading = false;
			searchButton.setEnabled(true);
			if (ignoreResult) {
				ignoreResult = false;
				super.onCancelled();
				return;
			}
			setState(SearchState.SEARCHFAULT);
			clearButton.setVisibility(View.VISIBLE);
			results.clear();
			updateFooter();
			super.onCancelled();
		}
	}


	// 带搜索词启动搜索页面
	public static void start(Context context, String text) {
		// The keyword goes in the "searchText" extra, which makes onCreate search at once.
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("searchText", text);
		context.startActivity(intent);
	}

	public static void open(Context context, String text) {
		// No extra is attached, so onCreate loads hot words.
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Maps each state to view visibility. The hot-word container shows only in HOTSUCCESS and the
	 * result list only in SEARCHSUCCESS. The network status view shows in every working and fault
	 * state, loading in working states and not loading in fault states. HOTWORKING leaves the
	 * empty layout as it was.
	 */
	void setState(final SearchState state) {
		this.state = state;
		switch (state) {
		case HOTWORKING: // 加载热词
			searchContainer.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(true);
			break;

		case HOTSUCCESS:
			searchContainer.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
			netStatus.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;

		case HOTFAULT:
			searchContainer.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			netStatus.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			netStatus.setLoading(false);
			break;

		case SEARCHWORKING:
			searchContainer.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			netStatus.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			netStatus.setLoading(true);
			break;

		case SEARCHSUCCESS:
			searchContainer.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
			netStatus.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;

		case SEARCHFAULT:
			searchContainer.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			netStatus.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			netStatus.setLoading(false);
			break;

		default:
			break;
		}
	}

	enum SearchState {
		HOTSUCCESS, HOTWORKING, HOTFAULT, SEARCHSUCCESS, SEARCHWORKING, SEARCHFAULT
	}

	enum SearchMode {
		SEARCH, MORE
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 热词异步加载任务
	class HotSearchTask extends AsyncTask {

		/**
		 * parseHotWords fills this with each item's "title"; applyHotWords appends it to
		 * hotWordList only after a successful parse.
		 */
		private ArrayList hotWords;

		@Override
		protected Object doInBackground(Object... params) {
			return fetchHotWords((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyHotWords((String) result);
		}

		@Override
		protected void onPreExecute() {
			// Sets the shared loading flag too, so performSearch refuses searches while hot words
			// load.
			loading = true;
			super.onPreExecute();
		}

		/**
		 * 后台线程，优先读取缓存
		 */
		protected String fetchHotWords(String... params) {

			// 查看缓存
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(SearchActivity.this);
			String rawData = "";

			// A non-empty cached "hot" string is used as it is and the network is skipped; only
			// parseHotWords writes this key, after a response with success 1.
			if (!prefs.getString("hot", "").equals("")) {
				rawData = prefs.getString("hot", "");
			} else {// 获取热词数据

				try {
					URL url = new URL(
							"http://www.shop.example/index.php/App/Index/getGoodsHotSearch");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Same 5000 ms connect and read limits as the search request.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000); // 设置连接超时

					// 从服务器获取数据
					InputStream inStream = conn.getInputStream();

					// 开始读入
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					BufferedInputStream bis = new BufferedInputStream(inStream);
					byte data[] = new byte[1024];
					while (true) {
						int readCount = bis.read(data);
						if (readCount <= 0)
							break;
						buffer.write(data, 0, readCount);
					}
					rawData = new String(buffer.toByteArray());

					// 读入结束
					inStream.close();
					bis.close();

				} catch (IOException e) {
					// Network failure gives "", which parseHotWords turns into false.
					rawData = "";
					e.printStackTrace();
				}
			}
			return rawData;
		}

		/**
		 * 后台线程返回结果处理
		 * 
		 * @param rawData
		 */
		protected void applyHotWords(String rawData) {
			// Runs on the UI thread after fetchHotWords; loading and the button are reset before
			// parsing.
			loading = false; // 加载完成，更改任务状态
			searchButton.setEnabled(true);
			// 获取数据成功
			if (parseHotWords(rawData)) {
				setState(SearchState.HOTSUCCESS);
				// Appends to hotWordList, the list the grid adapter received in onCreate, then
				// refreshes the grid below.
				hotWordList.addAll(hotWords);
			} else {
				setState(SearchState.HOTFAULT);
			}
			((HotWordAdapter) hotGrid.getAdapter())
					.notifyDataSetChanged();
			super.onPostExecute(rawData);
		}

		@Override
		protected void onCancelled() {
			// 热词加载取消，显示未连接网络界面
			loading = false;
			searchButton.setEnabled(true);
			// Cancellation shows the hot-word fault layout.
			setState(SearchState.HOTFAULT);
			super.onCancelled();
		}

		/**
		 * 热词数据解析成相应格式，成功时写入缓存
		 * 
		 * @param data
		 * @return
		 */
		private boolean parseHotWords(String data) {
			// Null or empty input returns false without parsing.
			if (!("".equals(data)) && data != null) {
				try {
					JSONObject json = new JSONObject(data); // 获得json对象
					int state = json.getInt("success"); // 获取状态

					// Only success 1 is parsed; any other value returns false and leaves the cache
					// untouched. Example: {"success":1,"data":[{"title":"tea"}]} yields ["tea"]
					// and stores the raw string under "hot".
					if (state == 1) {
						hotWords = new ArrayList();
						JSONArray array = json.getJSONArray("data");
						for (int idx = 0; idx < array.length(); ++idx) {
							JSONObject item = array.getJSONObject(idx);
							String word = item.getString("title");
							hotWords.add(word);
						}

						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(SearchActivity.this);
						// 保存到Storage
						SharedPreferences.Editor editor = prefs.edit();
						// The raw JSON is cached rather than the word list, so fetchHotWords can
						// send it back through this same method; commit writes synchronously.
						editor.putString("hot", data);
						editor.commit();
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	/**
	 * Receives the activity's results list itself, so rows follow it after notifyDataSetChanged;
	 * getItemId is simply the position.
	 */
	class SearchResultAdapter extends BaseAdapter {

		private Context context; // 环境
		private ArrayList items;

		public SearchResultAdapter(Context context, ArrayList items) {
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
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated. Every field, the hot icon's visibility included, is rewritten
			// on each call, so recycled rows keep no old values.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SearchActivity.this).inflate(
						R.layout.goods_item, null);

				holder.titleView = (TextView) convertView
						.findViewById(R.id.item_layout_title);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.goods_number);
				holder.hotIcon = (ImageView) convertView
						.findViewById(R.id.iv_hot);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.item_textview_price);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Items are the OrderItem objects built by parsePage.
			OrderItem item = (OrderItem) items.get(position);
			holder.titleView.setText(item.getTitle()); // 商品标题
			holder.numberView.setText("商品数量：" + item.getNumber()); // 商品数量
			holder.priceView.setText("¥" + item.getPrice()); // 商品标价
			// The hot icon is hidden only when getHotFlag() is exactly "0"; any other value shows
			// it.
			if (item.getHotFlag().equals("0")) { // 是否热销商品
				holder.hotIcon.setVisibility(View.GONE);
			} else {
				holder.hotIcon.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView titleView;
			TextView numberView;
			ImageView hotIcon;
			TextView priceView;
		}
	}
}
