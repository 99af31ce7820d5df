/*
 * Builds a full-size overlay that shows either a centred loading spinner or a network-error
 * message above a retry button, and it keeps touches from reaching whatever lies beneath. All
 * three constructors call init. init adds three children in order (a backdrop mask, then the
 * spinner, then the error layout), so later children draw on top of earlier ones. The starting
 * state comes from a connectivity check. After that, setLoading switches between spinner and retry
 * view, and setChangeMode switches between an opaque and a semi-transparent backdrop.
 */
package com.app.wacc;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.NetworkUtil;

public class NetStatusViewGroup extends RelativeLayout {

	// 加载提示视图
	private ProgressBar progressBar;

	// 网络异常提示视图
	private RelativeLayout errorLayout;
	private Button retryButton;
	private View maskView;

	NetStatusListener listener;
	private Context context;

	public NetStatusViewGroup(Context context) {
		super(context);
		init(context);
	}

	public NetStatusViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NetStatusViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		setFocusableInTouchMode(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

		maskView = new View(context);
		maskView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(maskView);

		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(false);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(
				R.anim.loading));
		LayoutParams progressParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.addRule(CENTER_IN_PARENT, TRUE);
		addView(progressBar, progressParams);

		errorLayout = new RelativeLayout(context);
		errorLayout.setVisibility(View.GONE);
		// The error layout copies the group's background as it is at construction time, so a
		// background set later is not picked up here.
		errorLayout.setBackgroundDrawable(getBackground());
		errorLayout.setLayoutParams(new LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));

		retryButton =new Button(context);
		retryButton.setText(R.string.refetch);
		retryButton.setTextColor(getResources().getColor(R.color.maincolor));
		retryButton.setTextSize(15);
		// This white replaces the colour set two calls earlier, because only the last setTextColor
		// call takes effect.
		retryButton.setTextColor(Color.parseColor("#FFFFFF"));
		// The fixed id 1 is the anchor that the message text's ABOVE rule refers to, so changing
		// one means changing the other.
		retryButton.setId(1);
		retryButton.setBackgroundResource(R.color.common_grey_66);
		retryButton.setPadding(30, 20, 30, 20);
		LayoutParams buttonParams =new
		 LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 buttonParams.addRule(CENTER_IN_PARENT, TRUE);
		errorLayout.addView(retryButton, buttonParams);

		TextView neterrorTv = new TextView(context);
		neterrorTv.setText(R.string.neterror);
		neterrorTv.setTextColor(0xff23323b);
		neterrorTv.setGravity(Gravity.CENTER_HORIZONTAL);
		neterrorTv.setPadding(0, 30, 0, 30);
		LayoutParams neterrorParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		neterrorParams.addRule(CENTER_IN_PARENT, TRUE);
		// Positions the message text directly above the retry button, which is found by its id 1.
		neterrorParams.addRule(ABOVE, 1);
		errorLayout.addView(neterrorTv, neterrorParams);
		addView(errorLayout);

		retryButton.setOnClickListener(new NetStatusClickListener(this));
		// With a network the spinner shows first; without one the retry view shows straight away.
		setLoading(NetworkUtil.hasNetwork(context));
		setChangeMode(false);
	}

	// "Change" mode lays the view half-transparent over the content while it reloads.
	public void setChangeMode(boolean applySemi) {
		if (applySemi) {
			maskView.setBackgroundColor(0);
			setBackgroundColor(0x33000000);
		} else {
			maskView.setBackgroundDrawable(getBackground());
			setBackgroundDrawable(getBackground());
		}
	}

	public void setListener(NetStatusListener listener) {
		this.listener = listener;
	}

	/**
	 * Returning true consumes each touch that reaches this view, so taps do not fall through the
	 * overlay to views behind it; child views such as the retry button still get their clicks.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	// true shows the spinner, false the retry view.
	public void setLoading(boolean isLoading) {
		if (isLoading) {
			errorLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			errorLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	public boolean isNetworkAvailable() {
		return NetworkUtil.hasNetwork(context);
	}

	/**
	 * Maps the NetworkUtil type: mobile gives "3G", Wi-Fi gives "WiFi", and any other value leaves
	 * the empty string.
	 */
	public String getNetworkTypeName() {
		String networkTypeName = "";
		switch (NetworkUtil.getNetworkType(context)) {
		case ConnectivityManager.TYPE_MOBILE:
			networkTypeName = "3G";
			break;
		case ConnectivityManager.TYPE_WIFI:
			networkTypeName = "WiFi";
			break;
		}
		return networkTypeName;
	}

	public interface NetStatusListener {
		public void onRetry(boolean retry);
	}
}
