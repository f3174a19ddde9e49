/*
 * Defines the contact table and its migrations through the SchemaMigrator hooks. create builds the
 * table in its latest shape, including call_block_type. afterCreate installs a trigger that
 * removes a contact's items, photos and phones before the contact row is deleted. upgrade walks
 * each version step from oldVersion + 1 to newVersion inside one transaction. Only the step to
 * version 4 changes anything, by adding call_block_type.
 */
package com.welvelix.privatespace.contact.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseHelper.SchemaMigrator;
import com.welvelix.privatespace.PsApplication;

/**
 * 联系人表
 */
public class ContactSchema extends SchemaMigrator {

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps run in order within one transaction, and the first failing step stops the loop.
		// The transaction then ends without being marked successful, so none of the steps is kept.
		// For example, going from 1 to 4 with step 4 failing keeps neither step 2, 3 nor 4.
		if (newVersion > oldVersion) {
		    db.beginTransaction();
		    boolean upgraded = true;
	        for (int toVersion = oldVersion + 1; toVersion <= newVersion; toVersion++) {
	            switch (toVersion) {
	                case 2: {
	                    upgraded = true;
	                    break;
	                }
	                case 3: {
	                    upgraded = true;
	                    break;
	                }
	                case 4: {
	                    upgraded = addCallBlockType(db);
	                    break;
	                }
	            }
	
	            if (!upgraded) {
	                // If upgrading to this version failed, don't upgrade to higher versions
	                break;
	            }
	        }
	        
	        if (upgraded) {
	            db.setTransactionSuccessful();
	        }
	        db.endTransaction();
	    }
	}

    @Override
    public void create(SQLiteDatabase db) {
	    StringBuilder sql = new StringBuilder();
	    sql.append("CREATE TABLE contact (").
	        append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ").
	        append("first_name TEXT, ").
	        append("last_name TEXT, ").
	        append("display_name TEXT, ").
	        append("display_name_alt TEXT, ").
	        append("sort_key TEXT COLLATE NOCASE, ").
	        append("sort_key_alt TEXT COLLATE NOCASE, ").
	        append("sort_key_tag TEXT, ").
	        append("sort_key_tag_alt TEXT, ").
	        append("company TEXT, ").
	        append("spoof_name TEXT, ").
	        append("spoof_message TEXT, ").
	        append("primary_phone INTEGER, ")
	        .append("call_block_type ")
	        .append(" INTEGER NOT NULL DEFAULT 0 ")
	        .append(");");

	        db.execSQL(sql.toString());
	}

    @Override
    public void afterCreate(SQLiteDatabase db) {
	    // Runs before each contact delete and clears the child rows that reference the contact's
	    // _id, so deleteContact needs only one statement.
	    final String dropContactTrigger = "contact_deleted";
	    StringBuilder sql = new StringBuilder();
	    sql.append("CREATE TRIGGER ").append(dropContactTrigger).append(" ").
	        append("BEFORE DELETE ON contact BEGIN ").
	        append("DELETE FROM contact_items WHERE ").
	            append("contact_id = OLD._id; ").
	        append("DELETE FROM photos WHERE ").
	            append("contact_id = OLD._id; ").
	        append("DELETE FROM phones WHERE ").
	            append("contact_id = OLD._id; ").
	        append("END;");
	    db.execSQL(sql.toString());
	}

	// 初始为 0， 同步原 黑名单是否开启
	private boolean addCallBlockType(SQLiteDatabase db) {
		// Any exception is swallowed and reported as false, which makes upgrade stop and leave the
		// transaction unsuccessful.
		boolean changed = false;
		try {
			db.execSQL("alter table  contact  add  call_block_type  INTEGER NOT NULL DEFAULT 0");
			PsApplication app = PsApplication.getInstance();
			boolean isStartBlackList = false;
			if (null != app) {
				isStartBlackList = app.isBlackListEnabled();
			}
			
			// Existing contacts get type 1 only when the application instance exists and reports
			// the black list as enabled; otherwise they keep the default 0.
			if (isStartBlackList) {
				db.execSQL("update contact set call_block_type=1");
			}
			
			changed = true;
		} catch (Exception exception) {
		    
		}
		return changed;
	}
}
