package com.rentenia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：下载列表、点赞、播放记录、分享记录、搜索记录和多线程下载进度
 */
public class DBHelper extends SQLiteOpenHelper {

	private static SQLiteDatabase db;

	private DBHelper(Context context) {
		super(context, "baomihuawang.db", null, 1);
	}

	/**
	 * 获取全局唯一的数据库连接
	 */
	public static synchronized SQLiteDatabase getDB(Context context) {
		if (db == null || !db.isOpen()) {
			db = new DBHelper(context.getApplicationContext()).getWritableDatabase();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY AUTOINCREMENT, videoid INTEGER, videoname TEXT, videoimgurl TEXT, videourl TEXT, updatetime TEXT, state TEXT)");
		db.execSQL("CREATE TABLE zan (id INTEGER PRIMARY KEY AUTOINCREMENT, videoid INTEGER, videoname TEXT, videoimgurl TEXT, updatetime TEXT)");
		db.execSQL("CREATE TABLE playrecord (id INTEGER PRIMARY KEY AUTOINCREMENT, videoid INTEGER, videoname TEXT, videoimgurl TEXT, videourl TEXT, updatetime TEXT)");
		db.execSQL("CREATE TABLE sharerecord (id INTEGER PRIMARY KEY AUTOINCREMENT, videoid INTEGER, videoname TEXT, videoimgurl TEXT, videourl TEXT, updatetime TEXT)");
		db.execSQL("CREATE TABLE searchrecord (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, updatetime TEXT)");
		db.execSQL("CREATE TABLE info (path TEXT, thid INTEGER, done INTEGER, PRIMARY KEY (path, thid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
