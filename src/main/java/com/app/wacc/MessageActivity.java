/*
 * Shows the current user's messages as a paged list, with a footer button for loading more.
 * initViews wires the views and starts the first load. loadData picks its action from the state
 * field: REQUEST and REFRESH clear the list and restart at page 1, MORE appends, and NONE only
 * shows or hides the network status view. MessageLoadTask fetches JSON over HTTP GET for uid and
 * page, parses the records into ContactCard items and appends them to the shared list. It then
 * sets state back to NONE and refreshes the footer. The loading flag keeps a second task from
 * starting while one is running.
 */
package com.app.wacc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.NetworkUtil;
import app.model.ContactCard;
import model.UserSession;
import com.app.plugn.MessageListAdapter;

public class MessageActivity extends WebInitActivity implements
		View.OnClickListener, NetStatusViewGroup.NetStatusListener {
	
	private NetStatusViewGroup netStatus;
	/**
	 * The same list instance is handed to the adapter, so clear and addAll show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList messages;
	private MessageListAdapter adapter;
	private String uid;
	private ListView listView;
	/**
	 * Set from the server's recordCount on each successful page. updateFooter caps it at 180 when
	 * deciding whether more can load.
	 */
	private int totalCount = 0;
	/**
	 * REQUEST is the first load, REFRESH comes from a retry, MORE fetches the next page, and NONE
	 * is the idle state after each result.
	 */
	enum LoadMode {
		NONE, REQUEST, REFRESH, MORE
	}
	
	TextView titleText;
	ImageView backImage;
	RelativeLayout emptyView;
	ViewGroup footerView;
	Button loadMoreButton;
	ProgressBar loadingProgress;
	TextView loadingText;
	/**
	 * One-based page number put into the request URL. It is reset to 1 for full loads and takes
	 * the server's reported page after a success.
	 */
	int page = 1;
	/**
	 * True while a task runs. loadData ignores every call until the result or a cancel clears it.
	 */
	private boolean loading = false;
	/**
	 * Starts at REQUEST, so the load triggered from initViews is a full load.
	 */
	LoadMode state = LoadMode.REQUEST;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		initViews();
	}

	public void initViews() {

		
		uid = UserSession.getInstance().getUserId();
		titleText=(TextView)findViewById(R.id.titleTxt);
		backImage=(ImageView)findViewById(R.id.backimage);
		
		titleText.setText("我的消息");
		backImage.setOnClickListener(this);
		emptyView=(RelativeLayout)findViewById(R.id.empty);
		netStatus=(NetStatusViewGroup)findViewById(R.id.netStatus);
		netStatus.setListener(this);
		
		listView=(ListView)findViewById(R.id.listView);
		messages = new ArrayList();
		adapter = new MessageListAdapter(this, messages);
		
		//加载更多
		footerView = (ViewGroup) getLayoutInflater().inflate(R.layout.footer,
				null);
		loadMoreButton = (Button) footerView.findViewById(R.id.imageButton);
		loadingProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);
		loadingText = (TextView) footerView.findViewById(R.id.loadingtxt);
		loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        // The footer is not attached here. updateFooter adds it after the first result if fewer
        // items than the limit are loaded.
        loadMoreButton.setOnClickListener(new MessageLoadMoreListener(
				MessageActivity.this));
       
        listView.setAdapter(adapter);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.backimage:
				finish();
				break;
		}
	}

	@Override
	public void onRetry(boolean withProgress) {
		// Retries only when asked to show progress. The state is forced to REFRESH so the list is
		// reloaded from page 1.
		if (withProgress) {
			state = LoadMode.REFRESH;
			loadData();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	final void loadData() {
		if (!loading) {
			// With no network no task starts. The status view shows its non-loading form instead.
			if (!netStatus.isNetworkAvailable()) {
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setLoading(false);
			} else {
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setLoading(true);
				switch (state) {
				case MORE:
					loading = true;
					// An appending load hides the status view again, so the existing list stays
					// visible.
					netStatus.setVisibility(View.GONE);
					new MessageLoadTask().execute(new String[0]);// 加载数据
					break;
				case REFRESH:
				case REQUEST:
					// The list is emptied before the request returns, so it stays empty until the
					// new page arrives.
					messages.clear();
					page = 1;
					loading = true;
					new MessageLoadTask().execute(new String[0]);// 加载数据
					break;
				default:
					// In NONE nothing is fetched. The status view stays visible only when there is
					// nothing to show.
					if (messages.size() > 0) {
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

	private class MessageLoadTask extends AsyncTask {
		private ArrayList messageList;
		private int recordCount;
		private int pageNumber;

		@Override
		protected Object doInBackground(Object... params) {
			// The params are not used for the request. The URL is built from the uid and page
			// fields when the background work runs.
			return fetchMessages((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {

			handleResult((String) result);
		}

		protected String fetchMessages(String... params) {
			URL url = null;
			StringBuilder sb = new StringBuilder();
			try {
				// Example: uid 42 and page 2 give ".../getMessagelist/uid/42/page/2".
				url = new URL(
						"http://www.service-host.example/index.php/App/User/getMessagelist/uid/"
								+ uid + "/page/" + page);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				conn.setConnectTimeout(NetworkUtil.connectTimeout);
				conn.setReadTimeout(NetworkUtil.readTimeout);
				// A non-200 reply leaves sb empty and returns "". parseResponse maps that to
				// status "0".
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					String line = "";
					// 循环取行，每取一行加入字符串sb
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
				}
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				// Network failure returns null, which parseResponse also maps to "0".
				return null;
			}
			return sb.toString();
		}

		protected void handleResult(String response) {
			if (response != null || !"".equals(response)) {
				loading = false;
				// On status "1", parseResponse has already filled recordCount, pageNumber and
				// messageList. These are copied into the activity's fields here.
				if (parseResponse(response).equals("1")) {
					netStatus.setVisibility(View.GONE);
					totalCount = recordCount;
					page = pageNumber;
					messages.addAll(messageList);
					
				} else if (parseResponse(response).equals("2")) {
					// 没有消息
					emptyView.setVisibility(View.VISIBLE);
					netStatus.setVisibility(View.GONE);
					netStatus.setLoading(true);
					
				} else {
					// Any other status shows the non-loading status view, from which onRetry can
					// start a refresh.
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
					
				}
				adapter.notifyDataSetChanged();
				// Going back to NONE means a later loadData without a state change only updates
				// the status view.
				state = LoadMode.NONE;
				updateFooter();
			}
			
			super.onPostExecute(response);
		}

		@Override
		protected void onCancelled() {
			loading = false;
			state = LoadMode.NONE;
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			updateFooter();
			super.onCancelled();
		}

		/**
		 * Returns "0" for empty, null or unparsable input, "2" when recordCount is 0, and "1" for
		 * a parsed page. As side effects it sets recordCount, pageNumber and messageList for
		 * handleResult.
		 */
		private String parseResponse(String response) {
			
			String status="";
			if (response == null || "".equals(response)) {
				status = "0";
			} else {
				try {
					JSONObject jsonObject = new JSONObject(response);

					int success = jsonObject.getInt("success");
					if (success != 1) {
					}

					recordCount = Integer.valueOf(jsonObject.getString("recordCount"));
					if (recordCount == 0) {
						status= "2";
					} else {
						pageNumber=Integer.valueOf(jsonObject.getString("page"));
						messageList = new ArrayList();
						JSONArray records = jsonObject.getJSONArray("data");
						for (int i = 0; i < records.length(); i++) {
							JSONObject record = records.getJSONObject(i);
							// A record missing any of the six keys throws JSONException. The whole
							// response then becomes status "0" and the page is dropped.
							ContactCard message = new ContactCard(
									record.getString("id"), record
											.getString("title"), record
											.getString("content"),
									record.getString("from_id"), record
											.getString("addtime"),record
									.getString("is_readed"));
											
							messageList.add(message);
						}
						status= "1";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					status = "0";
				}
			}
			return status;	
		}
		private void updateFooter() {
			footerView.setEnabled(true);
			loadMoreButton.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);

			// Example: totalCount 500 with 180 loaded removes the footer, as does 35 of 35. With
			// 20 of 35 loaded, the footer is added if it is absent.
			if (messages.size() >= Math.min(totalCount, 180)) {
				listView.removeFooterView(footerView);
			} else if (listView.getFooterViewsCount() <= 0) {
				listView.addFooterView(footerView);
			}
		}
	}


}
