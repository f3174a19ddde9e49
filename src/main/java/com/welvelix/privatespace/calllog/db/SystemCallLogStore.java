/*
 * Reads and deletes entries in the device's system call log through the ContentResolver, using
 * CallLog.Calls.CONTENT_URI and the column list in Projection.
 */
package com.welvelix.privatespace.calllog.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

public class SystemCallLogStore {
	private Context context;

	public SystemCallLogStore(Context context) {
		this.context = context;
	}

	/**
	 * 获取系统通话记录
	 * 
	 * @return 通话记录的cursor
	 */
	@SuppressWarnings("deprecation")
	public Cursor queryAll() {
		return context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				Projection.PROJECTION, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
	}

	/**
	 * 删除通话记录
	 * 
	 * @return true 为删除成功
	 */
	@SuppressWarnings("deprecation")
	public boolean deleteById(long id) {
		// Reports success only when exactly one row was removed; deleteRowsById returns the raw
		// count instead.
		return context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
				CallLog.Calls._ID + "=?", new String[] { String.valueOf(id) }) == 1;
	}
	
	@SuppressWarnings("deprecation")
    public int deleteRowsById(long id) {
        return context.getContentResolver().delete(
                CallLog.Calls.CONTENT_URI,
                CallLog.Calls._ID + "=?", new String[] { String.valueOf(id) });
    }

	/**
	 * 系统通话记录的projection
	 */
	public static final class Projection {
		/**
		 * Column order matters: callers that read by index, such as the import screen's grouping,
		 * take the number from index 1.
		 */
		public static final String[] PROJECTION = new String[] {
				CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
				CallLog.Calls.DURATION, CallLog.Calls.TYPE };
	}
}
