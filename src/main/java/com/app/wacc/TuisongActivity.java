/*
 * Shows a list of goods for one game and type, fetched page by page from a web service, with
 * pull-to-refresh and a network-status view. onCreate reads the game id, title and types from the
 * launching intent, wires the list and adapter, and calls loadData. loadData runs one request at a
 * time: REQUEST and REFRESH restart from page 1, MORE appends, and NONE only toggles views.
 * LoadTask fetches the JSON and parses it into OrderItem rows when it completes. The back icon and
 * the back key both open MainActivity and close this screen.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.library.PullToRefreshListView;
import com.app.plugn.GoodsListAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.OrderItem;

public class TuisongActivity extends WebInitActivity implements View.OnClickListener, NetStatusViewGroup.NetStatusListener{
	ImageView backImage;
	/**
	 * Passed to LoadTask as its first argument; an empty id from the intent is replaced by "1".
	 */
	private String gameId = "";
	private PullToRefreshListView listView;
	private TextView titleText;
	private NetStatusViewGroup netStatus;
	RelativeLayout emptyLayout;
	private GoodsListAdapter adapter;
	ViewGroup footer;
	ArrayList items;
	private TextView loadingText;
	private ProgressBar progressBar;
	int totalCount = 0;
	int page = 1;
	private boolean loading = false;
	enum State{NONE,REQUEST,REFRESH,MORE};
	State state = State.REQUEST;
	/**
	 * One Intent is shared by both back paths to open MainActivity.
	 */
	Intent launchIntent = new Intent();
	private String title;
	/**
	 * Read from the intent and placed in the request path as it is.
	 */
	private String types = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsinfo);
		titleText = (TextView)findViewById(R.id.titleTxt);
		backImage = (ImageView)findViewById(R.id.backimage);
		backImage.setOnClickListener(this);
		emptyLayout = (RelativeLayout)findViewById(R.id.layempty);
		netStatus = (NetStatusViewGroup)findViewById(R.id.netStatus);
		netStatus.setListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		listView.setOnRefreshListener(new TuisongRefreshListener(this)); //Set refresh 
		listView.setOnLastItemVisibleListener(new TuisongLoadMoreListener(this));
		items = new ArrayList();
		adapter = new GoodsListAdapter(this,items);
		footer = (ViewGroup)getLayoutInflater().inflate(
				R.layout.footer, null);
		progressBar =  (ProgressBar) footer.findViewById(R.id.progressBar);
		loadingText = (TextView) footer.findViewById(R.id.loadingtxt);
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		listView.setOnItemClickListener(new TuisongItemClickListener(this));
		listView.setAdapter(adapter);
		Intent intent = getIntent();
		// getExtras must not be null here, and id, title and types are cast to String, so the
		// launcher has to pass them as strings.
		gameId = (String)intent.getExtras().get("id");
		title = (String)intent.getExtras().get("title");
		types = (String)intent.getExtras().get("types");
		titleText.setText(title);
		if("".equals(gameId)){
			gameId = "1";
		}
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Callers set state first; while a LoadTask runs, further calls return at once.
	 */
	final void loadData(){
		if (loading) {
			return;
		}
		//没有网的情况下，直接显示NetStatusViewGroup
		if (!netStatus.isNetworkAvailable()) {
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			return;
		}
		// 网络可用，结合当前的网络状态来决定是否开启任务或显示NetStatusViewGroup.
		netStatus.setVisibility(View.VISIBLE);
		netStatus.setLoading(true);

		switch (state) {
		case REQUEST:
		case REFRESH:
			// The old rows are dropped before the request, but the adapter is only notified when
			// the task finishes.
			items.clear();
			page = 1;
			loading = true;
			// gameId becomes args[0] in fetchGoodsList.
			new LoadTask().execute(new String[]{gameId});
			return;

		case MORE:
			loading = true;
			netStatus.setVisibility(View.GONE);
			new LoadTask().execute(new String[]{gameId});
			return;
		default:
			if(items.size() > 0){
				netStatus.setVisibility(View.GONE);
			}else{
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setLoading(false);
			}
		}
	}

	public void back(View view) {
		finish();
	}

	/** status为true时刷新数据. */
	@Override
	public void onRetry(boolean status) {
		if (status) {
			state = State.REFRESH;
			loadData();
		}

	}

	public void gotoindex(View view){
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.backimage:
				// Opens MainActivity and finishes, instead of returning to the screen that
				// launched this one.
				launchIntent.setClass(this, MainActivity.class);
				startActivity(launchIntent);
				finish();
				break;
		}
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		switch (keyCode) 
		{ 
		// Returning true for the listed keys consumes them, so the system's default handling, such
		// as changing the volume, does not run; any other key goes to the superclass.
		case KeyEvent.KEYCODE_BACK:
			launchIntent.setClass(this, MainActivity.class);
			startActivity(launchIntent);
			finish();
			break;
		case KeyEvent.KEYCODE_HOME:
			break;
		case KeyEvent.KEYCODE_CALL:
			break; 
		case KeyEvent.KEYCODE_STAR:
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			break;
		case KeyEvent.KEYCODE_SYM:
			break;
		default : 
			return super.onKeyDown(keyCode, event); 
		} 
		return true; 
	} 

	private class LoadTask extends AsyncTask {
		private ArrayList<OrderItem> goods;
		private int  recordCount;
		private int  pageCount;
		@Override
		protected Object doInBackground(Object... args) {
			String[] params = (String[]) args;
			return fetchGoodsList(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoadFinished((String) result);
		}

		protected String fetchGoodsList(String... args){
			StringBuilder sb = new StringBuilder();
			// types and page are read from the activity fields when the URL is built on the
			// background thread.
			String serviceUrl = "http://www.service.example/index.php/App/Index/getNewGameGoodsList/gameid/"+args[0]+"/types/"+types+"/page/"+page;
			int responseCode;
			try {
				URL httpUrl = new URL(serviceUrl);
				HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
				conn.setConnectTimeout(5000);  
				conn.setReadTimeout(5000); 
				responseCode = conn.getResponseCode();
				String line;
				// A non-200 status gives an empty string and an IOException gives null;
				// parseResponse turns both into "0".
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream())); 
					while ((line = reader.readLine()) != null) { 
						sb.append(line);
					} 
					reader.close();
				}
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}  
			return sb.toString();
		}

		// 根据返回结果来改变显示状态, 必须运行在UI Thread.
		protected void onLoadFinished(String response) {
			if(response != null || !"".equals(response)){
				loading = false;
				// On "1" rows are appended and page takes the server's value; on "2" (zero
				// records) the empty placeholder is shown; otherwise the retry view is shown.
				if(parseResponse(response).equals("1")){
					netStatus.setVisibility(View.GONE);
					totalCount = recordCount;
					page = pageCount;
					items.addAll(goods);
				}else if(parseResponse(response).equals("2")){
					emptyLayout.setVisibility(View.VISIBLE);
					netStatus.setVisibility(View.GONE);
					netStatus.setLoading(true);
				}else{
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
				}
				adapter.notifyDataSetChanged();
				// With state back at NONE, a later loadData call without a new state only toggles
				// the status view.
				state = State.NONE;
			}
			super.onPostExecute(response);   
		}

		@Override
		protected void onCancelled() {
			loading = false;
			state = State.NONE;
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			super.onCancelled();
		}
		/**
		 * 解析json
		 */
		private String parseResponse(String response){
			if("".equals(response) || response == null){
				return "0";
			}
			JSONObject obj = null;
			try {
				obj = new JSONObject(response);
				if(obj.getInt("success") == 1){

				}
				recordCount = Integer.valueOf(obj.getString("recordCount")) ;
				if(recordCount != 0){
					pageCount = Integer.valueOf(obj.getString("page")) ;
					goods = new ArrayList<OrderItem>();
					JSONArray array = obj.getJSONArray("data");
					for(int i=0;i<array.length();i++){
						obj = array.getJSONObject(i);
						// Each row takes id, bigcate, goods_name, goods_number, shop_price and
						// is_hot as strings, in that constructor order.
						OrderItem item = new OrderItem(
								obj.getString("id"),
								obj.getString("bigcate"),
								obj.getString("goods_name"),
								obj.getString("goods_number"),
								obj.getString("shop_price"),
								obj.getString("is_hot")
								);
						goods.add(item);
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

	/**
	 * Waits one second off the UI thread, then redraws the list and ends the pull-to-refresh
	 * indicator; no data is fetched.
	 */
	public class RefreshTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... args) {
			return delayRefresh((Void[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			onRefreshDone((String[]) result);
		}

		protected String[] delayRefresh(Void... args) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// Returning null means onRefreshDone receives a null array.
			return null;
		}

		protected void onRefreshDone(String[] result) {
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
