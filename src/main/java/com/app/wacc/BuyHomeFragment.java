/*
 * Hosts a two-page product screen in which a ViewPager backed by TabPagerAdapter is driven both by
 * swipes and by two radio buttons whose clicks jump to page 0 or page 1. A PageChangeListener
 * built with this activity receives page changes, and the search handler opens SearchActivity.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import app.ui.TabPagerAdapter;

/**
 * 商品首页
 */
public class BuyHomeFragment extends FragmentActivity  implements View.OnClickListener {

	public static final int PAGE_FIRST = 0;
	public static final int PAGE_SECOND = 1;


	private TextView titleView;

	/******  ViewPager方式 ******/
	RadioButton firstButton;
	RadioButton secondButton;
	/**
	 * viewPager and pagerManager are static so code outside this instance can reach them; each
	 * onCreate reassigns them, so they refer to the most recently created instance.
	 */
	static ViewPager viewPager;  
    public static FragmentManager pagerManager;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.buyhome_fragment);
        titleView = (TextView) findViewById(R.id.txtitle);
        titleView.setText("商品");
        
        pagerManager = this.getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewpager);  
        firstButton = (RadioButton) findViewById(R.id.first);
        secondButton = (RadioButton) findViewById(R.id.second);
        firstButton.setOnClickListener(this);  
        secondButton.setOnClickListener(this); 
        
        TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager()); 
        viewPager.setAdapter(adapter);  
        viewPager.setOnPageChangeListener(new PageChangeListener(this)); 

	}

	@Override
	public void onClick(View v) {
		// Maps each radio button id to its page constant; clicks from any other view fall through
		// the switch and change nothing.
		switch (v.getId()) {
		case R.id.first:
			viewPager.setCurrentItem(PAGE_FIRST);	
			break;
		case R.id.second:
			viewPager.setCurrentItem(PAGE_SECOND);	
			break;
		}	
	}
	
	public void search(View view)
	{
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

}
