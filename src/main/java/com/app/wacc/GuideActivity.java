/*
 * Shows four introduction pages in a ViewPager with a row of dot indicators. initViews must run
 * before initDots, because the dot count comes from pageViews. After that, onPageSelected keeps
 * the disabled dot on the current page through selectDot.
 */
package com.app.wacc;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.plugn.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends WebInitActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private GuidePagerAdapter pagerAdapter;
	private List pageViews;
	private ImageView dots[];
	private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        initViews();
        initDots();
    }

    private void initViews() {
        LayoutInflater mi = LayoutInflater.from(this);

        pageViews = new ArrayList();

        pageViews.add(mi.inflate(R.layout.what_new_one, null));
        pageViews.add(mi.inflate(R.layout.what_new_two, null));
        pageViews.add(mi.inflate(R.layout.what_new_three, null));
        pageViews.add(mi.inflate(R.layout.what_new_four, null));        

        pagerAdapter = new GuidePagerAdapter(pageViews, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

    }

    private void initDots() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);

        // One dot per page is taken from the first children of the R.id.ll layout, so that layout
        // needs at least as many ImageView children as there are pages.
        dots = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            dots[i] = (ImageView) linearLayout.getChildAt(i);
            dots[i].setEnabled(true);
        }

        currentPage = 0;
        // The disabled dot marks the current page, and all the other dots are enabled.
        dots[currentPage].setEnabled(false);
    }

    private void selectDot(int position) {
        // Out-of-range positions and reselecting the current page are ignored. For example, moving
        // from page 0 to page 2 disables dots[2], enables dots[0] and sets currentPage to 2.
        if (position < 0 || position > pageViews.size() - 1
                || currentPage == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentPage].setEnabled(true);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
    }

}
