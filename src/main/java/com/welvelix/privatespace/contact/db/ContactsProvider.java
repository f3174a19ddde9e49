/*
 * Read-only ContentProvider for authority "com.welvelix.pro-private-contacts" that answers queries
 * on two paths, "contacts" and "fake-message". Each matched query builds a new ContactQuery from
 * the first value of the required query parameters and returns its cursor. A matched path with a
 * missing parameter returns null, and an unmatched URI throws. insert, update and delete always
 * throw, and getType always returns null.
 */
package com.welvelix.privatespace.contact.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.welvelix.common.Logger;

import java.util.List;

/**
 * 对外提供的ContentProvider
 */
public class ContactsProvider extends ContentProvider {

    private static final Logger logger = new Logger(ContactsProvider.class.getName());

    /**
     * Codes returned by uriMatcher; any other URI, including the bare authority, gives NO_MATCH
     * and reaches the default branch.
     */
    private static final int CONTACTS = 2;
    private static final int FAKE_MESSAGE = 3;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.welvelix.pro-private-contacts", "contacts", CONTACTS);
        uriMatcher.addURI("com.welvelix.pro-private-contacts", "fake-message", FAKE_MESSAGE);
    }

    @Override
    public boolean onCreate() {
        // Nothing is prepared here; a ContactQuery is created on each query.
        return true;
    }

    @Override
    public Uri insert(Uri url, ContentValues values) {
        throw new UnsupportedOperationException("MmsSmsProvider does not support deletes, inserts, or updates for " +
                "this URI.");
    }

    @Override
    public int update(Uri nurl, ContentValues values, String where, String[] whereArgs) {
        throw new UnsupportedOperationException("MmsSmsProvider does not support deletes, inserts, or updates for " +
                "this URI.");
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        throw new UnsupportedOperationException("MmsSmsProvider does not support deletes, inserts, or updates for " +
                "this URI.");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        int match = uriMatcher.match(uri);

        logger.logInfo("Query uri=" + uri + ", match=" + match);

        Cursor cursor = null;
        switch (match) {
            case CONTACTS: {
                // Only the first "address" value is used. The projection, selection and sortOrder
                // arguments are not used on either path.
                List<String> addresses = uri.getQueryParameters("address");
                if (addresses != null && addresses.size() > 0) {
                    String address = addresses.get(0);
                    cursor = new ContactQuery(getContext()).queryByMinMatch(address);
                }
            }
            break;
            case FAKE_MESSAGE: {
                List<String> spoofNames = uri.getQueryParameters("spoof_name");
                List<String> spoofBodies = uri.getQueryParameters("spoof_body");
                // Both parameters must be present with at least one value; otherwise cursor stays
                // null instead of an error being raised.
                if (spoofNames != null && spoofNames.size() > 0 && spoofBodies != null && spoofBodies.size() > 0) {
                    String spoofName = spoofNames.get(0);
                    String spoofBody = spoofBodies.get(0);
                    cursor = new ContactQuery(getContext()).queryBySpoof(spoofName, spoofBody);
                }
            }
            break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Null when a matched path lacked its parameters; otherwise the caller owns and must close
        // the returned cursor.
        return cursor;
    }
}
