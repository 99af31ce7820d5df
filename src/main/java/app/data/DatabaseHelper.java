/*
 * Defines the SQLite schema behind DatabaseManager, with tables for news titles, games, goods,
 * favourite goods, goods history and a single user. onCreate builds every table the first time the
 * database file is opened. onUpgrade runs when an existing file has a lower version than
 * DB_VERSION.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
    private static final String DB_NAME = "wcc.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. A fresh
     * install gets onCreate instead.
     */
    private static final int DB_VERSION = 5;
    private static final String TABLE_NEWS = "news";
    private static final String TABLE_GAME = "game";
    /**
     * These column names are public so DatabaseManager.insertTitle can build ContentValues without
     * repeating the literal strings.
     */
    public static final String TITLE_COLUMN = "title";
    public static final String TID_COLUMN = "tid";
    public static final String LETTER_COLUMN = "letter";


    private static final String TABLE_GOODS = "web_goods";
    private static final String TABLE_GOODS_FAV = "web_goods_fav";
    private static final String TABLE_GOODS_HISTORY = "web_goods_history";

    private static final String TABLE_USER = "web_user";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists news(id integer primary key autoincrement,title varchar(100))");
        // Games are keyed by _id, which getGameTitle and updateTitle look up. That column name
        // also lets the cursor from getGameCursor be used with Android cursor adapters, which
        // require it.
        db.execSQL("Create table game(_id integer primary key autoincrement,tid varchar(20),title text, letter varchar(20) )");

        db.execSQL("CREATE TABLE web_goods(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " goodsid TEXT, title TEXT, titlepic TEXT, price VARCHAR(20), goods_number VARCHAR(20),"
                + " typename VARCHAR(20), goods_desc VARCHAR(255), content TEXT)");

        db.execSQL("CREATE TABLE web_goods_fav(id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " goodsid VARCHAR(20), addtime TEXT)");

        db.execSQL("CREATE TABLE web_goods_history(id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " goodsid VARCHAR(20), addtime TEXT)");

        // DatabaseManager.saveUser deletes every row before inserting, so this table holds at most
        // one user. The status column is never written there and keeps its default of 0.
        db.execSQL("CREATE TABLE web_user(id  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " username TEXT, password TEXT, userid VARCHAR(20),"
                + " status INTEGER DEFAULT 0, mobile VARCHAR(50), email VARCHAR(50), upic VARCHAR(100), logintime TEXT,money VARCHAR(20),jifen VARCHAR(20),logintype VARCHAR(4))");
    }

    private void clearValues(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.clear();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the game table is dropped and rebuilt, so its rows are lost on each version bump.
        // The other tables keep both their data and their schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAME);
        db.execSQL("Create table game(_id integer primary key autoincrement,tid varchar(20),title text, letter varchar(20) )");
    }

}
