/*
 * Holds one user's fields in the single enum instance shared by every caller. init must run before
 * login, which needs the context to open the database. logout works without it but then clears
 * memory only. Setters change the in-memory fields only; nothing here writes the table.
 */
package model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.DatabaseHelper;

/**
 * The logged-in user, held in memory for the whole app. login() restores the user that
 * DatabaseManager.saveUser stored; logout() forgets it in memory and in the store.
 */
public enum UserSession {
	INSTANCE;

	private Context context;
	private boolean loginPending;
	private String userId;
	private String username;
	private String password;
	private String nick;
	private String mobile;
	private String avatar;
	private String money;
	private String points;
	private String loginType;

	public static UserSession getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Keeps the application context, so the enum, which lives as long as the process, holds no
		// activity.
		this.context = context.getApplicationContext();
	}

	/** Restores the stored user, if there is one. */
	public void login() {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		// Reads only the first row; with no row, the fields keep their current values.
		Cursor c = db.rawQuery("select * from web_user limit 1", null);
		if (c.moveToFirst()) {
			userId = c.getString(c.getColumnIndex("userid"));
			username = c.getString(c.getColumnIndex("username"));
			// nick starts as the username; setNick can change it later.
			nick = username;
			password = c.getString(c.getColumnIndex("password"));
			mobile = c.getString(c.getColumnIndex("mobile"));
			avatar = c.getString(c.getColumnIndex("upic"));
			money = c.getString(c.getColumnIndex("money"));
			points = c.getString(c.getColumnIndex("jifen"));
			loginType = c.getString(c.getColumnIndex("logintype"));
		}
		c.close();
		// The cursor and database are closed before returning, and a new DatabaseHelper is built
		// on every call.
		db.close();
	}

	public void logout() {
		if (context != null) {
			SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
			// Deletes only the row of the current userId, before the fields are cleared below.
			db.delete("web_user", "userid = ?", new String[] { String.valueOf(userId) });
			db.close();
		}
		userId = null;
		username = null;
		password = null;
		nick = null;
		mobile = null;
		avatar = null;
		money = null;
		points = null;
		loginType = null;
	}

	public boolean isLoggedIn() {
		// An empty userId counts as logged out, the same as null.
		return userId != null && userId.length() > 0;
	}

	/** True while a login or account request is running. */
	public void setLoginPending(boolean loginPending) {
		this.loginPending = loginPending;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Setting a non-empty userId alone is enough for isLoggedIn to return true.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
}
