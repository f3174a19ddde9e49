/*
 * Reads and writes call records in the calls table of private.db, which is opened through
 * DbHelperHolder. Records go in through toValues, which maps each CallLogRecord field to its
 * column. Queries return raw cursors, sorted newest first in every case except queryNew. The new
 * flag together with type values 3 and 4 links queryMissed, queryNew and markAllRead: markAllRead
 * clears exactly the rows that queryNew returns.
 */
package com.welvelix.privatespace.calllog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.privatespace.calllog.model.CallLogRecord;
import com.welvelix.privatespace.database.DbHelperHolder;

/**
 * 私密空间通话记录的存取类
 * 
 */
public class PrivateCallLogStore {
	private DbHelperHolder dbHelper;

	public PrivateCallLogStore(Context context) {
		dbHelper = new DbHelperHolder(context, 
				"private.db", 
				4);
	}
	
	/**
	 * The keys must match the column names created by CallLogDbHelper; _id is left out so SQLite
	 * assigns it on insert.
	 */
	private static ContentValues toValues(CallLogRecord entity) {
		ContentValues values = new ContentValues();
		values.put("number", entity.number);
		values.put("date", entity.date);
		values.put("duration", entity.duration);
		values.put("type", entity.type);
		values.put("new", entity.isNew);
		values.put("name", entity.name);
		values.put("display_number_type", entity.displayNumberType);
		return values;
	}
	
	/**
	 * 插入一条通话记录
	 * 
	 * @return 插入行's ID
	 */
	public long insert(CallLogRecord entity) {
		ContentValues values = toValues(entity);

		// SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written.
		long result = dbHelper.getWritableDb()
				.insert("calls", null, values);

		return result;
	}
	
	/**
	 * 获取所有通话记录
	 * 
	 * @return 所有通话记录的cursor instance
	 */
	public Cursor queryAll() {
		Cursor c = dbHelper.getReadableDb().query("calls",
				null, null, null, null, null, "date DESC");
		return c;
	}
	
	/**
	 * 删除通话记录
	 * 
	 * @return 总是 true
	 */
	public boolean deleteByIds(long[] ids) {
		SQLiteDatabase db = dbHelper.getWritableDb();
        // Builds one placeholder per id, so ids {5, 9} give "_id IN(?,?)" with arguments "5" and
        // "9"; the ids are bound as arguments, not spliced into the SQL.
        final StringBuilder builder = new StringBuilder();
        final int n = ids.length;
        builder.append("_id IN(");
        for (int i = 0; i < n; i++) {
            if (i != 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        builder.append(')');
        final String[] args = new String[n];
        for (int i = 0; i < n; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        // The deleted-row count is discarded, so the caller gets true even when no id matched.
        db.delete("calls", builder.toString(), args);
        return true;
	}
	
	/**
	 * 获取所有未接通话记录
	 * 
	 * @return 所有未接通话记录的cursor instance
	 */
	public Cursor queryMissed() {
		Cursor c = dbHelper.getReadableDb().query("calls",
				null,
				"type=? OR type=?",
				new String[] { Integer.toString(3), 
					Integer.toString(4) },
				null,
				null,
				"date DESC");
		return c;
	}

	/**
	 * 刷新通话记录的联系人姓名
	 */
	public boolean updateNameAndType(CallLogRecord entity) {
		ContentValues values = new ContentValues(2);
		values.put("name", entity.name);
		values.put("display_number_type", entity.displayNumberType);
		// Matches on number, so every stored call from that number gets the new name and number
		// type; returns true when at least one row changed.
		return dbHelper.getWritableDb().update("calls",
				values, "number=?",
				new String[] { entity.number }) > 0;
	}

	/**
	 * 查询新通话
	 * 
	 * @return new呼叫实例的游标
	 */
	public Cursor queryNew() {
		Cursor c = dbHelper.getReadableDb().query("calls",
				null,
				"new=? AND (type=? OR type=?)",
				new String[] { "1", Integer.toString(3), 
					Integer.toString(4) },				
				null, null, null);
		return c;
	}
	
	/**
	 * 设置所有未读记录为已读
	 */
	public void markAllRead() {
		SQLiteDatabase db = dbHelper.getWritableDb();
		ContentValues values = new ContentValues();
		values.put("new", "0");
		db.update("calls",
				values,
				"(type=3 OR type=4) AND new=1",
				null);
	}
}
