package com.app.wacc;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class WeixinPayOrderListener implements View.OnClickListener {
	final WeixinPayActivity activity;

	WeixinPayOrderListener(WeixinPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The given order's number, else yyyyMMddHHmmss: 14 digits, so two taps within the same
		// second produce the same order number.
		String orderNo = activity.getIntent().getStringExtra("orderid");
		activity.signUtil.mhtOrderNo = orderNo != null ? orderNo : new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		activity.startPay("");
	}
}
