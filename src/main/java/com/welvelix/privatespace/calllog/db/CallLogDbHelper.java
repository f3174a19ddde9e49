/*
 * Defines the calls table for the private call log: create runs one CREATE TABLE whose column
 * names match the keys PrivateCallLogStore writes, and upgrade leaves an existing table unchanged.
 */
package com.welvelix.privatespace.calllog.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseHelper.SchemaMigrator;

/**
 * 负责通话记录数据表的创建和管理
 * 
 */
public class CallLogDbHelper extends SchemaMigrator {
	@Override
	public void create(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE calls ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "number TEXT, "
				+ "date INTEGER, "
				+ "duration INTEGER, "
				+ "type INTEGER, "
				+ "new INTEGER, "
				+ "name TEXT, "
				+ "display_number_type TEXT "
				+ ");");
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
