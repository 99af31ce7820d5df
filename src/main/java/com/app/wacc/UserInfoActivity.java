/*
 * Shows the personal-center screen: it binds the profile views, copies the login state held by
 * UserSession into them, and sends each tap to another screen. refreshUserState runs from
 * initViews and again from every onResume, so the nickname, points and avatar match the session
 * when the user returns from login or profile screens. Most taps first check the network and the
 * login state, and open LoginActivity with request code 100 when the user is logged out. Avatars
 * load asynchronously through HttpBitmapLoader and arrive in onBitmapLoaded, with a bundled
 * default image as fallback. onActivityResult acts on result codes 20 and 21.
 */
package com.app.wacc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.common.DebugLog;
import app.common.NetworkUtil;
import app.common.UrlLoader;
import app.content.BitmapCallback;
import app.content.HttpBitmapLoader;
import model.UserSession;
import com.app.photo.CircleImageView;
import com.app.plugn.ToastUtil;

/**
 * Registers itself both as the click listener for every tappable view and as the callback that
 * receives downloaded avatar bitmaps.
 */
public class UserInfoActivity extends WebInitActivity implements
		View.OnClickListener, BitmapCallback {

	TextView titleView;
	TextView nicknameView;
	TextView signView;
	TextView pointView;

	TextView favView;
	TextView feedbackView;
	TextView messageView;
	TextView orderView;
	TextView moneyView;
	TextView chargeView;
	TextView withdrawView;
	ImageButton settingsButton;
	Button loginButton;
	CircleImageView avatarView;
	Bundle bundle;
	Intent nextIntent;

	/**
	 * Decoded once in initViews and reused whenever there is no avatar URL, the user is logged
	 * out, or a download yields no bitmap.
	 */
	private Bitmap defaultAvatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass sets up the app preferences and the push state before this screen builds
		// its layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		initViews();
	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.txtitle);
		nicknameView = (TextView) findViewById(R.id.user_nickname);
		titleView.setText("个人中心");
		settingsButton = (ImageButton) findViewById(R.id.searchBtn);
		settingsButton.setBackgroundResource(R.drawable.jp_top_settingbtn);
		loginButton = (Button) findViewById(R.id.jp_user_btn_login);
		feedbackView = (TextView) findViewById(R.id.jp_user_feedback);
		messageView = (TextView) findViewById(R.id.jp_user_message);
		moneyView = (TextView) findViewById(R.id.jp_user_money);
		orderView = (TextView) findViewById(R.id.jp_user_order);
		chargeView = (TextView) findViewById(R.id.jp_user_chongzhi);
		withdrawView = (TextView) findViewById(R.id.jp_user_tixian);
		avatarView = (CircleImageView) findViewById(R.id.jp_user_avatar);
		defaultAvatar = BitmapFactory.decodeResource(getResources(),
				R.drawable.info_icon_p);

		pointView = (TextView) findViewById(R.id.jp_user_point);
		signView = (TextView) findViewById(R.id.jp_user_sign);
		favView = (TextView) findViewById(R.id.jp_user_fav);

		// Every listener is this activity, so all taps arrive in onClick and are told apart by
		// view id.
		loginButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		signView.setOnClickListener(this);
		nicknameView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		favView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		messageView.setOnClickListener(this);
		orderView.setOnClickListener(this);
		moneyView.setOnClickListener(this);
		chargeView.setOnClickListener(this);
		withdrawView.setOnClickListener(this);

		// Must come after all views are found, because it writes into nicknameView, pointView,
		// loginButton and avatarView.
		refreshUserState();
	}

	@Override
	public void onClick(View v) {
		// Gated cases follow one pattern: no network shows a toast and does nothing else; no login
		// opens LoginActivity for a result; otherwise the target screen opens.
		switch (v.getId()) {
		case R.id.searchBtn:
			startActivity(new Intent(UserInfoActivity.this,SettingActivity.class));
			break;
		case R.id.jp_user_avatar:
			if (NetworkUtil.hasNetwork(UserInfoActivity.this)) {

				if (UserSession.getInstance().isLoggedIn()) {
					nextIntent = new Intent(UserInfoActivity.this,
							MyPhotoActivity.class);
					// Request code 100 is shared by every launch here; onActivityResult reads only
					// the result code, so the screen that was opened makes no difference there.
					startActivityForResult(nextIntent, 100);
				} else {
					nextIntent = new Intent(UserInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(nextIntent, 100);
				}

			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}

			break;
		case R.id.jp_user_btn_login:
			nextIntent = new Intent(UserInfoActivity.this, LoginActivity.class);
			startActivityForResult(nextIntent, 100);
			break;

		case R.id.user_nickname:
			if (NetworkUtil.hasNetwork(UserInfoActivity.this)) {
				if (!UserSession.getInstance().isLoggedIn()) {
					nextIntent = new Intent(UserInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(nextIntent, 100);

				} else {

					nextIntent = new Intent(UserInfoActivity.this,
							MyProfileActivity.class);
					startActivity(nextIntent);

				}
			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}

			break;
		case R.id.jp_user_sign:
			if (NetworkUtil.hasNetwork(UserInfoActivity.this)) {

				if (UserSession.getInstance().isLoggedIn()) {

					requestSign();

				} else {
					nextIntent = new Intent(UserInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(nextIntent, 100);
				}

			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}
			break;

		case R.id.jp_user_chongzhi:
			if (NetworkUtil.hasNetwork(UserInfoActivity.this)) {

				if (UserSession.getInstance().isLoggedIn()) {
					nextIntent = new Intent(UserInfoActivity.this,
							PayActivity.class);
					startActivityForResult(nextIntent, 100);
				} else {
					nextIntent = new Intent(UserInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(nextIntent, 100);

				}

			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}
			break;

		case R.id.jp_user_order:

			if (NetworkUtil.hasNetwork(UserInfoActivity.this)) {

				if (!UserSession.getInstance().isLoggedIn()) {
					nextIntent = new Intent(UserInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(nextIntent, 100);

				} else {

					nextIntent = new Intent(UserInfoActivity.this,
							MyOrderActivity.class);
					startActivity(nextIntent);
				}

			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}

			break;

		case R.id.jp_user_fav:
			// Favourites and feedback open without any network or login check.
			startActivity(new Intent(UserInfoActivity.this, GoodsFavActivity.class));
			break;

		case R.id.jp_user_message:

			if (NetworkUtil.hasNetwork(UserInfoActivity.this)) {

				if (!UserSession.getInstance().isLoggedIn()) {
					nextIntent = new Intent(UserInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(nextIntent, 100);

				} else {

					nextIntent = new Intent(UserInfoActivity.this,
							MessageActivity.class);
					startActivity(nextIntent);
				}

			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}

			break;

		case R.id.jp_user_money:

			if (NetworkUtil.hasNetwork(UserInfoActivity.this)) {

				if (!UserSession.getInstance().isLoggedIn()) {
					nextIntent = new Intent(UserInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(nextIntent, 100);
				} else {

					nextIntent = new Intent(UserInfoActivity.this,
							MyMoneyActivity.class);
					startActivity(nextIntent);

				}

			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}

			break;

		case R.id.jp_user_tixian:
			if (NetworkUtil.hasNetwork(UserInfoActivity.this)) {

				if (UserSession.getInstance().isLoggedIn()) {
					nextIntent = new Intent(UserInfoActivity.this,
							TixianActivity.class);
					startActivityForResult(nextIntent, 100);

				} else {
					nextIntent = new Intent(UserInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(nextIntent, 100);
				}

			} else {
				ToastUtil.show(getApplicationContext(), "网络连接失败!");
			}
			break;

		case R.id.jp_user_feedback:
			startActivity(new Intent(UserInfoActivity.this, FeedBookActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the user header each time the screen returns to the front, which is how a login
		// finished elsewhere shows up here.
		refreshUserState();
	}

	// send signin http request
	private void requestSign() {

		// The server reply is handled by SignInCallback, not by this activity; the body is the
		// user id appended to "uid=" as it stands.
		UrlLoader urlLoader = new UrlLoader();
		urlLoader.setListener(new SignInCallback(this));
		urlLoader.load("http://www.shop.example/index.php/App/User/getSign",
				UrlLoader.RequestMethod.POST,
				"uid="+ UserSession.getInstance().getUserId());
	}


	private void refreshUserState() {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isLoggedIn = UserSession.getInstance().isLoggedIn();

		// Logged in shows the nickname and points and hides the login button; logged out reverses
		// that and resets the avatar.
		if (isLoggedIn) {
			String userId = UserSession.getInstance().getUserId();

			String userName = UserSession.getInstance().getUsername();
			String userPhone = UserSession.getInstance().getMobile();

			String userAvatar = UserSession.getInstance().getAvatar();
			String point = UserSession.getInstance().getPoints();
			nicknameView.setText(userName);
			nicknameView.setVisibility(View.VISIBLE);

			loginButton.setVisibility(View.GONE);

			String strpoint = "";

			// A null or empty points value still shows a zero count; for example, points "15"
			// gives the label prefix followed by 15.
			if (point == null || point.equals("")) {
				strpoint = "积分:0";

			} else {
				strpoint = "积分:" + point;
			}

			pointView.setVisibility(View.VISIBLE);
			pointView.setText(strpoint);

			// Sets the default image immediately only when there is no URL; otherwise the current
			// image stays until onBitmapLoaded replaces it.
			if (userAvatar == null || userAvatar.equals("")) {

				avatarView.setImageBitmap(defaultAvatar);

			} else {
				loadAvatar(userAvatar);
			}

		} else {

			// GONE rather than INVISIBLE, so the hidden nickname and points take no layout space
			// while the login button is shown.
			nicknameView.setVisibility(View.GONE);
			pointView.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);

			avatarView.setImageBitmap(defaultAvatar);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		DebugLog.logInfo("resultCode", resultCode + "");

		// Result code 20 carries an image file path under the "strpic" extra, and that file is
		// decoded and shown as the avatar directly, without a new download.
		if (20 == resultCode) {
			String strpic = data.getExtras().getString("strpic");

			String strtitle = data.getExtras().getString("strtitle");

			Bitmap bitmap = BitmapFactory.decodeFile(strpic);

			avatarView.setImageBitmap(bitmap);

		} else if (21 == resultCode) {

			String strtitle = data.getExtras().getString("strtitle");

			// Result code 21 only triggers a redraw from the session; the "strtitle" extra is read
			// but not used.
			refreshUserState();

		}

		// Calls the superclass after the avatar or state handling, for every result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The download runs through HttpBitmapLoader with this activity as its callback, so the bitmap
	 * is delivered to onBitmapLoaded.
	 */
	public void loadAvatar(String url) {
		(new HttpBitmapLoader(0, 0, this)).execute(new String[] { url, "0", "1" });
	}

	@Override
	public void onBitmapLoaded(int row, int col, Bitmap bm) {
		// Row and column are ignored because only the avatar is ever loaded; a null bitmap from a
		// failed download falls back to the default image.
		if (bm != null) {
			avatarView.setImageBitmap(bm);
		} else {
			avatarView.setImageBitmap(defaultAvatar);
		}

	}

	@Override
	public Context getContext() {
		// Part of BitmapCallback; the loader gets the base context rather than the activity
		// itself.
		return getBaseContext();
	}

}
