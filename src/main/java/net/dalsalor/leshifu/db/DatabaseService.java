/*
 * Provides one shared instance that stores, looks up and lists search-history rows through
 * DBOpenHelper. Each method opens the database, runs one statement or query and closes it before
 * returning; add calls findByKeyWoards first, so each address is stored at most once.
 */
package net.dalsalor.leshifu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dalsalor.leshifu.entity.SearchHistoryModel;

/**
 * 数据库访问类，对外提供访问数据库接口的方法
 * 
 */
public class DatabaseService {

	private DBOpenHelper dbOpenHelper;
	private static DatabaseService instance = null;
	private DatabaseService(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * 获取DatabaseService实例
	 */
	public static DatabaseService getInstance(Context context) {
		// Only the first caller's context builds the helper; later contexts are ignored.
		if (instance == null) {
			instance = new DatabaseService(context);
		}
		return instance;
	}
	
	/**
	 * 添加搜索历史
	 * @param model
	 */
	public void add(SearchHistoryModel model){
		// The address fills search_words and is also the duplicate check, so a second add with the
		// same address but new coordinates changes nothing.
		if(findByKeyWoards(model.getAddress()) == null){
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			db.execSQL("insert into search_history(search_words, latitude, longitude) values(?,?,?)", new Object[]{model.getAddress(), model.getLatitude(), model.getLongitude()});
			db.close();
		}
	}
	
	/**
	 * 根据id删除搜索历史
	 * @param id
	 */
	public void deleteByPhoneNumber(long id){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from search_history where id=?", new Object[]{id});
		db.close();
	}
	
	/**
	 * 根据关键字查找搜索历史
	 * @param name
	 * @return
	 */
	public SearchHistoryModel findByKeyWoards(String name){
		SearchHistoryModel model = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from search_history where search_words=?", new String[]{name});
		// Only the first matching row is read, and the returned model takes the searched name
		// rather than the column value.
		if(cursor.moveToFirst()){
			cursor.getString(cursor.getColumnIndex("search_words"));
			String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
			String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
			model = new SearchHistoryModel(name, latitude, longitude);
		}
		cursor.close();
		db.close();
		return model;
	}
	
	/**
	 * 查询所有搜索历史
	 * @return
	 */
	public List<SearchHistoryModel> findAll(){
		List<SearchHistoryModel> persons = new ArrayList<SearchHistoryModel>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Ordering by id descending lists the most recently added entries first; an empty table
		// gives an empty list, never null.
		Cursor cursor = db.rawQuery("select * from search_history order by id desc", null);
		while(cursor.moveToNext()){
			String searchWords = cursor.getString(cursor.getColumnIndex("search_words"));
			String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
			String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
			persons.add(new SearchHistoryModel(searchWords, latitude, longitude));
		}
		cursor.close();
		db.close();
		return persons;
	}
}
