/*
 * Shows one news category in a pull-to-refresh list and pages through it from a JSON web endpoint.
 * onActivityCreated wires the list to the refresh, last-item and click listeners and calls load().
 * load() checks the network and then, depending on the current mode, starts a NewsLoadTask unless
 * one is already running. The task fetches the category page in the background and parses it. Back
 * on the main thread it replaces or extends newsList, takes totalCount and page from the reply,
 * and resets mode to NONE. The listener classes write mode and page on these package-private
 * fields before calling load(), so those fields are the state they share.
 */
package app.news;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import app.common.NetworkUtil;
import app.model.CustomerRecord;

import com.app.library.PullToRefreshListView;
import com.app.plugn.NewsListAdapter;
import com.app.wacc.NetStatusViewGroup;
import com.app.wacc.R;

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

public class NewsFragment extends Fragment implements AdapterView.OnItemClickListener,
		NetStatusViewGroup.NetStatusListener {

	private Activity activity;

	private View rootView;

	/**
	 * Holds CustomerRecord objects. It is created once in onActivityCreated and afterwards only
	 * changed in place, and each change is followed by adapter.notifyDataSetChanged().
	 */
	ArrayList newsList;

	private NewsListAdapter adapter;

	private NetStatusViewGroup netStatus;

	PullToRefreshListView listView;

	RelativeLayout emptyLayout;
	private String newsTitle;

	/**
	 * The category title travels in the arguments Bundle, so it is restored with the fragment.
	 * onCreateView reads it back under the same key.
	 */
	public static NewsFragment newInstance(String newsTitle) {
		NewsFragment newsFragment = new NewsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("newsTitle", newsTitle);
		newsFragment.setArguments(bundle);
		return newsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_pullnews, container,
				false);
		activity = getActivity();
		rootView = view;
		newsTitle = getArguments().getString("newsTitle");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.layempty);
		netStatus = (NetStatusViewGroup) rootView.findViewById(R.id.netStatus);

		netStatus.setListener(this);
		netStatus.setChangeMode(false);

		newsList = new ArrayList<CustomerRecord>();
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new NewsRefreshListener(this));
		listView.setOnLastItemVisibleListener(new LoadMoreListener(this));

		// AdapterView keeps only one item-click listener, so this replaces the one set above and
		// taps go to NewsItemClickListener.
		listView.setOnItemClickListener(new NewsItemClickListener(this));
		adapter = new NewsListAdapter(getActivity(), newsList);

		listView.setAdapter(adapter);

		// mode starts as REFRESH, so this first call fetches page 1.
		load();
		super.onActivityCreated(savedInstanceState);
	}

	enum LoadMode {
		NONE, REFRESH, MORE, CHANGE
	}

	/**
	 * Set just before a NewsLoadTask starts and cleared when its result or cancellation is
	 * handled, so load() runs at most one request at a time.
	 */
	private boolean loading = false;

	/**
	 * Chooses what load() does next. The listeners set it before calling load(), and every handled
	 * result sets it back to NONE.
	 */
	LoadMode mode = LoadMode.REFRESH;

	/**
	 * totalCount comes from the reply's recordCount and page from its page field. LoadMoreListener
	 * also bumps page, and REFRESH resets it to 1.
	 */
	int totalCount = 0;
	int page = 1;

	private int refreshPage;

	/**
	 * The loading check comes first, so calls made while a task runs are dropped, not queued. With
	 * no network it only shows the status view in its idle, non-change state.
	 */
	final void load() {
		if (loading)
			return;

		if (!netStatus.isNetworkAvailable()) {
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			netStatus.setChangeMode(false);
		} else {
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(true);
			// NONE falls to the default case, which starts no request and shows the status view
			// only when newsList is empty.
			switch (mode) {
			case MORE:
				netStatus.setVisibility(View.GONE);
				loading = true;
				new NewsLoadTask().execute("");
				break;
			case REFRESH:
				netStatus.setChangeMode(false);
				// page must be reset before the task starts, because doInBackground reads it to
				// build the URL.
				page = 1;
				loading = true;
				new NewsLoadTask().execute("");
				break;
			case CHANGE:
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setChangeMode(true);
				loading = true;
				new NewsLoadTask().execute("");
				break;
			default:
				if (newsList.size() > 0) {
					netStatus.setVisibility(View.GONE);
				} else {
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
					netStatus.setChangeMode(false);
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		view.getId();
	}

	void openWebView(String title, String url) {
		Intent intent = new Intent("cn.app.wacc.action.WEBVIEW");
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("openExternal", true);
		startActivity(intent);
	}

	/**
	 * The status view's retry forces REFRESH, so the list reloads from page 1.
	 */
	@Override
	public void onRetry(boolean retry) {
		if (retry) {
			mode = LoadMode.REFRESH;
			load();
		}
	}

	/**
	 * Waits about a second off the main thread, then refreshes the adapter and closes the pull
	 * indicator. It does not wait for NewsLoadTask, so the indicator can close before new data
	 * arrives.
	 */
	public class RefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {

			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			finishRefresh(result);
		}

		protected void finishRefresh(String[] result) {
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();

			super.onPostExecute(result);
		}

	}

	/**
	 * 后台获取当前分类某页的新闻列表并解析
	 */
	private class NewsLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			return getJSONResponse(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		/**
		 * A non-200 status leaves the builder empty, so an empty string comes back; an IOException
		 * returns null. JSONParse turns both into "0".
		 */
		protected String getJSONResponse(String... params) {

			StringBuilder stringBuilder = new StringBuilder();
			// 构造远程 JSON的URL
			String url;
			try {
				Log.i("newsTitle", newsTitle);
				// The title must match exactly; any title not listed here uses category 1.
				String catid;
				if (newsTitle.equals("帮助中心 ")) {
					catid = "1";
				} else if (newsTitle.equals("新闻活动")) {
					catid = "2";
				} else if (newsTitle.equals("游戏攻略 ")) {
					catid = "5";
				} else if (newsTitle.equals("积分公告")) {
					catid = "7";
				} else {
					catid = "1";
				}
				// page is read here on the background thread, after load() has set it for the
				// chosen mode.
				url = "http://www.newsportal.example/index.php/App/Index/getNewsInfo/catid/"
						+ catid + "/page/" + page;
				URL jsonUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) jsonUrl
						.openConnection();
				connection.setConnectTimeout(NetworkUtil.connectTimeout);
				connection.setReadTimeout(NetworkUtil.readTimeout);
				// 如果访问URL，且服务器响应正常 读取服务器响应
				if (connection.getResponseCode() == 200) {
					InputStream stream = connection.getInputStream();
					// 获取流对象
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(stream));
					String line;
					// 读取一行
					while ((line = reader.readLine()) != null)
					{
						stringBuilder.append(line); // 逐行浏览JSON
					}
					reader.close(); // 清理
				}
				connection.disconnect(); // 断 开连接
			} catch (IOException exception) {
				exception.printStackTrace();
				return null;
			}
			return stringBuilder.toString();

		}

		/**
		 * Runs on the main thread. When the first parse does not give "1", JSONParse runs a second
		 * time to test for "2", and each call reads the whole body again.
		 */
		protected void showResult(String result) {

			if (result != null || !"".equals(result)) {
				// Cleared before the reply is handled, so a following load() is accepted whatever
				// the reply says.
				loading = false;
				// "1" replaces the whole list with the parsed page; a MORE page is appended.
				if (JSONParse(result).equals("1")) {
					netStatus.setVisibility(View.GONE);
					totalCount = recordCount;
					// The server's page replaces the local one. A reply with page 3 sets page to
					// 3, so the next LoadMoreListener call asks for 4.
					page = serverPage;
					if (mode != LoadMode.MORE) newsList.clear();
					newsList.addAll(records);
				} else if (JSONParse(result).equals("2")) {
					// An empty category (recordCount 0) shows the empty layout and leaves newsList
					// as it was.
					emptyLayout.setVisibility(View.VISIBLE);
					netStatus.setVisibility(View.GONE);
					netStatus.setLoading(true);
				} else {
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setLoading(false);
					netStatus.setChangeMode(false);
				}
			}
			adapter.notifyDataSetChanged();
			// With mode back at NONE, a later load() that sets no mode only updates the status
			// view.
			mode = LoadMode.NONE;
			super.onPostExecute(result);

		}

		/**
		 * JSONParse fills this and showResult reads it. Each parse that returns "1" replaces it
		 * with a new list.
		 */
		private ArrayList				records;

		private int				recordCount;
		private int				serverPage;

		/**
		 * Returns "1" when recordCount is non-zero and the data array was read into records, and
		 * "2" when recordCount is 0. It returns "0" for null or empty input and for JSON that
		 * throws JSONException, including a missing key.
		 */
		private String JSONParse(String json) {

			String returnConnect = "";
			if (!"".equals(json) && json != null) {
				try {
					JSONObject jsonAll = new JSONObject(json);
					int success = jsonAll.getInt("success");
					if (success != 1) {
					}
					recordCount = Integer.valueOf(jsonAll
							.getString("recordCount"));
					if (recordCount != 0) {
						serverPage = Integer.valueOf(jsonAll
								.getString("page"));

						records = new ArrayList<CustomerRecord>();

						JSONArray msgDataArray = jsonAll.getJSONArray("data");

						// Every item needs id, title, author, image and addtime. One missing key
						// throws JSONException, and the whole page yields "0".
						for (int i = 0; i < msgDataArray.length(); i++) {
							JSONObject item = msgDataArray
									.getJSONObject(i);
							CustomerRecord cr = new CustomerRecord();
							cr.setId(item.getString("id"));
							cr.setTitle(item.getString("title"));
							cr.setAuthor(item.getString("author"));
							cr.setImage(item.getString("image"));
							cr.setAddTime(item.getString("addtime"));
							records.add(cr);
						}

						returnConnect = "1";
					} else {
						returnConnect = "2";
					}
				} catch (JSONException jsonExcept) {
					jsonExcept.printStackTrace();
					returnConnect = "0";
				}
			} else
				returnConnect = "0";
			return returnConnect;
		}

		/**
		 * Resets the same state that showResult resets, so a later load() can run, and shows the
		 * idle status view.
		 */
		@Override
		protected void onCancelled() {
			loading = false;
			mode = LoadMode.NONE;
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			super.onCancelled();
		}

	}

}
