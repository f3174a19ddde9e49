/*
 * Subclasses DatabaseHelper for the private space database and supplies, through
 * registerMigrations, the schema and helper objects for messages, contacts, phones, photos,
 * conversations, MMS, MMS parts and call logs.
 */
package com.welvelix.privatespace.database;

import android.content.Context;

import com.welvelix.common.database.DatabaseHelper;
import com.welvelix.privatespace.calllog.db.CallLogDbHelper;
import com.welvelix.privatespace.contact.db.ContactDatabaseHelper;
import com.welvelix.privatespace.contact.db.ContactSchema;
import com.welvelix.privatespace.contact.db.PhoneSchema;
import com.welvelix.privatespace.contact.db.PhotoSchema;
import com.welvelix.privatespace.message.db.ConversationSchema;
import com.welvelix.privatespace.message.db.MessageSchema;
import com.welvelix.privatespace.message.db.MmsPartSchema;
import com.welvelix.privatespace.message.db.MmsSchema;

/**
 * Opens the app database through DatabaseHelper, which is given the full list of table schemas to
 * manage.
 */
public class PrivateSpaceDbHelper extends DatabaseHelper {

    /**
     * Passes the name and version straight to DatabaseHelper; DbHelperHolder builds a single
     * instance of this class and keeps it in a static field.
     */
    public PrivateSpaceDbHelper(Context context, String databaseName, int version) {
        super(context, databaseName, version);
    }

    /**
     * Registers nine objects with addMigration, one call each, in the order written here; adding a
     * table means adding a call in this method.
     */
    @Override
    protected void registerMigrations() {
        addMigration(new MessageSchema());
        addMigration(new ContactSchema());
        addMigration(new PhoneSchema());
        addMigration(new ContactDatabaseHelper());
        addMigration(new PhotoSchema());
        addMigration(new ConversationSchema());
        addMigration(new MmsSchema());
        addMigration(new CallLogDbHelper());
        addMigration(new MmsPartSchema());
    }

}
