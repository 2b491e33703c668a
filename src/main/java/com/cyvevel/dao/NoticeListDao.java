/*
 * Keeps announcement summaries (title, id, update time) in a local table, grouped by a village id.
 * addNotice and addNoticeLists append rows without checking for duplicates, deleteNotice clears
 * one village, and selectNotice rebuilds Notifica beans for a village. All calls share the
 * DataBase helper given to the constructor.
 */
package com.cyvevel.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvevel.db.DataBase;
import com.cyvevel.yilinli.bean.Notifica;

import java.util.ArrayList;
import java.util.List;

public class NoticeListDao {

	private DataBase dbHelper;

	public NoticeListDao(DataBase dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Writes one row per notice, all with the same villageId; the notice's updateDate is stored in
	 * the noticeTime column. A failing insert ends the loop, keeps the earlier rows, and only
	 * prints the error.
	 */
	public void addNoticeLists(List<Notifica> noticeList,
			String villageId) {
		try {
			ContentValues values = null;
			for (int i = 0; i < noticeList.size(); i++) {
				values = new ContentValues();
				Notifica bean = noticeList.get(i);
				values.put("noticeTitle", bean.title);
				values.put("noticeId", bean.announcementId);
				values.put("villageId", villageId);
				values.put("noticeTime",bean.updateDate);
				dbHelper.getWritableDatabase().insert(DataBase.TABLE_NAME_NOTICELIST,null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same column mapping as addNoticeLists for a single notice.
	 */
	public void addNotice(Notifica bean,
			String villageId) {
		try {
			ContentValues values = new ContentValues();
				values.put("noticeTitle", bean.title);
				values.put("noticeId", bean.announcementId);
				values.put("villageId", villageId);
				values.put("noticeTime",bean.updateDate);
				dbHelper.getWritableDatabase().insert(DataBase.TABLE_NAME_NOTICELIST,null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Deletes every stored notice for the village, for example before a fresh list is written.
	 */
	public void deleteNotice(String villageId) {
		try {
			
			dbHelper.getWritableDatabase().
					delete(DataBase.TABLE_NAME_NOTICELIST," villageId=?", new String[]{villageId});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Rebuilds only title, announcementId and updateDate from each row, so other bean fields keep
	 * their defaults. A null villageId becomes the text "null" and matches no row stored with a
	 * null id.
	 */
	public List<Notifica> selectNotice(
			String villageId) {
		List<Notifica> items = new ArrayList<Notifica>();
		String sql = "select * from " + DataBase.TABLE_NAME_NOTICELIST
				+ " where villageId=? ";
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,
				new String[]{String.valueOf(villageId)});
		while (cursor.moveToNext()) {
			String noticeTime = cursor.getString(cursor.getColumnIndex("noticeTime"));
			String noticeId = cursor.getString(cursor.getColumnIndex("noticeId"));
			String noticeTitle = cursor.getString(cursor.getColumnIndex("noticeTitle"));
			Notifica bean = new Notifica();
			bean.title =  noticeTitle;
			bean.announcementId =noticeId;
			bean.updateDate = noticeTime;
			items.add(bean);
		}
		cursor.close();
		return items;
	}

	
	/**
	 * Closes the shared helper; later calls on it reopen the database through getWritableDatabase
	 * or getReadableDatabase.
	 */
	public void closeDB() {
		dbHelper.close();
	}
}
