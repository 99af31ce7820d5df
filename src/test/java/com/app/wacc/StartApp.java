package com.app.wacc;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part. Starts the shop server's stand-in, launches the activity the
 * manifest names as launcher, follows the screens it hands over to (on a first run the guide,
 * whose start button leads to main), starts the current tab's activity as the host would,
 * prints the texts on screen and writes target/screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        server.ShopServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity screen = open(Class.forName(info.activityInfo.name), launch);
        if (screen instanceof GuideActivity) {
            System.out.println("== first run: " + ShopTestBase.texts(screen.getWindow().getDecorView()));
            screen = open(null, tapStart(screen));
        }
        View shown = screen.getWindow().getDecorView();
        if (screen instanceof TabActivity) {
            Activity tab = open(null, currentTabIntent(((TabActivity) screen).getTabHost()));
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + ShopTestBase.texts(shown));
            screen = tab;
            shown = tab.getWindow().getDecorView();
        }
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + ShopTestBase.texts(shown));
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        shown.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 480, 800);
        shown.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the activity (or the one the intent names) and follows the screens it hands over to. */
    private static Activity open(Class<?> type, Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) (type != null ? type
                : Class.forName(intent.getComponent().getClassName()));
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent() != null && activity.isFinishing() ? open(null, next) : activity;
    }

    /** The guide's last page and its start button: the user's one step of a first run. */
    private static Intent tapStart(Activity guide) {
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        guide.findViewById(R.id.iv_start_weibo).performClick();
        return shadowOf(guide).getNextStartedActivity();
    }

    private static Intent currentTabIntent(TabHost host) {
        return org.robolectric.shadow.api.Shadow.<ShadowTabHost.ShadowTabSpec>extract(
                shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
    }
}
