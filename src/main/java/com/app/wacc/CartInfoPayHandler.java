/*
 * Handles the payment result that CartInfoPayRunnable posts as message 1. It parses the raw result
 * string with PayResult and updates the CartInfoActivity's status text, buttons and payment
 * layouts according to the result status; other message codes are ignored.
 */
package com.app.wacc;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import pay.PayResult;

class CartInfoPayHandler extends Handler {
	final CartInfoActivity activity;

	CartInfoPayHandler(CartInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			PayResult payResult = new PayResult((String) msg.obj);
			payResult.parse();

			String resultStatus = payResult.getResultStatus();

			// A rechargeText of "1" marks the order completed right away. Any other value leaves
			// it paid and awaiting processing, with a disabled waiting button in place of the
			// receipt action.
			String recharge = activity.rechargeText.getText().toString();
			// resultStatus 为“9000”代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				if (recharge.equals("1")) {
					activity.statusText.setText("订单状态：已完成");
					activity.receiptBtn.setVisibility(View.GONE);
					activity.cancelBtn.setVisibility(View.GONE);
				} else {
					activity.statusText.setText("订单状态：已付款,待处理");
					activity.receiptBtn.setVisibility(View.VISIBLE);
					activity.receiptBtn.setText("等待发货");
					activity.receiptBtn.setEnabled(false);
					activity.cancelBtn.setVisibility(View.GONE);
				}
				activity.payNameText.setText("支付宝支付");
				activity.payBtn.setVisibility(View.GONE);
				activity.pay1Layout.setVisibility(View.GONE);
				activity.pay2Layout.setVisibility(View.GONE);
				activity.pay3Layout.setVisibility(View.GONE);
				activity.pay4Layout.setVisibility(View.GONE);
				break;
			}
			// 8000 only shows a toast and leaves the screen unchanged. Every other status,
			// including a null one, falls through to the failure toast.
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
				break;
			}
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		}
	}
}
