/*
 * Settings screen. initViews binds the rows and makes this activity the click handler for all of
 * them. It then sets the push switch and the account rows from default SharedPreferences and
 * UserSession. onClick routes each row id to its action. refresh starts a new CacheReadThread for
 * this activity from initViews and again in every onResume, and clearing the cache waits for a
 * confirmation dialog.
 */
package com.app.wacc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.plugn.CustomDialog;
import com.app.plugn.CustomProgressDialog;
import com.app.plugn.SwitchButton;
import com.app.plugn.ToastUtil;

import app.common.NetworkUtil;
import app.content.NetworkDialogs;
import model.UserSession;

public class SettingActivity extends WebInitActivity implements View.OnClickListener {
	TextView titleView, clearCacheLabel;
	 ImageView backImage;
	 Button logoutButton;
	 SwitchButton notifySwitch, pushSwitch;
	 RelativeLayout maLayout, recommendLayout, clearCacheLayout;
	 RelativeLayout commentLayout, checkVersionLayout, aboutLayout,
			loginPwdLayout,payPwdLayout;
	CustomProgressDialog loadingDialog;
	/**
	 * Set only when a logged-in user's preference flag is true; userType "1" shows the login
	 * password row.
	 */
	private String userType=null;
	private String userKey=null;
	
	Handler handler=new Handler();
	
	Handler updateHandler=new CacheSizeHandler(this);
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
       this.initViews();
	}

 public void initViews(){
		// 声明本Activity的显示控制和监听
		titleView = (TextView) this.findViewById(R.id.titleTxt);
		clearCacheLabel = (TextView) this
				.findViewById(R.id.jp_setting_clearData_label);
		backImage = (ImageView) this.findViewById(R.id.backimage);
		logoutButton = (Button) this.findViewById(R.id.setting_logout);
		maLayout = (RelativeLayout) this.findViewById(R.id.jp_ma);
		recommendLayout = (RelativeLayout) this
				.findViewById(R.id.jp_setting_tuijian);
		clearCacheLayout = (RelativeLayout) this
				.findViewById(R.id.jp_setting_clearData);
		commentLayout = (RelativeLayout) this.findViewById(R.id.jp_comment);
		checkVersionLayout = (RelativeLayout) this
				.findViewById(R.id.jp_setting_checkVersion);
		aboutLayout = (RelativeLayout) this.findViewById(R.id.jp_about);

		loginPwdLayout = (RelativeLayout) this.findViewById(R.id.jp_loginpwd);
		payPwdLayout = (RelativeLayout) this.findViewById(R.id.jp_paypwd);
		// 初始化数据、动态变化内容
		titleView.setText("设置");
		// 事件注册
		backImage.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		maLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		checkVersionLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
       loginPwdLayout.setOnClickListener(this);
		payPwdLayout.setOnClickListener(this);

		pushSwitch = (SwitchButton) this.findViewById(R.id.jp_setting_push);
        // The switch starts from "isShowTuisong", which is true when never saved;
        // SwitchChangeListener receives the same preferences.
        pushSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isShowTuisong", true));
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);

		// 初始化
		boolean isShow = sp.getBoolean("isShowTuisong", true);

		pushSwitch.setOnSwitchListener(new SwitchChangeListener(this,sp));

		if (UserSession.getInstance().isLoggedIn()) {
			// The boolean stored under the user's id defaults to true; when it is false the logout
			// button stays hidden even though the session is logged in.
			if(sp.getBoolean(UserSession.getInstance().getUserId(), true)){
				logoutButton.setVisibility(View.VISIBLE);
				userKey = UserSession.getInstance().getUserId();
				userType = UserSession.getInstance().getLoginType();
				// Only login type "1" shows the login password row; other types hide it.
				if(userType.equals("1"))
				  loginPwdLayout.setVisibility(View.VISIBLE);
				else
				  loginPwdLayout.setVisibility(View.GONE);
			}else{
				logoutButton.setVisibility(View.GONE);
			}
		} else {
			logoutButton.setVisibility(View.GONE);
		}
		// 检查当前缓存占用
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimage: // 返回键
			this.finish();
			break;
		case R.id.jp_setting_clearData: // 清数据
			/* 开始清理数据 */
			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
					this);
			// A tap only opens the dialog. Clearing runs from ClearCacheConfirmListener on the
			// positive button, and the negative button uses SettingDialogCloseListener.
			builder.setTitle("清除缓存").setMessage("您确定要清理缓存吗?")
					.setPositiveButton("确定", new ClearCacheConfirmListener(this))
					.setNegativeButton("取消", new SettingDialogCloseListener(this))
					.create().show();
			break;
		case R.id.jp_loginpwd:
			// Offline, only a toast appears. A logged-out user is sent to LoginActivity with
			// request code 100 instead of to the password screen.
			boolean online = NetworkUtil.hasNetwork(this);
			if (online) {
				// 是否已登录
				if (!UserSession.getInstance().isLoggedIn())
					startActivityForResult(new Intent(SettingActivity.this,
							LoginActivity.class), 100);
				else {
					Intent intent = new Intent(SettingActivity.this, ModifyPwdActivity.class);
					startActivity(intent);
				}
			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}
			break;
		case R.id.jp_paypwd:
			// Same flow as the login password row, but it opens ModifyPayPwdActivity.
			boolean connected = NetworkUtil.hasNetwork(this);
			if (connected) {
				// 是否已登录
				if (!UserSession.getInstance().isLoggedIn())
					startActivityForResult(new Intent(SettingActivity.this,
							LoginActivity.class), 100);
				else {
					Intent intent = new Intent(SettingActivity.this, ModifyPayPwdActivity.class);
					startActivity(intent);
				}
			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}
			break;
		case R.id.jp_setting_tuijian: // 推荐给好友
			// The share page opens through an ACTION_VIEW intent, usually in a browser.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse("http://m.shop.example/app.html"));
			startActivity(it);
			break;
		case R.id.jp_setting_checkVersion: // 检查版本更新
			NetworkDialogs.getInstance().checkVersion(this, false);
			break;
		case R.id.jp_ma:
			Intent it1 = new Intent(this, MaActivity.class);
			startActivity(it1);
			break;
		case R.id.jp_about: // 关于
			Intent it2 = new Intent(this, AboutActivity.class);
			startActivity(it2);
			break;
		case R.id.setting_logout:// 注销
			// The session ends before the toast and finish.
			UserSession.getInstance().logout();
			ToastUtil.show(getApplicationContext(), "退出登录!");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 计算缓存的大小
	 */
	public void refresh() {
        // Each call starts a new thread, so the calls from onCreate and onResume can run at the
        // same time.
        new CacheReadThread(this).start();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// initViews already calls refresh from onCreate, so a fresh start measures the cache
		// twice.
		refresh();
	}
	
}
