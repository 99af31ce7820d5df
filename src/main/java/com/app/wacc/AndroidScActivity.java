/*
 * Shows a pull-to-refresh list of product items fetched page by page from a remote JSON service.
 * onCreate wires up the views and listeners, then calls loadData. Guarded by isLoading and steered
 * by loadState, loadData either clears the items or keeps them, then starts a PageLoadTask. The
 * task downloads the page off the UI thread, parses it back on the UI thread, appends ProductItem
 * objects to the shared items list and resets loadState to NONE. GameListAdapter reads that same
 * list to bind each row.
 */
package com.app.wacc;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.ProductItem;

import com.app.library.PullToRefreshListView;
import com.app.plugn.AutoImageView;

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

public class AndroidScActivity extends ListActivity implements View.OnClickListener, NetStatusViewGroup.NetStatusListener {
	
	private ImageView backImage;
	private TextView titleText;
	private String pendingText = "";
	/**
	 * Total record count from the last successful page response, copied from recordCount in
	 * handleResult.
	 */
	int totalCount = 0;
	/**
	 * Page number put into the request URL. It starts at 1 and is replaced by the page value the
	 * server returns.
	 */
	int currentPage = 1;
	/* loading flag */
	private boolean isLoading = false;
	/**
	 * Selects what loadData does next. REQUEST and REFRESH clear the list before fetching, MORE
	 * keeps it, and NONE only adjusts the status view. It is set back to NONE after every finished
	 * or cancelled load.
	 */
	LoadState loadState = LoadState.REQUEST;
	private PullToRefreshListView listView;
	private GameListAdapter adapter;
	RelativeLayout emptyLayout;
	ViewGroup footerView;
	private NetStatusViewGroup netStatus;
	private ProgressBar progressBar;
	private TextView loadingText;
	/**
	 * The same list object is handed to the adapter, so clearing or appending here changes the
	 * rows shown after notifyDataSetChanged.
	 */
	ArrayList items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.androidsc);
		backImage = (ImageView) findViewById(R.id.backimage);
		backImage.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.titleTxt);
		emptyLayout =(RelativeLayout)findViewById(R.id.layempty);
		
		netStatus = (NetStatusViewGroup) findViewById(R.id.netStatus);
		netStatus.setListener(this);
		
		listView = (PullToRefreshListView)findViewById(R.id.listView);
    	listView.setOnRefreshListener(new AndroidScRefreshListener(this));
    	listView.setOnLastItemVisibleListener(new AndroidScLoadMoreListener(this));
		
    	items = new ArrayList();
		adapter = new GameListAdapter(this, items); 
		
		// The footer's progress bar and text start hidden.
		footerView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.footer, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        loadingText = (TextView) footerView.findViewById(R.id.loadingtxt);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AndroidScItemClickListener(this));
        
        this.setListAdapter(adapter);
		titleText.setText("Android首充");
		
		// Starts the first fetch with loadState at its initial REQUEST value.
		loadData();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	final void loadData() {
		// Calls made while a PageLoadTask is running are dropped, not queued, so a refresh or
		// load-more during a fetch does nothing.
		if(!isLoading) {
			if(!netStatus.isNetworkAvailable()) {
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setLoading(false);
			} else {
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setLoading(true);
				switch (loadState) {
				case REQUEST:
				case REFRESH:
					// Clearing before the fetch makes a refresh replace the rows instead of adding
					// to them. The adapter is only notified when the task finishes.
					items.clear();
					isLoading = true;
					new PageLoadTask().execute();
					break;
				case MORE:
					isLoading = true;
					// Load-more hides the status view so the rows already shown stay visible.
					netStatus.setVisibility(View.GONE);
					new PageLoadTask().execute();
					break;
				default:
					// In the NONE state nothing is fetched. The status view is hidden if rows
					// exist, otherwise it is shown in its non-loading state.
					if(items.size()>0) {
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
	
	public void back(View v) {
		this.finish();
	}

	@Override
	public void onRetry(boolean status) {
		// Only a true status reloads. It forces REFRESH, so the list is cleared and the page named
		// by currentPage is fetched again.
		if(status) {
			loadState = LoadState.REFRESH;
			loadData();
		}
	}

	/**
	 * Waits about one second off the UI thread, then redraws the list and ends the pull-to-refresh
	 * animation. It fetches no data.
	 */
	public class RefreshTask extends AsyncTask<Void, Void, String[]> {
		
		@Override
		protected void onPostExecute(String[] result) {
			finishRefresh(result);
		}
		@Override
		protected String[] doInBackground(Void... params) {
			return simulateDelay(params);
		}
		protected String[] simulateDelay(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}
			return null;
		}
		protected void finishRefresh(String[] result) {
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 加载界面相关内容
	 */
	private class PageLoadTask extends AsyncTask<String, String, String> {

		/**
		 * Filled by parseResponse, and copied into the activity's fields by handleResult only when
		 * parsing returns 1.
		 */
		private int recordCount;
		private int pageNumber;
		private ArrayList pageItems;
		
		@Override
		protected String doInBackground(String... params) {
			return fetchPage(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}
		
		/**
		 * Requests the page with five-second connect and read timeouts and joins the body lines
		 * without separators. A non-200 status gives an empty string and an IOException gives
		 * null; parseResponse maps both to 0.
		 */
		protected String fetchPage(String... arg0) {
			StringBuilder sb = new StringBuilder();
			try {
				URL url = new URL("http://api.example/index.php/App/Index/getAndroidSclist/page/" + currentPage);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				if(200==conn.getResponseCode()){
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String temp = "";
					while( (temp = br.readLine()) != null ){
						sb.append(temp);
					}
					br.close();
				}
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return sb.toString();
		}

		protected void handleResult(String result) {
			// Always true: a null or empty result is reported as a network error below
			if(result != null || !"".equals(result)) {
				// Cleared before the branches so that any outcome lets a later loadData call start
				// another task.
				isLoading = false;
				// Result codes: 1 means rows were parsed and are appended, and 2 means recordCount
				// was zero, so the empty layout is shown. Any other code shows the status view in
				// its non-loading state.
				if (parseResponse(result).equals("1")) {
					netStatus.setVisibility(View.GONE);
					totalCount = recordCount;
					currentPage = pageNumber;
					items.addAll(pageItems);
				} else if (parseResponse(result).equals("2")) {
					emptyLayout.setVisibility(View.VISIBLE);
					netStatus.setVisibility(View.GONE);
					netStatus.setLoading(true);
				} else {
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
				}
				adapter.notifyDataSetChanged();
				// With NONE set, further loadData calls only toggle the status view until
				// loadState is changed again.
				loadState = LoadState.NONE;
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			isLoading = false;
			loadState = LoadState.NONE;
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			super.onCancelled();
		}
		
		/**
		 * Returns 0 for null, empty or malformed input, 2 when recordCount is zero, and 1 after
		 * filling pageNumber and pageItems. For example, a body with recordCount 25, page 2 and
		 * three data entries returns 1 with three ProductItem objects.
		 */
		private String parseResponse(String str) {
			String result = "0";
			if("".equals(str) || str == null)  {
				return result;
			} else {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					if (jsonObject.getInt("success")!=1) {
						
					}
					recordCount = Integer.valueOf(jsonObject.getString("recordCount")); 
					if(recordCount==0){ 
						return "2";
					}else{
						pageNumber = Integer.valueOf(jsonObject.getString("page")); //注意类型
						pageItems = new ArrayList();
						JSONArray jsonArray = jsonObject.getJSONArray("data"); 
						for (int i = 0; i < jsonArray.length(); i++) { 
							jsonObject = jsonArray.getJSONObject(i); 
							
							// The id value is passed as both of the first two constructor
							// arguments.
							ProductItem item = new ProductItem(jsonObject.getString("id"), 
									jsonObject.getString("id"), 
									jsonObject.getString("title"),
									jsonObject.getString("goods_image"), 
									jsonObject.getString("zhekou"));
							pageItems.add(item);
						}
					}
					result = "1";
				} catch (JSONException e) {
					e.printStackTrace();
					result = "0";
				} 
				return result;
			}
		}
	}

	enum LoadState{
		NONE, REQUEST, REFRESH, MORE
	}
	
	public void gotoindex(View v) {		
		// Opens HomeActivity without finishing this activity.
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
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
	/**
	 * Binds each ProductItem in the shared list to a game_item3 row, reusing inflated rows through
	 * a ViewHolder stored in the view's tag.
	 */
	public class GameListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList items;
		final AndroidScActivity outer = AndroidScActivity.this;

		public GameListAdapter(Context context, ArrayList items) {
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

			// The row position serves as the id, so ids shift when the list is cleared and
			// refilled.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AndroidScActivity.this)
						.inflate(R.layout.game_item3, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iconImage = (AutoImageView)convertView.findViewById(R.id.iv);
				holder.discountText =(TextView)convertView.findViewById(R.id.zhekouTxt);
				holder.buyButton =(Button)convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProductItem item = (ProductItem) items.get(position);
			holder.nameText.setText(item.getTitle());
			holder.discountText.setText(item.getDiscount());

			// The image is loaded from the item's URL, keyed by the item's code as a string.
			holder.iconImage.loadImage(item.getImageUrl(), String.valueOf(item.getCode()));
			// A new listener is set on every bind, so a recycled row's button acts on the item now
			// shown, not the one it first showed.
			holder.buyButton.setOnClickListener(new AndroidScGoodsClickListener(this, item));
			return convertView;
		}
		private class ViewHolder {
			TextView nameText,discountText;
			AutoImageView iconImage;
			Button buyButton;
		}
	}
}
