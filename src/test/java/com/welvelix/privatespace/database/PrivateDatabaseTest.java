/*
 * Checks the private database schema: the message and call tables exist and start empty, and
 * deleting a contact row takes its phones, items and photos with it, as the final zero total
 * requires.
 */
package com.welvelix.privatespace.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrivateDatabaseTest {

	private SQLiteDatabase db;

	@Before
	public void open() {
		ReflectionHelpers.setStaticField(DbHelperHolder.class, "s_Helper", null);
		db = new DbHelperHolder(RuntimeEnvironment.getApplication(), "private.db", 4).getWritableDb();
	}

	private long count(String table) {
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	/**
	 * Arguments alternate column name and value, and each value is stored as a string. An odd
	 * count throws at pairs[i + 1].
	 */
	private long insert(String table, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return db.insertOrThrow(table, null, values);
	}

	@Test
	public void createsEveryTableAndDeletingAContactRemovesItsRows() {
		// Counting a table that does not exist throws, so this also proves each table was created.
		for (String table : new String[] { "sms", "threads", "pdu", "part", "calls" }) {
			assertEquals(0, count(table));
		}
		long contact = insert("contact", "display_name", "Ann");
		insert("phones", "contact_id", contact, "sub_type", 2, "number", "5551234", "is_primary", 1);
		insert("contact_items", "contact_id", contact, "mime_type", 0, "sub_type", 1, "data", "a@b.c");
		insert("photos", "contact_id", contact, "data", "x");
		db.delete("contact", "_id=?", new String[] { String.valueOf(contact) });
		assertEquals(0, count("phones") + count("contact_items") + count("photos") + count("contact"));
	}
}
