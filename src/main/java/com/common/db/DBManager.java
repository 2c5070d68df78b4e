/*
 * Holds one process-wide SQLite connection to a database copied from the bundled asset into the
 * app's data directory. getInstance(Context) must run first, because the no-argument getInstance
 * only returns an existing instance. Every query and transaction call also goes through the static
 * database field that this first call opens.
 */
package com.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {

	public static final String PACKAGE_NAME = "com.torrobex.jiayouzhan";
	/**
	 * With getDataDirectory() returning "/data", this is "/data" + "/data" +
	 * "/com.torrobex.jiayouzhan" = "/data/data/com.torrobex.jiayouzhan".
	 */
	public static final String DB_PATH = "/data"+ Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
	/**
	 * Static, so every caller shares it; it stays null if the asset copy throws before the open.
	 */
	public static SQLiteDatabase database = null;
	private static DBManager instance = null;
	/**
	 * Each read moves up to 3,000,000 bytes from the asset to the file.
	 */
	private final int BUFFER_SIZE = 3000000;

	private DBManager() {
	}

	public static DBManager getInstance(Context context) {

		// The unlocked check keeps later calls off the lock; syncInit checks again under the lock,
		// so two racing threads create only one instance.
		if (instance == null) {
			syncInit(context);
		}
		return instance;
	}

	public static DBManager getInstance() {
		if (instance != null) {
			return instance;
		} else {
			return null;
		}
	}

	private static synchronized void syncInit(Context context) {
		if (instance == null) {
			instance = new DBManager();
			instance.openDatabase(context,"jiayouzhan_v1");
		}
	}

	// Replaces any existing database file with a fresh copy from the assets, then opens it.
	private void openDatabase(Context context, String dbfile) {
		if (new File(DB_PATH + "/" + dbfile).exists()) {
			new File(DB_PATH + "/" + dbfile).delete();
		}

		try {
			// Normally true right after the delete; if the delete did not take effect, the old
			// file is opened without a fresh copy.
			if (!(new File(DB_PATH + "/" + dbfile).exists())) {
				InputStream is = context.getResources().getAssets()
						.open("jiayouzhan.db");
				FileOutputStream fos = new FileOutputStream(DB_PATH + "/"
						+ dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);

				}
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/"
					+ dbfile, null);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public synchronized void closeDatabase() {
		// Closes the shared connection for every user of the singleton; instance is not reset
		// afterwards.
		if (database.isOpen()) {
			database.close();
		}
	}

	public Cursor query(String sqlString) {
		return database.rawQuery(sqlString, null);
	}

	public Cursor query(String sqlString, String[] selectionArgs) {
		return database.rawQuery(sqlString, selectionArgs);
	}

	public void exeSql(String sqlString) {
		database.execSQL(sqlString);
	}

	/**
	 * Follow Android's order: begin, do the work, call setTransactionSuccessful, then
	 * endTransaction; without the success call, endTransaction rolls the work back.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}

	public void endTransaction() {
		database.endTransaction();
	}

	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}
}
