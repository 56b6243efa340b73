/*
 * Keeps collected articles in the collect table: list them all, save one, delete one by aid, or
 * look one up by aid. It uses the shared DBHelper singleton. Each call takes a connection with a
 * read or write flag, wraps its work in a transaction and returns the connection through the
 * matching closeDataBase call. Exceptions are logged and not thrown, so callers get an empty or
 * partial list on a failed read and no sign of a failed save or delete.
 */
package cn.lorvaria.survivalwarchinaassist.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.survivalwarchinaassist.data.CollectData;
import cn.lorvaria.survivalwarchinaassist.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectDao {
    /**
     * Built on the first getInstance call; the Context of later calls is ignored.
     */
    private static CollectDao collectDao;
    private final Context context;
    /**
     * Static and shared by every CollectDao, and set when the first instance is built.
     */
    private static DBHelper openHelper;

    public CollectDao(Context context) {
        this.context = context;
        // DBHelper.init creates the helper only if none exists, so the first Context passed to any
        // DAO is the one the database uses.
        if (openHelper == null) {
            DBHelper.init(context);
            openHelper = DBHelper.getInstance();
        }
    }

    public static CollectDao getInstance(Context context) {
        if (collectDao == null) {
            collectDao = new CollectDao(context);
        }
        return collectDao;
    }

    @SuppressLint("NewApi")
    public List<CollectData> getCollectList() {
        // Collects every row of collect in whatever order SQLite yields, since the query has no
        // ORDER BY; an empty table gives an empty list.
        List<CollectData> list = new ArrayList<CollectData>();
        try {
            SQLiteDatabase dataBase = openHelper
                    .getDataBase(DBHelper.ReadDB);
            dataBase.beginTransaction();
            Cursor cursor = dataBase
                    .rawQuery(
                            "select aid, title, shorttitle, desc, pubdate, litpic, arcurl from collect ",
                            new String[]{});
            // Each row becomes a new CollectData. Fields are read by column name, so every name
            // used here must be in the select list.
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
            // The read connection is handed back with ReadDB so DBHelper's reader count goes down
            // again.
            openHelper.closeDataBase(DBHelper.ReadDB,
                    dataBase);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return list;
    }

    @SuppressLint("NewApi")
    public synchronized void saveCollectData(CollectData data) {
        // Copies all seven fields of data into one row. aid is the primary key, so saving an aid
        // that is already collected makes the insert fail; that failure is logged and the earlier
        // row stays as it was.
        try {
            SQLiteDatabase dataBase = openHelper
                    .getDataBase(DBHelper.WritDB);
            dataBase.beginTransaction();
            // The transaction is ended and the write flag cleared even if the insert throws, for
            // example on an aid that is already saved.
            try {
                dataBase.execSQL(
                        "insert into collect(aid, title, shorttitle, desc, pubdate, litpic, arcurl) values(?,?,?,?,?,?,?) ",
                        new Object[]{data.getAid(), data.getTitle(),
                                data.getShortTitle(), data.getDesc(), data.getPubdate(),
                                data.getLitpic(), data.getArcurl()});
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
     * Deletes the collected row with this aid; an aid that is not present deletes nothing and
     * raises no error.
     */
    public void delete(int aid) {
        try {
            SQLiteDatabase dataBase = openHelper
                    .getDataBase(DBHelper.WritDB);
            dataBase.beginTransaction();
            try {
                dataBase.execSQL("delete from collect where aid = " + aid);
                dataBase.setTransactionSuccessful();
            } finally {
                dataBase.endTransaction();
            }
            // Handing back the write connection clears DBHelper's write flag, which lets waiting
            // reads continue.
            openHelper.closeDataBase(DBHelper.WritDB,
                    dataBase);
        } catch (SQLException e) {
            LogUtil.error(e);
        }
    }

    public List<CollectData> queryCollectData(int aid) {
        // aid is the primary key, so this yields at most one entry; an empty list means nothing
        // with that aid is collected, or the read failed.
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
