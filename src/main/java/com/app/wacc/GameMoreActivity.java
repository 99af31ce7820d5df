/*
 * Lists hot games a page at a time from a server endpoint, with pull-to-refresh and a last-item
 * listener on a PullToRefreshListView. requestData is the single entry point: it checks the
 * network through NetStatusViewGroup, then acts on loadState, clearing the list for REQUEST or
 * REFRESH and keeping it for MORE before starting PageLoadTask. The task fetches the page named by
 * currentPage, parses the JSON into ProductItem objects and appends them to items, which
 * GameAdapter holds by reference. A finished or cancelled load resets loading and sets loadState
 * to NONE.
 */
package com.app.wacc;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.DebugLog;
import app.common.NetworkUtil;
import app.model.ProductItem;
import com.app.library.PullToRefreshListView;
import com.app.plugn.AutoImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 游戏更多页面
public class GameMoreActivity extends ListActivity implements OnClickListener,NetStatusViewGroup.NetStatusListener{
	
	private ImageView backImage;
	private GameAdapter adapter;
	private TextView titleView;
	private ProgressBar loadingBar;
	private TextView loadingText;
	private NetStatusViewGroup netStatusView;
	
	private PullToRefreshListView listView;
	
	RelativeLayout emptyLayout;
	
	private String lastQuery	=	"";
	ArrayList items;
	
	/**
	 * Copied from the server's recordCount after each successful page.
	 */
	int totalCount	=	0;	//检测总数
	
	/**
	 * Sent in the page URL; after a successful load it is replaced by the page number the server
	 * reports.
	 */
	int currentPage	=	1;	//当前页
	
	ViewGroup footerView;
	
	/**
	 * True while a PageLoadTask runs; requestData returns at once while it is set, so it does not
	 * start a second load.
	 */
	private boolean loading	=	false;
	
	/**
	 * Starts as REQUEST so the first requestData call from onCreate clears and loads; finished
	 * loads set it to NONE, and onRetry sets REFRESH.
	 */
	LoadState loadState = LoadState.REQUEST;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamemore);
		backImage				=	(ImageView)findViewById(R.id.backimage);
		backImage.setOnClickListener(this);
		titleView 				= 	(TextView)	findViewById(R.id.titleTxt);
		emptyLayout 			= 	(RelativeLayout)findViewById(R.id.layempty);
		netStatusView			=	(NetStatusViewGroup)findViewById(R.id.netStatus);
		netStatusView.setListener(this);
		listView 				=	(PullToRefreshListView)findViewById(R.id.listView);
		listView.setOnRefreshListener(new GameMoreRefreshListener(this));
		listView.setOnLastItemVisibleListener(new GameMoreLoadMoreListener(this));
		items					=	new ArrayList();
		// The adapter keeps this same list object, so changing items and then calling
		// notifyDataSetChanged updates the rows.
		adapter					=	new GameAdapter(GameMoreActivity.this,items);
		footerView				=(ViewGroup)	getLayoutInflater().inflate(R.layout.footer, null);
		loadingBar				=	(ProgressBar)	footerView.findViewById(R.id.progressBar);
		loadingText				=	(TextView)		footerView.findViewById(R.id.loadingtxt);
		loadingBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		listView.setOnItemClickListener(new GameMoreItemClickListener(this));
		setListAdapter(adapter);
		titleView.setText("热门游戏");
		requestData();
	}
	
		// 请求数据入口,根据加载状态操作
		final void requestData(){
			// With no network the status view is shown in its non-loading state and nothing is
			// requested; loadState is left as it was.
			if(loading == false){
				if(netStatusView.isNetworkAvailable()){
					netStatusView.setVisibility(View.VISIBLE);
					netStatusView.setLoading(true);
				}else{
					netStatusView.setVisibility(View.VISIBLE);
					netStatusView.setLoading(false);
					return;
				}
			}else{
				return;
			}
			LoadState loadState = this.loadState;
			switch(loadState){
			case REQUEST:
			case REFRESH:
				// Clearing first makes a refresh replace the rows rather than add to them; MORE
				// keeps the current rows and appends the next page.
				items.clear();
				loading	=	true;
				new PageLoadTask().execute();
				break;
			case MORE:
				loading	=	true;
				netStatusView.setVisibility(View.GONE);
				new PageLoadTask().execute();
				break;
			// NONE starts no load: the status view is hidden if rows exist, or shown in its
			// non-loading state when the list is empty.
			default:
				if(items.size()>0){
					netStatusView.setVisibility(View.GONE);
				}else{
					netStatusView.setVisibility(View.VISIBLE);
					netStatusView.setLoading(false);
				}
				break;
			}
		}
	
		// 下载数据
		private class PageLoadTask extends AsyncTask<String, Void, String>{

			/**
			 * Filled by parseResponse on the worker thread and read in onPageLoaded on the UI
			 * thread; this totalCount hides the activity's field until it is copied across.
			 */
			private ArrayList parsedItems;
			private int pageNo;
			private int totalCount;
			@Override
			protected String doInBackground(String... arg) {
				return fetchPage(arg);
			}
			
			@Override
			protected void onPostExecute(String result) {
				onPageLoaded(result);
				
			}
			
			/**
			 * Reads currentPage when it runs; a status other than HTTP_OK gives an empty string
			 * and an IOException gives null, and parseResponse maps both to "0".
			 */
			protected String fetchPage(String... params){
				StringBuilder responseText = new StringBuilder();
				try {
					DebugLog.logInfo("cateurl", "http://www.gameshop.example/index.php/App/Index/getMoreGameList/page/"+ currentPage);
					HttpURLConnection connection = (HttpURLConnection)new URL("http://www.gameshop.example/index.php/App/Index/getMoreGameList/page/"+ currentPage).openConnection();
		            connection.setConnectTimeout(NetworkUtil.connectTimeout);
		            connection.setReadTimeout(NetworkUtil.readTimeout);
		    		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
		    			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    	    	String line = null;
		    	    		while ((line = reader.readLine()) != null) {
		    	    			responseText.append(line);
		    	    		}
		    	    	reader.close();
		    	    	}
		    	   connection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				return responseText.toString();
				
			}
			protected void onPageLoaded(String result){
				if(result != null || !"".equals(result)){
					loading 					=	false;
					// "1" appends the page and records its totals; "2" means the server reported
					// no records and shows the empty layout; "0" shows the non-loading status view
					// so the user can retry.
					if(parseResponse(result).equals("1")){
						netStatusView.setVisibility(View.GONE);
						GameMoreActivity.this.totalCount	=	this.totalCount;
						currentPage				=	this.pageNo;
						items.addAll(parsedItems);
					}else if(parseResponse(result).equals("2")){
						emptyLayout.setVisibility(View.VISIBLE);
						netStatusView.setVisibility(View.GONE);
						netStatusView.setLoading(true);
					}else{
						netStatusView.setVisibility(View.VISIBLE);
						netStatusView.setLoading(false);
					}
					// The adapter is notified in every branch, so a REFRESH that cleared items and
					// then failed also shows an empty list.
					adapter.notifyDataSetChanged();
					loadState			=	LoadState.NONE;
				}
				super.onPostExecute(result);
			}
			
			@Override
			protected void onCancelled() {
			// Resets the same state as a finished load so requestData can run again, and shows the
			// non-loading status view.
			loading 			= 	false;
			loadState			=	LoadState.NONE;
			netStatusView.setVisibility(View.VISIBLE);
			netStatusView.setLoading(false);
				super.onCancelled();
			}
			
			/**
			 * A reply such as {"success":1,"recordCount":"25","page":"2","data":[...]} sets
			 * totalCount 25 and pageNo 2, builds one ProductItem per data entry and returns "1";
			 * recordCount "0" returns "2" without reading page or data; a missing field throws
			 * JSONException and returns "0".
			 */
			private String parseResponse(String result){
				if("".equals(result) || result== null){
					return "0";
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int success	= jsonObject.getInt("success");
					if(success	!= 1){}
					totalCount	=	Integer.valueOf(jsonObject.getString("recordCount"));
					if(totalCount!=0){
						pageNo	= Integer.valueOf(jsonObject.getString("page"));
						parsedItems	=	new ArrayList();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){
							jsonObject	=	jsonArray.getJSONObject(i);
							ProductItem item = new ProductItem(jsonObject.getString("id"), jsonObject.getString("id"), jsonObject.getString("title"),
									jsonObject.getString("goods_image"), jsonObject.getString("zhekou"));
							parsedItems.add(item);
						}
						return "1";
					}else{
						return "2";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return "0";
				}
			}	
		}
		
		public class GameAdapter extends BaseAdapter{
			final GameMoreActivity owner = GameMoreActivity.this;
			private ArrayList items;
			private Context context;
			
			public GameAdapter(Context context,ArrayList items){
				this.context	=	context;
				this.items		=	items;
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

			/**
			 * Reuses convertView and its ViewHolder when one is given; the buy listener is rebuilt
			 * on each bind so a recycled row's button acts on the item now shown there.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if(convertView	== null){
					holder = new ViewHolder();
					convertView	= LayoutInflater.from(GameMoreActivity.this).inflate(R.layout.game_item3, null);
					holder.discountText	=	(TextView)convertView.findViewById(R.id.zhekouTxt);
					holder.nameText		=	(TextView)convertView.findViewById(R.id.tv_name);
					holder.imageView    =	(AutoImageView)convertView.findViewById(R.id.iv);
					holder.buyButton     =  (Button)convertView.findViewById(R.id.btn);
					convertView.setTag(holder);
				}else{
					holder	=	(ViewHolder)convertView.getTag();
				}
				ProductItem item	=	(ProductItem)items.get(position);
				holder.nameText.setText(item.getTitle());
				holder.discountText.setText(item.getDiscount());
				holder.imageView.loadImage(item.getImageUrl(),String.valueOf(item.getCode()));
				holder.buyButton.setOnClickListener(new GameMoreBuyClickListener(this, item));
				return convertView;
			}
			
			private class ViewHolder{
				TextView nameText;
				TextView discountText;
				AutoImageView imageView;
				Button buyButton;
			}
		}
		
		// 模拟web请求，响应耗时操作
		public class RefreshTask extends AsyncTask<Void, Void, String[]>{

			@Override
			protected String[] doInBackground(Void... params) {
				return waitForRefresh(params);
			}
			
			@Override
			protected void onPostExecute(String[] result) {
				onRefreshDone(result);
			}
			
			/**
			 * Sleeps one second on the worker thread and returns null; onRefreshDone then redraws
			 * the list and ends the pull-to-refresh state.
			 */
			protected String[] waitForRefresh(Void... params){
				try{Thread.sleep(1000);	}catch(InterruptedException e){}; //线程等待1000毫秒,模拟耗时操作
				return null;
			}
			
			
			// 处理web请求完成
			protected void onRefreshDone(String[] result){
				adapter.notifyDataSetChanged();			//刷新列表数据
				listView.onRefreshComplete();
				super.onPostExecute(result);
			}
		}
		
		/**
		 * REQUEST and REFRESH clear the list before loading, MORE appends, and NONE loads nothing.
		 */
		enum LoadState{
			NONE,REQUEST,REFRESH,MORE
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.backimage:
				this.finish();
				break;
			default:
				
				break;
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
		}
		public void back(View v){
			finish();
		}
		
		@Override
		public void onRetry(boolean retry) {
			if(retry){
			loadState	=	LoadState.REFRESH;
			requestData();
			}
		}
		
		/**
		 * Opens HomeActivity without finishing this screen, so going back returns here.
		 */
		public void gotoindex(View view){
			Intent intent = new Intent(GameMoreActivity.this, HomeActivity.class);
			startActivity(intent);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

}
