/*
 * Combines two call-log stores: SystemCallLogStore for entries in the platform call log and
 * PrivateCallLogStore for the app's private copies. Most methods forward directly to one store.
 * removeHiddenCallLogs scans the whole platform log and deletes entries whose numbers
 * ContactLookup reports as blocked. insertPrivateCallLog builds a CallLogRecord marked private
 * before storing it. CallLogMonitorService uses this class to delete a system entry and then
 * insert the private copy.
 */
package com.welvelix.privatespace.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.calllog.data.PrivateCallLogStore;
import com.welvelix.privatespace.calllog.data.SystemCallLogStore;
import com.welvelix.privatespace.calllog.model.CallLogRecord;
import com.welvelix.privatespace.contact.ContactLookup;

import java.util.Set;

public class CallLogManager {
    
    private static final Logger log = new Logger(CallLogManager.class.getSimpleName());
    
    private Context context;
    private SystemCallLogStore systemLog;
    private PrivateCallLogStore privateLog;
    
    public CallLogManager(Context context) {
        this.context = context;

        this.systemLog = new SystemCallLogStore(context);
        this.privateLog = new PrivateCallLogStore(context);
    }
    
    /**
     * 移除已经隐藏的号码通话记录
     */
    public void removeHiddenCallLogs() {
        ContactLookup contactLookup = new ContactLookup(context);
        Set<String> blockedNumbers = contactLookup.getBlockedNumbers();
        // A null or empty set means there are no hidden numbers, so the provider is never queried.
        if (blockedNumbers != null && blockedNumbers.size() > 0) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = resolver.query(CallLog.Calls.CONTENT_URI, 
                        new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER }, 
                        null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
                
                if (cursor.moveToFirst()) {
                    int idIdx = cursor.getColumnIndexOrThrow(CallLog.Calls._ID);
                    int numberIdx = cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER);

                    do {
                        String number = cursor.getString(numberIdx);
                        // toCallerIDMinMatch reduces the number to its trailing digits, the form
                        // the blocked set is checked in; a hit is confirmed with isNumberBlocked
                        // before deletion, since different numbers can share the same ending.
                        String minMatch = PhoneNumberUtils.toCallerIDMinMatch(number);
                        if (blockedNumbers.contains(minMatch)) {
                            if (contactLookup.isNumberBlocked(number)) {
                                systemLog.removeById(cursor.getLong(idIdx));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (IllegalArgumentException e) {
                log.logDeprecatedError(e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
    
    /**
     * 删除一条系统通话记录
     * @param id 通话记录id
     * @return 成功返回true
     */
    public boolean deleteSystemCallLog(long id) {
        return systemLog.deleteById(id);
    }
    
    public boolean restoreCallLog(CallLogRecord record) {
        // The record is handed to the private store unchanged, and its result is returned as-is.
        return privateLog.restore(record);
    }
    
    /**
     * 插入一条新的记录到隐私通话记录库
     * @param number 通话号码
     * @param date 通话日期
     * @param duration 通话时长
     * @param type 通话类型
     * @param name 联系人姓名
     * @param label 联系人号码类型
     * 
     * @return true 插入成功
     */
    public boolean insertPrivateCallLog(String number, long date, 
            long duration, int type, String name, String label) {
        
        CallLogRecord record = new CallLogRecord();
        record.number = number;
        record.date = date;
        record.duration = duration;
        record.type = type;
        // isPrivate is always set here, whatever the caller passes, so every record inserted
        // through this method is marked private.
        record.isPrivate = true;
        record.name = name;
        record.label = label;
        // The store's insert result must be positive to count as success; zero or a negative value
        // is reported as failure.
        return privateLog.insert(record) > 0;
    }
    
    /**
     * 删除隐私通话记录
     * @param listChecks 要删除的记录Id列表
     * @return true 成功
     */
    public boolean deletePrivateCallLogs(long[] listChecks) {
        // A null or empty id array is treated as nothing to delete and reported as success without
        // touching the store.
        if (listChecks != null && listChecks.length > 0) {
            return privateLog.delete(listChecks);
        }
        return true;
    }
    
    /**
     * 获取所有的隐私通话记录
     */
    public Cursor getCallLogCursor() {
        return privateLog.queryAll();
    }
    
    public Cursor getHiddenCallLogCursor() {
        return privateLog.queryHidden();
    }
    
    public boolean hasCallLogs() {
        Cursor cur = privateLog.queryAnyRecord();
        // A null cursor or one with zero rows means there are no private records.
        return cur != null && cur.getCount() > 0;
    }
    
    /**
     * 清除通话记录
     */
    public void clearCallLogs() {
        privateLog.clearAll();
    }

}
