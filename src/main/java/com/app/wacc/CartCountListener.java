/*
 * Handles quantity changes from an AddAndSubView on the cart screen. A quantity from 1 to 10 is
 * turned into a line total from activity.goodsPrice and written to the price, number and total
 * text views. A value outside that range is clamped back to the limit and a toast is shown.
 */
package com.app.wacc;

import android.view.View;

import com.app.plugn.AddAndSubView;
import com.app.plugn.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class CartCountListener implements AddAndSubView.OnNumberChangeListener {
	final CartActivity activity;
	
	CartCountListener(CartActivity cActivity) {
        activity = cActivity;
	}

	@Override
	public void onNumberChanged(View view, int num) {
		// An out-of-range value resets the text and the control to the limit but leaves total unchanged.
		if (num < 1) {
            activity.numberText.setText("1");
            ((AddAndSubView) view).setNum(1);
            ToastUtil.show(this.activity, "购买数量不能少于1");
        } else if (num > 10) {
        	ToastUtil.show(this.activity, "用户一次不能购买超过10个商品");
        	activity.numberText.setText("10");
        	((AddAndSubView) view).setNum(10);
        } else {
            // The US symbols force '.' as the decimal separator, so Double.parseDouble can read
            // the formatted string back. "#####.00" rounds to two decimals: 19.9 * 3 = 59.6999…
            // formats as "59.70", giving total 59.7 and priceText "59.7元".
            DecimalFormat decimalFormat = new DecimalFormat("#####.00", new DecimalFormatSymbols(Locale.US));
            // goodsPrice is parsed again on every change, so it must be a plain decimal string or
            // parseDouble throws.
            activity.price = Double.parseDouble(activity.goodsPrice);
			activity.total = Double.parseDouble(decimalFormat.format(activity.price * num));
            activity.priceText.setText(activity.total + "元");
            activity.numberText.setText(Integer.toString(num));
            activity.totalText.setText(activity.total.toString());
        }
	}

}
