/*
 * Opens the lottery_db SQLite database at version 1 through one shared helper and defines its
 * single table, award_info, whose columns all hold text, with award_id as the primary key.
 */
package net.dalsalor.leshifu.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AwardDatabaseHelper extends SQLiteOpenHelper {

	public static String tableName = "award_info";

	public static String dbName = "lottery_db";

	private static AwardDatabaseHelper instance = null;

	private AwardDatabaseHelper(Context context) {
		super(context, dbName, null, 1);
	}

	/**
	 * Built on the first call and reused afterwards, so the context passed by later callers is
	 * ignored.
	 */
	public static AwardDatabaseHelper getInstance(Context context) {
		if (instance == null)
			instance = new AwardDatabaseHelper(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + tableName + " (award_id VARCHAR PRIMARY KEY,game_en VARCHAR,period_name VARCHAR,award_total_sale VARCHAR,award_total_pool VARCHAR,award_no VARCHAR,award_time VARCHAR );");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Raising the version drops the table and rebuilds it empty, so stored award rows are
		// lost; errors are only printed.
		try {
			db.execSQL("drop table if exists " + tableName);
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
