/*
 * Copies messages held by MessageManager into the system SMS store on a background thread, for
 * either one conversation or a list of phone numbers. The constructor chooses the mode and
 * precomputes count. Callers check count before execute, and onPreExecute reports it through
 * onRestoreStart. The background step reads each message from a CursorHolder, skips any that
 * SmsInserter already finds in the matching system thread, inserts the rest and publishes
 * progress. The summed total goes to onRestoreFinished, while a cancelled run reports to
 * onRestoreCancelled instead.
 */
package com.welvelix.privatespace.message;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.message.db.cursor.CursorHolder;
import com.welvelix.privatespace.message.model.Conversation;
import com.welvelix.privatespace.message.model.SmsEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RestoreSysSmsTask extends
		AsyncTask<Void, Integer, Integer> {
	private final static Logger logger = new Logger(
			RestoreSysSmsTask.class.getSimpleName());

	private Conversation conversation;
	private List<String> phoneNumbers;

	protected Context context = null;
	private MessageManager dao = null;

	/**
	 * Messages handled, reset at the start of each background run.
	 */
	private int total = 0;
	// 0: restore by phone numbers, 1: restore a single thread
	private int restoreMode = 0;
	/**
	 * Number of messages expected to be restored, computed in the constructor and used as the
	 * progress maximum.
	 */
	private int count;
	private RestoreListener listener;

	public static interface RestoreListener {
		public void onRestoreCancelled();

		public void onRestoreProgress(int progress);

		public void onRestoreFinished(int restored);

		public void onRestoreStart(int total);
	}

	public RestoreSysSmsTask(Context activity, long threadId) {
		this.context = activity;
		dao = MessageManager.getInstance(context);
		restoreMode = 1;
		// A non-positive thread id leaves conversation null and count at zero.
		if (threadId > 0) {
			conversation = dao.getConversation(threadId);
			if (conversation != null) {
				count = conversation.getMessageCount();
			}
		}
	}

	public RestoreSysSmsTask(Context activity, List<String> phoneNumbers) {
		this.context = activity;
		dao = MessageManager.getInstance(context);
		restoreMode = 0;

		this.phoneNumbers = phoneNumbers;

		if (this.phoneNumbers != null && this.phoneNumbers.size() > 0) {
			for (String address : phoneNumbers) {
				int addressCount = dao.countByPhone(address);
				// Only positive counts are added, so counts of 3, 0 and 5 give 8.
				if (addressCount > 0) {
					count += addressCount;
				}
			}
		}
	}

	public int getCount() {
		return count;
	}

	protected Integer restoreInBackground(Void... params) {
		total = 0;

		if (restoreMode == 0) {
			if (phoneNumbers != null && phoneNumbers.size() > 0) {
				for (String address : phoneNumbers) {
					// Cancellation is checked here once per address and again for each message
					// inside restoreMessages.
					if (isCancelled()) {
						logger.logInfo("Import Sys Message was cancel");
						break;
					}

					// An address that is not a well-formed SMS address is skipped, although it may
					// already be included in count.
					if (!PhoneNumberUtils.isWellFormedSmsAddress(address)) {
						continue;
					}

					CursorHolder holder = dao.getCursorHolderByPhone(address);
					if (holder != null && holder.getCount() > 0) {
						total += restoreAddress(address, holder);
					}

					if (holder != null) {
						// Clears the holder's cursor once this address is done.
						holder.setCursor(null);
					}
				}
			}
		} else if (conversation != null) {
			CursorHolder holder = dao.getCursorHolderByThreadId(conversation
					.getThreadId());

			if (holder != null && holder.getCount() > 0) {
				// A thread is restored against all of its addresses at once, so the system thread
				// is looked up from the whole set.
				total += restoreMessages(conversation.getAddresses(), holder);
			}

			if (holder != null) {
				holder.setCursor(null);
			}
		}

		return total;
	}

	public void setListener(RestoreListener callback) {
		this.listener = callback;
	}

	protected void notifyFinished(Integer result) {
		if (listener != null) {
			listener.onRestoreFinished(result);
		}
	}

	protected void notifyProgress(Integer... values) {
		if (listener != null) {
			listener.onRestoreProgress(values[0]);
		}
	}

	public int restoreAddress(String address, CursorHolder holder) {
		Set<String> addresses = new HashSet<String>();
		addresses.add(address);
		return restoreMessages(addresses, holder);
	}

	private int restoreMessages(Set<String> addresses, CursorHolder holder) {
		if (holder == null || holder.getCount() == 0) {
			return 0;
		}
		int num = 0;
		// When this id is not positive, no duplicate lookup is done and each message goes through
		// insertMessage instead of insertMessageToThread.
		long threadId = SmsInserter.getThreadId(context, addresses);
		for (int i = 0; i < holder.getCount(); i++) {
			if (isCancelled()) {
				logger.logInfo("Restore Sys Message was cancel");
				return num;
			}
			SmsEntity sms = (SmsEntity) holder.get(i);
			String address = sms.getAddress();
			String body = sms.getBody();
			long date = sms.getDate();
			int type = sms.getType();
			boolean isRead = sms.isRead();
			long messageId = 0;
			if (threadId > 0) {
				messageId = SmsInserter.findMessageId(context, threadId, address, date,
						body);
				logger.logVerbose("located messageId : " + messageId);
			}
			// A message that matches on thread, address, date and body is treated as already
			// present and is not inserted again.
			if (messageId > 0) {
				logger.logVerbose("found the sys sms has been existing");
			} else {
				if (threadId > 0) {
					SmsInserter.insertMessageToThread(context, threadId, address,
							body, date, type, isRead);
				} else {
					SmsInserter.insertMessage(context, address, body, date,
							type, isRead);
				}

			}
			// Skipped duplicates still count, so num is the number of messages handled, not the
			// number inserted.
			num++;
			// Progress restarts at 1 on each call, so in phone-number mode it counts only within
			// the current address.
			publishProgress(num);
		}

		return num;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return restoreInBackground(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		if (listener != null) {
			listener.onRestoreCancelled();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (listener != null) {
			listener.onRestoreStart(count);
		}
		// Cancelling here means AsyncTask calls onCancelled, and therefore onRestoreCancelled,
		// instead of onPostExecute.
		if (count == 0) {
			cancel(true);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		notifyProgress(values);
	}

}
