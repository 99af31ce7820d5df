/*
 * Hosts the app's four main screens as tabs and handles app-wide exit and menu actions. On
 * creation it sets up the user session, shows the mobile-data tip and, when a network is present,
 * starts version checks. It then adds the four tab activities and picks the first or second radio
 * button from the saved "buy" preference. The Back key needs two presses: the first sets
 * exitPending, shows a toast and posts a delayed message to exitHandler, and the second cancels
 * the app notification and finishes.
 */
package com.app.wacc;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TabHost;

import app.common.AppUtils;
import app.common.NetworkUtil;
import app.content.NetworkDialogs;
import app.content.VersionCheckTask;
import model.UserSession;
import com.app.plugn.ToastUtil;

/**
 * 主页面
 */
public class MainActivity extends TabActivity {

	/**
	 * Holds four tabs tagged "tab1" to "tab4", added in onCreate in that order.
	 */
	TabHost tabHost;
	private RadioGroup tabRadioGroup;
	/**
	 * Once true, the next Back press exits. This class never clears it; the only follow-up it
	 * schedules is the delayed MSG_EXIT_TIMEOUT message.
	 */
	boolean exitPending; // 是否已按过退出键
	/**
	 * The "what" code posted to exitHandler 2500 ms after the first Back press.
	 */
	static final int MSG_EXIT_TIMEOUT = 1; // 长时间未收到再次点击退出消息
	private Handler exitHandler = new MainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 初始化用户
		UserSession.INSTANCE.init(this);

		// 检测数据连接
		NetworkUtil.showMobileDataTip(this);

		// 检测版本更新
		if (NetworkUtil.hasNetwork(this)) {
			// Both version checks run only when a network is present. The menu's check passes
			// false where this one passes true.
			new VersionCheckTask().execute(AppUtils.getDeviceInfo(this));
			NetworkDialogs.getInstance().checkVersion(this, true);
		}

		tabRadioGroup = (RadioGroup) findViewById(R.id.group);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab1")
				.setContent(new Intent(this, HomeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab2")
				.setContent(new Intent(this, BuyHomeFragment.class)));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab3")
				.setContent(new Intent(this, HelpActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("tab4")
				.setContent(new Intent(this, UserInfoActivity.class)));

		// The listener is attached before the check() calls below, so the first tab selection also
		// goes through it.
		tabRadioGroup.setOnCheckedChangeListener(new MainTabCheckListener(this));

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A missing "buy" key reads as "game". Any other stored value selects the second radio
		// button.
		String prefChoose = prefs.getString("buy", "game");

		if (prefChoose.equals("game")) {
			tabRadioGroup.check(R.id.radio_button1);

		} else {
			tabRadioGroup.check(R.id.radio_button2);
		}

	}

	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		int keyCode = event.getKeyCode();
		// Only the key-down of Back is consumed here. The key-up of Back and every other key go to
		// the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			// 防止点击返回键退出后台
			if (exitPending) {
				// 取消消息通知
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
						.cancel(R.string.app_name);
				exitApp();
			} else {
				exitPending = true;
				// 启动退出定时器，不立即关闭，防止误操作
				exitHandler.sendEmptyMessageDelayed(MSG_EXIT_TIMEOUT, 2500);
				ToastUtil.show(this, R.string.base_again_exit);
			}
			// Returning true stops the default Back handling, so one press never closes the screen
			// on its own.
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * Runs when a tab's child activity finishes. It does not call super, so a child finishing
	 * never closes this activity here. A second call only cancels the notification.
	 */
	@Override
	public void finishFromChild(Activity child) {
		// 防止点击返回键退出后台
		if (exitPending) {
			// 取消消息通知
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
					.cancel(R.string.app_name);
		} else {
			exitPending = true;
			// 启动退出定时器，不立即关闭，防止误操作
			exitHandler.sendEmptyMessageDelayed(MSG_EXIT_TIMEOUT, 2500);
			ToastUtil.show(this, R.string.base_again_exit);
		}
	}

	private void exitApp() {
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids 1, 2, 4 and 5 must match the cases in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.menu_version).setShortcut('4', 'd')
				.setIcon(R.drawable.ic_menu_update);
		menu.add(1, 2, 0, R.string.menu_about).setShortcut('4', 'd')
				.setIcon(R.drawable.ic_menu_about);

		menu.add(3, 4, 0, R.string.menu_user).setShortcut('4', 'd')
				.setIcon(R.drawable.ic_menu_user);

		menu.add(4, 5, 0, R.string.menu_guestbook).setShortcut('4', 'd')
				.setIcon(R.drawable.ic_menu_guestbook);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 1: // 版本更新
			NetworkDialogs.getInstance().checkVersion(MainActivity.this, false);
			break;
		case 2: // 关于我们
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, AboutActivity.class);
			startActivity(intent);
			break;

		case 4: // 用户信息
			Intent userinfo = new Intent();
			userinfo.setClass(MainActivity.this, UserInfoActivity.class);
			startActivity(userinfo);
			break;
		case 5: // 留言板
			Intent feedback = new Intent();
			feedback.setClass(MainActivity.this, FeedBookActivity.class);
			startActivity(feedback);
			break;
		}
		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}
}
