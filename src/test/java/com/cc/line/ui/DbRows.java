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
}
