/*
 * Keeps BuyHomeFragment's two tab buttons in step with a ViewPager: page 0 checks firstButton,
 * page 1 checks secondButton, and other indexes and scroll events change nothing.
 */
package com.app.wacc;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final BuyHomeFragment fragment;

	PageChangeListener(BuyHomeFragment buyhomefragment) {
		fragment = buyhomefragment;
	}

	@Override
	public void onPageSelected(int i) {
		switch (i) {
		case 0:
			fragment.firstButton.setChecked(true);
			break;
		case 1:
			fragment.secondButton.setChecked(true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

}
