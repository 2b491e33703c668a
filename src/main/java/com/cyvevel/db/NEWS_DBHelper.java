/*
 * Gives thin access to the shop cart table through an SQLiteDatabase the caller has already
 * opened. Insert, delete and update go to TABLE_NAME_SHOP with caller-supplied values and clauses.
 * queryNews runs any SQL the caller passes, and cursor2List maps a cursor with shop columns into
 * ShopItemVO objects. The caller owns the database and every cursor; nothing here closes either.
 */
package com.cyvevel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvevel.yilinli.bean.ShopItemVO;
import com.galrario.struct.ProjectApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 超市购物车数据库业务逻辑类
 */
public class NEWS_DBHelper {
	private SQLiteDatabase db;

	public NEWS_DBHelper(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure instead of throwing, so true means the row was
	 * written.
	 */
	public boolean insertNews(ContentValues values) {
		long row = db.insert(DataBase.TABLE_NAME_SHOP, null, values);
		return row != -1;
	}

	/**
	 * Returns the number of rows removed; a null whereClause removes every row in the cart table.
	 */
	public int deleteNews(String whereClause, String[] whereArgs) {
		return db.delete(DataBase.TABLE_NAME_SHOP, whereClause, whereArgs);
	}
	
	/**
	 * Returns the number of rows changed by the update.
	 */
	public int updateNews(ContentValues values,String whereClause, String[] whereArgs){
		return db.update(DataBase.TABLE_NAME_SHOP, values, whereClause, whereArgs);
	}

	/**
	 * The cursor comes back open and the caller must close it.
	 */
	public Cursor queryNews(String sql, String[] params) {
		Cursor cursor = db.rawQuery(sql, params);
		return cursor;
	}
	
	/**
	 * Walks from the first row to the end. For an empty cursor, moveToFirst fails and isAfterLast
	 * is already true, so the result is an empty list. Every shop column must be present: a
	 * missing one gives getColumnIndex -1, and getString then throws. The cursor ends past the
	 * last row and stays open.
	 */
	public List<ShopItemVO> cursor2List(Cursor cursor){
		List<ShopItemVO> data = new ArrayList<ShopItemVO>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ShopItemVO item = new ShopItemVO();
					 
			String shopItemId = cursor.getString(cursor.getColumnIndex(DataBase.SHOP_ITEMID));
			item.shopItemId = shopItemId;
			
			String name = cursor.getString(cursor.getColumnIndex(DataBase.SHOP_NAME));
			item.name = name;
			
			String iconUrlString = cursor.getString(cursor.getColumnIndex(DataBase.SHOP_ICONURL));
			item.iconUrl = iconUrlString;
			
			String price = cursor.getString(cursor.getColumnIndex(DataBase.SHOP_PRICE));
			item.price = price;
			
			String num = cursor.getString(cursor.getColumnIndex(DataBase.SHOP_NUM));
			// The stored num column fills the item's saleNumber field.
			item.saleNumber= num;
			
			// the stored member id is read but the current user's id is used
			cursor.getString(cursor.getColumnIndex(DataBase.SHOP_MEMBERID));
			item.memberId = ProjectApplication.save.userId;
			
			String unit = cursor.getString(cursor.getColumnIndex(DataBase.SHOP_UNIT));
			item.unit = unit;
			
			String description = cursor.getString(cursor.getColumnIndex(DataBase.SHOP_DESCRIPTION));
			item.description = description;
			data.add(item);
			cursor.moveToNext();
		}
		
		return data;
	}
}
