package com.branorex.suvichar.jokes.shayri;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's database. On the first run createDataBase builds it from assets/quotes.sql,
 * which holds one statement a line; an existing database is left alone.
 */
public class DataBaseHandler extends SQLiteOpenHelper {
	private static final String DB_NAME = "quotes.db";
	private static final String DB_SCRIPT = "quotes.sql";
	private final Context context;

	public DataBaseHandler(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public void createDataBase() throws IOException {
		// If quotes.db exists the script is skipped, so it only ever runs into a fresh file and
		// never over stored favourites or settings.
		if (context.getDatabasePath(DB_NAME).exists()) {
			return;
		}
		BufferedReader script = new BufferedReader(new InputStreamReader(context.getAssets().open(DB_SCRIPT), "UTF-8"));
		// This creates the empty file. onCreate adds nothing, so the tables exist only once the
		// script has run.
		SQLiteDatabase db = getWritableDatabase();
		// All lines run in one transaction, so a failing statement rolls back every statement run
		// before it.
		db.beginTransaction();
		try {
			String statement;
			while ((statement = script.readLine()) != null) {
				// Blank lines are skipped. Every other line must be one complete statement.
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			script.close();
		}
	}

	public void openDataBase() throws SQLException {
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables come from the script in createDataBase.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
