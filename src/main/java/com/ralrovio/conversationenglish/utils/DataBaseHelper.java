package com.ralrovio.conversationenglish.utils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the bundled conversation.db from the assets on the first start. Same name and version
 * as DBHelper, so neither helper creates or upgrades it later.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private final Context myContext;
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		super(context, Const.DB_NAME, null, 33);
		this.myContext = context;
	}

	/**
	 * Copies the bundled database when none is installed yet. The copy is made before any helper
	 * opens the file.
	 */
	public void createDataBase() throws IOException {
		File dbFile = myContext.getDatabasePath(Const.DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		InputStream in = myContext.getAssets().open(Const.DB_NAME);
		OutputStream out = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
	}

	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(Const.DB_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** Closes the database that openDataBase opened, and the helper's own. */
	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
