package com.welvelix.privatespace.message.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseHelper.SchemaMigrator;

/**
 * The parts of the private MMS messages; _data is the path of a part's file.
 */
public class MmsPartSchema extends SchemaMigrator {

	@Override
	public void create(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE part ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "mid INTEGER, "
				+ "seq INTEGER DEFAULT 0, "
				+ "ct TEXT, "
				+ "name TEXT, "
				+ "chset INTEGER, "
				+ "cid TEXT, "
				+ "cl TEXT, "
				+ "_data TEXT, "
				+ "text TEXT, "
				+ "FOREIGN KEY(mid) REFERENCES pdu(_id) ON DELETE CASCADE"
				+ ");");
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
