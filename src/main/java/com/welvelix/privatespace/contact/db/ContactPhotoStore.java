/*
 * Reads and writes contact photos in the photos table of private.db, keyed by contact id rather
 * than by the photo's row id. Lookups build ContactPhoto objects from the _id, contact_id and data
 * columns. The write methods need a positive contact id and throw IllegalStateException otherwise.
 * Delete and a successful update send a change broadcast after writing, and insert sends it before
 * the row is written.
 */
package com.welvelix.privatespace.contact.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.contact.model.ContactPhoto;
import com.welvelix.privatespace.database.DbHelperHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactPhotoStore {
    private static final Logger logger = new Logger(ContactPhotoStore.class.getSimpleName());

    private Context context;
    private DbHelperHolder databaseHelper;

    public ContactPhotoStore(Context context) {
        this.context = context;
        // Opens version 4 of private.db through a holder of its own; ContactQuery builds one with
        // the same arguments.
        this.databaseHelper = new DbHelperHolder(context, "private.db", 4);
    }

    /**
     * Always returns a photo object that carries the requested contact id. Its id and data are set
     * only when a matching row exists; otherwise the object holds just the contact id.
     */
    public ContactPhoto findPhoto(long contactId) {
        ContactPhoto contactPhoto = new ContactPhoto();
        contactPhoto.setContactId(contactId);

        SQLiteDatabase db = this.databaseHelper.getReadableDb();

        Cursor cursor = null;
        try {
            // The limit "1" takes at most one row, even if a contact had several photos.
            cursor = db.query("photos", new String[] { "_id", "data" },
                    "contact_id = ?", new String[] { String.valueOf(contactId) }, null, null, null, "1");

            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int dataIndex = cursor.getColumnIndexOrThrow("data");

                contactPhoto.setId(cursor.getLong(idIndex));
                contactPhoto.setData(cursor.getBlob(dataIndex));

            }

        } catch (IllegalArgumentException ex) {
            // A missing column is logged, and the partly filled object is still returned.
            logger.logDeprecatedError("column not exist in the cusor");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactPhoto;
    }

    /**
     * Builds one IN clause with a placeholder per id. For example, ids [3, 8] give "contact_id
     * IN(?,?)" with the arguments ["3","8"]. Returns null if a column lookup fails, because the
     * list is created only after both column indexes resolve.
     */
    public ArrayList<ContactPhoto> findPhotosByContactIds(ArrayList<Long> contactIds) {

        StringBuilder sb = new StringBuilder();
        int contactIdsSize = contactIds.size();

        sb.append("contact_id").append(" IN(");
        for (int i = 0; i < contactIdsSize; ++i) {
            if (i != 0) {
                sb.append(',');
            }

            sb.append('?');
        }
        sb.append(')');

        ArrayList photos = null;
        ArrayList contactIdStrArray = new ArrayList();
        Iterator<Long> iterator = contactIds.iterator();

        long contactId;
        // Ids are bound as strings in the same order as the placeholders.
        while (iterator.hasNext()) {
            contactId = iterator.next().longValue();
            contactIdStrArray.add(String.valueOf(contactId));
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.databaseHelper.getReadableDb();
            String selection = sb.toString();
            String[] selectionArgs = (String[]) contactIdStrArray.toArray(new String[0]);
            // A null projection returns every column, which includes contact_id and data.
            cursor = db.query("photos", null, selection, selectionArgs, null, null, null);

            if (cursor != null) {
                int contactIdIndex = cursor.getColumnIndexOrThrow("contact_id");
                int dataIndex = cursor.getColumnIndexOrThrow("data");
                photos = new ArrayList();

                while (cursor.moveToNext()) {
                    // Photos built here leave their id unset; only the contact id and data are
                    // copied.
                    ContactPhoto contactPhoto = new ContactPhoto();

                    contactId = cursor.getLong(contactIdIndex);
                    contactPhoto.setContactId(contactId);
                    contactPhoto.setData(cursor.getBlob(dataIndex));
                    photos.add(contactPhoto);
                }
            }
        } catch (IllegalArgumentException ex) {
            logger.logDeprecatedError("column not exist in the cusor");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return photos;
    }

    /**
     * Package-private, and called by each write method once it has changed or is about to change
     * the photos table.
     */
    void notifyPhotosChanged() {
        Intent changedIntent = new Intent("welvelix.contacts.photos.udpate");
        this.context.sendBroadcast(changedIntent);
    }

    /**
     * Deletes by contact id, not by photo id. Returns true only when exactly one row was removed.
     * Zero or several removed rows are logged and return false, though every matched row is
     * already gone. A contact id of 0 or less throws instead.
     */
    public boolean deletePhoto(ContactPhoto photo) {
        boolean result = false;

        long contactId = photo.getContactId();

        if (contactId > 0) {
            SQLiteDatabase db = this.databaseHelper.getWritableDb();

            int deletedRow = db.delete("photos", "contact_id = ?",
                    new String[] { String.valueOf(contactId) });

            if (deletedRow == 1) {
                this.notifyPhotosChanged();
                result = true;

            } else {
                logger.logWarning("fail to delete photo, contactId=" + contactId);
            }

        } else {
            throw new IllegalStateException("contact id is invalid when delete ContactPhoto");
        }
        return result;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. The change broadcast goes
     * out before the insert runs, whatever the insert's outcome.
     */
    public long insertPhoto(ContactPhoto photo) {
        long photoId = -1L;
        long contactId = photo.getContactId();
        if (contactId > 0) {
            ContentValues content = new ContentValues();
            content.put("contact_id", Long.valueOf(contactId));
            content.put("data", photo.getData());

            this.notifyPhotosChanged();

            SQLiteDatabase db = this.databaseHelper.getWritableDb();
            photoId = db.insert("photos", null, content);
        } else {
            throw new IllegalStateException("contact id is invalid when insert ContactPhoto");
        }

        return photoId;
    }

    /**
     * Rewrites contact_id and data on every row with this contact id; the photo's own id appears
     * only in the log message. Returns true and broadcasts only when exactly one row changed.
     */
    public boolean updatePhoto(ContactPhoto note) {
        boolean result = false;

        long photoId = note.getId();
        long contactId = note.getContactId();

        if (contactId > 0) {
            ContentValues content = new ContentValues();
            content.put("contact_id", Long.valueOf(contactId));
            content.put("data", note.getData());

            SQLiteDatabase db = this.databaseHelper.getWritableDb();
            int updatedRow = db.update("photos", content, "contact_id = ?",
                    new String[] { String.valueOf(contactId) });

            if (updatedRow == 1) {
                this.notifyPhotosChanged();
                result = true;
            } else {
                logger.logDeprecatedError("Error occured when update contact, id=" + photoId);
            }

        } else {
            throw new IllegalStateException("contact id is invalid when update ContactPhoto");
        }
        return result;
    }
}
