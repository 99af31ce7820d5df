/*
 * Robolectric tests that browse the shop: they open each list screen from a tile on the home
 * screen, wait for data from the local ShopServer, and check the text that the views show.
 * Gestures are fed to the list views as raw MotionEvents, and scroll callbacks are called
 * directly, to start refreshes and load more pages. Each test then taps rows or buttons and checks
 * the extras of the Intent for the screen that opens next. Some tests stop the server, cut the
 * network or plant an old database file to cover fallback and retry paths. The h2000dp qualifier
 * gives a tall screen, so more rows are laid out as child views, which tap and getChildAt rely on.
 */
package com.app.wacc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.library.PullToRefreshListView;
import com.app.plugn.PullRefreshListView;
import com.app.zm.SideBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.data.DatabaseHelper;
import app.data.DatabaseManager;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods tab, the game index, more games, the Android list and the goods of a game. */
@Config(qualifiers = "h2000dp")
public class BrowseTest extends ShopTestBase {

    /** Taps a row of a list, as the user would (positions count the header rows). */
    private static void tap(AbsListView list, int position) {
        // getChildAt counts only laid-out children, so the first visible position is subtracted.
        // For example, position 3 with first visible 0 uses child 3. performItemClick returns true
        // only when an item click listener is set, so a list with no listener fails here.
        assertTrue(list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position));
    }

    /** The extras of the screen the activity started last (it must be the given class). */
    private static Intent started(Activity from, Class<?> type, String gameid, String title, String types) {
        // Each call takes the next queued Intent from the shadow, so two calls in a row check two
        // different screens.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Goods detail screens take their keys as "id" and "title", while list screens take
        // "gameid" and "gametitle".
        assertEquals(gameid, intent.getStringExtra(type == GoodsShowActivity.class ? "id" : "gameid"));
        assertEquals(title, intent.getStringExtra(type == GoodsShowActivity.class ? "title" : "gametitle"));
        assertEquals(types, intent.getStringExtra("types"));
        return intent;
    }

    /** Pulls the list down past the threshold and lets go; the refresh must end by itself. */
    private static void pullDown(PullToRefreshListView list) {
        // All events share one down time and event time; only the y coordinate changes.
        long t = SystemClock.uptimeMillis();
        // Each pair is {action, y}: down at 10 and moving to 500 is a 490-pixel drag downward
        // before the finger lifts.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        // The refresh has to be in progress as soon as the finger lifts, before any data arrives.
        assertTrue(list.isRefreshing());
        waitFor(() -> !list.isRefreshing());
    }

    /** Scrolls to the last row as the list reports it, page after page; on the last page the user is told so. */
    private static void scrollToEnd(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        while (!"已经是最后一页".equals(ShadowToast.getTextOfLatestToast())) {
            // The count includes the pull header, so it is taken fresh on each pass after a page
            // has added rows.
            int n = rows.getCount();
            // firstVisible 0 with visible count and total both n reports every row in sight; the
            // idle state change that follows is what makes the library check for the end of the
            // list.
            list.onScroll(rows, 0, n, n);
            list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The loop moves on when either the page added rows beyond the n seen before it, or
            // the last-page toast appeared.
            waitFor(() -> rows.getCount() > n || "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Reports the list scrolled to its end and pulls its footer up; the next page is asked for after 500 ms. */
    private static void pullUp(PullRefreshListView list) {
        // With first visible row 1 and count-1 rows visible, the last visible index is 1 + (count
        // - 1) - 1 = count - 1, which is the last row.
        list.onScroll(list, 1, list.getCount() - 1, list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 1000 and moves to 900, then to 10, which drags the footer 990
        // pixels up.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        // Moves the main looper clock forward by 500 ms, so that the delayed request for the next
        // page is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Opens the home screen, clicks the given tile and returns the screen of the given class that
     * it started.
     */
    private static <T extends Activity> T fromHome(int tile, Class<T> type) {
        HomeActivity home = start(HomeActivity.class);
        click(home, tile);
        return next(home, type);
    }

    @Test
    public void goodsTabPagesListHotGamesAndOpenTheirGoods() {
        BuyHomeFragment buy = fromHome(R.id.v_more_goods, BuyHomeFragment.class);
        ViewPager pager = buy.findViewById(R.id.viewpager);
        // Filled inside the waitFor lambdas below, because a lambda cannot assign a local
        // variable.
        Fragment[] pages = new Fragment[2];
        for (int i = 0; i < 2; i++) {
            int p = i;
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". The
            // pages are added later, so the lookup is repeated until it finds one. p is a copy of
            // i because the lambda needs an effectively final value.
            waitFor(() -> (pages[p] = buy.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + p)) != null);
        }
        // Page 0 holds the iOS games and page 1 the Android games, as the checks on the next lines
        // show.
        waitFor(() -> texts(pages[0].getView()).contains("[部落冲突] [9.6]") && texts(pages[1].getView()).contains("[火影忍者] [9.0]"));
        String ios = texts(pages[0].getView()), android = texts(pages[1].getView());
        assertTrue(ios, ios.contains("[王者荣耀] [9.8]") && ios.contains("[刀塔传奇]") && !ios.contains("火影忍者"));
        assertTrue(android, android.contains("[开心消消乐]") && !android.contains("部落冲突"));

        for (Fragment page : pages) { // eleven hot games: the next page adds the eleventh, then the end
            PullRefreshListView rows = page.getView().findViewById(R.id.listView);
            View net = page.getView().findViewById(R.id.netStatus);
            // The first pull is made to fail, and after the retry the list is back to its first
            // page of ten.
            failThenRetry(net, () -> pullUp(rows)); // then the list starts again from page 1
            // The second page adds only the eleventh game, which is checked by name below.
            pullUp(rows);
            waitFor(() -> texts(rows).contains("[龙之谷] [9.0]"));
            assertTrue(texts(rows), texts(rows).contains("[王者荣耀] [9.8]"));
            // A further pull past the eleventh game brings the last-page toast and no new rows.
            pullUp(rows);
            assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
            // Clears the toast, so that the second page's check is not passed by this page's
            // toast.
            ShadowToast.reset();
            assertTrue(texts(rows), texts(rows).contains("[王者荣耀] [9.8]") && texts(rows).contains("[龙之谷] [9.0]"));
        }
        // The radio button switches the pager, and setting the pager back to item 0 has to check
        // the first button again.
        click(buy, R.id.second);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) buy.findViewById(R.id.first)).isChecked());

        PullRefreshListView list = pages[0].getView().findViewById(R.id.listView);
        long t = SystemClock.uptimeMillis();
        // A 990-pixel drag from y 10 down to 1000 on the iOS list pulls its header past the
        // refresh point.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        // The header shows its loading text at once, before the 500 ms delay passes.
        assertTrue(texts(list).startsWith("[正在玩命为你加载中]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> texts(list).startsWith("[已更新！] [更新于:"));
        // Position 3 counts the header rows, so it is the third game shown, here the one with id
        // 2.
        tap(list, 3);
        started(buy, GoodsInfoActivity.class, "2", "阴阳师", "1");
        // On the Android page the rows are also shown in a grid, whose position 0 is the first
        // game, with types "2".
        AbsListView grid = pages[1].getView().findViewById(R.id.grid01);
        tap(grid, 0);
        started(buy, GoodsInfoActivity.class, "6", "刀塔传奇", "2");
        assertTrue(pages[0].getView().findViewById(R.id.ib_search).performClick());
        assertEquals(SearchActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void gameIndexIsFetchedOnceSortedByLetterAndFiltered() {
        GameIosActivity index = fromHome(R.id.main_ios_navigator_cover, GameIosActivity.class);
        ListView list = index.findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
        String shown = texts(list);
        // The entries are sorted by letter, with Latin and Chinese names mixed, and the last game
        // is still out of sight.
        assertTrue(shown, shown.startsWith("[B] [部落冲突] [C] [ClashRoyale] [D] [刀塔传奇] ") && !shown.contains("阴阳师"));

        SideBar bar = index.findViewById(R.id.sidrbar);
        long t = SystemClock.uptimeMillis();
        // Aims at the middle of the Y band: for letter index i, bar height h and L letters, y = (i
        // + 0.5) * h / L.
        float y = (java.util.Arrays.asList(SideBar.LETTERS).indexOf("Y") + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        waitFor(() -> texts(list).contains("[Y] [阴阳师]"));
        assertTrue(texts(list), texts(list).endsWith("[M] [梦幻西游] [W] [王者荣耀] [Y] [阴阳师] "));

        // Typing pinyin filters the index down to the one matching game.
        type(index, R.id.filter_edit, "meng");
        waitFor(() -> texts(list).equals("[M] [梦幻西游] "));
        type(index, R.id.filter_edit, "阴阳");
        // After filtering, position 0 is the only match, with id 2 and types "1".
        tap(list, 0);
        started(index, GoodsInfoActivity.class, "2", "阴阳师", "1");

        ShopServer.stop(); // a later open reads the stored table
        GameIosActivity again = start(GameIosActivity.class);
        ListView stored = again.findViewById(R.id.country_lvcountry);
        // Checked without waiting, so the stored rows must already be in the adapter when start
        // returns.
        assertEquals(15, stored.getAdapter().getCount());
        assertTrue(texts(stored).startsWith("[B] [部落冲突] [C] [ClashRoyale]"));
    }

    @Test
    public void gameIndexFetchThatFailsIsTriedAgainOnTheNextOpen() {
        ShopServer.stop();
        GameIosActivity failed = start(GameIosActivity.class);
        // Waits 1.5 s of real time so that the request against the stopped server has time to
        // fail.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until); // the request fails
        type(failed, R.id.filter_edit, "meng"); // typing in the empty index does nothing
        ShopServer.start();
        // A new screen fetches again rather than settling for the empty result of the failed open.
        ListView list = start(GameIosActivity.class).findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
    }

    @Test
    public void gameIndexIsStoredInTheDatabaseOfAnOlderVersion() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("wcc.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Builds the tables into a file that the app has not opened yet, under the name the app
        // uses.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).onCreate(old); // the tables an older version made
        // A nonzero version means SQLiteOpenHelper will not call onCreate when the app opens the
        // file; it goes through the version check instead.
        old.setVersion(4);
        // Closed so that the app opens the file itself.
        old.close();
        ListView list = start(GameIosActivity.class).findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
        // The fifteen fetched games must also have been written to this file.
        assertEquals(15, new DatabaseManager(RuntimeEnvironment.getApplication()).countGames());
    }

    @Test
    public void moreGamesListOpensGoodsByRowAndBuyButton() {
        GameMoreActivity more = fromHome(R.id.v_more_game, GameMoreActivity.class);
        waitForText(more, "[Clash Royale] [9.4]");
        PullToRefreshListView list = more.findViewById(R.id.listView);
        // The refreshable view's adapter counts the pull header, so 10 goods rows give a count of
        // 11.
        assertEquals(10, list.getRefreshableView().getAdapter().getCount() - 1);
        tap(list.getRefreshableView(), 1);
        started(more, GoodsInfoActivity.class, "1", "王者荣耀", "0");
        // Child 2 is the second game row, after the header; its buy button opens that game's
        // goods, just as tapping the row does.
        assertTrue(list.getRefreshableView().getChildAt(2).findViewById(R.id.btn).performClick());
        started(more, GoodsInfoActivity.class, "2", "阴阳师", "1");
        pullDown(list);
        assertTrue(texts(more.getWindow().getDecorView()).contains("[王者荣耀] [9.5]"));
        scrollToEnd(list);
    }

    @Test
    public void androidListOpensGoodsOfAGameAsAndroid() {
        AndroidScActivity sc = fromHome(R.id.main_android_sc_navigator_cover, AndroidScActivity.class);
        waitForText(sc, "[开心消消乐] [9.8]");
        String shown = texts(sc.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[火影忍者] [8.5]") && !shown.contains("部落冲突") && !shown.contains("Clash"));
        PullToRefreshListView list = sc.findViewById(R.id.listView);
        // Position 4, counting the pull header, is the fourth Android game. Every game opened from
        // this list gets types "2".
        tap(list.getRefreshableView(), 4);
        started(sc, GoodsInfoActivity.class, "5", "火影忍者", "2");
        assertTrue(list.getRefreshableView().getChildAt(1).findViewById(R.id.btn).performClick());
        started(sc, GoodsInfoActivity.class, "1", "王者荣耀", "2");
        pullDown(list);
        scrollToEnd(list);
    }

    /** Picks option `option` under filter header `header` and waits for the reload. */
    private static String pick(GoodsInfoActivity goods, int header, int options, int option, String headerText) {
        // Tapping the header opens its option list.
        click(goods, header);
        ListView list = goods.findViewById(options);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Builds the option's view fresh from the adapter to read its label before tapping it.
        assertEquals(headerText, ((TextView) list.getAdapter().getView(option, null, list)).getText().toString());
        tap(list, option);
        // The header then shows the chosen option.
        assertEquals(headerText, ((TextView) goods.findViewById(header)).getText().toString());
        // A hidden network status view means that the reload for the new filter has finished.
        waitFor(() -> goods.findViewById(R.id.netStatus).getVisibility() == View.GONE);
        return texts(goods.findViewById(R.id.listView));
    }

    @Test
    public void goodsOfAGameFollowTheFourFilters() {
        GameMoreActivity more = fromHome(R.id.v_more_game, GameMoreActivity.class);
        waitForText(more, "[王者荣耀]");
        tap(((PullToRefreshListView) more.findViewById(R.id.listView)).getRefreshableView(), 1);
        GoodsInfoActivity goods = next(more, GoodsInfoActivity.class);
        waitForText(goods, "[王者荣耀 安卓充值 300点券]");
        assertTrue(texts(goods.getWindow().getDecorView()).contains("[王者荣耀] [全部系统]"));

        // Each pick adds to the filters already chosen: system, then platform, then type, then
        // price.
        String s = pick(goods, R.id.list_title_textbtn1, R.id.Shoplist_systemlist, 1, "IOS");
        assertTrue(s, s.contains("[王者荣耀 苹果首充号 648点券] [商品数量：20] [¥25.00]") && s.contains("苹果代充") && !s.contains("安卓充值"));
        s = pick(goods, R.id.list_title_textbtn2, R.id.Shoplist_pingtailist, 1, "苹果正版");
        assertTrue(s, s.contains("苹果首充号") && s.contains("苹果代充"));
        s = pick(goods, R.id.list_title_textbtn3, R.id.Shoplist_typelist, 1, "苹果首充账号");
        assertTrue(s, s.contains("苹果首充号") && !s.contains("苹果代充"));
        s = pick(goods, R.id.list_title_textbtn4, R.id.Shoplist_pricelist, 1, "30元以下");
        assertTrue(s, s.contains("苹果首充号"));

        PullToRefreshListView list = goods.findViewById(R.id.listView);
        pullDown(list);
        scrollToEnd(list);
        // Position 1 is the first goods row after the pull header.
        tap(list.getRefreshableView(), 1);
        started(goods, GoodsShowActivity.class, "1", "王者荣耀 苹果首充号 648点券", null);

        // Opens the goods of another game directly, with the same extras a list row would give.
        GoodsInfoActivity clash = start(GoodsInfoActivity.class, new Intent()
                .putExtra("gameid", "8").putExtra("gametitle", "Clash Royale").putExtra("types", "1"));
        waitForText(clash, "[Clash Royale Gems 500]");
        PullToRefreshListView pulled = clash.findViewById(R.id.listView);
        ListView rows = pulled.getRefreshableView();
        View net = clash.findViewById(R.id.netStatus);
        failThenRetry(net, () -> { // then the list starts again from page 1
            pulled.onScroll(rows, 0, rows.getCount(), rows.getCount());
            pulled.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        });
        assertEquals(11, rows.getCount()); // the pull header and the first ten goods
    }

    @Test
    public void goodsListThatComesBackEmptyShowsItsEmptyView() {
        AndroidScActivity sc = fromHome(R.id.main_android_sc_navigator_cover, AndroidScActivity.class);
        waitForText(sc, "[刀塔传奇]");
        // Position 5, counting the header, is a game that has no Android goods.
        tap(((PullToRefreshListView) sc.findViewById(R.id.listView)).getRefreshableView(), 5);
        GoodsInfoActivity goods = next(sc, GoodsInfoActivity.class); // 刀塔传奇 has no Android goods
        waitFor(() -> goods.findViewById(R.id.layempty).getVisibility() == View.VISIBLE);
        assertTrue(texts(goods.getWindow().getDecorView()).contains("[暂无商品]"));
        // The empty view is shown instead of the network status view, so an empty answer is not
        // treated as an error.
        assertFalse(goods.findViewById(R.id.netStatus).isShown());
    }

    @Test
    public void retryAfterNoNetworkAsksWithTheFiltersInForce() {
        GameIosActivity index = fromHome(R.id.main_ios_navigator_cover, GameIosActivity.class);
        ListView games = index.findViewById(R.id.country_lvcountry);
        waitFor(() -> games.getAdapter() != null && games.getAdapter().getCount() == 15);
        // Position 13 in the index, counting the letter rows, is the game with id 1.
        tap(games, 13);
        Intent toGoods = started(index, GoodsInfoActivity.class, "1", "王者荣耀", "1");

        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored after the offline part.
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        // A null active network makes the app see the device as offline while the goods screen
        // opens.
        shadowOf(net).setActiveNetworkInfo(null);
        GoodsInfoActivity goods = start(GoodsInfoActivity.class, toGoods);
        String off = texts(goods.getWindow().getDecorView());
        assertTrue(off, off.contains("[" + goods.getString(R.string.refetch) + "]"));
        shadowOf(net).setActiveNetworkInfo(online);
        // The view with id 1 inside the status view must handle the click by fetching again.
        assertTrue(goods.findViewById(R.id.netStatus).findViewById(1).performClick());
        waitForText(goods, "[王者荣耀 苹果首充号 648点券]");
        // The retry keeps types "1" from the Intent, so no Android goods appear.
        assertFalse(texts(goods.getWindow().getDecorView()).contains("安卓充值"));
    }
}
