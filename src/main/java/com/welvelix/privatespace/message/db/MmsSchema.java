/*
 * Creates the pdu table, one row per private MMS with its thread, box, message type and the fields
 * of a pending download. upgrade is empty, so the table never changes between versions.
 */
package com.welvelix.privatespace.message.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseHelper.SchemaMigrator;

/**
 * The private MMS table (pdu), with the download state of pending messages.
 */
public class MmsSchema extends SchemaMigrator {

	@Override
	public void create(SQLiteDatabase db) {
		// Only read has a default (0). The part table's mid refers to this table's _id with ON
		// DELETE CASCADE.
		db.execSQL("CREATE TABLE pdu ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "thread_id INTEGER, "
				+ "date INTEGER, "
				+ "msg_box INTEGER, "
				+ "read INTEGER DEFAULT 0, "
				+ "sub TEXT, "
				+ "m_type INTEGER, "
				+ "st INTEGER, "
				+ "ct_l TEXT, "
				+ "tr_id TEXT, "
				+ "exp INTEGER, "
				+ "m_size INTEGER, "
				+ "m_id TEXT"
				+ ");");
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
