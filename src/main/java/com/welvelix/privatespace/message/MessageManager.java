/*
 * Acts as the single entry point for the private space's message storage. It wraps MessageDbHelper
 * for message rows and ConversationDb for threads, and adds alerting and duplicate detection on
 * top. The main inbound path is insertPrivateSms: it resolves or creates a thread, stores the
 * message, removes the hidden record, then either notifies or vibrates and plays a sound, and
 * finally broadcasts the new ids. Duplicate checks use a history map obtained from PsApplication,
 * which both insertPrivateSms and isDuplicateSms write to. Pending notification text is grouped
 * per sender in a second map from PsApplication, so several messages collapse into one summary
 * notification.
 */
package com.welvelix.privatespace.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.privatespace.PrivateSpaceManager;
import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.PsApplication;
import com.welvelix.privatespace.R;
import com.welvelix.privatespace.contact.ContactLookup;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.message.model.Conversation;
import com.welvelix.privatespace.message.model.MmsPart;
import com.welvelix.privatespace.message.model.SmsEntity;
import com.welvelix.privatespace.message.db.ConversationDb;
import com.welvelix.privatespace.message.db.MessageDbHelper;
import com.welvelix.privatespace.message.mms.model.MessageModel;
import com.welvelix.privatespace.setting.ChangeNotificationIconActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A lazily built singleton. Almost every public method is a thin delegate to one of the two
 * database helpers; the logic worth care sits in insertPrivateSms, isDuplicateSms,
 * buildNotifyContent and the alert helpers.
 */
public class MessageManager {
    /**
     * Holds the one instance. The context given on the first getInstance call is kept for its
     * whole lifetime.
     */
    private static MessageManager instance;
    private PrivateSpaceManager settings;
    private MessageDbHelper messageDb;
    private ConversationDb conversationDb;
    private static final Logger log = new Logger("MessageMgr");
    private Context context;
    /**
     * Used only by insertPrivateSms, so concurrent calls make the insert-or-skip decision one at a
     * time. Other methods here do not take it.
     */
    private static final Object lock = new Object();

    public static class SmsException extends Exception {
        public SmsException(String error) {
            super(error);
        }

    }

    public static class ConversationException extends Exception {
        public ConversationException(String error) {
            super(error);
        }

    }

    public static class MmsException extends Exception {
        public MmsException(String error) {
            super(error);
        }
    }

    /**
     * Private, so instances come only from getInstance. Both database helpers and the settings
     * object are built on the given context.
     */
    private MessageManager(Context context) {
        messageDb = new MessageDbHelper(context);
        conversationDb = new ConversationDb(context);
        this.context = context;
        settings = PrivateSpaceManager.getInstance(context);
    }

    /**
     * Returns the matcher filled in the static block at the end of the class, with codes 1, 2 and
     * 3.
     */
    public static UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    /**
     * Delegates straight to the message database. insertPrivateSms treats a positive return from
     * here as the message already being stored.
     */
    public long insertSms(long threadId, String phone, String sms, int type,
            long date) {
        long smsId = messageDb.insertSms(threadId, phone, sms, type, date);
        return smsId;
    }

    /**
     * Creates the singleton lazily and without synchronisation. The context passed on the first
     * call is the one every later caller shares.
     */
    public static MessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageManager(context);
        }
        return instance;
    }

    /**
     * Writes the contact's message to the system store through SmsInserter and returns the id
     * parsed from the resulting Uri. Returns 0 for a null contact or a null Uri, and also when
     * parsing throws; those failures are logged rather than rethrown.
     */
    public long insertSmsForContact(ConciseContact contact) {
        long threadId = 0;
        if ((contact != null)) {
            String address = ContactLookup.resolveAddress(context, contact.getAddress());
            // The second argument to SmsInserter is resolved from the contact's message body, not
            // from a name field.
            String name = ContactLookup.resolveName(context, contact.getMessageBody());
            Uri sms = SmsInserter.insert(context, address, name);
            if (sms != null) {
                try {
                    threadId = ContentUris.parseId(sms);
                } catch (NumberFormatException nfe) {
                    log.logDeprecatedError("Insert SMS Uri enconter error NumberFormatException");
                } catch (UnsupportedOperationException uoe) {
                    log.logDeprecatedError("Insert SMS Uri enconter error UnsupportedOperationException");
                } catch (Exception e) {
                    log.logDeprecatedError("Insert SMS Uri Parse Exception error happend");
                }
            }
        } else {
            log.logDeprecatedError("ConciseContact is invalid");
        }
        return threadId;
    }

    /**
     * True only for a non-null name that equals the localized welcome sender string. A null name
     * gives false without reading resources.
     */
    public static boolean isWelcomeName(Context context, String name) {
        boolean isWelcomeName = true;
        if (name == null
                || !name.equals(context.getResources().getString(
                        R.string.welvelix_welcome_name))) {
            isWelcomeName = false;
        }
        return isWelcomeName;
    }

    /**
     * The key format is id, then a dash, then the body; for example, id 42 with body "hi" gives
     * "42-hi". insertPrivateSms records keys in this format and isDuplicateSms looks them up, so
     * the two must stay in step.
     */
    public static String buildHandleHistoryKey(long systemSmsId, String smsMsgBody) {
        log.logDebug("systemSmsId :" + systemSmsId + "  smsMsgBody:" + smsMsgBody);
        String msgHandleHistoryLabelKey = systemSmsId + "-" + smsMsgBody;
        log.logDebug("msgHandleHistoryLabelKey :" + msgHandleHistoryLabelKey + "  time"
                + System.currentTimeMillis());
        return msgHandleHistoryLabelKey;
    }

    /**
     * The body alone is the key, so any two messages with the same text share one entry whatever
     * their id. isDuplicateSms pairs this key with a 40 second window.
     */
    public static String buildHandleHistoryKeyByBody(String smsMsgBody) {
        log.logDebug("smsMsgBody:" + smsMsgBody);
        String msgHandleHistoryLabelKeyByBody = smsMsgBody;
        log.logDebug("msgHandleHistoryLabelKeyByBody :" + msgHandleHistoryLabelKeyByBody + "  time"
                + System.currentTimeMillis());
        return msgHandleHistoryLabelKeyByBody;
    }

    /**
     * Returns the stored id, or 0 when contact or record is null. A positive result comes either
     * from insertSms or from the fallback insertMessage.
     */
    public long insertPrivateSms(ConciseContact contact, HiddenSmsRecord smsRecord) {
        long smsId = 0;

        if (contact == null || smsRecord == null) {
            return smsId;
        }

        String dstAddress = smsRecord.getAddress();
        String message = smsRecord.getBody();
        long date = smsRecord.getDate();
        boolean unRead = false;
        log.logInfo("\n SMS body " + message);
        log.logInfo("\n handle the new insert private sms ");
        // The thread has a single recipient: the set holds only the record's address, so
        // findOrInsertThread reuses that thread or creates it.
        Set<String> addresses = new HashSet<String>(Arrays.asList(dstAddress));
        long threadId = findOrInsertThread(addresses);
        // The entity is built before the lock but is stored only in the fallback branch below. It
        // is always marked read-false and typed as inbox.
        SmsEntity smsEntity = new SmsEntity(threadId, dstAddress, message);
        smsEntity.setRead(unRead);
        smsEntity.setDate(date);
        smsEntity.setType(android.provider.Telephony.Sms.MESSAGE_TYPE_INBOX);
        // The lock spans both the existence check and the insert, so two calls for the same record
        // are decided one after the other.
        synchronized (lock) {
            long insertPos = insertSms(threadId, message, dstAddress,
                    android.provider.Telephony.Sms.MESSAGE_TYPE_INBOX, date);
            // A positive id here means the message is treated as already present. The hidden
            // record is removed, and no alert, system copy or broadcast is produced.
            if (insertPos > 0) {// found the private has been inserted
                log.logVerbose("found the private sms has been inserted, skip this insert hide sms action");
                smsRecord.delete();
                smsRecord.markDone();
            } else {
                log.logVerbose("found the private sms has not been inserted");
                // Fallback insert. A result of 0 or less leaves the hidden record untouched and
                // skips every alert and the broadcast.
                insertPos = insertMessage(smsEntity);
                if (insertPos > 0) {
                    smsEntity.setId(insertPos);
                    try {
                        // Sleeps for half a second while holding the lock, so any other caller of
                        // insertPrivateSms waits at least that long.
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        log.logDeprecatedError("Interrupt happend in the sleep wait");
                    }
                    smsRecord.delete();
                    smsRecord.markDone();
                    // Two settings choose the alert path. Smart lock on shows a contact
                    // notification, and when auto lock is also on it first writes a system-store
                    // copy. Smart lock off only vibrates and plays a sound.
                    boolean isLockedEnable = settings.isSmartLockEnabled();
                    boolean autoBalckedEnable = settings.isAutoLockEnabled();
                    if (isLockedEnable) {
                        if (autoBalckedEnable) {
                            // The id of the system-store copy is recorded in the history map under
                            // the id-body key with the current time. A later isDuplicateSms call
                            // passing that id and the same body then finds it.
                            long systemSmsId = insertSmsForContact(contact);
                            if (systemSmsId > 0) {
                                PsApplication psApplication = PsApplication.getInstance();
                                if (psApplication != null) {
                                    Map<String, Long> globalMsgHandleHistoryMap = psApplication
                                            .i();
                                    if (globalMsgHandleHistoryMap != null) {
                                        globalMsgHandleHistoryMap.put(
                                                buildHandleHistoryKey(systemSmsId, contact.getMessageBody()),
                                                System.currentTimeMillis());
                                    }
                                }
                            }
                        }
                        showContactNotification(contact);
                    } else {
                        vibrateIfEnabled(context);
                        playAlertSound(context);
                    }
                    // notify listeners that a private sms was received
                    Intent intent = new Intent("welvelix.sms.receivestatus");
                    // Receivers get the new row id and its thread id; smsEntity carries the id
                    // that was set after the fallback insert.
                    Bundle bundle = new Bundle();
                    bundle.putLong("bundle_sms_id", smsEntity.getId());
                    bundle.putLong("bundle_sms_thread_id",
                            smsEntity.getThreadId());
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            }
            // Whichever branch ran, its id becomes the return value, so a failed fallback insert
            // returns that non-positive value.
            smsId = insertPos;
        }
        return smsId;
    }

    public long insertMessage(SmsEntity smsEntity) {
        long smsId = 0;
        smsId = messageDb.insertEntity(smsEntity);
        return smsId;
    }

    /**
     * Returns the stored thread id for this address set, and inserts a new thread only when the
     * lookup gives 0 or less.
     */
    public long findOrInsertThread(Set<String> addresses) {
        long smsId = 0;
        smsId = conversationDb.queryThreadId(addresses);
        if (smsId <= 0) {
            smsId = conversationDb.insertThread(addresses);
        }
        return smsId;
    }

    /**
     * Looks up only and never creates a thread, unlike findOrInsertThread.
     */
    public long getThreadId(Set<String> addresses) {
        return conversationDb.queryThreadId(addresses);
    }

    /**
     * The thread id is passed to the query as text; sortOrder is forwarded unchanged. The caller
     * owns the returned cursor.
     */
    public Cursor getMmsSmsListCursor(long threadId, int sortOrder) {
        Cursor cursor = null;
        log.logVerbose(">>>>getMmsSmsListCursorByThreadId");
        String tid = String.valueOf(threadId);
        cursor = messageDb.queryMmsSmsList(tid, sortOrder);
        log.logVerbose("<<<<getMmsSmsListCursorByThreadId");
        return cursor;
    }

    public Conversation getConversation(long threadId) {
        Conversation conversation = null;
        conversation = conversationDb.queryConversation(threadId);
        return conversation;
    }

    /**
     * Also calls removeThreadNotification for the thread, so callers do not need to clear it
     * themselves.
     */
    public void deleteMessage(long threadId, long messageId) {
        messageDb.deleteByThread(threadId, messageId);
        MessageDbHelper.removeThreadNotification(context, threadId);
    }

    /**
     * Reports whether this message was already handled, and records it when it was not. Check and
     * record both run under the class lock. With no PsApplication or no map there is no history,
     * so the result is false and nothing is recorded.
     */
    public boolean isDuplicateSms(long threadId, String msgBody, long date) {
        boolean findInGlobalMsgHandleHistoryMap = false;
        synchronized (MessageManager.class) {
            Map<String, Long> globalMsgHandleHistoryMap = null;
            PsApplication psApplication = PsApplication.getInstance();
            if (psApplication != null) {
                globalMsgHandleHistoryMap = psApplication.i();
            }
            if (globalMsgHandleHistoryMap != null) {
                boolean findInMap = false;
                String findKey = buildHandleHistoryKey(threadId, msgBody);
                String findKeyByBody = buildHandleHistoryKeyByBody(msgBody);
                long currentTime = System.currentTimeMillis();
                // An exact id-body match counts as a duplicate with no time limit.
                if (globalMsgHandleHistoryMap.keySet().contains(findKey)) {
                    findInGlobalMsgHandleHistoryMap = true;
                } else if (globalMsgHandleHistoryMap.keySet().contains(findKeyByBody)) {
                    findInGlobalMsgHandleHistoryMap = (Math.abs(date
                            - globalMsgHandleHistoryMap.get(findKeyByBody)) < 40000);
                }
                findInMap = findInGlobalMsgHandleHistoryMap;
                if (findInMap) {
                    log.logInfo("this sms has been find the globalMsgHandleHistoryMap history");
                } else {
                    // Both keys are stamped with the current time, not the message date, and later
                    // body-only checks measure against this stamp.
                    globalMsgHandleHistoryMap.put(findKey, currentTime);
                    globalMsgHandleHistoryMap.put(findKeyByBody, currentTime);
                }
            }
        }
        return findInGlobalMsgHandleHistoryMap;
    }

    /**
     * A null conversation returns false without touching the database. Otherwise the result comes
     * from deleteThread on its id.
     */
    public boolean deleteConversation(Conversation conversation) {
        boolean result = false;
        if (conversation != null) {
            result = conversationDb.deleteThread(conversation.getId());
        }
        return result;
    }

    public boolean deleteMmsMessage(MessageModel message) {
        boolean deleteResult = false;
        // delete from private space database
        if (message.isPersisted()) {
            deleteResult = messageDb.deleteMmsById(message.id);
        }
        else {
            // delete from system database
            Uri mmsUri = ContentUris.withAppendedId(android.c.a.c.a_4, message.id);
            deleteResult = android.a.a.a.a(context, context.getContentResolver(), mmsUri, null, null) > 0;
        }
        return deleteResult;
    }

    /**
     * Appends body to the sender's pending list, then builds a title and text pair from the whole
     * map. Both entries stay null when PsApplication is absent, and a null map falls back to the
     * raw address and body.
     */
    public String[] buildNotifyContent(String address, String body) {
        String[] result = new String[2];
        PsApplication psApplication = PsApplication.getInstance();
        if (psApplication != null) {
            Map<String, List<String>> notifyMsgs = psApplication.l();
            if (notifyMsgs != null) {
                if (notifyMsgs.containsKey(address)) {
                    notifyMsgs.get(address).add(body);
                } else {
                    List<String> msgs = new ArrayList<String>();
                    msgs.add(body);
                    notifyMsgs.put(address, msgs);
                }
                String detailInfo1 = "";
                String detailInfo2 = "";
                String detailInfo3 = "";
                int unreadCount = 0;
                // With one sender, the text is a newline plus that sender's first pending message.
                // For example, sender A with pending "x" and "y" gives unreadCount 2 and text
                // newline then "A: x".
                if (notifyMsgs.keySet().size() == 1) {
                    for (String sender : notifyMsgs.keySet()) {
                        List<String> msgs = notifyMsgs.get(sender);
                        unreadCount += msgs.size();
                        if (msgs.size() > 0) {
                            detailInfo1 += "\n" + sender + ": " + msgs.get(0);
                        }
                    }
                } else {
                    // With several senders, the text is a comma-separated list of senders in the
                    // map's iteration order. For example, A with one message and B with two give
                    // unreadCount 3 and "A, B".
                    for (String sender : notifyMsgs.keySet()) {
                        unreadCount += notifyMsgs.get(sender).size();
                        if (detailInfo2.length() == 0) {
                            detailInfo2 += sender;
                        } else {
                            detailInfo2 += ", " + sender;
                        }
                    }
                }

                // Only one detail string is ever filled, so joining them picks the right one. With
                // a single pending message overall, the raw address and body are used; from two
                // upward the title is the formatted count.
                if (unreadCount > 1) {
                    detailInfo3 = context.getString(R.string.msg_notify_new_msg_count, unreadCount);
                    result[0] = detailInfo3;
                    result[1] = detailInfo1 + detailInfo2;
                } else {
                    result[0] = address;
                    result[1] = body;
                }
            } else {
                result[0] = address;
                result[1] = body;
            }
        }
        return result;
    }

    public int countByPhone(String phone) {
        int message_count = messageDb.countByPhone(phone);
        return message_count;
    }

    public long updateMessage(SmsEntity smsEntity) {
        long result = messageDb.updateEntity(smsEntity);
        return result;
    }

    public SmsEntity getMessage(long id) {
        SmsEntity entity = messageDb.findById(id);
        return entity;
    }

    public List<Conversation> getConversations() {
        List<Conversation> conversations = null;
        log.logVerbose(">>>>getConversations");
        conversations = conversationDb.queryAll();
        log.logVerbose(">>>>getConversations");
        return conversations;
    }

    /**
     * Posts with the fixed id 1, so each call replaces the previous notification from this method.
     * In system alert mode the platform defaults give sound, vibration and lights. Otherwise the
     * sound is played here and the defaults are chosen from the alert setting and the ringer mode.
     */
    private void showNotification(Context context, String title, String text, PendingIntent intent) {
        int iconResId = settings.getNotifIconResId();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(iconResId)
                .setContentTitle(title).setContentText(text).setContentIntent(intent).setTicker(text)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true);
        if (PrivateSpacePrefs.getUseSystemAlertMode(context)) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            int defaults;
            // When alerts are off, only lights are requested; playAlertSound below still runs and
            // applies its own checks.
            if (isNotifyEnabled(this.context)) {
                AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    // ringer is silent: vibrate directly and only show lights
                    vibrate(this.context);
                    defaults = Notification.DEFAULT_LIGHTS;
                } else {
                    defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
                }
            } else {
                defaults = Notification.DEFAULT_LIGHTS;
            }
            playAlertSound(this.context);
            builder.setDefaults(defaults);
        }
        Notification notification = builder.build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
    }

    /**
     * Resolves address and text the same way insertSmsForContact does and adds them to the pending
     * summary. Tapping the notification fires an ACTION_MAIN intent with the mms-sms type.
     */
    public void showContactNotification(ConciseContact contact) {
        if (contact != null) {
            String dstAddress = ContactLookup.resolveAddress(context, contact.getAddress());
            String message = ContactLookup.resolveName(context, contact.getMessageBody());
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent viewMainIntent = new Intent(Intent.ACTION_MAIN);
            viewMainIntent.setType("vnd.android-dir/mms-sms");
            String[] notifyContent = buildNotifyContent(dstAddress, message);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, viewMainIntent, 0);
            showNotification(context, notifyContent[0], notifyContent[1], pendingIntent);
        }
    }

    /**
     * Uses notification id 100, so it does not replace the one posted with id 1. Tapping it
     * launches the launcher activity of the package set on the intent. Auto-cancel and lights are
     * added to the flags after build.
     */
    public void showNewSmsNotification(String name, String sms) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setPackage("com.welvelix.message");
        PendingIntent pending = PendingIntent.getActivity(context, 0, main, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(
                R.drawable.stat_notify_sms).setTicker(sms).setContentTitle(
                name).setContentText(sms);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(name)
                .bigText(sms);
        builder.setStyle(style);
        builder.setContentIntent(pending);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        nm.notify(100, notification);
    }

    /**
     * True means alerts should fire. In system alert mode that is when the ringer is not silent;
     * otherwise it follows the isSmsBlocked setting.
     */
    public boolean isNotifyEnabled(Context context) {
        boolean blocked = false;
        if (PrivateSpacePrefs.getUseSystemAlertMode(this.context)) {
            AudioManager am = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
            if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                blocked = true;
            }
        } else {
            boolean showAlert = settings.isSmsBlocked();
            if (showAlert) {
                blocked = true;
            }
        }
        return blocked;
    }

    /**
     * Vibrates only when isNotifyEnabled is true and isSmsBlocked is on. Outside system alert mode
     * the second check repeats the first.
     */
    public void vibrateIfEnabled(Context context) {
        if (isNotifyEnabled(this.context)) {
            boolean isSMSBlockVibrate = settings.isSmsBlocked();
            if (isSMSBlockVibrate) {
                vibrate(this.context);
            }
        }
    }


    /**
     * The pattern values are milliseconds and are handed unchanged to CommonUtils.vibrate2.
     */
    public void vibrate(Context context) {
        long[] pattern = new long[] {
                50, 250, 100, 500
        };
        CommonUtils.vibrate2(context, pattern);
    }

    /**
     * Creates or reuses the welcome sender's thread and adds two unread inbox messages from string
     * resources, both dated now. The insert results are not checked.
     */
    public void insertWelcomeMessages() {
        String dstAddress = context.getString(R.string.welvelix_welcome_name);
        String message = null;
        Set<String> addresses = new HashSet<String>(Arrays.asList(dstAddress));
        long threadId = findOrInsertThread(addresses);
        message = context.getString(R.string.welcome_sms01);
        SmsEntity smsEntity1 = new SmsEntity(threadId, dstAddress, message);
        smsEntity1.setRead(false);
        smsEntity1.setDate(new Date());
        smsEntity1.setType(android.provider.Telephony.Sms.MESSAGE_TYPE_INBOX);
        long result = insertMessage(smsEntity1);
        message = context.getString(R.string.welcome_sms02);
        SmsEntity smsEntity2 = new SmsEntity(threadId, dstAddress, message);
        smsEntity2.setRead(false);
        smsEntity2.setDate(new Date());
        smsEntity2.setType(android.provider.Telephony.Sms.MESSAGE_TYPE_INBOX);
        result = insertMessage(smsEntity2);
    }

    public SmsEntity getMessageById(long id) {
        SmsEntity smsEntity = messageDb.loadById(id);
        return smsEntity;
    }

    /**
     * The holder is built even if the phone query returns null. Whoever uses the holder is left to
     * close the cursor.
     */
    public MessageDbHelper.CursorHolder getCursorHolderByPhone(String phone) {
        Cursor cursor = null;
        MessageDbHelper.CursorHolder holder = null;
        log.logVerbose(">>>>getMessageListCursorHolderByPhoneNumber");
        cursor = messageDb.queryByPhone(phone);
        holder = new MessageDbHelper.CursorHolder(cursor);
        log.logVerbose("<<<<getMessageListCursorHolderByPhoneNumber");
        return holder;
    }

    public MessageDbHelper.CursorHolder getCursorHolderByThreadId(long threadId) {
        MessageDbHelper.CursorHolder holder = null;
        log.logVerbose(">>>>getMessageListCursorHolderByThreadId(threadId)");
        Cursor cursor = messageDb.queryByThread(threadId);
        holder = new MessageDbHelper.CursorHolder(cursor);
        log.logVerbose("<<<<getMessageListCursorHolderByThreadId(threadId)");
        return holder;
    }

    public boolean updateMessageRecord(SmsEntity message) {
        boolean updateResult = messageDb.updateEntityRecord(message);
        return updateResult;
    }

    /**
     * Lists activities that can view mms-sms content and drops three package names, compared
     * case-insensitively. An empty list means no other handler was found or the query returned
     * null.
     */
    public List<ResolveInfo> getMmsAppList() {
        List<ResolveInfo> app_list = new ArrayList<ResolveInfo>();
        List<ResolveInfo> applicationList = null;
        PackageManager packageManager = context.getPackageManager();
        Intent mmsIntent = new Intent();
        mmsIntent.setAction(Intent.ACTION_VIEW);
        mmsIntent.setType("vnd.android-dir/mms-sms");
        applicationList = packageManager.queryIntentActivities(mmsIntent, PackageManager.GET_RESOLVED_FILTER);
        if (applicationList != null) {
            for (ResolveInfo resolveInfo : applicationList) {
                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (packageName.equalsIgnoreCase("com.android.mms")
                    || packageName.equalsIgnoreCase("com.sonyericsson.conversations")
                    || packageName.equalsIgnoreCase("com.welvelix.message")
                    ) {
                    log.logDebugAlias("the MMS app is the system message app");
                    continue;
                } else {
                    app_list.add(resolveInfo);
                }
            }
        }
        return app_list;
    }


    /**
     * Built once on the first call and cached in a static field, so only the first call's context
     * supplies the labels. The options carry ids 0 to 2 and labels made of the prefix plus 1 to 3.
     */
    public static synchronized List<ChangeNotificationIconActivity.NotifIconOption> getNotifIconList(Context context) {
        if (notifIcons == null) {
            notifIcons = new ArrayList<ChangeNotificationIconActivity.NotifIconOption>();
            String notifIconLabelPrefix = context.getString(R.string.notif_icon_label_prefix);
            ChangeNotificationIconActivity.NotifIconOption notifIconOption1 = new ChangeNotificationIconActivity.NotifIconOption(0, R.drawable.stat_notify_sms, notifIconLabelPrefix + " 1", false);
            notifIcons.add(notifIconOption1);
            ChangeNotificationIconActivity.NotifIconOption notifIconOption2 = new ChangeNotificationIconActivity.NotifIconOption(1, R.drawable.stat_notify_sms_1, notifIconLabelPrefix + " 2", false);
            notifIcons.add(notifIconOption2);
            ChangeNotificationIconActivity.NotifIconOption notifIconOption3 = new ChangeNotificationIconActivity.NotifIconOption(2, R.drawable.stat_notify_sms_2, notifIconLabelPrefix + " 3", false);
            notifIcons.add(notifIconOption3);
        }
        return notifIcons;
    }

    /**
     * Collects the media parts of every message in the thread that has parts. Any exception ends
     * the scan and returns the parts gathered so far, which may be an empty list.
     */
    public List<MmsPart> getMmsList(long cvsId) {
        List<MmsPart> partList = new ArrayList<MmsPart>();
        try {

            Cursor mCursor = getMmsSmsListCursor(cvsId, 0);
            if (mCursor != null) {
                MessageDbHelper.MessageCursorList cursorList = new MessageDbHelper.MessageCursorList(context, mCursor);
                if (mCursor != null && cursorList.getCount() != 0) {
                    for (int i = 0; i < cursorList.getCount(); i++) {
                        List<MmsPart> currentParts = new ArrayList<MmsPart>();
                        MessageModel message = (MessageModel)cursorList.getItem(i);
                        if (message != null) {
                            // Null items and messages without parts add nothing.
                            currentParts = message.hasParts() ? getMmsParts(message.id) : currentParts;
                        }
                        partList.addAll(currentParts);
                    }
                    if (cursorList != null) {
                        cursorList.release(null);
                    }
                }
            }
        } catch (Exception e) {
            return partList;
        }
        return partList;
    }


    /**
     * Reads the part rows for one message, sorted by _ID, and keeps only rows with a non-empty
     * _DATA value. Errors return whatever was collected, and the finally block closes the cursor
     * in every case.
     */
    public List<MmsPart> getMmsParts(long mmsId) {
        List<MmsPart> parts = new ArrayList<MmsPart>();
        String[] projection = new String[] {
                BaseColumns._ID, // 0
                android.provider.Telephony.Mms.Part.MSG_ID, // 1
                android.provider.Telephony.Mms.Part._DATA, // 2
                android.provider.Telephony.Mms.Part.NAME, // 3
                android.provider.Telephony.Mms.Part.CONTENT_TYPE,// 4
        };
        // mmsId is a long, so concatenating it gives a plain numeric comparison in the selection.
        String selection = android.provider.Telephony.Mms.Part.MSG_ID + "=" + mmsId;
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = android.a.a.a.a(context, resolver,
                    Uri.parse("content://privatespace-tmms//part"), projection,
                    selection, null, BaseColumns._ID);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Indexes 2 and 4 match the _DATA and CONTENT_TYPE slots in the projection
                    // above; reordering the projection means changing these.
                    String data = cursor.getString(2);
                    String contentType = cursor.getString(4);
                    if (data != null && !TextUtils.isEmpty(data)) {
                        String extension = android.b.a.a.a_2.f(contentType);
                        // A null lookup result becomes an empty extension, so MmsPart always
                        // receives a string.
                        if (extension == null) {
                            extension = "";
                        }
                        MmsPart mms = new MmsPart(data, extension, contentType);
                        parts.add(mms);
                    }
                }
            }
        } catch (Exception e) {
            return parts;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return parts;
    }

    /**
     * In system alert mode, the default notification sound plays only when the ringer is normal,
     * so silent and vibrate modes stay quiet. Otherwise a sound plays only while
     * isMessageSyncEnabled is off, using the Uri string returned by getUserName; null means no
     * sound.
     */
    public void playAlertSound(Context context) {
        if (PrivateSpacePrefs.getUseSystemAlertMode(context)) {
            AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                String defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
                if (defaultUri != null) {
                    Uri uri = Uri.parse(defaultUri);
                    if (uri != null) {
                        log.logVerbose("Play the alert audio:" + uri);
                        CommonUtils.playRingtone(context, uri);
                    }
                }
            }
        } else {
            boolean isSyncOn = settings.isMessageSyncEnabled();
            if (!isSyncOn) {
                String userDefineAlertSound = settings.getUserName();
                if (userDefineAlertSound != null) {
                    Uri uri = Uri.parse(userDefineAlertSound);
                    if (uri != null) {
                        log.logVerbose("Play the alert audio:" + uri);
                        CommonUtils.playRingtone(context, uri);
                    }
                }
            }
        }
    }

    public boolean deleteMessageById(long smsId) {
        boolean result = messageDb.deleteById(smsId);
        return result;
    }

    public boolean deleteMessageRecord(SmsEntity smsEntity) {
        boolean result = messageDb.deleteEntity(smsEntity);
        return result;
    }

    /**
     * True when the conversation count is above zero.
     */
    public boolean hasConversations() {
        long count = conversationDb.count();
        boolean hasMsgs = (count > 0);
        return hasMsgs;
    }

    /**
     * Declared after the methods, but static initialisers finish before any static method runs, so
     * getUriMatcher sees the filled matcher. -1 is the code returned when nothing matches.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    public static final Uri SMS_URI;
    private static final String AUTHORITY = "welvelix";
    /**
     * Cache for getNotifIconList; it stays null until the first call.
     */
    private static List<ChangeNotificationIconActivity.NotifIconOption> notifIcons = null;
    static {
        // Code 1 is the tsms list, 2 is privatespace-tmms, and 3 is a single tsms row with a
        // numeric id.
        URI_MATCHER.addURI(AUTHORITY, "tsms", 1);
        URI_MATCHER.addURI(AUTHORITY, "privatespace-tmms", 2);
        URI_MATCHER.addURI(AUTHORITY, "tsms/#", 3);
        SMS_URI = Uri.parse((new StringBuilder()).append("content://").append("welvelix").append("/tsms").append("").toString());
    }
}
