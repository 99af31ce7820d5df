package com.app.wacc;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DatabaseManager;
import cn.jpush.android.api.JPushInterface;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 to 15: goods detail, favourites, search, help centre, web pages, push. */
public class GoodsTest extends ShopTestBase {
    static final String GOODS1 = "王者荣耀 苹果首充号 648点券";

    static GoodsShowActivity detail(String id, String title) {
        return start(GoodsShowActivity.class, new Intent().putExtra("id", id).putExtra("title", title));
    }

    static String screen(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Scrolls the pull-to-refresh list to its last row and stops, as the library reports it. */
    static void scrollToEnd(PullToRefreshListView list) {
        int n = list.getRefreshableView().getCount();
        list.onScroll(list.getRefreshableView(), 0, n, n);
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down far enough and lets go. */
    static void pullDown(PullToRefreshListView list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp") // a phone tall enough to show the order form's three fields
    public void goodsDetailShowsSharesFavouritesAndOrdersFromTheCart() {
        GoodsShowActivity show = detail("1", GOODS1);
        waitForText(show, "[25.00]");
        String seen = screen(show);
        assertTrue(seen, seen.contains("[" + GOODS1 + "]") && seen.contains("[20个]") && seen.contains("[苹果首充账号]")
                && seen.contains("24小时内") && seen.contains("[首充账号仅限新角色使用。"));
        waitFor(() -> ((android.widget.ImageView) show.findViewById(R.id.item_layout_imageview)).getDrawable() != null);

        click(show, R.id.img_share);
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("商品名称：" + GOODS1 + ",分享地址：http://www.gameshop.example/goods/1.html",
                send.getStringExtra(Intent.EXTRA_TEXT));

        Button fav = show.findViewById(R.id.item_view_operation);
        fav.performClick();
        assertEquals("取消收藏", fav.getText().toString());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", ((Button) detail("1", GOODS1).findViewById(R.id.item_view_operation)).getText().toString());
        fav.performClick();
        assertEquals("加入收藏", fav.getText().toString());
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());

        click(show, R.id.btn_status);
        next(show, LoginActivity.class);
        login();
        click(show, R.id.btn_status);
        CartActivity cart = next(show, CartActivity.class);
        assertEquals("1", cart.getIntent().getStringExtra("goodsid"));
        assertEquals("25.00", cart.getIntent().getStringExtra("goodsprice"));
        ListView attrs = cart.findViewById(R.id.listView);
        waitFor(() -> attrs.getAdapter().getCount() == 3);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((TextView) attrs.getChildAt(1).findViewById(R.id.ali_et_number)).setText("player01");
        ((TextView) attrs.getChildAt(2).findViewById(R.id.ali_et_number)).setText("13800138000");
        click(cart, R.id.buy_btn);
        waitFor(() -> shadowOf(cart).getResultCode() == 201);
        String orderId = shadowOf(cart).getResultIntent().getStringExtra("str_orderid");
        shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivityForResult().intent, 201,
                shadowOf(cart).getResultIntent());
        CartInfoActivity order = next(show, CartInfoActivity.class);
        assertEquals(orderId, order.getIntent().getStringExtra("str_orderid"));
    }

    @Test
    public void offlineDetailShowsTheSavedCopyWithItsDescription() {
        waitForText(detail("1", GOODS1), "[25.00]");
        String port = System.getProperty("https.proxyPort");
        ShopServer.stop();
        // the server is down while the proxy setting still points at it: connections are refused
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        try {
            GoodsShowActivity show = detail("1", "");
            waitForText(show, "[25.00]");
            String seen = screen(show);
            assertTrue(seen, seen.contains("[" + GOODS1 + "]") && seen.contains("[20个]") && seen.contains("[苹果首充账号]")
                    && seen.contains("[首充账号仅限新角色使用。"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
