/*
 * Home screen fragment. It shows a paged product list with a "guess you like" grid in its header.
 * LoadTask downloads one page of JSON over HTTP and parses it on the UI thread in onPostExecute.
 * On success it fills goodsList and gridItems, which the two adapters hold by reference, then
 * notifies both adapters. loadState decides whether a request restarts at page 1 or appends the
 * next page. The loading flag keeps one request in flight at a time. Pull-to-refresh and load-more
 * post delayed runnables that reach back into this fragment's fields. Separate click listeners
 * read goodsList and gridItems.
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

import app.common.DebugLog;
import app.common.NetworkUtil;
import app.model.ProductItem;
import com.app.plugn.AutoImageView;
import com.app.plugn.GameItemHolder;
import com.app.plugn.GameListAdapter;
import com.app.plugn.MyGridView;
import com.app.plugn.PullRefreshListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener,
        NetStatusViewGroup.NetStatusListener {

    /**
     * REQUEST and REFRESH both clear the list and restart at page 1, while MORE appends. LoadTask
     * sets NONE after every finished or cancelled request, so a later loadData call in NONE only
     * updates the status view.
     */
    enum LoadState {
        NONE, REQUEST, REFRESH, MORE
    }

    private NetStatusViewGroup netStatusView;// 封装提示view
    private RelativeLayout headView;// 头视图
    ViewGroup footerView;// 底部加载更多的状态表示

    RelativeLayout emptyLayout;
    private TextView footerText;
    private ProgressBar footerProgress;
    PullRefreshListView listView;// 自定义下拉刷新加载更多列表

    private GridAdapter gridAdapter;
    GameListAdapter listAdapter;// 列表适配器
    MyGridView gridView;// 猜你喜欢游戏列表
    ArrayList goodsList;// 商品列表数据
    ArrayList gridItems;// 表格数据

    /**
     * Set to true just before a LoadTask starts and cleared in handleResult or onCancelled. While
     * it is true, loadData does nothing.
     */
    private boolean loading = false;// 同步数据
    LoadState loadState = LoadState.REQUEST;

    /**
     * Copied from LoadTask only when a response parses with data. HomeLoadMoreRunnable compares
     * goodsList.size() against this value, capped at 180.
     */
    int recordCount = 0;   //总记录数
    /**
     * HomeLoadMoreRunnable increments this before calling loadData. The background request reads it
     * when it builds the URL.
     */
    int page = 1;//当前页
    ImageButton searchButton;//搜索
    TextView hintView;//热门提示
    Intent searchIntent;
    Bundle searchExtras;//搜索内容
  

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view for the framework to attach.
        View view = inflater.inflate(R.layout.buy_fragment, container, false);
        emptyLayout=(RelativeLayout)view.findViewById(R.id.layempty);
        netStatusView = (NetStatusViewGroup) view.findViewById(R.id.netStatus);
        netStatusView.setListener(this);
        headView = (RelativeLayout)getLayoutInflater(savedInstanceState)
                .inflate(R.layout.buy_head_view, null);
        gridView = (MyGridView) headView.findViewById(R.id.grid01);// 猜你喜欢
        gridItems = new ArrayList();

        listView = (PullRefreshListView) view.findViewById(R.id.listView);
        goodsList = new ArrayList();
        listAdapter = new GameListAdapter(getActivity(), goodsList);

        // Its progress bar and text start hidden. HomeListItemClickListener ignores clicks on this
        // view.
        footerView = (ViewGroup)getLayoutInflater(savedInstanceState)
                .inflate(R.layout.footer, null);
        footerProgress = (ProgressBar) footerView
                .findViewById(R.id.progressBar);
        footerText = (TextView) footerView.findViewById(R.id.loadingtxt);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        
        //搜索
        searchButton = (ImageButton)view.findViewById(R.id.ib_search);
        searchButton.setOnClickListener(this);
        hintView = (TextView)view.findViewById(R.id.tv_hint);
        hintView.setOnClickListener(this);
        
        
        gridAdapter = new GridAdapter(getActivity(), gridItems);// 猜你喜欢
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new HomeGridItemClickListener(this));

        // The header row shifts list positions, which is why HomeListItemClickListener subtracts 2
        // before indexing goodsList.
        listView.addHeaderView(headView);
        listView.setOnRefreshListener(new RefreshListener());
        listView.setLoadMoreCallback(new LoadMoreListener());
        listView.setOnItemClickListener(new HomeListItemClickListener(this));
        listView.setAdapter(listAdapter);
        // The first call runs with loadState REQUEST. onActivityCreated then sets REFRESH and
        // calls loadData again, but that second call returns at once while the first request is
        // still loading.
        loadData();
        return view;
    }

    /**
     * Redraws the list and ends both the pull-to-refresh and load-more indicators.
     * HomeLoadMoreRunnable calls it right after starting a request, so the indicators stop before
     * the data arrives.
     */
    final void refreshAdapters() {
        listAdapter.notifyDataSetChanged();
        listView.finishRefresh();
        listView.finishLoadMore();
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        loadState = LoadState.REFRESH;
        loadData();
        super.onActivityCreated(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Without a network, the status view is shown in its non-loading state and no request starts.
     * Otherwise loadState picks the branch.
     */
    final void loadData() {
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
                    // Clearing here empties the list at once. handleResult clears it again before
                    // adding the new page.
                    goodsList.clear();
                    page = 1;
                    loading = true;
                    // A String[] is passed so that the cast to String[] in doInBackground
                    // succeeds.
                    new LoadTask().execute(new String[0]);
                    break;
                case MORE:
                    loading = true;
                    // For MORE the status overlay is hidden, so the rows already shown stay
                    // visible while the next page loads.
                    netStatusView.setVisibility(View.GONE);
                    new LoadTask().execute(new String[0]);
                    break;
                // NONE: no request is made; the list is shown if it has rows, otherwise the status
                // view is shown as not loading.
                default:
                    if (goodsList.size() > 0) {
                        netStatusView.setVisibility(View.GONE);
                    } else {
                        netStatusView.setVisibility(View.VISIBLE);
                        netStatusView.setLoading(false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * doInBackground only downloads. Parsing happens in onPostExecute on the UI thread. The task's
     * own page and recordCount fields hide the fragment's fields of the same name and are copied
     * out only on a "1" result.
     */
    private class LoadTask extends AsyncTask {
    	  private int page;
          private int recordCount;
          private ArrayList goods;
          private ArrayList remenItems;
        @Override
        protected Object doInBackground(Object... params) {
            return downloadPage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Concatenates the response lines without separators. A non-200 status returns an empty
         * string, and an IOException returns null; parseResponse maps both to "0".
         */
        protected String downloadPage(String... params) {
            StringBuilder result = new StringBuilder();
            try {
                URL url=null;
                
                // The outer page is named explicitly here because the task's own page field would
                // otherwise hide it.
                String httpUrl="http://www.shop.example/index.php/App/Index/getRemenGoodsList/type/1/page/"+HomeFragment.this.page;
                url = new URL(httpUrl);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(NetworkUtil.connectTimeout);
                connection.setReadTimeout(NetworkUtil.readTimeout);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    reader.close();
                }
                connection.disconnect();

            } catch (IOException e) {

                e.printStackTrace();
                return null;
            }
            return result.toString();
        }

        /**
         * 网络请求结果处理
         * 
         * @param result
         *            json字符串
         */
        protected void handleResult(String result) {
            if (result != null || !"".equals(result)) {
                // Cleared before parsing, so loadData can start another request whatever the
                // result.
                loading = false;
                if((parseResponse(result)).equals("1")){
                	  //隐藏提示，显示请求的数据
                	netStatusView.setVisibility(View.GONE);
                	// The fragment takes its page from the server response, replacing the value
                	// HomeLoadMoreRunnable incremented.
                	HomeFragment.this.recordCount=this.recordCount;
                	HomeFragment.this.page=this.page;
                	
                	// For MORE the new page is appended to the rows already loaded. For any other
                	// state the list is replaced.
                	if (loadState != LoadState.MORE) goodsList.clear();
                	goodsList.addAll(goods);
                	// The grid is replaced on every successful page, including load-more pages.
                	gridItems.clear();
                	gridItems.addAll(remenItems);
                }else if((parseResponse(result)).equals("2")){
                	//无数据-_-#
                	emptyLayout.setVisibility(View.VISIBLE);	
                	netStatusView.setVisibility(View.GONE);	
                	// The status view is set to loading while hidden, so it appears as loading if
                	// it is shown again before another update.
                	netStatusView.setLoading(true);
                }else{
                	netStatusView.setVisibility(View.VISIBLE);
                	netStatusView.setLoading(false);
                }
                listAdapter.notifyDataSetChanged();
                gridAdapter.notifyDataSetChanged();
                // Reset on every result, so the next loadData needs a new state to start a
                // request.
                loadState = LoadState.NONE;
            }
            super.onPostExecute(result);
        }

        /**
         * json 字符串解析
         * 
         * @param response
         * @return "1" 有数据, "2" 无数据, "0" 失败
         */
        private String parseResponse(String response) {
            // Fills the task's recordCount, page, goods and remenItems as a side effect.
            // handleResult reads those fields only when the result is "1".
            String res = null;
            if (!"".equals(response) && response != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // success 字段必须存在，但其值不影响结果
                    jsonObject.getInt("success");
                    // The count arrives as a string. A non-numeric value throws
                    // NumberFormatException, which the catch below turns into "0" as well.
                    recordCount = Integer.valueOf(jsonObject.getString("recordCount"));
                  
            		// A recordCount of 0 returns "2" without reading page or data. goods and
            		// remenItems keep whatever they held before.
            		if(recordCount!=0){
            			page=Integer.valueOf(jsonObject.getString("page"));
                		goods = new ArrayList();
            	    	JSONArray jsonObjs =jsonObject.getJSONArray("data");
                		for(int i = 0; i<jsonObjs.length();i++){              
                			JSONObject record =jsonObjs.getJSONObject(i);
                		    // List items use the five-argument ProductItem constructor with "id"
                		    // passed twice, an empty fourth argument and "zhekou2". Grid items
                		    // below use the four-argument form with "logo".
                		    ProductItem item = new ProductItem(record.getString("id"),record.getString("id"),record
                					.getString("title"),"",record
                					.getString("zhekou2"));
                			goods.add(item);
                		}
                		// Created even when "remendata" is absent or null, so a successful
                		// response without it leaves the grid empty.
                		remenItems = new ArrayList();
                		/*
                		 * 解析返回的猜你喜欢数据  赋值给gridItems
                		 */
                		if(!jsonObject.isNull("remendata")){
                			JSONArray jsonObjsremen =jsonObject.getJSONArray("remendata");
                			DebugLog.logInfo("tag_data_remen", jsonObjsremen+"");
                			for(int i = 0; i<jsonObjsremen.length();i++){              
                    			JSONObject record =jsonObjsremen.getJSONObject(i);
                    		    ProductItem item = new ProductItem(record.getString("id"),record.getString("id"),
                    		    		record.getString("title"),record.getString("logo"));
                    			remenItems.add(item);
                    		}
                		}
                		res="1";
            		}else{
            			res="2";
            		}
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    // Malformed JSON, a missing key or a non-numeric count or page all end up
                    // here.
                    res="0";
                }
            } else {
            	// Reached for null and for the empty body returned after a non-200 status.
            	res="0";
            }
            return res;
        }

        /**
         * Clears loading and loadState so that the next loadData call can start a request, and
         * shows the status view in its failed state.
         */
        @Override
        protected void onCancelled() {
            loading = false;
            loadState = LoadState.NONE;
            netStatusView.setVisibility(View.VISIBLE);
            netStatusView.setLoading(false);
            super.onCancelled();
        }
    }

    /**
     * Holds the fragment's gridItems list itself, so the clear and addAll in handleResult followed
     * by notifyDataSetChanged redraw the grid.
     */
    private class GridAdapter extends BaseAdapter {

        private ArrayList items;
        private Context context;

        public GridAdapter(Context context, ArrayList items) {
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
            // Row views are inflated once, and their child views are kept in a GameItemHolder tag
            // for reuse when the row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.gamedetail_cai_item, null);
                GameItemHolder holder = new GameItemHolder();
                holder.setTitle((TextView) convertView
                        .findViewById(R.id.item_layout_title));
                holder.setSubtitle((TextView) convertView
                        .findViewById(R.id.item_layout_content));
                holder.setIcon((AutoImageView) convertView
                        .findViewById(R.id.item_layout_imageview));
                convertView.setTag(holder);
            }

            GameItemHolder tag = (GameItemHolder) convertView.getTag();
            ProductItem item = (ProductItem) items.get(position);
            // The image is requested with the item's code as a string key alongside its URL.
            tag.getIcon().loadImage(item.getImageUrl(), String.valueOf(item.getCode()));
            tag.getTitle().setText(item.getTitle());
            // The subtitle shows the title as well.
            tag.getSubtitle().setText(item.getTitle());
            return convertView;
        }
    }

    /**
     * homeFragment gives HomeRefreshRunnable, a separate class, access to the outer fragment.
     */
    class RefreshListener implements PullRefreshListView.OnRefreshListener {

        // 外部 fragment，供延迟执行的 Runnable 使用
        final HomeFragment homeFragment = HomeFragment.this;

        private RefreshListener() {
        }

        @Override
        public void onRefresh() {
            // Runs HomeRefreshRunnable after 500 ms. That runnable only redraws and ends the
            // refresh; it does not start a request.
            listView.postDelayed(new HomeRefreshRunnable(this), 500);
        }
    }

    /**
     * Load-more callback for the list. startLoad defers the real work to HomeLoadMoreRunnable,
     * which decides whether another page exists.
     */
    class LoadMoreListener implements PullRefreshListView.LoadMoreCallback {

        // 外部 fragment，供延迟执行的 Runnable 使用
        final HomeFragment homeFragment = HomeFragment.this;

        private LoadMoreListener() {
        }

        @Override
        public void startLoad() {
            // Same 500 ms delay as refresh. The runnable reads goodsList, recordCount and page
            // through homeFragment.
            listView.postDelayed(new HomeLoadMoreRunnable(this), 500);
        }

        /**
         * This always returns true, so the "没有更多数据" hint is never returned. HomeLoadMoreRunnable
         * detects the last page instead.
         */
        @Override
        public boolean hasMore() {
            return true;
        }

        /**
         * Maps the list's pull state to hint text. A status not named in the switch returns null.
         */
        @Override
        public String getHint(int status) {
            String hint = null;
            if (!hasMore()) {
                hint = "没有更多数据";
            } else {
                switch (status) {
                case PullRefreshListView.STATE_RELEASE:
                    hint = "松开获取更多";
                    break;
                case PullRefreshListView.STATE_PULL:
                case PullRefreshListView.STATE_DONE:
                    hint = "上拉获取更多";
                    break;
                case PullRefreshListView.STATE_LOADING:
                    hint = "正在加载";
                    break;
                }
            }

            return hint;
        }
    }


	/**
	 * Only a true result retries, forcing REFRESH so loading restarts from page 1.
	 */
	@Override
	public void onRetry(boolean ok) {
		if(ok){
			loadState=LoadState.REFRESH;
			loadData();
		}
	}

	/**
	 * The search button and the hint text both open SearchActivity in the same way. searchExtras
	 * is created but not attached to the intent.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ib_search:
				searchExtras=new Bundle();
				searchIntent=new Intent(getActivity(),SearchActivity.class);
				startActivity(searchIntent);
				break;
			case R.id.tv_hint:
				searchExtras=new Bundle();
				searchIntent=new Intent(getActivity(),SearchActivity.class);
				startActivity(searchIntent);
				break;
		}
		
	}
}
