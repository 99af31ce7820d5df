/*
 * Runs once after the tab view's first layout, deriving its drawing sizes from the measured width
 * and height, then calls onSizeReady.
 */
package com.app.plugn;

import android.view.ViewTreeObserver;

class TabViewLayoutListener
implements ViewTreeObserver.OnGlobalLayoutListener{

	final LPTabView tabView;
	
	TabViewLayoutListener(LPTabView tabView){
		this.tabView	=	tabView;
	}
	
	@Override
	public void onGlobalLayout()
	{
		// Unregistered first so later layouts do not recompute the sizes.
		tabView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		tabView.viewWidth	=	tabView.getMeasuredWidth();
		tabView.viewHeight	=	tabView.getMeasuredHeight();
		
		// Integer math: a 300px-tall, 450px-wide view gives scaledHeight 120, unitWidth 30 and
		// offsets of 15.
		tabView.scaledHeight	=	tabView.viewHeight * 8 / 20;
		tabView.unitWidth	=	tabView.viewWidth / 15;
		
		tabView.offsetX = tabView.unitWidth / 2;
		tabView.offsetY = tabView.unitWidth / 2;
		
		tabView.paint.setStrokeWidth(10);
		tabView.onSizeReady();
	}
}
