/*
 * Builds the home screen: it downloads one JSON document on a background thread, parses it into
 * game, banner, goods and news lists, and shows them in three grids and a banner pager with one
 * indicator dot per page. loadData starts at most one DataLoadTask at a time, guarded by the
 * loading flag, and uses refreshMode to choose how the network status view looks. When the task
 * finishes, applyResult clears loading and sets refreshMode to NONE. A later fetch starts only
 * after pull-to-refresh or a retry sets the mode back to REFRESH. The banner views, dots and data
 * lists share indices, and the adapters hold or read these same list objects.
 */
package com.app.wacc;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.DebugLog;
import app.common.NetworkUtil;
import app.model.AccountProfile;
import app.model.MemberCard;
import app.model.OrderItem;
import app.model.ProductItem;

import com.app.library.PullToRefreshScrollView;
import com.app.plugn.AutoImageFlashView;
import com.app.plugn.AutoImageView;
import com.app.plugn.GameItemHolder;
import com.app.plugn.MyGridView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class HomeActivity extends WebInitActivity implements View.OnClickListener, NetStatusViewGroup.NetStatusListener {

	MyGridView gameGrid;
	MyGridView goodsGrid;
	MyGridView newsGrid;
	
	private TextView gameMoreView;
	RelativeLayout iosNavCover;
	RelativeLayout jifenNavCover;
	RelativeLayout androidScNavCover;
	RelativeLayout androidNavCover;
	private TextView goodsMoreView;
	private TextView newsMoreView;

	private ViewPager viewPager;
	/**
	 * One indicator ImageView per banner, index-aligned with bannerViews and bannerData;
	 * timing_img2 marks the selected page and timing_img1 the rest.
	 */
	private ArrayList pointViews;
	/**
	 * Banner page views, shared by reference with bannerAdapter, so they are cleared and refilled
	 * in place rather than reassigned.
	 */
	private ArrayList bannerViews;
	/**
	 * AccountProfile entries that supply each banner's picture URL and the title shown in
	 * titleView.
	 */
	ArrayList bannerData;
	/**
	 * ProductItem entries; this same list object is handed to GameAdapter, so applyResult refills
	 * it in place.
	 */
	ArrayList gameData;
	/**
	 * MemberCard entries read directly by NewsAdapter.
	 */
	ArrayList newsData;
	/**
	 * OrderItem entries read directly by GoodsAdapter.
	 */
	ArrayList goodsData;
	private LinearLayout pointContainer;
	private BannerPagerAdapter bannerAdapter;
	private GameAdapter gameAdapter;
	private NewsAdapter newsAdapter;
	private GoodsAdapter goodsAdapter;
	private NetStatusViewGroup netStatusView;
	PullToRefreshScrollView refreshScrollView;
	ScrollView scrollView;
	Bundle bundle;
	Intent intent;

	/**
	 * Set by loadData when it starts a DataLoadTask; cleared in applyResult or onCancelled. While
	 * it is true, loadData does nothing, so fetches never overlap.
	 */
	private boolean loading = false;
	/**
	 * Starts as REFRESH so the loadData call in onCreate fetches at once; each finished or
	 * cancelled load resets it to NONE.
	 */
	private RefreshMode refreshMode = RefreshMode.REFRESH;
	/**
	 * Banner page indices used by onPageSelected to move the selected dot; both are reset to 0
	 * whenever the banner adapter is repopulated.
	 */
	private int currentPage = 0;
	private int previousPage = 0;
	private int pendingPage;
	private TextView titleView;
	private RefreshListener refreshListener;

	/**
	 * 刷新模式
	 */
	private enum RefreshMode {
		/**
		 * NONE only updates the status view, REFRESH fetches with the status view in normal mode,
		 * MORE fetches with the status view hidden, and CHANGE fetches with the status view in
		 * change mode.
		 */
		NONE, REFRESH, MORE, CHANGE
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home);
		titleView = (TextView) findViewById(R.id.title);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pointContainer = (LinearLayout) findViewById(R.id.ly_pager_point);
		gameMoreView = (TextView) findViewById(R.id.v_more_game);
		goodsMoreView = (TextView) findViewById(R.id.v_more_goods);
		newsMoreView = (TextView)findViewById(R.id.v_more_new);
		gameMoreView.setOnClickListener(this);
		goodsMoreView.setOnClickListener(this);
		newsMoreView.setOnClickListener(this);

		// These lists must exist before the adapters are built below, because the adapters keep
		// references to them.
		this.bannerData = new ArrayList();
		this.bannerViews = new ArrayList();
		this.pointViews = new ArrayList();
				
		iosNavCover = (RelativeLayout) findViewById(R.id.main_ios_navigator_cover);
		iosNavCover.setOnClickListener(this);
		
		jifenNavCover = (RelativeLayout) findViewById(R.id.main_jifen_navigator_cover);
		jifenNavCover.setOnClickListener(this);
		
		androidScNavCover = (RelativeLayout) findViewById(R.id.main_android_sc_navigator_cover);
		androidScNavCover.setOnClickListener(this);
		
		
		androidNavCover = (RelativeLayout) findViewById(R.id.main_android_navigator_cover);
		androidNavCover.setOnClickListener(this);
		
		gameGrid = (MyGridView) findViewById(R.id.grid01);
		this.gameData = new ArrayList();
		
		goodsGrid = (MyGridView) findViewById(R.id.grid02);
		this.goodsData = new ArrayList();
		
		newsGrid = (MyGridView) findViewById(R.id.grid03);
		this.newsData = new ArrayList();
		
		
		bannerAdapter = new BannerPagerAdapter(bannerViews);
		// The pager stays disabled until applyResult has built at least one banner page.
		viewPager.setEnabled(false);
		viewPager.setAdapter(this.bannerAdapter);
		// A BannerPager instance serves only as the page-change listener, so the title and dots
		// follow the selected page.
		viewPager.setOnPageChangeListener(new BannerPager(this));
		netStatusView = (NetStatusViewGroup) findViewById(R.id.netStatus);
		netStatusView.setListener(this);
		netStatusView.setChangeMode(false);
		
		//游戏下载
		gameAdapter = new GameAdapter(HomeActivity.this,gameData);
		gameGrid.setAdapter(gameAdapter);
		//点击游戏条目
		gameGrid.setOnItemClickListener(new HomeCategoryClickListener(this));
		
		
		goodsAdapter = new GoodsAdapter();
		goodsGrid.setAdapter(goodsAdapter);
		//点击热卖单品
		goodsGrid.setOnItemClickListener(new HomeGoodsClickListener(this));
		
		
		
		newsAdapter = new NewsAdapter();
		newsGrid.setAdapter(newsAdapter);
		//点击最新双卡推荐
		newsGrid.setOnItemClickListener(new HomeNoticeClickListener(this));
		
		// refreshMode is still REFRESH here, so this call starts the first download when the
		// network is available.
		loadData();
		
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		refreshScrollView.setOnRefreshListener(new HomeRefreshListener(this));

	}

	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing while a load is running. Without network it shows the status view in its idle
	 * state and starts no task. With network it shows the status view as loading and then acts on
	 * refreshMode.
	 */
	private void loadData() {
		if (!this.loading) {
			//刷新和加载数据
			if (!netStatusView.isNetworkAvailable()) {
				
				netStatusView.setVisibility(View.VISIBLE);
				netStatusView.setLoading(false);
				netStatusView.setChangeMode(false);
			} else {
				netStatusView.setVisibility(View.VISIBLE);
				netStatusView.setLoading(true);
				
				switch (this.refreshMode) {
				case REFRESH:
					netStatusView.setChangeMode(false);
					// REFRESH path: the download always fetches the whole home document, whatever
					// the page.
					this.pendingPage = 1;
					loading = true;
					new DataLoadTask().execute(new String[] { "" });
					break;
				case MORE:
					netStatusView.setVisibility(View.GONE);
					loading = true;
					new DataLoadTask().execute(new String[] { "" });
					break;
				case CHANGE:
					netStatusView.setVisibility(View.VISIBLE);
					netStatusView.setChangeMode(true);
					loading = true;
					new DataLoadTask().execute(new String[] { "" });
					break;
				// NONE: no fetch; the status view is hidden if games are already shown and
				// otherwise left visible and idle as an empty-state notice.
				default:
					if (this.gameData.size() > 0) {
						netStatusView.setVisibility(View.GONE);
					} else {
						netStatusView.setVisibility(View.VISIBLE);
						netStatusView.setLoading(false);
						netStatusView.setChangeMode(false);
					}
				}
			}
		}
	}

	@Override
	public void onRetry(boolean isRefresh) {
		if (isRefresh) {
			this.refreshMode = RefreshMode.REFRESH;
			loadData();
		}
	}

	/**
	 * Forwards to the registered listener if one is set; it is a no-op when none is set.
	 */
	public void notifyRefreshListener() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns notification off.
	 */
	public void setRefreshListener(RefreshListener refresher) {
		this.refreshListener = refresher;
	}

	public static abstract interface RefreshListener {
		public abstract void onRefresh();
	}

	@Override
	public void onClick(View v) {
		
		// Each navigation tile and each "more" link opens its own screen; views with other ids are
		// ignored.
		switch (v.getId()) {
		case R.id.main_ios_navigator_cover:
			Intent gameIos=new Intent(HomeActivity.this, GameIosActivity.class);
			startActivity(gameIos);
			break;
		case R.id.main_android_sc_navigator_cover:
			Intent iAndroidSc=new Intent(HomeActivity.this, AndroidScActivity.class);
			startActivity(iAndroidSc);
			break;
		case R.id.main_android_navigator_cover:
			Intent iAndroidXc=new Intent(HomeActivity.this, AndroidXcActivity.class);
			startActivity(iAndroidXc);
			break;
		case R.id.main_jifen_navigator_cover:
			Intent iJifenApp=new Intent(HomeActivity.this, JifenDuihuanActivity.class);
			startActivity(iJifenApp);
			break;
		case R.id.v_more_game:
			Intent iGameMore=new Intent(HomeActivity.this, GameMoreActivity.class);
			startActivity(iGameMore);
			break;
		case R.id.v_more_goods:
			bundle=new Bundle();
			intent=new Intent(HomeActivity.this, BuyHomeFragment.class);
	        startActivity(intent);
			break;
		case R.id.v_more_new:
			bundle=new Bundle();
			intent=new Intent(HomeActivity.this, HelpActivity.class);
	        startActivity(intent);
			break;
		}

	}

	/**
	 * Opens a web page through an implicit intent matched by action string, passing the page
	 * title, the URL and an openExternal flag set to true as extras.
	 */
	final void openWebView(String title, String url) {
		
		Intent intent = new Intent("cn.app.wacc.action.WEBVIEW");
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("openExternal", true);
		startActivity(intent);
	}

	
	/**
	 * Takes the clicked View, the signature of a click handler, and opens the search screen.
	 */
	public void search(View v){
		Intent i=new Intent(HomeActivity.this,SearchActivity.class);
		startActivity(i);
	}

	/**
	 * 延时一秒后重新加载数据并结束下拉刷新
	 */
	class RefreshDelayTask extends AsyncTask {
		/**
		 * Runs off the UI thread, so the one-second pause does not block the screen.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return waitBriefly((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread after the pause, where touching views and starting loadData is
			// allowed.
			finishRefresh((String[]) result);
		}

		protected String[] waitBriefly(Void... params) {
			try {
				// An interruption only shortens the wait; the refresh still completes.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
			return null;
		}

		/**
		 * Forces REFRESH so loadData really fetches again, then ends the pull-to-refresh animation
		 * whether or not a fetch started.
		 */
		protected void finishRefresh(String[] result) {
			HomeActivity.this.refreshMode = RefreshMode.REFRESH;
			HomeActivity.this.loadData();
			HomeActivity.this.refreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	class BannerPager extends ViewPager implements ViewPager.OnPageChangeListener {
		RefreshListener listener;
		PointF touchDown = new PointF();
		PointF touchUp = new PointF();

		public void onPageScrollStateChanged(int state) {
		}

		public BannerPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public BannerPager(Context context) {
			super(context);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Reports horizontal scroll views as scrollable, so a swipe that starts on one is left to
		 * that child instead of turning the page.
		 */
		protected boolean canScroll(View v, boolean checkV,
				int dx, int x, int y) {
			return v instanceof HorizontalScrollView ? true : super.canScroll(
					v, checkV, dx, x, y);
		}

		/**
		 * Maps the page position to a banner index, reloads that banner's image, updates the title
		 * and moves the selected dot. Example with 3 banners: going from page 0 to page 1 gives i
		 * = 1 and j = 0, so dot 0 gets timing_img1 and dot 1 gets timing_img2.
		 */
		public void onPageSelected(int position) {
			HomeActivity.this.currentPage = position;
			int i = HomeActivity.this.currentPage;
			int j = HomeActivity.this.previousPage;
			// The modulo only changes the index once the position reaches the banner count; with 3
			// banners, position 2 stays 2 because 2 % 3 = 2.
			if (HomeActivity.this.currentPage >= HomeActivity.this.bannerViews
					.size() - 1)
				i = HomeActivity.this.currentPage
						% HomeActivity.this.bannerViews.size();

			if (HomeActivity.this.bannerViews.size() > 0) {
				((AutoImageFlashView) HomeActivity.this.bannerViews.get(i))
				.setImageUrl(((AccountProfile) HomeActivity.this.bannerData.get(i))
						.getPicUrl());
				}
			HomeActivity.this.titleView
					.setText(((AccountProfile) HomeActivity.this.bannerData
							.get(i)).getTitle());
			if (HomeActivity.this.previousPage > HomeActivity.this.bannerViews
					.size() - 1)
				j = HomeActivity.this.previousPage
						% HomeActivity.this.bannerViews.size();
			((ImageView) HomeActivity.this.pointViews.get(j))
					.setBackgroundResource(R.drawable.timing_img1);
			((ImageView) HomeActivity.this.pointViews.get(i))
					.setBackgroundResource(R.drawable.timing_img2);
			// Stored so the next selection knows which dot to turn off.
			HomeActivity.this.previousPage = HomeActivity.this.currentPage;
		}
	}

	class BannerPagerAdapter extends PagerAdapter {
		private ArrayList views;
		/**
		 * Kept apart from views.size(), so the pager sees a new count only after
		 * notifyDataSetChanged, not as soon as the shared list changes.
		 */
		private int itemCount = 0;

		public BannerPagerAdapter(ArrayList views) {
			this.views = views;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public void startUpdate(View container) {
		}

		/**
		 * Removes the page view held at the same index in the shared list.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) this.views
					.get(position));
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) this.views
					.get(position));
		}

		/**
		 * Pages are keyed by the view itself, as returned by instantiateItem.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Saves no state, and restoreState ignores any state it is given, so the pager rebuilds
		 * from the lists each time.
		 */
		public Parcelable saveState() {
			return null;
		}

		public int getCount() {
			return this.itemCount;
		}

		/**
		 * Adds the page view at child index 0 of the pager and returns that view as the page key.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) this.views.get(position), 0);
			return this.views.get(position);
		}

		/**
		 * With views present, it records their count, resets both page indices to 0 and notifies
		 * the pager. With no views, it sets the count to 0 without telling the pager.
		 */
		public void notifyDataSetChanged() {
			if (this.views.size() > 0) {
				this.itemCount = this.views.size();
				HomeActivity.this.previousPage = 0;
				HomeActivity.this.currentPage = 0;
				super.notifyDataSetChanged();
			} else {
				this.itemCount = 0;
			}
		}

		public void finishUpdate(View container) {
		}
	}

	/**
	 * 首页游戏GridViewAdapter
	 */
	private class GameAdapter extends BaseAdapter {

		private Context context;
		private ArrayList games;

		public GameAdapter(Context c, ArrayList games) {
			this.context = c;
			this.games = games;
		}

		public int getCount() {
			return this.games.size();
		}

		public Object getItem(int position) {
			return this.games.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows: a new row is inflated only when convertView is null, and its title and
		 * icon views are stored in a GameItemHolder tag so later calls skip the findViewById
		 * lookups.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.game_item,null);
				 GameItemHolder holder=new GameItemHolder();
				 TextView titleView = (TextView) convertView.findViewById(R.id.item_layout_title);
				 AutoImageView imageView = (AutoImageView) convertView.findViewById(R.id.item_layout_imageview);
				 holder.setTitle(titleView);
				 holder.setIcon(imageView);
				 convertView.setTag(holder);
			}
			GameItemHolder holder=(GameItemHolder) convertView.getTag();
			ProductItem gameInfo = (ProductItem) this.games.get(position);
			//获取item的内容
			holder.getIcon().loadImage(gameInfo.getImageUrl(), String.valueOf(gameInfo.getCode()));
			holder.getTitle().setText(gameInfo.getTitle());
			return convertView;
		}

	}

	/**
	 * 最新双卡推荐
	 */
	private class NewsAdapter extends BaseAdapter {

		/**
		 * Reads the activity's newsData on each call, so refilling that list and calling
		 * notifyDataSetChanged is enough to refresh the grid.
		 */
		public int getCount() {
			return HomeActivity.this.newsData.size();
		}

		public Object getItem(int position) {
			return HomeActivity.this.newsData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
					convertView = LayoutInflater.from(HomeActivity.this)
							.inflate(R.layout.news_item, null);
					GameItemHolder holder=new GameItemHolder();
					 TextView titleView = (TextView) convertView.findViewById(R.id.title);
					 holder.setTitle(titleView);
					 convertView.setTag(holder);
			}
			GameItemHolder holder=(GameItemHolder) convertView.getTag();
			MemberCard item = (MemberCard) HomeActivity.this.newsData.get(position);
			holder.getTitle().setText(item.getTitle());
			return convertView;
		}
	}

	/**
	 * 热卖单品
	 */
	private class GoodsAdapter extends BaseAdapter {

		public int getCount() {
			return HomeActivity.this.goodsData.size();
		}

		public Object getItem(int position) {
			return HomeActivity.this.goodsData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the same holder pattern as the game grid; the holder's subtitle slot carries the
		 * price.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(HomeActivity.this)
						.inflate(R.layout.goodslist_item, null);
				GameItemHolder holder=new GameItemHolder();
				TextView titleTv = (TextView) convertView.findViewById(R.id.title);
				TextView priceTv = (TextView) convertView.findViewById(R.id.price);
				holder.setTitle(titleTv);
				holder.setSubtitle(priceTv);
				convertView.setTag(holder);
			}
			GameItemHolder holder = (GameItemHolder) convertView.getTag();
			OrderItem item = (OrderItem) HomeActivity.this.goodsData.get(position);
			holder.getTitle().setText(item.getTitle());
			// Price text is the raw string from the feed with a yuan sign in front, for example
			// "99.00" is shown as "¥99.00".
			holder.getSubtitle().setText("¥"+item.getPrice());
			return convertView;
		}
	}

	/**
	 * The download runs in the background, while parsing and all view updates happen in
	 * onPostExecute on the UI thread. The four lists are set only by parseJson and are read only
	 * after it returns true.
	 */
	class DataLoadTask extends AsyncTask {
		private ArrayList gameList;
		private ArrayList bannerList;
		private ArrayList newsList;
		private ArrayList goodsList;
		final HomeActivity owner = HomeActivity.this;

		private DataLoadTask() {
		}

		/**
		 * Reads the whole response in 1 KB chunks into memory and decodes it with the platform
		 * default charset. On any IOException the result stays the empty string, which parseJson
		 * treats as failure.
		 */
		protected String fetchJson(String... params) {

			String str = "";
			try {
				URL url = new URL("http://www.shop.example/Public/json/index_json.txt");
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setConnectTimeout(NetworkUtil.connectTimeout);
				urlConnection.setReadTimeout(NetworkUtil.readTimeout);
				InputStream inputStream = urlConnection.getInputStream();
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				BufferedInputStream input = new BufferedInputStream(inputStream);
				byte[] buffer = new byte[1024];
				while (true) {
					int size = input.read(buffer);
					// read returns -1 at end of stream, which ends the loop and builds the string
					// from every byte collected.
					if (size <= 0) {
						str = new String(output.toByteArray());
						inputStream.close();
						input.close();
						break;
					}
					output.write(buffer, 0, size);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return str;
		}

		protected Object doInBackground(Object[] params) {
			return fetchJson((String[]) params);
		}

		protected void onPostExecute(Object result) {
			applyResult((String) result);
		}

		/**
		 * Clears loading before parsing, so a failed parse still lets later loads run. Then it
		 * applies the parsed lists, or on failure shows the idle status view. It always refreshes
		 * the three grid adapters and resets refreshMode to NONE.
		 */
		protected void applyResult(String result) {
			
			DebugLog.logInfo("game_result", result);
			boolean resultStatus = false;
			HomeActivity.this.loading = false;
			resultStatus = parseJson(result);
			if (resultStatus) {
				HomeActivity.this.netStatusView.setVisibility(View.GONE);
				//游戏更多
				HomeActivity.this.gameData.clear();
				HomeActivity.this.gameData.addAll(this.gameList);
				//热卖单品
				HomeActivity.this.goodsData.clear();
				HomeActivity.this.goodsData.addAll(this.goodsList);
				//最新双卡推荐
				HomeActivity.this.newsData.clear();
				HomeActivity.this.newsData.addAll(this.newsList);
				
				//循环滚动图片
				if (this.gameList.size() == 0) {
					HomeActivity.this.netStatusView.setVisibility(View.VISIBLE);
					HomeActivity.this.netStatusView.setLoading(false);
					HomeActivity.this.netStatusView.setChangeMode(false);
				} else {
					// When the feed has no banners, the existing banners, dots and title stay as
					// they were.
					if (this.bannerList.size() > 0) {
						HomeActivity.this.pendingPage = 0;
						HomeActivity.this.bannerData.clear();
						HomeActivity.this.pointViews.clear();
						HomeActivity.this.bannerViews.clear();
						// Removes the old dots so the container holds exactly one dot per new
						// banner.
						HomeActivity.this.pointContainer.removeAllViews();

						HomeActivity.this.bannerData.addAll(this.bannerList);
						for (int i = 0; i < HomeActivity.this.bannerData.size(); i++) {
							AutoImageFlashView bannerView = new AutoImageFlashView(
									HomeActivity.this);
							bannerView.setFlashEnabled(true);
							ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT);
							bannerView
									.setLayoutParams(layoutParams);
							bannerView
									.setScaleType(ImageView.ScaleType.CENTER_CROP);
							bannerView.setAdjustViewBounds(false);
							bannerView
									.setImageUrl(((AccountProfile) HomeActivity.this.bannerData
											.get(i)).getPicUrl());
							// Each banner gets a click listener built from this task and its index
							// in bannerData.
							bannerView.setOnClickListener(new HomeArticleClickListener( DataLoadTask.this,i));
							HomeActivity.this.bannerViews.add(bannerView);

						}
	                   //循环点
						for (int j = 0; j < HomeActivity.this.bannerData.size(); j++) {
							ImageView pointView = new ImageView(
									HomeActivity.this);
							LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							// Layout parameter margins are in pixels, so dots sit 4 px apart.
							pointParams.leftMargin = 2;
							pointParams.rightMargin = 2;
							pointView.setLayoutParams(pointParams);
							HomeActivity.this.pointViews.add(pointView);
							// The first dot starts selected, to match page 0 and the title taken
							// from bannerData index 0 below.
							if (j == 0) {
								pointView
										.setBackgroundResource(R.drawable.timing_img2);
							} else {
								pointView
										.setBackgroundResource(R.drawable.timing_img1);

							}
							HomeActivity.this.pointContainer
									.addView(pointView);
						}
						HomeActivity.this.titleView
								.setText(((AccountProfile) HomeActivity.this.bannerData
										.get(0)).getTitle());
						// Enabling the pager and notifying the adapter makes it take the new
						// banner count and reset both page indices to 0.
						HomeActivity.this.viewPager.setEnabled(true);
						if (HomeActivity.this.bannerViews.size() > 0)
							HomeActivity.this.bannerAdapter.notifyDataSetChanged();
					}

				}
			} else {
				HomeActivity.this.netStatusView.setVisibility(View.VISIBLE);
				HomeActivity.this.netStatusView.setLoading(false);
				HomeActivity.this.netStatusView.setChangeMode(false);
			}
			HomeActivity.this.gameAdapter.notifyDataSetChanged();
			HomeActivity.this.goodsAdapter.notifyDataSetChanged();
			HomeActivity.this.newsAdapter.notifyDataSetChanged();
			HomeActivity.this.refreshMode = RefreshMode.NONE;
			super.onPostExecute(result);
		}

		/**
		 * A cancelled load frees the loading flag and leaves the status view visible but not
		 * loading, so the user can retry.
		 */
		protected void onCancelled() {

			HomeActivity.this.loading = false;
			HomeActivity.this.refreshMode = RefreshMode.NONE;
			HomeActivity.this.netStatusView.setVisibility(View.VISIBLE);
			HomeActivity.this.netStatusView.setLoading(false);
			HomeActivity.this.netStatusView.setChangeMode(false);
			super.onCancelled();
		}

		/**
		 * Returns false for null or empty input, when "success" is missing or not 1, or on any
		 * JSON error. Each of the four sections may be absent or null and then yields an empty
		 * list. A record missing any required field fails the whole parse.
		 */
		private boolean parseJson(String data) {
			
			boolean result = false;
			// equals returns false for null, so a null result reaches the null check instead of
			// throwing.
			if (("".equals(data)) || (data == null)) {
				return false;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("success") == 1) {
						
						//解析game_data
						this.gameList = new ArrayList();
						if (!jsonObject.isNull("game_data")) {
							JSONArray jsonArray = jsonObject.getJSONArray("game_data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject record = jsonArray.getJSONObject(i);
									// The record's id is passed for both of the first two
									// constructor arguments; the same holds for every section
									// below.
									ProductItem game = new ProductItem(
											record.getString("id"),
											record.getString("id"),
											record.getString("title"),
											record.getString("logo"));
									this.gameList.add(game);
								}
						}
						
						//解析轮播图
						this.bannerList = new ArrayList();
						if (!jsonObject.isNull("flash_data")) {
							JSONArray jsonArray = jsonObject.getJSONArray("flash_data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject record = jsonArray.getJSONObject(i);
								AccountProfile banner = new AccountProfile(
										record.getString("id"),
										record.getString("id"),
										record.getString("title"),
										record.getString("pic"),
										record.getString("description"),
										record.getString("data"),
										record.getString("link"));
								this.bannerList.add(banner);
							}
						}
						
						//解析goods_data数据
						this.goodsList = new ArrayList();
						if (!jsonObject.isNull("goods_data")) {
							JSONArray jsonArray = jsonObject.getJSONArray("goods_data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject record = jsonArray.getJSONObject(i);
								OrderItem goods = new OrderItem(
										record.getString("id"),
										record.getString("id"),
										record.getString("goods_name"),
										record.getString("shop_price"),
										record.getString("is_hot"));
								this.goodsList.add(goods);
							}
						}
						
						//解析news_data
						this.newsList = new ArrayList();
						if (!jsonObject.isNull("news_data")) {
							JSONArray jsonArray = jsonObject.getJSONArray("news_data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject record = jsonArray.getJSONObject(i);
								MemberCard news = new MemberCard(
								record.getString("id"),
								record.getString("id"),
								record.getString("title"));
								this.newsList.add(news);
							}

						}
						//返回true数据加载成功
						result = true;
					} else {
						result = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = false;
				}
			}
			return result;
		}
	}

}
