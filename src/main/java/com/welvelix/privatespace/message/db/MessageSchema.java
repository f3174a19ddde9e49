/*
 * Creates the sms table and an index on thread_id. Rows name their thread by thread_id without a
 * foreign key. upgrade does nothing for any version step.
 */
package com.welvelix.privatespace.message.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseHelper.SchemaMigrator;

/**
 * The private SMS table: one row per message, in its private thread.
 */
public class MessageSchema extends SchemaMigrator {

	@Override
	public void create(SQLiteDatabase db) {
		// New rows default to unread, unseen and not hidden, with status -1; date and type stay
		// null unless the insert sets them.
		db.execSQL("CREATE TABLE sms ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "thread_id INTEGER, "
				+ "address TEXT, "
				+ "body TEXT, "
				+ "date INTEGER, "
				+ "type INTEGER, "
				+ "read INTEGER DEFAULT 0, "
				+ "seen INTEGER DEFAULT 0, "
				+ "hidden INTEGER DEFAULT 0, "
				+ "status INTEGER DEFAULT -1, "
				+ "subject TEXT"
				+ ");");
		// Lets the queries that select a thread's messages by thread_id avoid scanning the whole
		// table.
		db.execSQL("CREATE INDEX smsThreadIdIndex ON sms (thread_id);");
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
