/*
 * Opens the app's SQLite database at version 1 and, on first creation, builds the search_history
 * table that DatabaseService reads and writes.
 */
package net.dalsalor.leshifu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 * 
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	//数据库版本，每次修改数据表或者模型，都需要修改
	private static final int VERSION = 1;
	private static final String DATABASE_NAME = "com.snda.fund.db";
	
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//onCreate方法是当创建数据库时触发的回调
		//在此创建表结构
		String sql = "create table search_history(id integer primary key autoincrement, search_words varchar(20), latitude varchar(20), longitude varchar(20))";
		// Runs only when the database file does not yet exist; id autoincrements, so newer rows
		// get larger ids.
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//onUpgrade方法是当数据库版本更新时触发的回调
	}
}
