/*
 * Sends outgoing SMS through the platform SmsManager and records them in MessageManager as outbox
 * messages. An instance copies the message parts, keeps the address and thread, and looks up the
 * thread's reply path when it is built. buildMessages then creates, stores and sends one SmsEntity
 * per part. The static sendMessage splits a body into radio-sized parts and attaches sent
 * broadcasts, plus optional delivery broadcasts, aimed at SmsReceiver and carrying the message's
 * record uri.
 */
package com.welvelix.privatespace.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.privatespace.PsApplication;
import com.welvelix.privatespace.message.model.SmsEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SmsSender {
	private final static Logger logger = new Logger(
			SmsSender.class.getName());
	/**
	 * Columns read from the newest system message of a thread: a flag, then the service center.
	 */
	private static final String[] replyProjection = {
			"reply_path_present", "service_center" };

	private final String[] messageParts;
	private final int partCount;
	private final String address;
	private final long threadId;
	private final String replyPath;
	private final Context context;
	private long createdTime;
	private boolean cancelled = false;
	private boolean deliveryReport = true;

	public SmsSender(Context context, String[] messageParts,
			String address, long threadId, boolean deliveryReport) {
		this.context = context;
		this.address = address;
		this.partCount = messageParts.length;
		this.messageParts = new String[this.partCount];

		// The parts are copied, so later changes to the caller's array do not affect this sender.
		System.arraycopy(messageParts, 0, this.messageParts, 0, partCount);
		this.createdTime = System.currentTimeMillis();
		this.threadId = threadId;
		replyPath = queryReplyPath(this.threadId);
		this.cancelled = false;

		this.deliveryReport = deliveryReport;
	}

	private String queryReplyPath(long threadId) {
		String ret = null;
		Cursor cursor = null;
		try {
			// Sorted newest first, so only the latest message in the thread decides the result.
			cursor = context.getContentResolver().query(SmsInserter.SMS_CONTENT_URI,
					replyProjection, "thread_id = " + threadId, null,
					"date DESC");
			if (cursor == null)
				return null;
			if (!cursor.moveToFirst())
				return null;
			// The service center is returned only when reply_path_present is 1. Any other value,
			// or an empty result, gives null.
			boolean included = 1 == cursor.getInt(0);
			if (included) {
				ret = cursor.getString(1);
			} else {
				ret = null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	public static boolean sendMessage(Context context, SmsEntity sms, boolean deliveryReport) {
		String content = sms.getBody();
		String address = sms.getAddress();
		// An empty body is allowed, but a null body or an empty address sends nothing and returns
		// false.
		if (null == content || TextUtils.isEmpty(address)) {
			return false;
		}

		SmsManager smsManager = SmsManager.getDefault();
		MessageManager messageManager = MessageManager.getInstance(context);
		ArrayList<String> parts;
		// divideMessage splits the body into parts that each fit in one SMS.
		parts = smsManager.divideMessage(content);

		// send sys msg
		int messageCount = parts.size();
		ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(
				messageCount);
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(
				messageCount);
		PsApplication app = PsApplication.getInstance();
		if (app != null) {
			app.setLastSmsSentTime(System.currentTimeMillis());
		}

		// 4: outbox
		sms.setType(4);
		// The stored record is switched to the outbox type before anything is sent.
		messageManager.updateMessageRecord(sms);
		long messId = sms.getId();

		for (int i = 0; i < messageCount; i++) {
			// Every part's intents carry the same message uri, so a receiver maps any part back to
			// this record.
			Uri uri = Uri.withAppendedPath(MessageManager.SMS_URI, String.valueOf(messId));

			if (deliveryReport) {
				Intent i_delivery = new Intent(
						"welvelix.sms.delivery", uri);
				i_delivery.setClass(context, SmsReceiver.class);
				// With request code 0 and the same action, uri and target class, these delivery
				// intents resolve to one shared PendingIntent.
				deliveryIntents.add(PendingIntent.getBroadcast(context, 0,
						i_delivery, 0));
			}

			// The last part uses its own request code so its pending intent differs from the others
			int requestCode = 0;
			Intent i_send = new Intent("welvelix.sms.send", uri);
			if (i == messageCount - 1) {
				requestCode = 1;
				// Only the last part carries the SendNextMsg extra.
				i_send.putExtra("SendNextMsg", true);
			}
			i_send.setClass(context, SmsReceiver.class);

			sentIntents.add(PendingIntent.getBroadcast(context, requestCode, i_send, 0));
			// On KitKat and later, each part's text is recorded with its send time in the
			// application's map.
			if (!CommonUtils
					.isBelowKitKat()) {
				Map<String, Long> smsSendingMap = app.getSmsSendingMap();
				if (smsSendingMap != null) {
					smsSendingMap.put(parts.get(i),
							System.currentTimeMillis());
				}
			}

		}
		logger.logVerbose("Sending message in " + messageCount + " parts");
		// A null service center address makes SmsManager use the default one.
		smsManager.sendMultipartTextMessage(address, null,
				parts, sentIntents, deliveryIntents);

		return true;
	}

	// return smsEntity
	public List<SmsEntity> buildMessages() {

		List<SmsEntity> list = null;
		// Returns null unless there is a positive thread id, an address and at least one part.
		if (threadId > 0 && address != null && partCount != 0) {
			list = new ArrayList<SmsEntity>();
			MessageManager dao = MessageManager.getInstance(context);
			for (int i = 0; i < partCount; i++) {
				String content = messageParts[i];
				SmsEntity sms = new SmsEntity(content, address);
				sms.setThreadId(threadId);
				sms.setRead(true);
				sms.setSeen(true);
				sms.setDate(new Date());
				// 4: outbox
				sms.setType(4);
				// The id from insertMessage is stored before sending, because sendMessage builds
				// the record uri from it.
				sms.setId(dao.insertMessage(sms));
				list.add(sms);
				// Each part is sent as its own message, and sendMessage may split it further.
				sendMessage(context, sms, deliveryReport);
			}

		}

		return list;
	}
}
