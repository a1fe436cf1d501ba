package com.cc.line.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Reads a query's first column, for checking what a job left in a database. */
final class DbRows {
	static String column(SQLiteDatabase db, String sql, String... args) {
		List<String> out = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) out.add(c.getString(0));
		c.close();
		return out.toString();
	}

	/** The same on the database file at path, opened read-only for the query. */
	static String file(String path, String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try {
			return column(db, sql, args);
		} finally {
			db.close();
		}
	}

	/** The same on the company server's data (Device.serverDb). */
	static String server(String sql, String... args) {
		return file(com.cc.line.Device.serverDb.getPath(), sql, args);
	}
}
