/*
 * Hosts a tab strip and a ViewPager of NewsFragment pages, one page per tab title. The titles are
 * four fixed entries followed by the news titles from DatabaseManager. Fragments are built in the
 * same order, so each tab index matches its page index. HelpPageListener moves the tab strip one
 * step when the pager changes page by swiping.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.plugn.LPTabView;

import app.data.DatabaseManager;
import app.news.NewsFragment;
import app.ui.FragmentPagerAdapterImpl;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends FragmentActivity {
	TextView titleView;
	List fragments = new ArrayList();
	private FragmentPagerAdapterImpl newsPagerAdapter;
	private LPTabView tabView;
	private View mainView;
	private List tabTitles = new ArrayList();
	HelpPageListener pageListener = new HelpPageListener();
	ViewPager newsPager;
	private DatabaseManager shopStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

	}

	private void initViews() {
		setContentView(R.layout.help);

		shopStore = new DatabaseManager(this);
		titleView = (TextView) findViewById(R.id.txtitle);
		titleView.setText("帮助中心");		
		mainView = findViewById(R.id.activity_main_view1);
		tabTitles = buildTabTitles();
		tabView = (LPTabView) findViewById(R.id.activity_main_lptab);
		tabView.setTabs(tabTitles);
		// postInvalidate schedules a redraw of the strip after its tabs are replaced.
		tabView.postInvalidate();

		tabView.setTabListener(new HelpTabChangeListener(this));

		// initFragment
		for (String t : (List<String>) tabTitles) {
			NewsFragment f = NewsFragment.newInstance(t);
			fragments.add(f);
		}

		newsPagerAdapter = new FragmentPagerAdapterImpl(getSupportFragmentManager(), fragments);
		newsPager = (ViewPager) findViewById(R.id.activity_main_news_tab_viewpager);
		newsPager.setAdapter(newsPagerAdapter);
		newsPager.setOnPageChangeListener(pageListener);
	}

	private List<String> buildTabTitles() {
		List<String> list = new ArrayList<String>();
		list.add("新闻活动");
		list.add("帮助中心");
		list.add("游戏攻略 ");
		list.add("积分公告");
		// Stored news titles are appended after the fixed four, so their tabs start at index 4.
		list.addAll(shopStore.getNewsTitles());
		return list;
	}

	public void onResume() {
		super.onResume();
	}

	public void search(View view) {
		startActivity(new Intent(this, SearchActivity.class));
	}

	public class HelpPageListener implements ViewPager.OnPageChangeListener {

		private int lastPage = 0;
		/**
		 * Starts true; a tab tap sets it false, so that selection does not move the strip.
		 */
		boolean pageScrolling = true;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int currentPage, float positionOffset,
				int positionOffsetPx) {
			pageScrolling = true;
		}

		@Override
		public void onPageSelected(int currentPage) {
			// The strip moves one step per selection: forward when the new page is past lastPage,
			// back otherwise. It moves only one step even when the pager jumps several pages.
			if (pageScrolling) {
				if (currentPage > lastPage) {
					tabView.scrollToNext();
				} else {
					tabView.scrollToPrevious();
				}
			}
			// lastPage is updated whether or not the strip moved, so the next comparison uses the
			// page actually selected.
			lastPage = currentPage;
		}

	}
}
