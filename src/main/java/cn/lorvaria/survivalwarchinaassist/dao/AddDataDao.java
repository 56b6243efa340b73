/*
 * Reads and writes the adverdata table, plus one lookup in the collect table, through the shared
 * DBHelper singleton. Each method takes a connection from DBHelper.getDataBase with a read or
 * write flag and runs inside a transaction. It then hands the connection back through
 * closeDataBase with the same flag, which is what clears DBHelper's write flag for waiting
 * readers. Errors are logged, not thrown: reads return whatever list was built so far, and a write
 * that throws inside its transaction is rolled back.
 */
package cn.lorvaria.survivalwarchinaassist.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.survivalwarchinaassist.data.CollectData;
import cn.lorvaria.survivalwarchinaassist.data.GGData;
import cn.lorvaria.survivalwarchinaassist.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDataDao {
    /**
     * Created on the first getInstance call; later calls return the same instance and ignore their
     * Context.
     */
    private static AddDataDao addDataDao;
    private final Context context;
    /**
     * Static and shared by all instances, and set the first time any instance is built.
     */
    private static DBHelper openHelper;

    public AddDataDao(Context context) {
        this.context = context;
        // DBHelper.init builds the helper only once, so this Context is used only if no helper
        // exists yet.
        if (openHelper == null) {
            DBHelper.init(context);
            openHelper = DBHelper.getInstance();
        }
    }

    public static AddDataDao getInstance(Context context) {
        if (addDataDao == null) {
            addDataDao = new AddDataDao(context);
        }
        return addDataDao;
    }

    @SuppressLint("NewApi")
    public List<GGData> getCollectList(String litpic) {
        // Collects every adverdata row whose litpic equals the argument, or none. The value is
        // bound as a query parameter, so any string is matched literally.
        List<GGData> list = new ArrayList<GGData>();
        try {
            SQLiteDatabase dataBase = openHelper
                    .getDataBase(DBHelper.ReadDB);
            dataBase.beginTransaction();
            Cursor cursor = dataBase
                    .rawQuery(
                            "select aid, url, litpic, name, token,status from adverdata where litpic=?",
                            new String[]{litpic});
            while (cursor.moveToNext()) {
                GGData data = new GGData();
                data.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                data.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                data.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setToken(cursor.getString(cursor.getColumnIndex("token")));
                // Columns are looked up by name, so the select list's order does not matter, but
                // each name read here must appear in it.
                data.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                list.add(data);
            }
            cursor.close();
            dataBase.setTransactionSuccessful();
            dataBase.endTransaction();
            // Returning the read connection decrements DBHelper's reader count and must use the
            // same ReadDB flag it was taken with.
            openHelper.closeDataBase(DBHelper.ReadDB,
                    dataBase);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return list;
    }

    @SuppressLint("NewApi")
    public synchronized void saveAdverData(GGData data, int status) {
        // The stored status comes from the argument, not from data. aid is the table's primary
        // key, so a second save of the same aid fails and is only logged. The method is
        // synchronized on the DAO, so two saves through it never overlap.
        try {
            SQLiteDatabase dataBase = openHelper
                    .getDataBase(DBHelper.WritDB);
            dataBase.beginTransaction();
            // The transaction is ended and the write flag cleared even if the insert throws, for
            // example on an aid that is already saved.
            try {
                dataBase.execSQL(
                        "insert into adverdata(aid, url, litpic, name, token,status) values(?,?,?,?,?,?) ",
                        new Object[]{data.getAid(), data.getUrl(),
                                data.getLitpic(), data.getName(), data.getToken(), status});
                dataBase.setTransactionSuccessful();
            } finally {
                dataBase.endTransaction();
                openHelper.closeDataBase(DBHelper.WritDB,
                        dataBase);
            }
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Removes the adverdata row with this aid; an aid with no row deletes nothing and is not an
     * error. The int is concatenated into the SQL, so no quoting is needed.
     */
    public void delete(int aid) {
        try {
            SQLiteDatabase dataBase = openHelper
                    .getDataBase(DBHelper.WritDB);
            dataBase.beginTransaction();
            try {
                dataBase.execSQL("delete from adverdata where aid = " + aid);
                dataBase.setTransactionSuccessful();
            } finally {
                dataBase.endTransaction();
            }
            // The write connection is returned after the transaction ends, so readers waiting on
            // the write flag continue only once the delete is committed or rolled back.
            openHelper.closeDataBase(DBHelper.WritDB,
                    dataBase);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Reads the collect table, not adverdata.
     */
    public List<CollectData> queryCollectData(int aid) {
        // aid is collect's primary key, so the list holds at most one entry; an empty list means
        // no collect row has that aid, or the read failed.
        List<CollectData> list = new ArrayList<CollectData>();
        try {
            SQLiteDatabase dataBase = openHelper
                    .getDataBase(DBHelper.ReadDB);
            dataBase.beginTransaction();
            Cursor cursor = dataBase
                    .rawQuery(
                            "select aid, title, shorttitle, desc, pubdate, litpic, arcurl from collect where aid="
                                    + aid, new String[]{});
            while (cursor.moveToNext()) {
                CollectData data = new CollectData();
                data.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                data.setShortTitle(cursor.getString(cursor
                        .getColumnIndex("shorttitle")));
                data.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                data.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                data.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                data.setArcurl(cursor.getString(cursor.getColumnIndex("arcurl")));
                list.add(data);
            }
            cursor.close();
            dataBase.setTransactionSuccessful();
            dataBase.endTransaction();
            openHelper.closeDataBase(DBHelper.ReadDB,
                    dataBase);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return list;
    }
}
