/*
 * Forwards a click on the network status view to its listener as onRetry(true), and does nothing
 * when no listener is set.
 */
package com.app.wacc;

import android.view.View;

class NetStatusClickListener implements View.OnClickListener {
	final NetStatusViewGroup group;

	NetStatusClickListener(NetStatusViewGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(View v)
	{
		if (group.listener != null) {
			group.listener.onRetry(true);
		}
	}
}
