/*
 * Caches home-menu service entries in a local SQLite table, with each row tagged by a user id and
 * a type string. Rows are added one at a time or from a list, deleteServiceByUser clears one
 * user/type group, and selectServiceList reads a group back into new beans. Inserts never check
 * for existing rows, so a group written twice holds duplicates unless it is deleted first. Every
 * method goes through the one DataBase helper passed to the constructor, and closeDB closes that
 * helper.
 */
package com.cyvevel.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvevel.db.DataBase;
import com.cyvevel.yilinli.bean.HomeMenuIitemBean;

import java.util.ArrayList;
import java.util.List;

public class HomeDao {

	private DataBase dbHelper;

	public HomeDao(DataBase dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Inserts one row per list element, each stamped with the same userId and type. No transaction
	 * wraps the loop, so if an insert throws, the rows already written stay and the exception is
	 * only printed. An empty list inserts nothing.
	 */
	public void addServiceList(List<HomeMenuIitemBean> serviceLists,
			String userId, String type) {
		try {
			ContentValues values = null;
			for (int i = 0; i < serviceLists.size(); i++) {
				values = new ContentValues();
				HomeMenuIitemBean bean = serviceLists.get(i);
				values.put("serviceId", bean.id);
				values.put("serviceName", bean.name);
				values.put("serviceType", bean.type);
				values.put("picUrl", bean.picUrl);
				values.put("url", bean.url);
				values.put("activity", bean.activity);
				// The bean's isUsed field goes into the column spelled isUserd, which must match
				// the name used in DataBase's create statement.
				values.put("isUserd",bean.isUsed);
				values.put("userId",userId);
				values.put("type",type);
				dbHelper.getWritableDatabase().insert(DataBase.TABLE_NAME_HOME,
						null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same column mapping as addServiceList for a single bean; any exception, including a
	 * null bean, is printed and swallowed.
	 */
	public void addService(HomeMenuIitemBean bean,
			String userId, String type) {
		try {
			ContentValues values = new ContentValues();
				values.put("serviceId", bean.id);
				values.put("serviceName", bean.name);
				values.put("serviceType", bean.type);
				values.put("picUrl", bean.picUrl);
				values.put("url", bean.url);
				values.put("activity", bean.activity);
				values.put("isUserd",bean.isUsed);
				values.put("userId",userId);
				values.put("type",type);
				dbHelper.getWritableDatabase().insert(DataBase.TABLE_NAME_HOME,
						null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Removes every row that matches both userId and type; the values are bound as arguments, not
	 * pasted into the SQL.
	 */
	public void deleteServiceByUser(String userId, String type) {
		try {
			
			dbHelper.getWritableDatabase().
					delete(DataBase.TABLE_NAME_HOME," userId=? and type=?", new String[]{userId, type});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Returns the matching rows in the order the query yields them, or an empty list when none
	 * match. Unlike the writers, this method has no try block, so database errors reach the
	 * caller.
	 */
	public List<HomeMenuIitemBean> selectServiceList(
			String userId, String type) {
		List<HomeMenuIitemBean> items = new ArrayList<HomeMenuIitemBean>();
		String sql = "select * from " + DataBase.TABLE_NAME_HOME
				+ " where userId=? and type=?";
		// String.valueOf turns a null argument into the text "null", so a null userId never
		// matches rows that were inserted with a null id, because those hold SQL NULL.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,
				new String[]{String.valueOf(userId), String.valueOf(type)});
		while (cursor.moveToNext()) {
			String serviceId = cursor.getString(cursor.getColumnIndex("serviceId"));
			String serviceName = cursor.getString(cursor.getColumnIndex("serviceName"));
			String serviceType = cursor.getString(cursor.getColumnIndex("serviceType"));
			String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
			String url = cursor.getString(cursor.getColumnIndex("url"));
			String activity = cursor.getString(cursor.getColumnIndex("activity"));
			String isUserd = cursor.getString(cursor.getColumnIndex("isUserd"));
			HomeMenuIitemBean bean = new HomeMenuIitemBean();
			bean.id = serviceId;
			bean.name = serviceName;
			bean.type = serviceType;
			bean.picUrl = picUrl;
			bean.url= url;
			bean.activity = activity;
			bean.isUsed =  isUserd;
			items.add(bean);
		}
		// Only the cursor is released here; the helper's database stays open for later calls.
		cursor.close();
		return items;
	}

	
	public void closeDB() {
		dbHelper.close();
	}
}
