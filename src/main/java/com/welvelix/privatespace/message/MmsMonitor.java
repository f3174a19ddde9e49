/*
 * Runs a periodic background check over MMS rows and asks TransactionService to download those
 * whose status marks them as still pending. A singleton owns one Timer: start schedules
 * checkAndRetryDownloads, stop cancels it, and a synchronised running flag stops double
 * scheduling. Retry decisions read a request-time map from PsApplication, which this class only
 * reads and never writes.
 */
package com.welvelix.privatespace.message;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.PsApplication;
import com.welvelix.privatespace.message.mms.transaction.TransactionService;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MmsMonitor {
    private Context context;
    private Timer timer;
    private boolean running;
    private static Logger log = new Logger(MmsMonitor.class.getSimpleName());
    private static MmsMonitor instance = null;

    private MmsMonitor(Context context) {
        this.context = context;
    }

    public static synchronized MmsMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new MmsMonitor(context);
        }
        return instance;
    }

    /**
     * Synchronised together with isRunning, so the flag is read and written under the instance
     * lock.
     */
    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Status 130 or 135 starts a download only when the Uri has no request record. Status 129 also
     * retries when the record is more than an hour old. If no PsApplication is available the map
     * is null and nothing is started. Query errors are logged, and the cursor is always closed.
     */
    private void checkAndRetryDownloads() {
        log.logWarning("perform MMS Download Fail Check And Retry");
        Cursor cursor = null;
        try {
            cursor = android.b.a.a.a.h.a(context).a();
            if (cursor != null) {
                int mmsCount = cursor.getCount();
                log.logDebugAlias("Mms Messages To be download count=" + mmsCount);
                PsApplication psApplication = PsApplication.getInstance();
                Map<String, Long> globalDownloadRequestRecord = null;
                if (psApplication != null) {
                    globalDownloadRequestRecord = psApplication.j();
                }
                // getColumnIndexOrThrow makes a missing column abort the whole pass, which is
                // caught and logged below.
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int statusIndex = cursor.getColumnIndexOrThrow("st");
                int dateIndex = cursor.getColumnIndexOrThrow("date");
                while (cursor.moveToNext()) {
                    int mmsId = cursor.getInt(idIndex);
                    int status = cursor.getInt(statusIndex);
                    int date = cursor.getInt(dateIndex);
                    log.logDebug(">>>>> mms id " + mmsId);
                    log.logDebug(">>>>> mms status " + status);
                    log.logDebug(">>>>> mms date " + date);
                    Uri mmsUri = ContentUris.withAppendedId(
                            android.c.a.c.a_4, mmsId);
                    if (status == 130
                            || status == 135) {
                        if (globalDownloadRequestRecord != null) {
                            String findKey = mmsUri.toString();
                            if (findKey != null && !globalDownloadRequestRecord
                                    .containsKey(findKey)) {
                                Intent intent = new Intent(context, TransactionService.class);
                                intent.putExtra("uri", mmsUri.toString());
                                intent.putExtra("type", 1);
                                context.startService(intent);
                            }
                        }
                    }
                    else if (status == 129) {
                        if (globalDownloadRequestRecord != null) {
                            String findKey = mmsUri.toString();
                            if (findKey != null) {
                                // retry when never requested or the last request is older than an hour
                                boolean needDownload = false;
                                if (!globalDownloadRequestRecord.containsKey(findKey)) {
                                    needDownload = true;
                                } else {
                                    long preDate = globalDownloadRequestRecord.get(findKey);
                                    // For example, a request stamped 3700000 ms ago exceeds
                                    // 3600000 and is retried; one stamped 1000000 ms ago is not.
                                    needDownload = (System.currentTimeMillis() - preDate > 3600000);
                                }

                                if (needDownload) {
                                    Intent intent = new Intent(context, TransactionService.class);
                                    intent.putExtra("uri", mmsUri.toString());
                                    intent.putExtra("type", 1);
                                    context.startService(intent);
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLiteException e) {
            log.logDeprecatedError("MMS Database Query error !" + e.getMessage());
        } catch (Exception e) {
            log.logDeprecatedError("MMS Database Query encounter fatal exception!" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Does nothing when already running. The first check runs 5 seconds after start, then every
     * 324000000 ms (3*60*60*1000*30), which is 90 hours, on the Timer's own thread.
     */
    public void start() {
        log.logWarning("start mms monitor task");
        if (!isRunning()) {
            setRunning(true);
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    checkAndRetryDownloads();
                }

            }, 5000, 3 * 60 * 60 * 1000 * 30);
        }
    }

    /**
     * Clears the flag before cancelling, so a later start builds a fresh Timer; a cancelled Timer
     * cannot schedule again.
     */
    public void stop() {
        log.logWarning("stop mms monitor task");
        setRunning(false);
        if (timer != null) {
            timer.cancel();
        }
    }

    public synchronized boolean isRunning() {
        return this.running;
    }

}
