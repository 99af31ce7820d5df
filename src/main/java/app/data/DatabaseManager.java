/*
 * Wraps DatabaseHelper with one method per query or update over the game, news, goods, favourite,
 * history and user tables. The game and news methods store their connection in the static
 * currentDatabase, and closeDatabase closes that one. The goods and user methods open a local
 * handle and close it before returning. web_goods rows are shared by history and favourites:
 * saveGoods records a view, capped at HISTORY_LIMIT entries, and upserts the goods details. addFav
 * can only favourite goods that are already stored. When an entry leaves one list, removeGoods
 * deletes the goods row if the other list no longer refers to it.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.OrderItem;
import app.model.ProductItem;
import app.model.UserAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseManager {
    /**
     * Static, so it is shared by every instance. It holds the last connection opened by a game or
     * news method, and closeDatabase acts on whichever one it holds.
     */
    private static SQLiteDatabase currentDatabase;
    public SQLiteDatabase database;
    /**
     * Maximum number of web_goods_history rows. When a new goods arrives and this many rows exist,
     * saveGoods reuses the oldest row instead of inserting.
     */
    private static final int HISTORY_LIMIT = 10;
    private DatabaseHelper dbHelper;
    private Context context;

    /**
     * The fixed-width pattern makes string order match time order, so "order by addtime" sorts
     * chronologically. The first 16 characters end at the minutes, which getFavTime relies on.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public DatabaseManager(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Callable only after a game or news method has assigned currentDatabase, since the field
     * starts out null.
     */
    public void closeDatabase() {
        currentDatabase.close();
    }


    /**
     * Leaves the connection open in currentDatabase; the caller closes it with closeDatabase.
     */
    public void addGame(String title, String tid, String letter) {
        currentDatabase = dbHelper.getWritableDatabase();
        currentDatabase.execSQL("insert into game(title,tid,letter) values(?,?,?)", new String[]{title, tid, letter});
    }

    public void deleteGame(String title) {
        currentDatabase = dbHelper.getWritableDatabase();
        currentDatabase.execSQL("delete from game where title = ?", new String[]{title});
    }

    /**
     * Returns -1 when the database cannot be opened; otherwise returns the number of game rows
     * with this tid, where 0 means none.
     */
    public int countGameTid(String tid){
        int nCount = -1;
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return nCount;
        }
        Cursor cursor = db.rawQuery("select tid from game where tid = ?", new String[] { tid });
        nCount = cursor.getCount();
        cursor.close();
        db.close();
        return nCount;
    }

    /**
     * Works on a database supplied by the caller and does not close it. Only the title column is
     * written, so tid and letter stay NULL.
     */
    public static void insertTitle(SQLiteDatabase db, String title) {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.TITLE_COLUMN, title);
        db.insert("game", null, cv);
    }

    // Returns null when no game has the given id
    public ArrayList getGameTitle(int id) {
        // Because _id is the primary key, at most one row matches, and only its title is read.
        currentDatabase = dbHelper.getWritableDatabase();
        Cursor c = currentDatabase.rawQuery("select * from game where _id = ? ", new String[]{String.valueOf(id)});
        ArrayList<String> titles = new ArrayList<String>();
        if (c.moveToNext()) {
            titles.add(c.getString(c.getColumnIndexOrThrow("title")));
        } else {
            if (!c.isClosed()) {
                c.close();
            }
            closeDatabase();
            titles = null;
        }
        return titles;
    }

    public void updateTitle(int id, String title) {
        currentDatabase = dbHelper.getWritableDatabase();
        // String.valueOf turns a null title into the four-character text "null" rather than SQL
        // NULL.
        currentDatabase.execSQL("update game set title =? where _id = ?", new String[]{String.valueOf(title), String.valueOf(id)});
    }

    public int countGames() {

        currentDatabase = dbHelper.getWritableDatabase();
        // count(*) always yields exactly one row, so moveToFirst needs no check.
        Cursor c = currentDatabase.rawQuery("select count(*) from game", null);
        c.moveToFirst();
        int count = c.getInt(0);
        if (!c.isClosed()) {
            c.close();
            closeDatabase();
            return count;
        }
        closeDatabase();
        return count;

    }

    public ArrayList getGames(int page, int rows) {
        ArrayList<ProductItem> games = new ArrayList<ProductItem>();
        // Pages are 1-based, and the result is SQLite's offset for "limit offset,count". Page 0 or
        // 1 gives offset 0; page 3 with 10 rows gives (3-1)*10 = 20.
        int startRow = page - 1 <= 0 ? 0 : (page - 1) * rows;
        currentDatabase = dbHelper.getWritableDatabase();
        Cursor c = currentDatabase.rawQuery("select * from game limit ?,?", new String[]{String.valueOf(startRow), String.valueOf(rows)});
        String title, tid, letter;
        while (c.moveToNext()) {
            title = c.getString(c.getColumnIndexOrThrow("title"));
            tid = c.getString(c.getColumnIndexOrThrow("tid"));
            letter = c.getString(c.getColumnIndexOrThrow("letter"));
            ProductItem pro = new ProductItem();
            pro.setTitle(title);
            pro.setGameId(tid);
            pro.setLetter(letter);
            games.add(pro);
        }
        if (!c.isClosed()) {
            c.close();
            closeDatabase();
            return games;
        }
        closeDatabase();
        return games;

    }

    /**
     * Same query as getGames, but takes a raw row offset instead of a page number.
     */
    public List loadGames(int offset, int rows) {
        currentDatabase = dbHelper.getWritableDatabase();
        Cursor c = currentDatabase.rawQuery("select * from game limit ?,?", new String[]{String.valueOf(offset), String.valueOf(rows)});
        List games = new ArrayList();
        while (c.moveToNext()) {
            String title = c.getString(c.getColumnIndexOrThrow("title"));
            String tid = c.getString(c.getColumnIndexOrThrow("tid"));
            String letter = c.getString(c.getColumnIndexOrThrow("letter"));
            ProductItem pro = new ProductItem();
            pro.setTitle(title);
            pro.setGameId(tid);
            pro.setLetter(letter);
            games.add(pro);
        }
        if (!c.isClosed()) {
            c.close();
        }
        closeDatabase();
        return games;
    }

    /**
     * Returns an open cursor. The caller must close it and then call closeDatabase to release the
     * connection held in currentDatabase.
     */
    public Cursor getGameCursor(int page, int rows) {
        int startRow = page - 1 <= 0 ? 0 : (page - 1) * rows;
        currentDatabase = dbHelper.getWritableDatabase();
        Cursor c = currentDatabase.rawQuery("select * from game limit ?,?", new String[]{String.valueOf(startRow), String.valueOf(rows)});
        return c;
    }


    /**
     * Titles come back in the table's default row order, and the connection stays in
     * currentDatabase.
     */
    public List getNewsTitles() {
        currentDatabase = dbHelper.getWritableDatabase();
        List news = new ArrayList();
        Cursor c = currentDatabase.query("news", null, null, null, null, null, null);
        while (c.moveToNext()) {
            String title = c.getString(c.getColumnIndex("title"));
            news.add(title);
        }
        return news;
    }

    public void addNews(String title) {
        currentDatabase = dbHelper.getWritableDatabase();
        if (currentDatabase != null) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            currentDatabase.insert("news", null, values);
        }
        // Closes the same object closeDatabase would, because currentDatabase was just assigned.
        currentDatabase.close();
    }

    /**
     * Returns false both when the goods is absent and when the database cannot be opened.
     */
    public boolean hasGoods(String goodsId){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getReadableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }

        String selectSql = "select id from web_goods where goodsid = ?";
        Cursor cursor = db.rawQuery(selectSql,new String[]{goodsId});
        if(cursor.getCount() > 0){
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        db.close();
        return false;
    }

    /**
     * Returns null when no web_goods row has this goodsid or when the database cannot be opened.
     * Column values are passed positionally to the OrderItem constructor, with "0" as its first
     * argument.
     */
    public OrderItem getGoods(String goodsId){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getReadableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
        OrderItem item = null;
        String selectSql = "select * from web_goods where goodsid = ?";
        Cursor cursor = db.rawQuery(selectSql,new String[]{goodsId});
        if(cursor.moveToFirst()){
            item = new OrderItem(
                    "0",
                    goodsId,
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("titlepic")),
                    cursor.getString(cursor.getColumnIndex("goods_number")),
                    cursor.getString(cursor.getColumnIndex("price")),
                    cursor.getString(cursor.getColumnIndex("typename")),
                    cursor.getString(cursor.getColumnIndex("content")),
                    cursor.getString(cursor.getColumnIndex("goods_desc"))
            );
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * The goods id comes from orderItem.getName(). There are three cases: an id already in history
     * only gets a fresh addtime; a new id with a full history overwrites the oldest row; otherwise
     * a new history row is inserted. In each case the history change and saveGoodsRow run in one
     * transaction, so both commit or neither does. Returns true whenever the database opened.
     */
    public boolean saveGoods(OrderItem orderItem){
        Calendar calendar = Calendar.getInstance();
        String dateString = dateFormat.format(calendar.getTime());
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }

        String goodsId = orderItem.getName();
        // Only existence matters here, so one row is enough.
        String selectSql = "select id from web_goods_history where goodsid = ? limit 1";
        Cursor cursor = db.rawQuery(selectSql,new String[]{goodsId});
        if(cursor.getCount() > 0)
        {
            try
            {
                db.beginTransaction();
                db.execSQL("update web_goods_history set addtime = ? where goodsid = ?",new String[]{dateString,goodsId});
                saveGoodsRow(db,orderItem);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        else
        {

            // Ascending addtime puts the oldest history entry first, and that is the row reused
            // below.
            String sqlAll = "select * from web_goods_history order by addtime asc" ;
            Cursor cursorAll = db.rawQuery(sqlAll,null);
            // With 10 rows (HISTORY_LIMIT) the oldest row is reused and the count stays at 10;
            // with 9 rows the else branch inserts and the count becomes 10.
            if(cursorAll.getCount() >= HISTORY_LIMIT)
            {
                // History is full: the oldest entry is reused for this goods
                cursorAll.moveToFirst();
                int nId = cursorAll.getInt(cursorAll.getColumnIndex("id"));
                String removeGoodsId = cursorAll.getString(cursorAll.getColumnIndex("goodsid"));
                try
                {
                    db.beginTransaction();
                    db.execSQL("update web_goods_history set goodsid = ?, addtime = ? where id = ?",
                            new String[]{goodsId,dateString,String.valueOf(nId)});
                    saveGoodsRow(db,orderItem);
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                    // Runs after endTransaction, so the evicted goods row is deleted outside the
                    // transaction. countFav returns -1 if the database cannot be opened, which is
                    // not 0, so in that case nothing is deleted.
                    if(countFav(removeGoodsId) == 0)
                    {
                        removeGoods(removeGoodsId);
                    }
                }
            }
            else
            {
                try
                {
                    db.beginTransaction();
                    db.execSQL("insert into web_goods_history (goodsid, addtime) values(?, ?)",
                            new String[]{goodsId,dateString});
                    saveGoodsRow(db,orderItem);
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }
            }
        }
        cursor.close();
        db.close();
        return true;
    }

    /**
     * Always returns true; a failed delete is only printed.
     */
    private boolean removeGoods(String goodsId){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            db.execSQL("delete from web_goods where goodsid = ?",new String[]{goodsId});
        }catch(Exception e){
            e.printStackTrace();
        }
        if(db != null && db.isOpen())
        {
            db.close();
        }
        return true;
    }

    /**
     * Lists favourites newest first. A favourite whose web_goods row is missing is skipped. Only
     * title, id, price and number are filled in on each item.
     */
    public ArrayList getFavGoods(){
        OrderItem item = null;
        ArrayList<OrderItem> items = new ArrayList<OrderItem>();
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getReadableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return items;
        }

        Cursor cursor = db.rawQuery("select goodsid from web_goods_fav order by addtime desc",null);
        while(cursor.moveToNext()){
            Cursor goodsCursor = db.rawQuery("select * from web_goods where goodsid = ? limit 1", new String[]{cursor.getString(cursor.getColumnIndex("goodsid"))});
            if(goodsCursor.moveToFirst()){
                item = new OrderItem();
                item.setTitle(goodsCursor.getString(goodsCursor.getColumnIndex("title")));
                item.setName(goodsCursor.getString(goodsCursor.getColumnIndex("goodsid")));
                item.setPrice(goodsCursor.getString(goodsCursor.getColumnIndex("price")));
                item.setNumber(goodsCursor.getString(goodsCursor.getColumnIndex("goods_number")));
                goodsCursor.close();
                items.add(item);
            }
        }
        cursor.close();
        db.close();
        return items;
    }

    public String getFavTime(String goodsId){
        String addTime = "";
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getReadableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return addTime;
        }
        Cursor cursor = db.rawQuery("select addtime from web_goods_fav where goodsid = ?", new String[]{goodsId});
        if(cursor.moveToFirst())
        {
            // The stored value has the form yyyy-MM-dd HH:mm:ss, so substring(0,16) drops the
            // seconds.
            addTime = cursor.getString(0).substring(0,16);
        }
        cursor.close();
        db.close();
        return addTime;
    }

    /**
     * Returns -1 when the database cannot be opened, otherwise the number of favourite rows for
     * this goods.
     */
    public int countFav(String goodsid){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getReadableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        int nCount = -1;
        Cursor cursor = db.rawQuery("select id from web_goods_fav where goodsid= ?", new String[]{goodsid});
        nCount = cursor.getCount();
        cursor.close();
        db.close();
        return nCount;
    }

    /**
     * Never inserts a favourite. If the goods is a favourite, its favourite rows are deleted. In
     * both branches the goods row is removed only when countHistory is exactly 0, so a -1 from an
     * open failure keeps it. Returns true whenever the database opened.
     */
    public boolean toggleFav(String goodsId){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }


        boolean bSuccess = true;
        String selectSql = "select id from web_goods_fav where goodsid = ? limit 1";
        Cursor cursor = db.rawQuery(selectSql, new String[]{goodsId});
        if(cursor.getCount() <= 0){
            if(countHistory(goodsId) == 0){
                removeGoods(goodsId);
            }
        }
        else
        {
            db.execSQL("delete from web_goods_fav where goodsid = ?", new String[]{goodsId});
            if(countHistory(goodsId) == 0){
                removeGoods(goodsId);
            }
        }
        cursor.close();
        db.close();
        return bSuccess;
    }

    /**
     * Returns -1 when the database cannot be opened; otherwise counts history rows for the goods,
     * which saveGoods keeps at 0 or 1.
     */
    public int countHistory(String goodsId){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getReadableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return -1;
        }

        int nCount = -1;
        Cursor cursor = db.rawQuery("select id from web_goods_history where goodsid = ?", new String[]{goodsId});
        nCount = cursor.getCount();
        cursor.close();
        db.close();
        return nCount;
    }

    /**
     * Upserts the web_goods row keyed by goodsid. It does not close db, so it joins the caller's
     * transaction.
     */
    private void saveGoodsRow(SQLiteDatabase db, OrderItem orderItem){
        String goodsid = orderItem.getName();
        String selectSql = "select id from web_goods where goodsid = ? limit 1";
        Cursor cursor = db.rawQuery(selectSql, new String[]{goodsid});
        if(cursor.getCount() > 0){
            db.execSQL("update web_goods set title = ?, titlepic = ?, price = ?,  goods_number = ?," +
                            "typename = ?, content = ?  where goodsid = ?",
                    new String[]{orderItem.getTitle(), orderItem.getCoverUrl(),
                            orderItem.getPrice(),orderItem.getNumber(),orderItem.getTypeName(),
                            orderItem.getContent(), goodsid
                    });
        }
        else
        {
            db.execSQL("insert into web_goods (goodsid, title, titlepic, price,goods_number," +
                            "typename, content) values(?,?,?,?,?,?,?)"
                    ,new String[]{goodsid,orderItem.getTitle(), orderItem.getCoverUrl(),
                            orderItem.getPrice(),orderItem.getNumber(),orderItem.getTypeName(),
                            orderItem.getContent()
                    }
            );
        }
        // goods_desc is written by a separate update after either branch, so it is set for both
        // new and existing rows.
        db.execSQL("update web_goods set goods_desc = ? where goodsid = ?", new String[]{orderItem.getDesc(), goodsid});
        cursor.close();
    }

    /**
     * Only goods already stored in web_goods can be favourited, so saveGoods must have run for
     * this id first. An existing favourite keeps its original addtime. Returns true both when a
     * row is added and when one already exists.
     */
    public boolean addFav(String goodsId){
        if(hasGoods(goodsId)){
            SQLiteDatabase db = null;
            try{
                db = dbHelper.getWritableDatabase();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return false;
            }

            Calendar calendar = Calendar.getInstance();
            String dateString = dateFormat.format(calendar.getTime());

            String selectSql = "select id from web_goods_fav where goodsid = ? limit 1";
            Cursor cursor = db.rawQuery(selectSql, new String[]{goodsId});
            if(cursor.getCount() <= 0) {
                db.execSQL("insert into web_goods_fav (goodsid, addtime) values(?, ?)",
                        new String[]{goodsId,dateString});
            }
            cursor.close();
            db.close();
            return true;
        }
        return false;
    }

    public UserAccount getUser(){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getReadableDatabase();
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        UserAccount user = null;
        // "where 1" matches every row, and saveUser keeps at most one, so this reads the stored
        // user or returns null when the table is empty.
        Cursor cursor = db.rawQuery("select * from web_user where 1 limit 1",new String[]{});
        if(cursor.moveToFirst()){
            user = new UserAccount();
            user.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
            user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            user.setAvatar(cursor.getString(cursor.getColumnIndex("upic")));
            cursor.close();
            db.close();
        }
        else
        {
            cursor.close();
            db.close();
        }
        return user;

    }

    /**
     * Replaces whatever user is stored with this one, stamping logintime with the current time.
     * Returns false if opening, deleting or inserting throws.
     */
    public boolean saveUser(String userid, String username, String password, String mobile, String upic,String money,String jifen,String logintype){

        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            db.execSQL("delete from web_user where 1");
            Calendar calendar = Calendar.getInstance();
            String dateString = dateFormat.format(calendar.getTime());

            db.execSQL("insert into web_user(userid, username, password, mobile,"
                            + " upic,logintime,money,jifen,logintype) values(?, ?, ?, ?, ?,?,?,?,?)",
                    new String[] { userid, username, password,
                             mobile,upic, dateString,money,jifen,logintype});

        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
        db.close();
        return true;
    }

    /**
     * Returns true even when no row has this userid, since execSQL does not report how many rows
     * changed.
     */
    public boolean updateMoney(String userid,String money){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            String sql = "update web_user set money = ? where userid = ?";
            db.execSQL(sql, new String[]{money, userid});

        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        db.close();
        return true;
    }
    /**
     * Same pattern as updateMoney, applied to the jifen column.
     */
    public boolean updateJifen(String userid,String jifen){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            String sql = "update web_user set jifen = ? where userid = ?";
            db.execSQL(sql, new String[]{jifen, userid});
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        db.close();
        return true;
    }
    /**
     * Same pattern as updateMoney, applied to the upic column.
     */
    public boolean updateUpic(String userid,String upic){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            String sql = "update web_user set upic = ? where userid = ?";
            db.execSQL(sql, new String[]{upic, userid});
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        db.close();
        return true;
    }

    /**
     * Returns false both when no row matches and when the database cannot be opened.
     */
    public boolean hasUser(String userid){
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getReadableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        String selectSql = "select id from web_user where userid = ?";
        Cursor cursor = db.rawQuery(selectSql,new String[]{userid});
        if(cursor.getCount() > 0){
            cursor.close();
            db.close();
            return true;
        }
        else
        {
            cursor.close();
            db.close();
            return false;
        }
    }
    /**
     * Returns null when no row matches or the database cannot be opened. Only five columns are
     * read and passed positionally to the UserAccount constructor.
     */
    public UserAccount getUserById(String userid){

        UserAccount u = null;
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getReadableDatabase();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
        String selectSql = "select * from web_user where userid = ?";
        Cursor cursor = db.rawQuery(selectSql,new String[]{userid});
        if(cursor.moveToFirst()){
            u  = new UserAccount(
                    cursor.getString(cursor.getColumnIndex("userid")),
                    cursor.getString(cursor.getColumnIndex("username")),
                    cursor.getString(cursor.getColumnIndex("mobile")),
                    cursor.getString(cursor.getColumnIndex("money")),
                    cursor.getString(cursor.getColumnIndex("jifen"))
            );

        }
        cursor.close();
        db.close();
        return u;

    }
}
