/*
 * Pager adapter for a first-run guide whose pages are ready-made Views. Each page object is the
 * View itself: it is added to the ViewPager when instantiated and removed when destroyed. When the
 * last page is instantiated, its start button gets a GuideStartClickListener, which calls
 * markFirstLaunchDone and then launchMain. No pager state is saved or restored.
 */
package com.app.plugn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.app.wacc.MainActivity;
import com.app.wacc.R;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
	private Activity activity;
	/**
	 * Each entry must be a View. A null list counts as zero pages.
	 */
	private List<?> pages;

	/**
	 * GuidePagerAdapter.
	 * 
	 * @param pages
	 *            pages.
	 * @param activity
	 *            activity.
	 */
	public GuidePagerAdapter(List<?> pages, Activity activity) {
		this.pages = pages;
		this.activity = activity;
	}

	/*
	 * destroy item.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) pages.get(position));
	}

	/*
	 * finish update.
	 */
	@Override
	public void finishUpdate(View container) {
	}

	/*
	 * get count.
	 */
	@Override
	public int getCount() {
		if (pages != null) {
			return pages.size();
		} else {
			return 0;
		}
	}

	/*
	 * Instantiate item; the last page gets the start button listener.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pages.get(position), 0);
		if (position == pages.size() - 1) {
			ImageView startButton = (ImageView) container
					.findViewById(R.id.iv_start_weibo);
			// The button is looked up in the whole pager container right after the page is added,
			// so the button can come from that page.
			startButton.setOnClickListener(new GuideStartClickListener(this));
		}
		return pages.get(position);
	}

	final void launchMain() {
		Intent mainIntent = new Intent(activity, MainActivity.class);
		activity.startActivity(mainIntent);
		// Finishing removes the guide from the back stack, so Back from the main screen does not
		// return here.
		activity.finish();
	}

	private static final String PREF_NAME = "first_pref";

	final void markFirstLaunchDone() {
		SharedPreferences preferences = activity.getSharedPreferences(
				PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes synchronously, so the flag is stored before launchMain finishes this
		// activity.
		editor.commit();
	}

	/*
	 * Check is view from object.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page View itself.
		return view == object;
	}

	/*
	 * restore state.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/*
	 * save state.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	/*
	 * start update.
	 */
	@Override
	public void startUpdate(View container) {
	}

}
