/*
 * On a tab change, clears pageScrolling on the page listener, then moves the help pager to the
 * same index.
 */
package com.app.wacc;

import com.app.plugn.LPTabView;

class HelpTabChangeListener implements LPTabView.OnTabChangeListener {
    final HelpActivity owner;

    HelpTabChangeListener(HelpActivity activity) {
        owner = activity;
    }

    @Override
    public void onTabChanged(int index) {
        owner.pageListener.pageScrolling = false;
        owner.newsPager.setCurrentItem(index);
    }
}
