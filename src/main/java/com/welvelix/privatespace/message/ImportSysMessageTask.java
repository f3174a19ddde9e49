/*
 * Copies the system SMS messages of a list of phone numbers into the private message store on a
 * background AsyncTask, marking each copy hidden and optionally deleting the source. The
 * constructor adds up the system message count for each number, so onPreExecute can give that
 * total to the listener. doInBackground then walks the numbers, finds or creates a private thread
 * for each, and upserts every message, publishing a running count that onProgressUpdate forwards.
 * The listener and the deletion flag must be set before execute(), because onPreExecute and the
 * background loop read them at that point. The final count reaches the listener through
 * onPostExecute, or onImportCancelled fires instead after cancel().
 */
package com.welvelix.privatespace.message;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.message.model.SmsEntity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ImportSysMessageTask extends AsyncTask<Void, Integer, Integer> {
    private static final Logger logger = new Logger(ImportSysMessageTask.class.getSimpleName());
    private List<String> phoneNumbers;
    private ImportListener listener;
    protected Context context = null;
    private MessageManager messageStore = null;
    /**
     * When true, each message stored with a positive id is also flagged deleted in the system
     * store; it is off by default.
     */
    private boolean deleteSysMessage = false;

    /**
     * Sum of the system message counts, fixed at construction; zero or negative counts add
     * nothing, so counts 3, 0 and 5 give 8.
     */
    private int totalCount;
    /**
     * Runs one system count query per number on the calling thread, so the cost of construction
     * grows with the list size.
     */
    public ImportSysMessageTask(Context context, List<String> phoneNumbers) {
        this.context = context;
        messageStore = MessageManager.getInstance(context);
        this.phoneNumbers = phoneNumbers;

        totalCount = 0;

        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            for (String number : phoneNumbers) {
                int count = SmsInserter.getSysMessageCount(context, number);
                if (count > 0) {
                    totalCount += count;
                }
            }
        }
    }
    
    public int getTotalCount() {
        return totalCount;
    }

    protected Integer doInBackground(Void... params) {
        return importSysMessages(params);
    }

    protected Integer importSysMessages(Void... params) {
        int count = 0;

        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            long threadId = 0L;
            for (String number : phoneNumbers) {
                // Cancellation is checked before each number and after each message, so a cancel
                // takes effect within one message; this outer check also ends the loop after the
                // inner loop broke.
                if (isCancelled()) {
                    logger.logInfo("Import Sys Message was cancel");
                    break;
                }

                // Numbers that are not valid SMS addresses are skipped without any query.
                if (!PhoneNumberUtils.isWellFormedSmsAddress(number)) {
                    continue;
                }

                SmsInserter.SysMessageList messageList = SmsInserter.querySysMessages(context, number);
                if (messageList == null || messageList.getCount() == 0) {
                    continue;
                }

                // Each number gets its own single-recipient private thread, and an existing one is
                // reused.
                threadId = messageStore.findOrInsertThread(new HashSet<String>(Arrays.asList(number)));
                if (messageList != null && messageList.getCount() > 0) {
                    long id;
                    for (int i=0; i<messageList.getCount(); i++) {
                        HiddenSmsRecord record = (HiddenSmsRecord) messageList.get(i);
                        String address = record.getAddress();
                        String body = record.getBody();
                        long date = record.getDate();
                        long rawThreadId = record.getThreadId();
                        String subject = record.getSubject();
                        int type = record.getType();

                        SmsEntity sms = new SmsEntity(threadId, address, body);
                        sms.setDate(date);
                        sms.setType(type);
                        logger.logInfo("found message: from:" + address + "  body:" + body);
                        // type 1: received message, imported as unread
                        if (type == 1) {
                            sms.setRead(false);
                        } else {
                            sms.setRead(true);
                        }
                        sms.setHidden(true);
                        // An update is tried first, and an insert runs only when the update gives
                        // no positive id, so a repeat import does not duplicate messages already
                        // copied.
                        id = messageStore.updateMessage(sms);
                        if (id > 0) {
                            logger.logVerbose("found the sys sms has been imported");
                        } else {
                            id = messageStore.insertMessage(sms);
                        }

                        if (id > 0 && deleteSysMessage) {
                            // Passes the raw system thread id from the record, not the private
                            // thread id.
                            SmsInserter.setSysMessageDeleted(context, rawThreadId, 0);
                        }

                        // Counted whether the message was updated or inserted, so the result is
                        // the number of messages processed.
                        count++;
                        publishProgress(count);

                        if (isCancelled()) {
                            logger.logInfo("Import Sys Message was cancel");
                            break;
                        }
                    }
                }

                if (messageList != null) {
                    // Closed after each number, including when the inner loop stopped on cancel.
                    messageList.close(null);
                }

            }
        }

        return count;

    }
    
    /**
     * Callbacks come from AsyncTask's pre, progress, post and cancel steps, which run on the
     * thread that owns the task, normally the main thread.
     */
    public interface ImportListener {
        public void onImportStart(int totalCount);
        public void onImportProgress(int position);
        public void onImportFinish(int result);
        public void onImportCancelled();
    }
    
    public void setListener(ImportListener listener) {
        this.listener = listener;
    }

    protected void reportResult(Integer result) {
        if (listener != null) {
            listener.onImportFinish(result);
        }
    }
    
    public void setDeleteSysMessage(boolean deleteSysMessage) {
        this.deleteSysMessage = deleteSysMessage;
    }

    /**
     * Only the first value is forwarded, because publishProgress is always called with a single
     * count.
     */
    protected void reportProgress(Integer... progress) {
        if (listener != null) {
            listener.onImportProgress(progress[0]);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onImportCancelled();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        reportResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onImportStart(totalCount);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }
}
