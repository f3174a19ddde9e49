/*
 * Runs as a started service that takes a phone number and timestamp from CallEventReceiver and
 * queues them as a PendingCall. Each start schedules a Timer task that runs 2.5 seconds later and
 * polls one queued call. The task finds the latest system call-log row for that number dated no
 * later than the timestamp. If the call-log monitor preference is on, it deletes that row, then
 * copies the row into the private store through CallLogManager and broadcasts CALL_LOG_CHANGED on
 * success. After every task, the service stops itself once the queue is empty.
 */
package com.welvelix.privatespace.calllog;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.IBinder;
import android.provider.CallLog;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.contact.ContactLookup;
import com.welvelix.privatespace.contact.model.ConciseContact;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class CallLogMonitorService extends Service {
    
    private class PendingCall {
        String number;
        long date;
    }
    
    /**
     * 等待移除更新通话记录
     */
    private volatile Queue<PendingCall> pendingCalls;
    
    private class CallLogProcessTask extends TimerTask {

        private CallLogManager callLogManager;
        
        public CallLogProcessTask() {
            callLogManager = new CallLogManager(CallLogMonitorService.this);
        }
        
        /**
         * 删除系统通话记录
         * 
         * @param id 通话记录id
         * @return true 删除成功
         */
        private boolean deleteSystemCallLog(long id) {
            boolean success = true;
            // With monitoring off, nothing is deleted but true is still returned, so the retry
            // loop ends at once and the copy still happens; success becomes false only when the
            // delete throws.
            boolean monitor = PrivateSpacePrefs.getCallLogMonitor(getApplicationContext());
            if (monitor) {
                try {
                    callLogManager.deleteSystemCallLog(id);
                } catch (SQLiteException e) {
                    log.logDeprecatedError(e.getMessage());
                    success = false;
                } catch (Exception e) {
                    log.logDeprecatedError(e.getMessage());
                    success = false;
                }
            }
            return success;
        }

        /**
         * 将系统通话记录添加到隐私空间
         */
        private boolean insertCallLogFromCursor(Cursor cursor, PendingCall pendingCall) {
            boolean success = true;
            
            int typeIdx = cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE);
            int callType = cursor.getInt(typeIdx);
            
            // 来电且已开启该设置时，不录入
            if (callType == CallLog.Calls.INCOMING_TYPE) {
                // Skipped incoming calls return true, so no failure is logged, even though the
                // system row was already deleted before this method runs.
                if (PrivateSpacePrefs.getCallBlock(getApplicationContext())) {
                    return success;
                }
            }
            
            int dateIdx = cursor.getColumnIndexOrThrow(CallLog.Calls.DATE);
            int durationIdx = cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION);
            
            // 获取号码联系人信息
            ContactLookup contactLookup = new ContactLookup(CallLogMonitorService.this);
            ConciseContact contact = contactLookup.findByNumber(pendingCall.number);
            // Without a contact match, nothing is stored and false is returned.
            if (contact == null) {
                log.logDeprecatedError("failed to get contact info by phone number when try to insert private call log: " + pendingCall.number);
                success = false;
            }
            else {
                long date = cursor.getLong(dateIdx);
                long duration = cursor.getLong(durationIdx);
                success = callLogManager.insertPrivateCallLog(pendingCall.number, date, duration, callType, contact.getName(), contact.getLabel());
                if (success) {
                    Intent intent = new Intent("welvelix.intent.action.CALL_LOG_CHANGED");
                    sendBroadcast(intent);
                }
            }
            
            return success;
        }

        private void processPendingCall() {
            PendingCall pendingCall = pendingCalls.poll();
            if (pendingCall != null) {
                Cursor cursor = null;
                try {
                    // The query selects rows for this number dated at or before the idle
                    // timestamp, newest first by the default date-descending order. Example: idle
                    // at 1000 with rows at 900 and 500 picks the row dated 900.
                    cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, CALL_LOG_PROJECTION,
                            CallLog.Calls.NUMBER + "=? AND " + CallLog.Calls.DATE + "<=?", 
                            new String[] { pendingCall.number, String.valueOf(pendingCall.date) }, CallLog.Calls.DEFAULT_SORT_ORDER);

                    if (cursor != null && cursor.moveToFirst()) {
                        int idIdx = cursor.getColumnIndexOrThrow(CallLog.Calls._ID);
                        long id = cursor.getLong(idIdx);
                        
                        // 可能会删除失败，延迟100毫秒后重试
                        for (int i = 0; i < 3; i++) {
                            boolean isDeleted = deleteSystemCallLog(id);
                            if (isDeleted) {
                                break;
                            }
                            else {
                                log.logDeprecatedError("delete system call log failed, sleep 100 ms and try again");
                                try {
                                    Thread.sleep(100);
                                } catch (Exception e) {
                                    log.logDeprecatedError(e.getMessage());
                                }
                            }
                        }
                        
                        // The copy reads type, date and duration from the same cursor row whose id
                        // was chosen for deletion.
                        if (!insertCallLogFromCursor(cursor, pendingCall)) {
                            log.logDeprecatedError("insert private call call log failed");
                        }
                    }
                    else {
                        log.logDeprecatedError("call log not found when process system call log: " + pendingCall.number);
                    }
                    
                } catch (IllegalArgumentException e) {
                    log.logDeprecatedError(e.getMessage());
                } catch (IllegalStateException e) {
                    log.logDeprecatedError(e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            
            // Runs whether or not a call was found or handled.
            stopServiceIfIdle();
        }
        
        @Override
        public void run() {
            // Locking on the class object keeps tasks from separate Timers from running
            // processPendingCall at the same time.
            synchronized (CallLogProcessTask.class) {
                processPendingCall();
            }
        }
    }
    
    private void stopServiceIfIdle() {
        if (pendingCalls.isEmpty()) {
            log.logInfo("stop service");
            stopSelf();
        }
    }

    private static final Logger log = new Logger(CallLogMonitorService.class.getSimpleName());
    
    private static final String[] CALL_LOG_PROJECTION = new String[] { 
        CallLog.Calls._ID,
        CallLog.Calls.NUMBER,
        CallLog.Calls.DATE,
        CallLog.Calls.DURATION,
        CallLog.Calls.TYPE
    };
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        // The queue exists before any onStartCommand delivers work.
        pendingCalls = new LinkedList<PendingCall>();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PendingCall pendingCall = new PendingCall();
            pendingCall.number = intent.getStringExtra("PhoneNumber");
            pendingCall.date = intent.getLongExtra("Date", -1);

            // A missing number, or a date left at the default -1, rejects the start without
            // queueing or scheduling anything.
            if (!CommonUtils.isEmpty(pendingCall.number) && pendingCall.date != -1) {
                pendingCalls.offer(pendingCall);
                
                // Each accepted start gets its own Timer, which runs a single task after 2500 ms.
                Timer timer = new Timer();
                CallLogProcessTask dbUpdateTask = new CallLogProcessTask();
                timer.schedule(dbUpdateTask, 2500L);
            }
            else {
                log.logDeprecatedError("phone number and date is not passed to service");
            }
        }
        else {
            log.logDeprecatedError("Intent is null when start CallLogMonitorService");
        }
        
        // START_STICKY lets the system recreate the service with a null intent, which the null
        // branch above only logs.
        return START_STICKY;
    }

}
