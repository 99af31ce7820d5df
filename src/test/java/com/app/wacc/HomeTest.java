/*
 * Drives HomeActivity against the base class's test server. The first test loads the home screen,
 * checks that the served games, goods, news and banner captions appear, then taps each grid item,
 * carousel page, tile and "more" link and checks which screen starts and with what extras. The
 * second test stops the server to bring up the network status view, restarts it and uses its
 * retry, then stops it again and pulls the scroll view down so the status view returns and the
 * refresh ends. Helpers tap grid items through the adapter, resolve the last implicit intent, find
 * the shown banner by scroll offset and build the pull gesture.
 */
package com.app.wacc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.plugn.AutoImageFlashView;

import org.junit.Test;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (HomeActivity) with the stand-in's index data, its taps, refresh and the network view. */
public class HomeTest extends ShopTestBase {

    /**
     * Waits for a game name from the served index data, so the screen's content has arrived before
     * a test reads or taps it.
     */
    private static HomeActivity loadedHome() {
        HomeActivity home = start(HomeActivity.class);
        waitForText(home, "火影忍者");
        return home;
    }

    /** Taps the grid's item at the position as a user would. */
    private static void tapItem(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // A null convertView makes the adapter build a fresh row, so the click works even if the
        // grid has not laid that position out; performItemClick returns true only when a listener
        // handled it.
        View row = grid.getAdapter().getView(position, null, grid);
        assertTrue(grid.performItemClick(row, position, position));
    }

    /** The implicit web-view intent the activity started last: it reaches WebViewActivity, with title and url. */
    private static void assertWebView(Activity from, String title, String url) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent names no component, so it is resolved through the package manager to learn
        // which activity would receive it.
        ResolveInfo target = from.getPackageManager().resolveActivity(intent, 0);
        assertEquals(WebViewActivity.class.getName(), target.activityInfo.name);
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void homeShowsServedGamesGoodsNewsAndBannersAndEachTapOpensItsScreen() {
        HomeActivity home = loadedHome();
        // Each expected entry is in the bracketed form searched for in this text, so the short
        // banner caption cannot match inside the longer news title that starts with it.
        String shown = texts(home.getWindow().getDecorView());
        for (String s : new String[] { "[王者荣耀]", "[阴阳师]", "[梦幻西游]", "[部落冲突]", "[火影忍者]",
                "[王者荣耀 苹果首充号 648点券]", "[¥25.00]", "[火影忍者 UC九游版 游戏账号]", "[¥880.00]",
                "[新用户首单立减5元]", "[梦幻西游新手攻略]", "[新用户首单立减]" }) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertFalse(shown.contains("刀塔传奇"));  // not a hot game
        // A successful load leaves the network status view hidden.
        assertEquals(View.GONE, home.findViewById(R.id.netStatus).getVisibility());
        GridView games = home.findViewById(R.id.grid01);
        ImageView icon = games.getAdapter().getView(0, null, games).findViewById(R.id.item_layout_imageview);
        // Waits until the first game icon holds a bitmap, so image loading has reached the grid
        // before the taps start.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);

        // Games, goods and news grids.
        tapItem(home, R.id.grid01, 1);
        // Position 1 is the second served game, so GoodsInfoActivity gets game id "2" and types
        // "0"; the fourth banner later opens the same screen with types "1".
        GoodsInfoActivity gameGoods = next(home, GoodsInfoActivity.class);
        assertEquals("2", gameGoods.getIntent().getStringExtra("gameid"));
        assertEquals("阴阳师", gameGoods.getIntent().getStringExtra("gametitle"));
        assertEquals("0", gameGoods.getIntent().getStringExtra("types"));
        tapItem(home, R.id.grid02, 0);
        GoodsShowActivity goods = next(home, GoodsShowActivity.class);
        assertEquals("1", goods.getIntent().getStringExtra("id"));
        // The goods screen fetches its own detail by the id it was given, so seeing the title
        // confirms the fetch for id "1".
        waitForText(goods, "王者荣耀 苹果首充号 648点券");
        tapItem(home, R.id.grid03, 1);
        assertWebView(home, "公告详情", "http://m.gameshop.example/help/app_content/2.html");

        // The carousel: one dot a banner, the caption and lit dot follow the page; a tap acts on the banner's type.
        ViewPager pager = home.findViewById(R.id.viewPager);
        LinearLayout dots = home.findViewById(R.id.ly_pager_point);
        // One dot per banner, so four dots mean four banners were served.
        assertEquals(4, dots.getChildCount());
        String[] captions = { "新用户首单立减", "充值返积分", "阴阳师满级账号", "阴阳师专区" };
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            waitFor(() -> true);
            assertEquals(captions[page], ((TextView) home.findViewById(R.id.title)).getText().toString());
            for (int d = 0; d < 4; d++) {
                // Only the dot for the current page uses timing_img2; on page 2, for example, dots
                // 0, 1 and 3 keep timing_img1.
                assertEquals(d == page ? R.drawable.timing_img2 : R.drawable.timing_img1,
                        shadowOf(dots.getChildAt(d).getBackground()).getCreatedFromResId());
            }
            // The pager also holds neighbouring pages as children, so the banner to click is
            // picked by position, not by child index.
            assertTrue(currentBanner(pager).performClick());
            // Pages 0 and 1 are web banners, page 2 opens a goods item and page 3 a game area, so
            // one branch checks each kind.
            if (page == 0) {
                assertWebView(home, "文章详情", "http://m.gameshop.example/help/app_content/1.html");
            } else if (page == 1) {
                assertWebView(home, "充值返积分", "http://m.gameshop.example/help/app_content/2.html");
            } else if (page == 2) {
                GoodsShowActivity banner = next(home, GoodsShowActivity.class);
                assertEquals("4", banner.getIntent().getStringExtra("id"));
                assertEquals("阴阳师满级账号", banner.getIntent().getStringExtra("title"));
            } else {
                GoodsInfoActivity banner = next(home, GoodsInfoActivity.class);
                assertEquals("2", banner.getIntent().getStringExtra("gameid"));
                assertEquals("阴阳师专区", banner.getIntent().getStringExtra("gametitle"));
                assertEquals("1", banner.getIntent().getStringExtra("types"));
            }
        }

        // Tiles and "more" links.
        int[] ids = { R.id.main_ios_navigator_cover, R.id.main_android_sc_navigator_cover, R.id.main_android_navigator_cover,
                R.id.main_jifen_navigator_cover, R.id.v_more_game, R.id.v_more_goods, R.id.v_more_new };
        // Each screen pairs by index with the view id above it; asSubclass throws
        // ClassCastException for any entry that is not an Activity.
        Class<?>[] screens = { GameIosActivity.class, AndroidScActivity.class, AndroidXcActivity.class,
                JifenDuihuanActivity.class, GameMoreActivity.class, BuyHomeFragment.class, HelpActivity.class };
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            next(home, screens[i].asSubclass(Activity.class));
        }
        // The search handler is called directly with a null view, as an onClick method would be.
        home.search(null);
        next(home, SearchActivity.class);
    }

    /** The banner view of the pager's current page. */
    private static View currentBanner(ViewPager pager) {
        // With no page margin, the current page is the child whose left edge equals the scroll
        // offset, e.g. page 2 of a 480-pixel pager sits at left 960 while scrollX is 960.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof AutoImageFlashView && child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no banner on page " + pager.getCurrentItem());
    }

    /** Pulls the pull-to-refresh view down far and lets go, as the library reads the touch. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Each step is an action and a y position: down at 10, moves to 60 then 400, and release
        // at 400, which makes one long pull down the middle of the view.
        for (float[] step : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
                { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
            MotionEvent e = MotionEvent.obtain(t, t, (int) step[0], x, step[1], 0);
            view.dispatchTouchEvent(e);
            // Each event is recycled once it has been dispatched, since obtain takes it from a
            // shared pool.
            e.recycle();
        }
    }

    @Test
    public void serverDownShowsNetworkViewRetryAndPullReload() {
        // The server is stopped before the activity starts, so its first index request fails.
        ShopServer.stop();
        HomeActivity home = start(HomeActivity.class);
        View netStatus = home.findViewById(R.id.netStatus);
        waitForText(home, "重新加载");
        assertEquals(View.VISIBLE, netStatus.getVisibility());

        ShopServer.start();
        // The retry view is looked up by the literal id 1 inside the status view.
        View retry = netStatus.findViewById(1);
        assertTrue(retry.performClick());
        waitForText(home, "火影忍者");
        assertEquals(View.GONE, netStatus.getVisibility());

        // A pull down fetches again: with the server gone the network view comes back, and the pull ends.
        ShopServer.stop();
        pullDown(home.refreshScrollView);
        // Refreshing is already true right after the release, which shows the pull went past the
        // point that starts a refresh.
        assertTrue(home.refreshScrollView.isRefreshing());
        waitFor(() -> netStatus.getVisibility() == View.VISIBLE && texts(netStatus).contains("重新加载"));
        // The refresh must end even though its fetch failed.
        waitFor(() -> !home.refreshScrollView.isRefreshing());
    }
}
