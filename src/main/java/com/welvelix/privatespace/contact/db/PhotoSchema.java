/*
 * Creates the photos table, which holds at most one image blob per contact through
 * UNIQUE(contact_id), plus an index on contact_id. upgrade does nothing.
 */
package com.welvelix.privatespace.contact.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseHelper.SchemaMigrator;

/**
 * 联系人头像表
 */
public class PhotoSchema extends SchemaMigrator {

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	public void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();

		sql.append("CREATE TABLE ").append("photos")
			.append(" (")
			.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append("contact_id INTEGER, ")
			.append("data BLOB, ")
			// 表约束
			.append("FOREIGN KEY(contact_id) ")
			.append("REFERENCES contact(").append("_id").append(")")
			.append(", ").append("UNIQUE(contact_id)").append(");");

		db.execSQL(sql.toString());
		// These rows are removed by the contact_deleted trigger in ContactSchema when their
		// contact is deleted.
		db.execSQL("CREATE INDEX photoContactIndex ON " +
				"photos" + " (contact_id);");
	}
}
