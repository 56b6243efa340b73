/*
 * Opens the app's SQLite file, creates the adverdata and collect tables on first use, and hands
 * out connections to the DAOs. getDataBase and closeDataBase must be called in pairs with the same
 * flag. A write request sets a flag that makes later read requests wait until the matching close
 * clears it. The single instance exists only after init has run once; getInstance returns null
 * before that.
 */
package cn.lorvaria.survivalwarchinaassist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper helper;
	private int isLockByQuery = 0;// 当前只读连接的计数
	/**
	 * Volatile because readers poll it while holding getConnKey, while writers clear it under
	 * closeConnKey, a different lock.
	 */
	private volatile boolean isLockByExec = false;// 是否被其它线程锁定为读写
	public byte getConnKey[] = new byte[0];// 获得数据库连接线程同步Key
	public byte closeConnKey[] = new byte[0];// 释放数据库连接线程同步Key
	private static final String DBNAME = "survivalwarchinaassist.db";
	private static final int VERSION = 1;
	public static final int WritDB = 2;// 等于2为可写数据库标志
	public static final int ReadDB = 1;// 等于1为只读数据库标志

	private DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	public static void init(Context context) {
		if (helper == null) {
			helper = new DBHelper(context);
		}
	}

	public static DBHelper getInstance() {
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建表：广告
		db.execSQL("CREATE TABLE IF NOT EXISTS adverdata (aid integer primary key , url varchar(200), litpic varchar(200), name varchar(100), token varchar(100),status integer)");
		// 建表：收藏
		db.execSQL("CREATE TABLE IF NOT EXISTS collect (aid integer primary key , title varchar(100), shorttitle varchar(100), desc varchar(100), pubdate varchar(100), litpic varchar(100), arcurl varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public SQLiteDatabase getDataBase(int Flag) {
		synchronized (getConnKey) {// 获得数据库
			SQLiteDatabase sqLiteDatabase = null;
			// A flag other than ReadDB or WritDB leaves both counters alone and returns null.
			switch (Flag) {
			case ReadDB:
				// 如果数据库已锁定为读写，则等待
				while (isLockByExec) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				isLockByQuery++;
				sqLiteDatabase = this.getReadableDatabase();
				break;
			case WritDB:
				isLockByExec = true;
				sqLiteDatabase = this.getWritableDatabase();
				break;
			}
			getConnKey.notifyAll();

			return sqLiteDatabase;
		}
	}

	public void closeDataBase(int Flag, SQLiteDatabase sqLiteDatabase) {
		synchronized (closeConnKey) {
			switch (Flag) {
			case ReadDB:
				isLockByQuery--;
				break;
			case WritDB:
				isLockByExec = false;
				break;
			}
			closeConnKey.notifyAll();
		}
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
