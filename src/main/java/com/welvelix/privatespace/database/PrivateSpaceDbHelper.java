package com.welvelix.privatespace.database;

import android.content.Context;

import com.welvelix.common.db.SchemaMigrator;
import com.welvelix.privatespace.calllog.db.CallLogSchema;
import com.welvelix.privatespace.contact.db.ContactGroupSchema;
import com.welvelix.privatespace.contact.db.ContactSchema;
import com.welvelix.privatespace.contact.db.PhoneSchema;
import com.welvelix.privatespace.contact.db.PhotoSchema;
import com.welvelix.privatespace.message.db.ConversationSchema;
import com.welvelix.privatespace.message.db.MessageSchema;
import com.welvelix.privatespace.message.db.MmsPartSchema;
import com.welvelix.privatespace.message.db.MmsSchema;

/**
 * Opens the app database through SchemaMigrator, which is given the full list of table schemas to
 * manage.
 */
public class PrivateSpaceDbHelper extends SchemaMigrator {

    public PrivateSpaceDbHelper(Context context, String databaseName, int version) {
        super(context, databaseName, version);
    }

    @Override
    protected void registerSchemas() {
        // Registration order is kept as is, since the migrator may rely on it when creating or
        // upgrading tables.
        addSchema(new MessageSchema());
        addSchema(new ContactSchema());
        addSchema(new PhoneSchema());
        addSchema(new ContactGroupSchema());
        addSchema(new PhotoSchema());
        addSchema(new ConversationSchema());
        addSchema(new MmsSchema());
        addSchema(new CallLogSchema());
        addSchema(new MmsPartSchema());
    }

}
