/*
 * Shares one PrivateSpaceDbHelper across all DbHelperHolder instances through a static field, and
 * hands out writable or readable databases from it, returning null instead of throwing when
 * opening fails.
 */
package com.welvelix.privatespace.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.welvelix.common.database.DatabaseHelper;

public class DbHelperHolder {

    private static DatabaseHelper s_Helper;

    /**
     * Only the first construction creates the helper; later calls keep the existing one, so their
     * name and version arguments have no effect.
     */
    public DbHelperHolder(Context context, String databaseName, int version) {
        if (s_Helper == null) {
            s_Helper = new PrivateSpaceDbHelper(context, databaseName, version);
        }
    }

    public SQLiteDatabase getWritableDb() {
        SQLiteDatabase result = null;
        try {
            result =  s_Helper.getWritableDatabase();
        } catch (SQLiteException e) {

        } catch (Exception e) {

        }
        return result;
    }

    public SQLiteDatabase getReadableDb() {
        SQLiteDatabase result = null;
        try {
            result =  s_Helper.getReadableDatabase();
        } catch (SQLiteException e) {

        } catch (Exception e) {

        }
        return result;
    }

}
