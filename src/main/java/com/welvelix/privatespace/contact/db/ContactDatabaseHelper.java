/*
 * Creates the contact_items table, which holds typed details for contacts, and an index on its
 * contact_id column; upgrade does nothing, so a version change leaves the schema as it is.
 */
package com.welvelix.privatespace.contact.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseHelper;

public class ContactDatabaseHelper extends DatabaseHelper.SchemaMigrator {

    @Override
    public void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public void create(SQLiteDatabase database) {
        // Each row belongs to a contact through contact_id, which the foreign key ties to
        // contact._id; is_primary becomes 0 when an insert leaves it out.
        String createTable = new StringBuilder()
                .append("CREATE TABLE ").append("contact_items").append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("contact_id").append(" INTEGER NOT NULL, ")
                .append("mime_type").append(" INTEGER NOT NULL, ")
                .append("sub_type").append(" INTEGER NOT NULL, ")
                .append("label").append(" TEXT, ")
                .append("data").append(" TEXT, ")
                .append("is_primary").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("FOREIGN KEY(contact_id) ")
                .append("REFERENCES contact(_id)")
                .append(");").toString();
        database.execSQL(createTable);

        String createIndex = new StringBuilder()
                .append("CREATE INDEX ").append("contactItemsContactIdIndex").append(" ON ")
                .append("contact_items").append(" (contact_id);").toString();
        // Runs after the table exists, so that lookups of all items for one contact can use the
        // index on contact_id.
        database.execSQL(createIndex);
    }
}
