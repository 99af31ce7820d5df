/*
 * Shows one news category in a plain ListView with a load-more footer and appends each fetched
 * page. onActivityCreated adds the footer, calls load() for the first page, then sets the adapter
 * and listeners. Scrolling near the end starts further NewsPageTask runs. Each task fetches a page
 * through NewsFetcher in the background. On the main thread it appends a non-empty page to the
 * adapter and advances page, or hides the footer controls when the page is empty. Two flags gate
 * requests: loadStarted for load() and loading for scroll-driven fetches.
 */
package app.news;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.content.NewsFetcher;
import app.model.CustomerRecord;
import app.ui.NewsPageAdapter;

import com.app.wacc.NetStatusViewGroup;
import com.app.wacc.R;

import java.util.List;

public class NewsListFragment extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, NetStatusViewGroup.NetStatusListener {

	private ListView listView;

	private NewsPageAdapter adapter;

	private RelativeLayout footerView;

	private LinearLayout moreLoading;

	private Button moreButton;

	private int startPage;

	/**
	 * fetchPage writes this on the background thread and load()'s default case reads it; it holds
	 * the latest page fetched.
	 */
	private List fetchedNews;

	private NetStatusViewGroup netStatus;

	private String newsTitle;

	private Activity activity;

	private View rootView;

	private Button secondButton;

	/**
	 * Starts true, so scrolling starts no fetch until the first page's showPage clears it.
	 */
	private boolean loading = true;

	/**
	 * The first request asks for page 1; page then rises by one after each non-empty result.
	 */
	private int page = 1;

	private ListLoadMode mode = ListLoadMode.REFRESH;

	/**
	 * Once load() has started a task this stays true, since nothing in this class clears it. After
	 * that every load() call, including onRetry's, returns at once.
	 */
	private boolean loadStarted = false;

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

		listView = (ListView) rootView.findViewById(R.id.fragment_news_listview);
		adapter = new NewsPageAdapter(activity, null);

		footerView = (RelativeLayout) getLayoutInflater(savedInstanceState)
				.inflate(R.layout.load_more_layout, null);
		moreButton = (Button) footerView.findViewById(R.id.more_button);
		moreLoading = (LinearLayout) footerView.findViewById(R.id.more_loading);
		listView.addFooterView(footerView);

		netStatus = (NetStatusViewGroup) rootView.findViewById(R.id.netStatus);
		netStatus.setListener(this);
		netStatus.setChangeMode(false);
		// load() can run before setAdapter because the task's result is delivered later on the
		// main thread, after this method returns.
		load();
		listView.setAdapter(adapter);

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	private void load() {
		// 防止重复提交Loading请求
		if (loadStarted)
			return;
		if (!netStatus.isNetworkAvailable()) {
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(false);
			netStatus.setChangeMode(false);
		} else {
			netStatus.setVisibility(View.VISIBLE);
			netStatus.setLoading(true);
			switch (mode) {
			case MORE:
				netStatus.setVisibility(View.GONE);
				loadStarted = true;
				new NewsPageTask().execute(page);
				break;
			case REFRESH:
				netStatus.setChangeMode(false);
				startPage = 1;
				loadStarted = true;
				new NewsPageTask().execute(page);
				break;
			case CHANGE:
				netStatus.setVisibility(View.VISIBLE);
				netStatus.setChangeMode(true);
				loadStarted = true;
				new NewsPageTask().execute(page);
				break;
			default:
				if (fetchedNews.size() > 0) {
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
		// The footer is a list row too, so taps on it are skipped by checking its view id. Other
		// positions index adapter.getNews() directly, with no header offset.
		if (view.getId() != R.id.foot_view) {
			openWebView(
					"文章详情",
					"http://m.newsportal.example/help/app_content/"
							+ ((CustomerRecord) adapter.getNews().get(position)).getId()
							+ ".html");
		}
	}

	private void openWebView(String title, String url) {
		Intent intent = new Intent("cn.app.wacc.action.WEBVIEW");
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("openExternal", true);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 处理上拉加载
		if (totalItemCount <= firstVisibleItem + visibleItemCount + 1) { // 拉到底部
			if (loading)
				return;
			loading = true;
			new NewsPageTask().execute(page);
		}
	}

	/**
	 * 按需求改变滚动状态，一般不需要
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onRetry(boolean retry) {
		if (retry) {
			mode = ListLoadMode.REFRESH;
			load();
		}
	}

	/**
	 * ListView的当前加载模式
	 */
	private enum ListLoadMode {
		NONE, REFRESH, MORE, CHANGE
	}

	/**
	 * 获取某页新闻列表，并处理
	 */
	public class NewsPageTask extends AsyncTask<Integer, Void, List> {

		@Override
		protected List doInBackground(Integer... params) {
			return fetchPage(params);
		}

		@Override
		protected void onPostExecute(List fetchedNews) {
			showPage(fetchedNews);
		}

		/**
		 * params[0] is the page passed to execute(). The result is also stored in the fetchedNews
		 * field.
		 */
		protected List fetchPage(Integer... params) {
			fetchedNews = NewsFetcher.fetchNews(newsTitle, params[0]);
			return fetchedNews;
		}

		/**
		 * An empty page hides the spinner and the more button and leaves page unchanged. loading
		 * is cleared either way, so further scrolling requests that same page again.
		 */
		protected void showPage(List fetchedNews) {
			if (fetchedNews.size() > 0) {
				netStatus.setVisibility(View.GONE);
				adapter.getNews().addAll(fetchedNews);
				adapter.notifyDataSetChanged();
				page++;
				moreLoading.setVisibility(View.VISIBLE);
			} else {
				moreLoading.setVisibility(View.GONE);
				moreButton.setVisibility(View.GONE);
				moreButton.setText(R.string.No_morenews);
			}
			loading = false;
		}
	}
}
