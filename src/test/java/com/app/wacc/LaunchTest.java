/*
 * Runs the launch path under Robolectric on its own, without the shared base class. The welcome
 * screen waits on the main looper before sending a first run to the guide, whose start button
 * opens the main screen and finishes the guide; after that a new welcome screen goes straight to
 * main. The second test checks that each bottom radio button selects its tab and that back must be
 * pressed twice within a short time to finish the main screen.
 */
package com.app.wacc;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the guide of a first run, and the main frame. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Moves the paused main looper's clock forward by the given seconds, running any delayed work
     * that falls due in that span.
     */
    private static void idle(long seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstRunGoesThroughTheGuideThenStraightToMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(1);
        assertFalse(welcome.isFinishing());
        // One second in, the welcome screen is still up; after four seconds in all it has started
        // the guide, so its delay lies between the two.
        idle(3);
        Intent toGuide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        // The guide is built from the intent the welcome screen started.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Moves to the fourth page, where the start button is pressed once the page has settled.
        pager.setCurrentItem(3);
        idle(1);
        guide.findViewById(R.id.iv_start_weibo).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The second welcome screen skips the guide, so finishing the guide was remembered across
        // activities.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(4);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void radioBarSwitchesTabsAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup bar = main.findViewById(R.id.group);
        int[] buttons = {R.id.radio_button3, R.id.radio_button4, R.id.radio_button2, R.id.radio_button1};
        // Tab indexes pair with the buttons above by position, e.g. radio_button3 selects tab 2;
        // the order is mixed so each switch changes the tab.
        int[] tabs = {2, 3, 1, 0};
        for (int i = 0; i < buttons.length; i++) {
            bar.check(buttons[i]);
            assertEquals(tabs[i], main.getTabHost().getCurrentTab());
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.base_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Three seconds pass, so the next press counts as a first press again; only the press that
        // follows it, within the window, finishes the activity.
        idle(3);
        main.dispatchKeyEvent(back);
        assertFalse("the first press timed out", main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
