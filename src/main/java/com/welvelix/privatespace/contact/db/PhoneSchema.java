/*
 * Creates the phones table, one row per number, linked to a contact by contact_id, with indexes on
 * the lookup columns. afterCreate adds triggers that keep contact.primary_phone pointing at the
 * phone flagged is_primary. The reference is set when such a phone is inserted or updated and
 * cleared before it is deleted. upgrade changes nothing.
 */
package com.welvelix.privatespace.contact.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseHelper.SchemaMigrator;

/**
 * 联系人电话表
 */
public class PhoneSchema extends SchemaMigrator {

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();

		// number_key and min_match hold the derived forms ContactDao writes for number matching;
		// is_primary defaults to 0.
		sql.append("CREATE TABLE ").append("phones").append(" (")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("contact_id INTEGER NOT NULL, ")
				.append("sub_type INTEGER NOT NULL, ").append("label TEXT, ")
				.append("number TEXT, ").append("number_key TEXT, ")
				.append("min_match TEXT, ")
				.append("is_primary INTEGER NOT NULL DEFAULT 0, ")
				.append("FOREIGN KEY(contact_id) ")
				.append("REFERENCES contact(")
				.append("_id").append(")").append(");");

		db.execSQL(sql.toString());

		// execSQL runs a single statement per call
		String idxPrefix = "phone";
		// The indexes cover lookups by contact_id, number_key and min_match.
		db.execSQL("CREATE INDEX " + idxPrefix + "ContactIdIndex ON "
				+ "phones" + " (contact_id);");
		db.execSQL("CREATE INDEX "
				+ idxPrefix + "NumberKeyIndex ON " + "phones"
				+ " (number_key);");
		db.execSQL("CREATE INDEX " + idxPrefix
				+ "MinMatchIndex ON " + "phones" + " (min_match);");
	}

	@Override
	public void afterCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		// contact表的primary_phone引用phones的id
		sql.append("CREATE TRIGGER phone_inserted ")
				.append("AFTER INSERT ON " + "phones" + " ")
				.append("WHEN (NEW.is_primary=1) BEGIN ")
				.append("UPDATE " + "contact" + " ")
				.append("SET primary_phone = NEW._id ")
				.append("WHERE " + "contact" + "._id = NEW.contact_id; ")
				.append("END;");

		db.execSQL(sql.toString());

		// execSQL runs a single statement per call
		sql = new StringBuilder();
		// Sets primary_phone whenever a row is updated with is_primary 1. An update that clears
		// the flag leaves primary_phone as it was.
		sql.append("CREATE TRIGGER phone_updated ")
				.append("AFTER UPDATE ON " + "phones" + " ")
				.append("WHEN (NEW.is_primary=1) BEGIN ")
				.append("UPDATE " + "contact" + " ")
				.append("SET primary_phone = NEW._id ")
				.append("WHERE " + "contact" + "._id = NEW.contact_id; ")
				.append("END;");

		db.execSQL(sql.toString());

		sql = new StringBuilder();
		// Only deleting a primary phone clears the reference, as happens when updateContact
		// removes all of a contact's phones.
		sql.append("CREATE TRIGGER phone_deleted ")
				.append("BEFORE DELETE ON " + "phones" + " ")
				.append("WHEN (OLD.is_primary=1) BEGIN ")
				.append("UPDATE " + "contact" + " ")
				.append("SET primary_phone = NULL ")
				.append("WHERE " + "contact" + "._id = OLD.contact_id; ")
				.append("END;");

		db.execSQL(sql.toString());
	}
}
