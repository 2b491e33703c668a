/*
 * Defines the app's SQLite file, named appdata, at schema version 2, with four tables: a shop cart
 * table whose columns are named by the SHOP_ constants, and notice, repair and home tables that
 * each have an autoincrement id. onCreate builds all four tables on a fresh install. onUpgrade
 * runs when the stored version is lower, and it only creates the three list tables if they are
 * missing. The DAO classes take table names from these constants but write column names as literal
 * strings, so those strings must match the SQL here.
 */
package com.cyvevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 超市购物车数据库
 * 
 * 
 */
public class DataBase extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose file has a lower
	 * stored version.
	 */
	private static final int VERSION = 2;
	private static final String DB_NAME = "appdata";
	// 表名
	public static final String TABLE_NAME_SHOP = "shop_cart";
	public static final String TABLE_NAME_NOTICELIST = "notice_list";
	public static final String TABLE_NAME_REPAIRLIST = "repair_list";
	public static final String TABLE_NAME_HOME= "home_list";

	// 字段
	public static final String SHOP_ITEMID = "shopItemId";
	public static final String SHOP_NAME = "name";
	public static final String SHOP_ICONURL = "iconUrlString";
	public static final String SHOP_PRICE = "price";
	public static final String SHOP_NUM = "num";
	public static final String SHOP_MEMBERID = "memberId";
	public static final String SHOP_UNIT = "unit";
	public static final String SHOP_DESCRIPTION="description";
	
	/**
	 * Lets a caller pick any file name and version; the one-argument constructor below fixes them
	 * to appdata and VERSION.
	 */
	public DataBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DataBase(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	// 创建各表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns declared as char get TEXT affinity in SQLite. This table has no primary key, so
		// rows are found only through where clauses on these columns.
		String strSql1 = "create table  if not exists " + TABLE_NAME_SHOP + " ("
				+ SHOP_ITEMID + " char , " 
				+ SHOP_NAME + " char , " 
				+ SHOP_ICONURL + " char, " 
				+ SHOP_PRICE + " char, "
				+ SHOP_NUM + " char, " 
				+ SHOP_MEMBERID + " char, "
				+ SHOP_UNIT + " char, "
				+ SHOP_DESCRIPTION+" char)";
		String strSql2 = "create table if not exists " + TABLE_NAME_NOTICELIST + " (id INTEGER primary key autoincrement , villageId TEXT, userId TEXT ,"
			+ " noticeTitle TEXT, noticeId TEXT, noticeTime TEXT)";
		String strSql3 = "create table  if not exists " + TABLE_NAME_REPAIRLIST + " (id INTEGER primary key autoincrement , repairId TEXT, userId TEXT ,"
				+ " description TEXT, time TEXT, type TEXT)";
		String strSql4 = "create table if not exists " + TABLE_NAME_HOME + " (id INTEGER primary key autoincrement , serviceId TEXT, serviceName TEXT ,"
				+ " serviceType TEXT, picUrl TEXT, url TEXT,activity TEXT, isUserd TEXT, userId TEXT,type TEXT)";
		db.execSQL(strSql1);	
		db.execSQL(strSql2);	
		db.execSQL(strSql3);
		db.execSQL(strSql4);
	}

	/**
	 * Because every statement uses if not exists, tables that already exist keep their rows and
	 * their old shape. A column added later to one of these tables would need its own alter
	 * statement here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String strSql2 = "create table if not exists " + TABLE_NAME_NOTICELIST + " (id INTEGER primary key autoincrement , villageId TEXT, userId TEXT ,"
			+ " noticeTitle TEXT, noticeId TEXT, noticeTime TEXT)";
		String strSql3 = "create table  if not exists " + TABLE_NAME_REPAIRLIST + " (id INTEGER primary key autoincrement , repairId TEXT, userId TEXT ,"
				+ " description TEXT, time TEXT, type TEXT)";
		String strSql4 = "create table if not exists " + TABLE_NAME_HOME + " (id INTEGER primary key autoincrement , serviceId TEXT, serviceName TEXT ,"
				+ " serviceType TEXT, picUrl TEXT, url TEXT,activity TEXT, isUserd TEXT, userId TEXT,type TEXT)";
		db.execSQL(strSql2);	
		db.execSQL(strSql3);
		db.execSQL(strSql4);
		
	}
}
