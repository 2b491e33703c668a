/*
 * Stores a cached repair list per user and type in a local table, keeping each entry's id,
 * description and creation time. Writers append rows without a duplicate check, deleteRepariByUser
 * clears a user/type group, and selectRepairList reads that group back into RepairListBean
 * objects. Every method works through the one DataBase helper passed in.
 */
package com.cyvevel.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvevel.db.DataBase;
import com.cyvevel.yilinli.bean.RepairListBean;

import java.util.ArrayList;
import java.util.List;

public class RepairListDao {

	private DataBase dbHelper;

	public RepairListDao(DataBase dbHelper) {
		this.dbHelper = dbHelper; 
	}

	/**
	 * Inserts one row per element, all tagged with the same userId and type; createDate is stored
	 * in the column named time. If an insert throws, the remaining elements are skipped, earlier
	 * rows stay, and the error is only printed.
	 */
	public void addRepariLists(List<RepairListBean> repairList,String userId, String type) {
		try {
			ContentValues values = null;
			for (int i = 0; i < repairList.size(); i++) {
				values = new ContentValues();
				RepairListBean bean = repairList.get(i);
				values.put("description", bean.description);
				values.put("time", bean.createDate);
				values.put("userId",userId);
				values.put("repairId", bean.repairId);
				values.put("type",type);
				dbHelper.getWritableDatabase().insert(DataBase.TABLE_NAME_REPAIRLIST,
						null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same column mapping as addRepariLists for a single bean.
	 */
	public void addrepair(RepairListBean bean,
			String userId, String type) {
		try {
			ContentValues values = new ContentValues();
				values.put("description", bean.description);
				values.put("time", bean.createDate);
				values.put("userId",userId);
				values.put("repairId", bean.repairId);
				values.put("type",type);
				dbHelper.getWritableDatabase().insert(DataBase.TABLE_NAME_REPAIRLIST,
						null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Removes every row whose userId and type both match, which lets a caller replace a group
	 * without creating duplicates.
	 */
	public void deleteRepariByUser(String userId, String type) {
		try {
			
			dbHelper.getWritableDatabase().
					delete(DataBase.TABLE_NAME_REPAIRLIST," userId=? and type=?", new String[]{userId, type});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Returns an empty list when nothing matches; database errors are not caught here and reach
	 * the caller.
	 */
	public List<RepairListBean> selectRepairList(
			String userId, String type) {
		List<RepairListBean> items = new ArrayList<RepairListBean>();
		String sql = "select * from " + DataBase.TABLE_NAME_REPAIRLIST
				+ " where userId=? and type=?";
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,
				new String[]{String.valueOf(userId), String.valueOf(type)});
		while (cursor.moveToNext()) {
			String repairId = cursor.getString(cursor.getColumnIndex("repairId"));
			// The time column is read back into createDate, mirroring how the writers store it.
			String createDate= cursor.getString(cursor.getColumnIndex("time"));
			String description= cursor.getString(cursor.getColumnIndex("description"));
			RepairListBean bean = new RepairListBean();
			bean.description =  description;
			bean.repairId =repairId;
			bean.createDate = createDate;
			items.add(bean);
		}
		// Only the cursor is closed; the database remains open.
		cursor.close();
		return items;
	}

	
	public void closeDB() {
		dbHelper.close();
	}
}
