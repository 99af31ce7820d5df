/*
 * Switches the main tab host to the tab matching the checked radio button, with buttons one to
 * four mapping to tabs 0 to 3. Any other id changes no tab.
 */
package com.app.wacc;

import android.widget.RadioGroup;

class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity owner;

    MainTabCheckListener(MainActivity activity) {
        owner = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // exitPending is reset on every check change before the switch, so even an unknown id
        // clears it.
        owner.exitPending = false;
        switch (checkedId) {
            case R.id.radio_button1:
                owner.tabHost.setCurrentTab(0);
                return;
            case R.id.radio_button2:
                owner.tabHost.setCurrentTab(1);
                return;
            case R.id.radio_button3:
                owner.tabHost.setCurrentTab(2);
                return;
            case R.id.radio_button4:
                owner.tabHost.setCurrentTab(3);
                return;
            default:
                return;
        }
    }
}
