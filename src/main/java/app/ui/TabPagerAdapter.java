package app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.wacc.BuyFragment;
import com.app.wacc.HomeFragment;

/**
 * The two pages of the goods tab: 0 = HomeFragment (iOS hot goods), 1 = BuyFragment (Android hot
 * goods).
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? new HomeFragment() : new BuyFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
