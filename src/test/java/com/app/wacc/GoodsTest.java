/*
 * Robolectric tests for the goods detail screen, favourites, search, the help centre article
 * lists, in-app web pages and push notifications. Each test starts its screens with the Intent
 * extras the app passes, waits for data from the local ShopServer, and checks the rendered text,
 * the Intents started next and the toasts shown. Some tests stop and restart the server to check
 * stored copies and retries. The helpers here fake scrolling and pull gestures on the
 * pull-to-refresh lists, and read the text that the tab view draws onto a canvas.
 */
package com.app.wacc;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.library.PullToRefreshListView;
import com.app.plugn.LPTabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DatabaseManager;
import app.news.NewsListFragment;
import cn.jpush.android.api.JPushInterface;
import server.ShopServer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail, favourites, search, help centre, web pages, push. */
public class GoodsTest extends ShopTestBase {
    /**
     * Title of the goods with id 1, used in the detail, favourites and share checks.
     */
    static final String GOODS1 = "王者荣耀 苹果首充号 648点券";

    /**
     * The detail screen takes the goods id and title as extras.
     */
    static GoodsShowActivity detail(String id, String title) {
        return start(GoodsShowActivity.class, new Intent().putExtra("id", id).putExtra("title", title));
    }

    static String screen(android.app.Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Scrolls the pull-to-refresh list to its last row and stops, as the library reports it. */
    static void scrollToEnd(PullToRefreshListView list) {
        // The count includes the pull header. Reporting all n rows as visible with total n puts
        // the last row in sight.
        int n = list.getRefreshableView().getCount();
        list.onScroll(list.getRefreshableView(), 0, n, n);
        // Unlike BrowseTest.scrollToEnd, this makes one pass and does not wait, so callers wait
        // for the new rows or the toast themselves.
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls the list back to its top, pulls it down far enough and lets go. */
    static void pullDown(PullToRefreshListView list) {
        // Scrolls up much further than any of these lists reach, so the list is at its top and its
        // header can be pulled.
        list.getRefreshableView().scrollListBy(-10000);
        // Gives the scroll 100 ms to settle before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Goes through dispatchTouchEvent, so that the layout's own touch interception sees the
        // drag. The finger moves from y 10 to 400 over 20 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp") // a phone tall enough to show the order form's three fields
    public void goodsDetailShowsSharesFavouritesAndOrdersFromTheCart() {
        GoodsShowActivity show = detail("1", GOODS1);
        // The price appears only once the detail has loaded.
        waitForText(show, "[25.00]");
        String seen = screen(show);
        assertTrue(seen, seen.contains("[" + GOODS1 + "]") && seen.contains("[20个]") && seen.contains("[苹果首充账号]")
                && seen.contains("24小时内") && seen.contains("[首充账号仅限新角色使用。"));
        // The image is loaded after the text, so it is waited for separately.
        waitFor(() -> ((android.widget.ImageView) show.findViewById(R.id.item_layout_imageview)).getDrawable() != null);

        click(show, R.id.img_share);
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send Intent, which carries the goods name and its share address.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("商品名称：" + GOODS1 + ",分享地址：http://www.gameshop.example/goods/1.html",
                send.getStringExtra(Intent.EXTRA_TEXT));

        Button fav = show.findViewById(R.id.item_view_operation);
        fav.performClick();
        assertEquals("取消收藏", fav.getText().toString());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // A new detail screen for the same goods already shows the cancel label, so the favourite
        // is stored and not only held by this screen.
        assertEquals("取消收藏", ((Button) detail("1", GOODS1).findViewById(R.id.item_view_operation)).getText().toString());
        fav.performClick();
        assertEquals("加入收藏", fav.getText().toString());
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());

        // Ordering while logged out opens the login screen instead of the cart.
        click(show, R.id.btn_status);
        next(show, LoginActivity.class);
        login();
        click(show, R.id.btn_status);
        CartActivity cart = next(show, CartActivity.class);
        assertEquals("1", cart.getIntent().getStringExtra("goodsid"));
        assertEquals("25.00", cart.getIntent().getStringExtra("goodsprice"));
        ListView attrs = cart.findViewById(R.id.listView);
        // The cart fetches three attribute rows for this goods.
        waitFor(() -> attrs.getAdapter().getCount() == 3);
        // Lets the rows be laid out so that getChildAt returns them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((TextView) attrs.getChildAt(1).findViewById(R.id.ali_et_number)).setText("player01");
        ((TextView) attrs.getChildAt(2).findViewById(R.id.ali_et_number)).setText("13800138000");
        click(cart, R.id.buy_btn);
        // The order is placed on the server and the cart finishes with result code 201.
        waitFor(() -> shadowOf(cart).getResultCode() == 201);
        String orderId = shadowOf(cart).getResultIntent().getStringExtra("str_orderid");
        // Robolectric does not deliver results between activities by itself, so the cart's result
        // is handed back to the detail screen here.
        shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivityForResult().intent, 201,
                shadowOf(cart).getResultIntent());
        // On result 201 the detail screen opens the order with the id the cart returned.
        CartInfoActivity order = next(show, CartInfoActivity.class);
        assertEquals(orderId, order.getIntent().getStringExtra("str_orderid"));
    }

    @Test
    public void offlineDetailShowsTheSavedCopyWithItsDescription() {
        waitForText(detail("1", GOODS1), "[25.00]");
        ShopServer.stop();
        // The empty title and the stopped server mean that the title and the description shown
        // must come from the copy saved on the first visit.
        GoodsShowActivity show = detail("1", "");
        waitForText(show, "[25.00]");
        String seen = screen(show);
        assertTrue(seen, seen.contains("[" + GOODS1 + "]") && seen.contains("[20个]") && seen.contains("[苹果首充账号]")
                && seen.contains("[首充账号仅限新角色使用。"));
    }

    @Test
    public void favouritesListNewestFirstOpenTheDetailAndRemove() throws Exception {
        // Adds two goods to the favourites in turn, each from its own detail screen.
        for (String[] g : new String[][] { { "1", GOODS1, "[25.00]" }, { "4", "阴阳师 苹果游戏账号 SSR满级", "[450.00]" } }) {
            GoodsShowActivity show = detail(g[0], g[1]);
            waitForText(show, g[2]);
            click(show, R.id.item_view_operation);
            Thread.sleep(1100); // favourites are timed to the second
        }
        GoodsFavActivity fav = start(GoodsFavActivity.class);
        ListView list = fav.findViewById(R.id.listView);
        // The favourites list shows the day each goods was added, in this format.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        String first = texts(list.getChildAt(0));
        // The goods added last is listed first.
        assertTrue(first, first.startsWith("[阴阳师 苹果游戏账号 SSR满级] [价格:¥450.00] [关注时间:" + today));
        assertTrue(texts(list.getChildAt(1)).startsWith("[" + GOODS1 + "] [价格:¥25.00] [关注时间:" + today));

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("1", next(fav, GoodsShowActivity.class).getIntent().getStringExtra("id"));

        // Each row has a menu button; option 0 of its dialog opens the detail.
        list.getChildAt(0).findViewById(R.id.hItemBtn).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) menu.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertEquals("4", next(fav, GoodsShowActivity.class).getIntent().getStringExtra("id"));

        // Option 1 removes the favourite, and the adapter shrinks at once.
        list.getChildAt(0).findViewById(R.id.hItemBtn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertEquals(1, list.getAdapter().getCount());
        // Lets the list redraw so that its text shows the remaining row.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).startsWith("[" + GOODS1 + "]"));

        list.getChildAt(0).findViewById(R.id.hItemBtn).performClick();
        menu = ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog; the row stays.
        menu.findViewById(R.id.negativeButton).performClick();
        assertFalse(menu.isShowing());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void searchShowsHotWordsSuggestionsPagedResultsAndClears() {
        SearchActivity search = start(SearchActivity.class);
        waitForText(search, "[王者荣耀] [阴阳师] [首充号] [代充]");

        AutoCompleteTextView box = search.findViewById(R.id.searchText);
        // The box is given focus before typing, the state in which a user gets suggestions.
        box.requestFocus();
        box.setText("clash");
        waitFor(() -> box.getAdapter().getCount() == 10);
        assertEquals("Clash Royale Gems 500", box.getAdapter().getItem(0));

        click(search, R.id.searchBtn);
        ListView results = search.getListView();
        waitFor(() -> results.getAdapter().getCount() == 11); // ten goods and the "more" row
        assertTrue(screen(search).contains("[Clash Royale Gems 500] [商品数量：15] [¥35.00]"));
        ShopServer.stop(); // a next page that fails is asked for again on the next tap
        search.footerView.findViewById(R.id.imageButton).performClick();
        // The status view shows that the next page failed while the footer stays in place for
        // another tap.
        waitFor(() -> search.findViewById(R.id.netStatus).isShown());
        ShopServer.start();
        search.footerView.findViewById(R.id.imageButton).performClick();
        // After the last page is loaded the footer is removed. Ten goods and one footer row are
        // replaced by eleven goods, so the count stays 11 and index 10 is the eleventh goods.
        waitFor(() -> results.getFooterViewsCount() == 0);
        assertEquals(11, results.getAdapter().getCount());
        assertEquals("Clash Royale 皇冠礼包", ((app.model.OrderItem) results.getAdapter().getItem(10)).getTitle());

        results.performItemClick(null, 0, 0);
        GoodsShowActivity show = next(search, GoodsShowActivity.class);
        assertEquals("13", show.getIntent().getStringExtra("id"));

        click(search, R.id.searchClearBtn);
        assertEquals("", box.getText().toString());
        // Clearing hides the results and shows the hot words again.
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchcon).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        ((android.widget.GridView) search.findViewById(R.id.grid01)).performItemClick(null, 1, 1);
        waitForText(search, "[阴阳师 苹果游戏账号 SSR满级]");
        assertEquals("阴阳师", box.getText().toString());

        ShopServer.stop(); // the hot words are kept after the first success
        waitForText(start(SearchActivity.class), "[王者荣耀] [阴阳师] [首充号] [代充]");
    }

    static String drawnTabs(LPTabView tabs) {
        // The bitmap has the view's size, so everything the tab view draws lands on this canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888));
        tabs.draw(canvas);
        StringBuilder all = new StringBuilder();
        // The shadow canvas records each drawText call, and they are joined in the order drawn.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            all.append('[').append(shadowOf(canvas).getDrawnTextEvent(i).text).append("] ");
        }
        return all.toString();
    }

    static View page(HelpActivity help, int index) {
        // Pages are read from the activity's own fragment list, by index.
        return ((android.support.v4.app.Fragment) help.fragments.get(index)).getView();
    }

    @Test
    public void helpCentreTabsFollowThePagerAndListRefreshPageAndOpenArticles() {
        // Adds a fifth article category to the database before the screen reads the categories.
        new DatabaseManager(RuntimeEnvironment.getApplication()).addNews("常见问题");
        HelpActivity help = start(HelpActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pager = help.findViewById(R.id.activity_main_news_tab_viewpager);
        LPTabView tabs = help.findViewById(R.id.activity_main_lptab);
        assertEquals(5, pager.getAdapter().getCount());
        // The names drawn before any scrolling. The third name has a trailing space of its own.
        assertEquals("[新闻活动] [帮助中心] [游戏攻略 ] [积分公告] ", drawnTabs(tabs));
        waitFor(() -> texts(page(help, 0)).contains("[新用户首单立减5元]"));

        for (int page = 1; page <= 4; page++) {
            // A swipe moves one page, so the pager is stepped one page at a time, the way a user
            // would reach the last page.
            pager.setCurrentItem(page); // a swipe moves one page
        }
        assertTrue(drawnTabs(tabs), drawnTabs(tabs).contains("[常见问题]"));
        float tab = tabs.getWidth() / 3f; // three tabs in sight; the leftmost is now the third tab
        // Lifting the finger at half a tab's width from the left edge hits the leftmost tab in
        // sight, which is the third tab.
        tabs.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tab / 2, 5, 0));
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> texts(page(help, 2)).contains("[梦幻西游新手攻略]"));

        pager.setCurrentItem(3);
        PullToRefreshListView list = page(help, 3).findViewById(R.id.listView);
        waitFor(() -> texts(list).contains("[积分商城上新]"));

        pullDown(list);
        // While refreshing, the header shows the time of the last load.
        assertTrue(texts(list), texts(list).contains("[上次加载时间："));
        waitFor(() -> !list.isRefreshing());
        assertTrue(texts(list).contains("[积分商城上新]"));

        scrollToEnd(list); // ten of eleven shown: the next page is added below them
        ListView rows = list.getRefreshableView();
        // Selects the last row on each poll, so that rows added by the next page are laid out and
        // their text can be read.
        waitFor(() -> { rows.setSelection(rows.getCount() - 1); return texts(list).contains("[积分规则更新]"); });
        scrollToEnd(list);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

        // Position 11, counting the pull header, is the eleventh and last article.
        list.getRefreshableView().performItemClick(null, 11, 11);
        Intent article = shadowOf(help).getNextStartedActivity();
        // The article Intent is resolved through the package manager to find the screen that
        // handles it.
        assertEquals(WebViewActivity.class.getName(),
                help.getPackageManager().resolveActivity(article, 0).activityInfo.name);
        assertEquals("http://m.newsportal.example/help/app_content/16.html", article.getStringExtra("url"));
        assertEquals("文章详情", article.getStringExtra("title"));
        // Position 1 is the first article.
        list.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals("http://m.newsportal.example/help/app_content/6.html",
                shadowOf(help).getNextStartedActivity().getStringExtra("url"));

        rows.setSelection(0); // back to the top (the pull header then scrolls into sight)
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(list); // a refresh after paging starts again from the first page
        // Back to the pull header and the first ten articles.
        waitFor(() -> !list.isRefreshing() && rows.getCount() == 11);
        assertTrue(texts(list).contains("[积分商城上新]"));

        // A separate screen is set up fully so that it can be recreated.
        ActivityController<HelpActivity> turned = Robolectric.buildActivity(HelpActivity.class).setup();
        turned.recreate(); // e.g. the screen turned: the tabs and pages come back
        waitForText(turned.get(), "[新用户首单立减5元]");
    }

    @Test
    public void articleListFragmentShowsItsPagesAndOpensArticles() {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("newsTitle", "积分公告");
        fragment.setArguments(args);
        HelpActivity help = start(HelpActivity.class);
        // The fragment is added on its own, outside the pager, with only the category name as its
        // argument.
        help.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        help.getSupportFragmentManager().executePendingTransactions();
        ListView rows = fragment.getView().findViewById(R.id.fragment_news_listview);
        // Selecting the last row on each poll lays out the footer, which loads the second page.
        waitFor(() -> { rows.setSelection(rows.getCount() - 1); return rows.getCount() == 12; }); // eleven and the footer
        // Gives any further page load time to run, so the check after it shows that no extra rows
        // were added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(12, rows.getCount());
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // This list has no pull header, so position 0 is the first article.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("http://m.newsportal.example/help/app_content/6.html",
                shadowOf(help).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void webPageLoadsItsUrlSendsOutsideLinksOutAndRetriesAfterAnError() {
        String url = "http://m.newsportal.example/help/app_content/3.html";
        // The openExternal extra makes links outside this page leave the app.
        WebViewActivity web = start(WebViewActivity.class, new Intent("cn.app.wacc.action.WEBVIEW")
                .putExtra("title", "文章详情").putExtra("url", url).putExtra("openExternal", true));
        WebView view = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(screen(web).contains("[文章详情]"));

        WebViewClient client = shadowOf(view).getWebViewClient();
        // An outside link is not loaded in the view; an ACTION_VIEW Intent for it is started
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://www.gameshop.example/goods/1.html"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://www.gameshop.example/goods/1.html", out.getDataString());
        // The page's own address is still loaded in the view.
        assertFalse(client.shouldOverrideUrlLoading(view, url));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, which brings up the error mask.
        client.onReceivedError(view, -2, "failed", url);
        assertTrue(screen(web).contains("[服务暂时不可用，请稍候再试]"));
        click(web, R.id.btn_retry);
        assertEquals(View.GONE, web.findViewById(R.id.mask).getVisibility());
        // Retry hides the mask and reloads the page once.
        assertEquals(1, shadowOf(view).getReloadInvocations());

        WebViewActivity byLink = start(WebViewActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("wacc://web?title=help&url=http%3A%2F%2Fm.newsportal.example%2Fhelp%2Fapp_content%2F4.html%3Fq%3Da%252Bb")));
        assertEquals("http://m.newsportal.example/help/app_content/4.html?q=a%2Bb",
                shadowOf((WebView) byLink.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void browserShowsTheGivenTitleOrThePagesOwnWithProgressAndFollowsLinksInPlace() throws Exception {
        String page = "http://m.shop.example/app.html";
        // The \A delimiter makes Scanner return the whole body as one token.
        String html = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        // 7 is the length of "<title>", so the substring is the text between the tags.
        String ownTitle = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        // 6 is the length of href=", so this takes the link target that ends just before the
        // download label.
        String link = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">下载"));
        // One run gives a title and one gives an empty title. The empty one should end up showing
        // the page's own title.
        for (String given : new String[] { "推荐", "" }) {
            BrowserActivity browser = start(BrowserActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(page))
                    .putExtra("com.app.wacc.BrowserActivity.ACTION_TITLE", given));
            WebView view = browser.findViewById(R.id.webview);
            assertEquals(page, shadowOf(view).getLastLoadedUrl());
            TextView title = browser.findViewById(android.R.id.title);
            assertEquals(given, title.getText().toString());
            View progress = browser.findViewById(R.id.progress);
            // The progress view is shown while a page loads and hidden when it finishes.
            shadowOf(view).getWebViewClient().onPageStarted(view, page, null);
            assertEquals(View.VISIBLE, progress.getVisibility());
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, ownTitle);
            shadowOf(view).getWebViewClient().onPageFinished(view, page);
            assertEquals(View.GONE, progress.getVisibility());
            assertEquals(given.isEmpty() ? ownTitle : given, title.getText().toString());
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
            // The link is loaded in the same view instead of leaving the app.
            assertEquals(link, shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void openedPushListsTheGamesGoodsWithPagesRefreshAndDetail() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The notification's extra JSON holds the game id 8 and types "1". Its alert text becomes
        // the screen's title.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.app.wacc")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"8\",\"types\":\"1\"}")
                .putExtra(JPushInterface.EXTRA_ALERT, "Clash Royale 上新"));
        // Delivers the broadcast so that the receiver starts the push screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TuisongActivity.class.getName(), opened.getComponent().getClassName());
        // The started Intent is only recorded, so the screen is started here with it.
        TuisongActivity pushed = start(TuisongActivity.class, opened);
        waitForText(pushed, "[Clash Royale Gems 500]");
        assertTrue(screen(pushed).contains("[Clash Royale 上新]"));
        PullToRefreshListView list = pushed.findViewById(R.id.listView);
        assertEquals(11, list.getRefreshableView().getCount()); // the pull header and ten goods

        View net = pushed.findViewById(R.id.netStatus);
        failThenRetry(net, () -> scrollToEnd(list)); // then the list starts again from page 1
        assertEquals(11, list.getRefreshableView().getCount());

        scrollToEnd(list);
        // The second page adds one goods: the header and eleven rows.
        waitFor(() -> list.getRefreshableView().getCount() == 12);
        scrollToEnd(list);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

        pullDown(list);
        assertTrue(texts(list), texts(list).contains("[上次加载时间："));
        waitFor(() -> !list.isRefreshing());
        // A refresh after paging ends with the header and eleven goods again.
        assertEquals(12, list.getRefreshableView().getCount());

        list.getRefreshableView().performItemClick(null, 1, 1);
        GoodsShowActivity show = next(pushed, GoodsShowActivity.class);
        // The first goods row is the goods with id 13, the same one that search found first.
        assertEquals("13", show.getIntent().getStringExtra("id"));
        waitForText(show, "[35.00]");
    }
}
