/*
 * Keeps per-thread download progress in the database from DBHelper. It stores rows of path, thread
 * number and bytes done in the info table. Callers can read back a path's progress per thread,
 * delete a path's rows, or list the paths that still appear in the download table.
 */
package com.rentenia.multithreading;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentenia.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多线程下载的进度记录：每个下载线程已完成的字节数
 */
public class InfoDao {
	private final SQLiteDatabase db;

	public InfoDao(Context context) {
		db = DBHelper.getDB(context);
	}

	/**
	 * 某个下载地址各线程的进度：线程号 -> 已下载字节数
	 */
	public Map<Integer, Integer> query(String path) {
		Map<Integer, Integer> done = new HashMap<Integer, Integer>();
		Cursor cursor = db.query("info", new String[] { "thid", "done" }, "path=?",
				new String[] { path }, null, null, null);
		// A thread number that appears in more than one row keeps the last value read; a path with
		// no rows gives an empty map.
		while (cursor.moveToNext()) {
			done.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return done;
	}

	public void save(String path, int thid, int done) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("thid", thid);
		values.put("done", done);
		// replace inserts the row, replacing any existing row it conflicts with under the table's
		// unique constraints.
		db.replace("info", null, values);
	}

	public void delete(String path) {
		db.delete("info", "path=?", new String[] { path });
	}

	/**
	 * 未下载完成、且还在下载列表中的地址
	 */
	public List<String> queryUndone() {
		List<String> paths = new ArrayList<String>();
		// The first argument true asks for distinct paths, and the subquery keeps only paths also
		// present as a videourl in the download table.
		Cursor cursor = db.query(true, "info", new String[] { "path" },
				"path IN (SELECT videourl FROM download)", null, null, null, null, null);
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
		return paths;
	}
}
