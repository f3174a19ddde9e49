/*
 * Creates the threads table in SQLite. A new row starts with type and date 0, no messages and read
 * set to 1. upgrade is empty, so a version change leaves the table as it is.
 */
package com.welvelix.privatespace.message.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseHelper.SchemaMigrator;

/**
 * The private threads: the set of recipient addresses of each conversation.
 */
public class ConversationSchema extends SchemaMigrator {

	@Override
	public void create(SQLiteDatabase db) {
		// All the recipients are kept in one TEXT column, so the schema puts no form on how
		// several addresses are stored.
		db.execSQL("CREATE TABLE threads ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "recipient_addresses TEXT, "
				+ "type INTEGER DEFAULT 0, "
				+ "date INTEGER DEFAULT 0, "
				+ "snippet TEXT, "
				+ "message_count INTEGER DEFAULT 0, "
				+ "read INTEGER DEFAULT 1"
				+ ");");
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
