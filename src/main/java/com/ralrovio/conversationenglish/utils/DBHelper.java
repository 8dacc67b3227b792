/*
 * Opens the app's SQLite database by name at schema version 33 and runs raw SQL against it.
 * onCreate and onUpgrade do nothing, so this helper creates no tables. execute and query each open
 * a database and close it in a finally block.
 */
package com.ralrovio.conversationenglish.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static String DB_PATH = "/data/data/com.ralrovio.conversationenglish/databases/";
	public Context context = null;

	public DBHelper(Context context) {
		// Version 33 goes to SQLiteOpenHelper; a stored version below it triggers onUpgrade, which
		// does nothing here.
		super(context, Const.DB_NAME, null, 33);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Errors are printed and swallowed, so a failed statement gives the caller no signal.
	 */
	public void execute(String statment) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			System.out.println(getClass() + " :: execute() :: " + statment);
			db.execSQL(statment);
		} catch (Exception e) {
			System.out.println(getClass() + " :: execute() ::" + e);
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	public Cursor query(String statment) {
		Cursor cur = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			System.out.println(getClass() + " :: query() :: " + statment);
			cur = db.rawQuery(statment, null);
			// Position -1 lies before the first row, so a caller's first moveToNext() lands on row
			// 0.
			cur.moveToPosition(-1);
		} catch (Exception e) {
			System.out.println(getClass() + " :: query() ::" + e);
			e.printStackTrace();
		} finally {
			db.close();
		}
		return cur;
	}

	/**
	 * Doubles single quotes for SQL string literals, e.g. "it's" becomes "it''s". "&#039;" also
	 * becomes "''" and "&amp;" becomes "&". Null comes back as null.
	 */
	public static String getDBStr(String str) {
		if (str != null) {
			str = str.replaceAll("'", "''");
		}
		if (str != null) {
			// Apostrophes are doubled before this entity is replaced, so the "''" produced here is
			// not doubled again.
			str = str.replaceAll("&#039;", "''");
		}
		if (str != null) {
			str = str.replaceAll("&amp;", "&");
		}
		return str;
	}

	public void upgrade(int updateFrom) {
		// Only an updateFrom of 0 runs doUpdate1; every other value does nothing.
		switch (updateFrom) {
		case 0:
			doUpdate1();
		}
	}

	private void doUpdate1() {

	}

	public SQLiteDatabase getConnection() {
		return this.getWritableDatabase();
	}
}
