/*
 * Shows one game's goods as a paged list that can be narrowed by four drop-down filters: system,
 * platform, type and price. onCreate reads the game id, title and system type from the launching
 * Intent, wires the filter headers and option lists, and starts the first load. Every load goes
 * through loadGoods, which checks the shared loading flag and loadState before starting a
 * GoodsListTask. That task fetches JSON on a worker thread and, back on the main thread, appends
 * parsed OrderItem rows to goodsList and resets loading and loadState. Picking a filter option
 * turns each header's current text into a code through the four code helpers, then reloads from
 * page 1 as a REFRESH.
 */
package com.app.wacc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.library.PullToRefreshListView;
import com.app.plugn.GoodsListAdapter;

import app.common.ApiEndpoints;
import app.common.DebugLog;
import app.common.NetworkUtil;
import app.model.OrderItem;
import app.ui.MoreListAdapter;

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
 * 游戏商品筛选列表
 */
public class GoodsInfoActivity extends WebInitActivity implements
		View.OnClickListener, NetStatusViewGroup.NetStatusListener {



	/**
	 * Made visible when the server reports zero records, and hidden again whenever any filter
	 * option is picked.
	 */
	RelativeLayout emptyLayout;
	private TextView titleText;
	ImageView backImage;

	private PullToRefreshListView refreshListView;// 下拉刷新
	/**
	 * Option lists that drop down under the four filter headers; FilterHeaderClickListener keeps
	 * at most one of them open and hides the goods list while one is open.
	 */
	ListView  systemList,platformList,typeList,priceList;
	/**
	 * Handed to goodsAdapter in onCreate; afterwards the code only clears it or appends to it,
	 * then calls notifyDataSetChanged, so the same instance stays behind the list view.
	 */
	ArrayList goodsList;
	private GoodsListAdapter goodsAdapter;
	ViewGroup footerView;
	private TextView loadingText;
	private ProgressBar progressBar;
	
	private TextView systemTitle,platformTitle,typeTitle,priceTitle;
	/**
	 * Taken from the "gameid" extra; an empty value is replaced with "1" in onCreate.
	 */
	String gameId="";//游戏id
	/**
	 * Codes sent to the server as URL path segments, where "0" means no filter. They are kept here
	 * so onRetry can repeat the last query.
	 */
	String systemCode,platformCode,typeCode,priceCode;//游戏系统.平台.类型.价格标识

    private NetStatusViewGroup netStatusView;

	/**
	 * Taken from the "types" extra. It sets the system header label and is the first systemCode
	 * sent.
	 */
	private String types="";
	/**
	 * totalCount and page change only after a response that carries records; page holds the page
	 * number the server reported.
	 */
	int totalCount = 0;
	int page = 1;
	
	/**
	 * Set true just before a task starts and cleared in handleResponse or onCancelled. While it is
	 * true, loadGoods drops any further call instead of queuing it, so two fetches never overlap.
	 */
	private boolean loading = false;
	
	/**
	 * Tells loadGoods how to treat its next call. It starts as REQUEST so the onCreate load runs,
	 * and each finished or cancelled task sets it to NONE, so a caller must set REFRESH or MORE
	 * before calling loadGoods again.
	 */
	LoadState loadState = LoadState.REQUEST;

	private MoreListAdapter systemAdapter = null;
	private MoreListAdapter platformAdapter = null;
	private MoreListAdapter typeAdapter = null;
	private MoreListAdapter priceAdapter = null;
	/**
	 * Last header texts read, refreshed from the header TextViews just before they are converted
	 * to codes.
	 */
	private String systemText,platformText,typeText,priceText;
	
	/**
	 * These flags let one header tap open its list and the next tap close it. Each option click
	 * clears its own flag, and a tap on another header clears the rest.
	 */
	private boolean systemExpanded = false;// 系统栏目是否展开
	private boolean platformExpanded = false;// 平台栏目是否展开
	private boolean typeExpanded = false;// 类型栏目是否展开
	private boolean priceExpanded = false;// 价格栏目是否展开


	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置页面
		setContentView(R.layout.goodsinfo);

		titleText = (TextView) findViewById(R.id.titleTxt);
		backImage = (ImageView)findViewById(R.id.backimage);
		// The back image is handled in this activity's onClick, which finishes the activity.
		backImage.setOnClickListener(this);
		
		// 空数据布局
		emptyLayout = (RelativeLayout) findViewById(R.id.layempty);

		// 网络不可用通知组件
		netStatusView = (NetStatusViewGroup) findViewById(R.id.netStatus);
		// Lets the status view call onRetry when the user retries after a network failure.
		netStatusView.setListener(this);

		// 列表
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.setOnRefreshListener(new GoodsInfoRefreshListener(this));
		// 加载更多事件
		refreshListView.setOnLastItemVisibleListener(new GoodsInfoLoadMoreListener(this));


		goodsList = new ArrayList(); 
		goodsAdapter = new GoodsListAdapter(this, goodsList);
		
		// footer
		footerView = (ViewGroup) getLayoutInflater().inflate(R.layout.footer, null);
		systemTitle = (TextView) findViewById(R.id.list_title_textbtn1);
		platformTitle = (TextView) findViewById(R.id.list_title_textbtn2);
		typeTitle = (TextView) findViewById(R.id.list_title_textbtn3);
		priceTitle = (TextView) findViewById(R.id.list_title_textbtn4);

		FilterHeaderClickListener filterListener = new FilterHeaderClickListener();
		systemTitle.setOnClickListener(filterListener);
		platformTitle.setOnClickListener(filterListener);
		typeTitle.setOnClickListener(filterListener);
		priceTitle.setOnClickListener(filterListener);

		// 系统列表
		systemList = (ListView) findViewById(R.id.Shoplist_systemlist);
		// Each option list is built from an ApiEndpoints string array, and the matching click
		// handler reads the same array at the clicked position to set the header text.
		systemAdapter = new MoreListAdapter(this,
				ApiEndpoints.OS_OPTIONS, R.layout.sytem_list_item);
		systemList.setAdapter(systemAdapter);
		SystemItemClickListener systemListener = new SystemItemClickListener();
		systemList.setOnItemClickListener(systemListener);
		
		
		// 平台列表
		platformList = (ListView) findViewById(R.id.Shoplist_pingtailist);
		platformAdapter = new MoreListAdapter(this,
				ApiEndpoints.CHANNEL_OPTIONS, R.layout.sytem_list_item);
		platformList.setAdapter(platformAdapter);
		PlatformItemClickListener platformListener = new PlatformItemClickListener();
		platformList.setOnItemClickListener(platformListener);
		
		
		// 类型列表
		typeList = (ListView) findViewById(R.id.Shoplist_typelist);
		typeAdapter = new MoreListAdapter(this,
				ApiEndpoints.ORDER_TYPE_OPTIONS, R.layout.sytem_list_item);
		typeList.setAdapter(typeAdapter);
		TypeItemClickListener typeListener = new TypeItemClickListener();
		typeList.setOnItemClickListener(typeListener);
		
		
		// 价格列表
		priceList = (ListView) findViewById(R.id.Shoplist_pricelist);
		priceAdapter = new MoreListAdapter(this,
				ApiEndpoints.PRICE_OPTIONS, R.layout.sytem_list_item);
		priceList.setAdapter(priceAdapter);
		PriceItemClickListener priceListener = new PriceItemClickListener();
		priceList.setOnItemClickListener(priceListener);

		// 尾部进度条
		progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		loadingText = (TextView) footerView.findViewById(R.id.loadingtxt);
		// Footer progress widgets start hidden.
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
	
		refreshListView.setOnItemClickListener(new GoodsInfoItemClickListener(this));
		refreshListView.setAdapter(goodsAdapter);
		
		// Requires extras carrying "gametitle", "gameid" and "types". types is compared with
		// equals just below, so a missing "types" extra leaves it null and that call throws.
		titleText.setText(this.getIntent().getExtras().getString("gametitle"));//标题
		gameId=this.getIntent().getExtras().getString("gameid");//游戏id
		types=this.getIntent().getExtras().getString("types");
			
	
		// Only "0", "1" and "2" relabel the system header; any other value keeps the layout's
		// text.
		if(types.equals("0")){
			systemTitle.setText("全部系统");
		}else if(types.equals("1")){
			systemTitle.setText("IOS");
		}else if(types.equals("2")){
			systemTitle.setText("安卓");
		} 
		
		if("".equals(gameId)) gameId="1";
		// The other three filters start at "0" (no filter). Seeding all four codes lets onRetry
		// repeat this first query even before any option is chosen.
		platformText="0";
		typeText="0";
		priceText="0";
		systemCode=types; platformCode=platformText; typeCode=typeText; priceCode=priceText;
		// page is still 1, so "1" is sent; loadState is REQUEST, so loadGoods clears the list and
		// starts the first task.
		loadGoods(gameId,types,platformText,typeText,priceText,page+"");
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Does nothing while a load is running. Without network it shows the status view in its
	 * non-loading state and starts nothing. REQUEST and REFRESH pass the given codes straight
	 * through, while MORE ignores them and rebuilds the codes from the header texts. For NONE it
	 * only adjusts the status view.
	 */
	final void loadGoods(String gameId, String system, String platform,
			String type, String price, String page) {

		if (!loading) {
			if (!netStatusView.isNetworkAvailable()) {
				netStatusView.setVisibility(View.VISIBLE);
				netStatusView.setLoading(false);
			} else {
				netStatusView.setVisibility(View.VISIBLE);
				netStatusView.setLoading(true);

				switch (loadState) {
				case REQUEST:
				case REFRESH:
					// Old rows are dropped here, before the fetch; handleResponse appends the new
					// page and then notifies the adapter.
					goodsList.clear();
					loading = true;
					new GoodsListTask().execute(gameId, system, platform, type, price,
							page);
					break;
				case MORE:
					loading = true;
					// 按当前筛选栏的文字重新计算筛选标识
					systemText = systemTitle.getText().toString();
					systemCode = systemCode(systemText);
					platformCode = platformCode(platformTitle.getText().toString());
					typeCode = typeCode(typeTitle.getText().toString());
					priceCode = priceCode(priceTitle.getText().toString());
					// Paging hides the status view right away, unlike REQUEST and REFRESH, which
					// show it in loading mode.
					netStatusView.setVisibility(View.GONE);
					new GoodsListTask().execute(gameId, systemCode, platformCode, typeCode, priceCode,
							page);
					break;
				default:
					// NONE starts no fetch: the status view is hidden if rows exist, otherwise it
					// is shown without the loading indicator.
					if (goodsList.size() > 0) {
						netStatusView.setVisibility(View.GONE);
					} else {
						netStatusView.setVisibility(View.VISIBLE);
						netStatusView.setLoading(false);
					}
				}
			}
		}
	}
	public void back(View view) {
		
			finish();//返回上一级
		
	}
	
	@Override
	public void onRetry(boolean status) {
		// When the network comes back, this reloads with the last chosen codes from page 1,
		// replacing the list.
		if (status) {

			loadState = LoadState.REFRESH;
			
			loadGoods(gameId, systemCode, platformCode, typeCode, priceCode, "1");
		}
	}
	//主页
	public void gotoindex(View view) {


		
		// Opens MainActivity on top of this one; this activity is not finished.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * The tapped header toggles its own list and arrow, while every other header gets a down arrow
	 * and its list closed. The goods list is hidden when a list opens and shown again only when
	 * the same header closes its list.
	 */
	private class FilterHeaderClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

            int viewId =v.getId();
			if (viewId == R.id.list_title_textbtn1) {
				refreshListView.setVisibility(View.GONE);
				Drawable drawable = null;
				if (!systemExpanded) {
					drawable = getResources().getDrawable(
							R.drawable.ic_arrow_up_black);
					systemList.setVisibility(View.VISIBLE);
					systemAdapter.notifyDataSetChanged();
					systemExpanded = true;
				} else {
					drawable = getResources().getDrawable(
							R.drawable.ic_arrow_down_black);
					systemList.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					systemExpanded = false;
				}
				// setCompoundDrawables draws using the drawable's own bounds, so they must be set
				// first or the arrow would not show.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				systemTitle.setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				systemTitle.setCompoundDrawables(null, null, drawable, null);
				systemList.setVisibility(View.GONE);
				systemExpanded = false;
			}

			if (viewId == R.id.list_title_textbtn2) {
				refreshListView.setVisibility(View.GONE);
				Drawable drawable = null;
				if (!platformExpanded) {
					drawable = getResources().getDrawable(
							R.drawable.ic_arrow_up_black);
					platformList.setVisibility(View.VISIBLE);
					platformAdapter.notifyDataSetChanged();
					platformExpanded = true;
				} else {
					drawable = getResources().getDrawable(
							R.drawable.ic_arrow_down_black);
					platformList.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					platformExpanded = false;
				}
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				platformTitle.setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				platformTitle.setCompoundDrawables(null, null, drawable, null);
				platformList.setVisibility(View.GONE);
				platformExpanded = false;
			}

			if (viewId == R.id.list_title_textbtn3) {
				refreshListView.setVisibility(View.GONE);
				Drawable drawable = null;
				if (!typeExpanded) {
					drawable = getResources().getDrawable(
							R.drawable.ic_arrow_up_black);
					typeList.setVisibility(View.VISIBLE);
					typeAdapter.notifyDataSetChanged();
					typeExpanded = true;
				} else {
					drawable = getResources().getDrawable(
							R.drawable.ic_arrow_down_black);
					typeList.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					typeExpanded = false;
				}
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				typeTitle.setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				typeTitle.setCompoundDrawables(null, null, drawable, null);
				typeList.setVisibility(View.GONE);
				typeExpanded = false;
			}

			if (viewId == R.id.list_title_textbtn4) {
				refreshListView.setVisibility(View.GONE);
				Drawable drawable = null;
				if (!priceExpanded) {
					drawable = getResources().getDrawable(
							R.drawable.ic_arrow_up_black);
					priceList.setVisibility(View.VISIBLE);
					priceAdapter.notifyDataSetChanged();
					priceExpanded = true;
				} else {
					drawable = getResources().getDrawable(
							R.drawable.ic_arrow_down_black);
					priceList.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					priceExpanded = false;
				}
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				priceTitle.setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				priceTitle.setCompoundDrawables(null, null, drawable, null);
				priceList.setVisibility(View.GONE);
				priceExpanded = false;
			}

		}

	}
	
	
	// 系统列表项选中事件
	private class SystemItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Marks the choice, resets the arrow, sets the header from OS_OPTIONS[position],
			// closes the list and reloads page 1. The platform, type and price handlers below
			// follow the same steps.
			systemAdapter.setSelectedIndex(position);
			Drawable drawable = getResources().getDrawable(
					R.drawable.ic_arrow_down_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			systemTitle.setCompoundDrawables(null, null, drawable, null);
			systemTitle.setText(ApiEndpoints.OS_OPTIONS[position]);


			// All four headers are re-read, not just this one, so the other three codes match what
			// their headers show.
			systemText=systemTitle.getText().toString();
			platformText=platformTitle.getText().toString();
			typeText=typeTitle.getText().toString();
			
			//转化为数字保存给系统变量
			systemCode=systemCode(systemText);
			platformCode=platformCode(platformText);
			typeCode=typeCode(typeText);
			
			priceText=priceTitle.getText().toString();
			priceCode=priceCode(priceText);
			
			systemList.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			systemExpanded = false;
			
			// 开始加载游戏商品
			loadState = LoadState.REFRESH;
			// REFRESH makes loadGoods clear the list, and "1" restarts paging. If a load is still
			// running, the call is ignored, so the header shows the new choice while the list
			// keeps the old results.
			loadGoods(gameId, systemCode, platformCode, typeCode,priceCode, "1");

		}

	}

	// 平台列表项选中事件
	private class PlatformItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			platformAdapter.setSelectedIndex(position);
			Drawable drawable = getResources().getDrawable(
					R.drawable.ic_arrow_down_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			platformTitle.setCompoundDrawables(null, null, drawable, null);
			// Same order of steps as the system handler, with CHANNEL_OPTIONS supplying the header
			// text.
			platformTitle.setText(ApiEndpoints.CHANNEL_OPTIONS[position]);


			systemText=systemTitle.getText().toString();
			platformText=platformTitle.getText().toString();
			typeText=typeTitle.getText().toString();
			
		
			//转化为数字保存给系统变量
			systemCode=systemCode(systemText);
			platformCode=platformCode(platformText);
			typeCode=typeCode(typeText);

			priceText=priceTitle.getText().toString();
			priceCode=priceCode(priceText);
			
			

			platformList.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			platformExpanded = false;
			
			// 开始加载游戏商品
			loadState = LoadState.REFRESH;
			loadGoods(gameId, systemCode, platformCode, typeCode,priceCode, "1");

		}

	}
	
	
	// 类型列表项选中事件
	private class TypeItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			typeAdapter.setSelectedIndex(position);
			Drawable drawable = getResources().getDrawable(
					R.drawable.ic_arrow_down_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			typeTitle.setCompoundDrawables(null, null, drawable, null);
			// Same steps as the system handler, with ORDER_TYPE_OPTIONS supplying the header text.
			typeTitle.setText(ApiEndpoints.ORDER_TYPE_OPTIONS[position]);


			typeList.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			typeExpanded = false;
             emptyLayout.setVisibility(View.GONE);
 			systemText=systemTitle.getText().toString();
			platformText=platformTitle.getText().toString();
			typeText=typeTitle.getText().toString();
			
			
			//转化为数字保存给系统变量
		 
		 systemCode=systemCode(systemText);
		 platformCode=platformCode(platformText);
		 typeCode=typeCode(typeText);

		 
			
		 priceText=priceTitle.getText().toString();
		 priceCode=priceCode(priceText);
				
			// 开始加载游戏商品
			loadState = LoadState.REFRESH;
			loadGoods(gameId, systemCode, platformCode, typeCode,priceCode, "1");

		}

	}
	
	// 价格列表项选中事件
		private class PriceItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				priceAdapter.setSelectedIndex(position);
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_arrow_down_black);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				priceTitle.setCompoundDrawables(null, null, drawable, null);
				// Same steps as the system handler, with PRICE_OPTIONS supplying the header text.
				priceTitle.setText(ApiEndpoints.PRICE_OPTIONS[position]);


				priceList.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
				
				priceExpanded = false;
				
				emptyLayout.setVisibility(View.GONE);

				systemText=systemTitle.getText().toString();
				platformText=platformTitle.getText().toString();
				typeText=typeTitle.getText().toString();
				
				//转化为数字保存给系统变量
			 systemCode=systemCode(systemText);
			 platformCode=platformCode(platformText);
			 typeCode=typeCode(typeText);

			 priceText=priceTitle.getText().toString();
			 priceCode=priceCode(priceText);
					
					
				
				// 开始加载游戏商品
				loadState = LoadState.REFRESH;
				loadGoods(gameId, systemCode, platformCode, typeCode,priceCode, "1");

			}

		}

	/**
	 * 列表手工刷新
	 * 
	 */
	public class DelayRefreshTask extends
			AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return delay(params);
		}

		@Override
		protected void onPostExecute(String[] result) {
			finishRefresh(result);
		}

		/**
		 * Waits one second on the worker thread; an interrupt only ends the wait early. The result
		 * is null in every case.
		 */
		protected String[] delay(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		/**
		 * Runs on the main thread from onPostExecute: it redraws the list from goodsList as it
		 * stands and stops the pull-to-refresh indicator. It fetches nothing itself.
		 */
		protected void finishRefresh(String[] result) {
			goodsAdapter.notifyDataSetChanged();
			refreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
	
	/**
     * 加载商品列表
     */
    private class GoodsListTask extends AsyncTask<String, Void, String> {

    	
        /**
         * Filled by parseResponse on the main thread, and copied to the activity's fields only
         * when the parse result is "1".
         */
        private int recordCount;
        private int pageNumber;
        private ArrayList parsedGoods;

        @Override
        protected String doInBackground(String... params) {
            return fetchGoodsPage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        /**
         * params are, in order, gameId, system, platform, type, price and page, each placed in the
         * URL path. It returns the body with line breaks removed by readLine, an empty string for
         * a non-200 status, or null on IOException.
         */
        protected String fetchGoodsPage(String... params) {
        	String url="";
            StringBuilder result = new StringBuilder();
            try {
            
            	  url="http://www.game-market.example/index.php/App/Index/getNewGameGoodsList/gameid/" + params[0]+ "/page/"+params[5]+"/types/" +params[1]+"/pingtai/" 
            			    +params[2]+"/shoptype/" + params[3]+"/price/"+params[4];
            	
            	DebugLog.logInfo("log_goodsurl", url);
            	
                URL urlObj = new URL("http://www.game-market.example/index.php/App/Index/getNewGameGoodsList/gameid/" + params[0]+ "/types/" +params[1]+ "/pingtai/" 
        			    +params[2]+"/shoptype/" + params[3]+"/price/"+params[4]+"/page/"+params[5]);
                HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
                // A connect or read timeout raises SocketTimeoutException, which is an
                // IOException, so the method returns null.
                urlConnection.setConnectTimeout(NetworkUtil.connectTimeout);
                urlConnection.setReadTimeout(NetworkUtil.readTimeout);

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));

                    String line;
                    while ((line = in.readLine()) != null) {
                        result.append(line);
                    }

                    in.close();
                }
                urlConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return result.toString();
        }

        // response indicates data collection is complete, so resets state
        // if respond success, do update list view
        protected void handleResponse(String response) {

            if (response != null || !"".equals(response)) {
                loading = false;

                if (parseResponse(response).equals("1")) {

                    netStatusView.setVisibility(View.GONE);
                    // 更新相关参数
                    totalCount = recordCount;
                    // Example: a response with "page":"3" sets page to 3.
                    page = pageNumber;
                    goodsList.addAll(parsedGoods);

                } else if (parseResponse(response).equals("2")) {

                    emptyLayout.setVisibility(View.VISIBLE);

                    netStatusView.setVisibility(View.GONE);
                    netStatusView.setLoading(true);

                } else {
                    netStatusView.setVisibility(View.VISIBLE);
                    netStatusView.setLoading(false);

                }
                
                goodsAdapter.notifyDataSetChanged();
				loadState = LoadState.NONE;

            }

            super.onPostExecute(response);
          
            
        }
        
        
     // 主线程会回调这个方法
    	@Override
    	protected void onCancelled() {
    		// Clearing both flags lets the next loadGoods call run after a cancel.
    		loading = false;

			loadState = LoadState.NONE;
			netStatusView.setVisibility(View.VISIBLE);
			netStatusView.setLoading(false);
    		super.onCancelled();
    	}

        /**
         * Returns "1" when records were parsed, "2" when recordCount is 0, and "0" for null, empty
         * or malformed JSON. Example: a response with "success":1 and "recordCount":"0" gives "2".
         * A missing "success" key or missing record field throws JSONException and gives "0". A
         * non-numeric recordCount or page makes Integer.valueOf throw NumberFormatException, which
         * this catch does not handle.
         */
        private String parseResponse(String jsonStr) {

            String result = "0";

            if (!("".equals(jsonStr) || jsonStr == null)) {
                try {

                    JSONObject  json = new JSONObject(jsonStr);

                    int status = json.getInt("success");

                    if (status != 1) {

                        
                    }

                    recordCount = Integer.valueOf(json.getString("recordCount"));

                    if (recordCount == 0) {
                        result = "2";

                    } else {

                        pageNumber = Integer.valueOf(json.getString("page"));
                        parsedGoods = new ArrayList<OrderItem>();
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject record=jsonArray.getJSONObject(i);
                               
                            // The seven record fields are passed in this fixed order, and a record
                            // lacking any of them fails the whole parse.
                            OrderItem order = new OrderItem(record.getString("id"),
                            		record.getString("bigcate"), 
                            		record.getString("goods_name"),
                            		record.getString("goods_number"),                                              
                            		record.getString("shop_price"),//价格
                            		record.getString("market_price"),
                            		record.getString("is_hot")
                    ); 

                            
                            
                            parsedGoods.add(order);

                        }
                        result = "1";
                    }

                } catch (JSONException e) {
                    result = "0";
                    e.printStackTrace();
                }

            } else {
                result = "0";

            }
            return result;
        }
    }

    
/**
 * States that loadGoods switches on; see the loadState field for how each one is set and cleared.
 */
enum LoadState {
        
        /** 
         * default state 
         */
        NONE,
        /** 
         * request state 
         */
        REQUEST,
        /** 
         * refresh state 
         */
        REFRESH,
        /** 
         * more state 
         */
        MORE
    }
  
@Override
public void onClick(View v) {
        
    	// Only the back image is handled here; other ids fall through.
    	switch (v.getId()) {
        
        	case R.id.backimage:
        		
        		finish();//返回上一级
	    
        		break;
	    
	    	default:
	    		break;
    	}
	}

// 系统文字转为系统标识，0 表示所有系统
private String systemCode(String text) {
		
	// Compares the systemText field rather than the argument; every caller sets systemText to the
	// same header text first, so both agree. Example: "IOS" gives "1", and any unlisted label
	// gives "0".
	if(systemText.equals("选择系统")){
		return "0";
	}else if(systemText.equals("全部系统")){
		return "0";
	}else if(systemText.equals("安卓")){
		return "2";
	}else if(systemText.equals("IOS")){
		return "1";
	}else
		return "0";	
	
	
}

// 平台文字转为平台标识
private String platformCode(String text) {
		
	// The placeholder and "all" labels give "0", as does any label not listed, so an option added
	// to CHANNEL_OPTIONS without a branch here is sent as no filter.
	if(text.equals("选择平台")){
		return "0";
	}else if(text.equals("全部平台")){
		return "0";
	}else if(text.equals("苹果正版")){
		return "1";
	}else if(text.equals("360版")){
		return "3";
	}else if(text.equals("百度多酷版")){
		return "4";
	}else if(text.equals("UC九游版")){
		return "5";
	}else if(text.equals("小米版")){
		return "6";
	}else if(text.equals("安卓官方版")){
		return "2";
	}else if(text.equals("XY助手")){
		return "7";
	}else if(text.equals("P助手")){
		return "8";
	}else
		return "0";	
	
	
}

// 类型文字转为类型标识
private String typeCode(String text) {
	
	// The codes are not contiguous, and a label from ORDER_TYPE_OPTIONS that has no branch here is
	// sent as "0", meaning no type filter.
	if(text.equals("选择类型")){
		return "0";
	}else if(text.equals("全部类型")){
		return "0";
	}else if(text.equals("苹果首充账号")){
		return "1";
	}else if(text.equals("苹果游戏充值")){
		return "3";
	}else if(text.equals("软件代充")){
		return "4";
	}else if(text.equals("安卓首充账号")){
		return "6";
	}else if(text.equals("苹果游戏账号")){
		return "8";
	}else if(text.equals("苹果可交易道具")){
		return "9";
	}else if(text.equals("安卓游戏充值")){
		return "10";
	}else if(text.equals("安卓游戏账号")){
		return "11";
	}else if(text.equals("安卓可交易道具")){
		return "12";
	}else if(text.equals("苹果游戏代练")){
		return "13";
	}else
		return "0";
	
}

// 价格文字转为价格区间标识
private String priceCode(String text) {
	
	// Each price label maps to a range code from "1" to "5"; the placeholder, the unlimited label
	// and any unknown text give "0".
	if(text.equals("价格")){
		return "0";
	}else if(text.equals("价格不限")){
		return "0";
	}else if(text.equals("30元以下")){
		return "1";
	}else if(text.equals("31-100元")){
		return "2";
	}else if(text.equals("101-300元")){
		return "3";
	}else if(text.equals("301-500元")){
		return "4";
	}else if(text.equals("500以上")){
		return "5";
	}else 
		return "0";	
	
}
 
 }
