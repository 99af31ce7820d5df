/*
 * Reacts to quantity changes on the purchase screen: an in-range value recomputes the shop price
 * total and the market price total from the activity's unit prices and writes them to its text
 * views.
 */
package com.app.wacc;

import android.view.View;

import com.app.plugn.AddAndSubView;
import com.app.plugn.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class AndroidShowQuantityListener implements AddAndSubView.OnNumberChangeListener {
	final AndroidShowActivity activity;

	AndroidShowQuantityListener(AndroidShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNumberChanged(View view, int num) {
		// Quantity is kept to 1..10. An out-of-range value resets the text and the control to the nearest bound
		// and leaves the prices unchanged.
		if (num < 1) {
			activity.numText.setText("1");
			((AddAndSubView) view).setNum(1);
			ToastUtil.show(activity, "购买数量不能少于1");
		} else if (num > 10) {
			ToastUtil.show(activity, "用户一次不能购买超过10个商品");
			activity.numText.setText("10");
			((AddAndSubView) view).setNum(10);
		} else {
			// US symbols force a dot as the decimal separator, so parseDouble can read the
			// formatted text back; the pattern rounds to two decimals, e.g. 12.5 × 3 = 37.5
			// becomes "37.50", then 37.5 again after parsing.
			DecimalFormat decimalFormat = new DecimalFormat("#####.00", new DecimalFormatSymbols(Locale.US));
			Double shopPrice = Double.parseDouble(decimalFormat
					.format(Double.valueOf(Double
							.parseDouble(activity.shopPrice))
							* num));
			activity.priceText.setText(shopPrice.toString());

			Double marketPrice = Double.parseDouble(activity.marketPrice);
			activity.discountPrice = Double
					.parseDouble(decimalFormat.format(marketPrice
							* num));
			activity.price2Text.setText(activity.discountPrice.toString());

			activity.numText.setText(Integer.toString(num));
			// The total shows the shop price, not the market price.
			activity.totalText.setText(shopPrice.toString());
		}
	}
}
