package com.welvelix.privatespace.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Patterns;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.privatespace.message.db.MessageCursorBase;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsInserter
{
	private static final Logger LOG = new Logger("message.SmsMmsUtils");
	
	/**
	 * Passed as the third argument of PHONE_NUMBERS_EQUAL in every address selection built here.
	 */
	private static final int PHONE_NUMBER_MATCH_TYPE = 0;
	
	public static final Uri MMS_SMS_URI = Uri.parse("content://mms-sms/");
	public static final Uri THREAD_ID_URI = Uri.withAppendedPath(MMS_SMS_URI, "threadID");
	public static final Uri CONVERSATIONS_URI = Uri.withAppendedPath(MMS_SMS_URI, "conversations");
	
	public static final Uri SMS_URI = Uri.parse("content://sms");
	public static final Uri SMS_INBOX_URI = Uri.withAppendedPath(SMS_URI, "inbox");
	public static final Uri SMS_SENT_URI = Uri.withAppendedPath(SMS_URI, "sent");
	
	/**
	 * Write-side counterpart of SMS_URI, used on KitKat and later by insertIntoProvider,
	 * deleteMessage, deleteMessages and markMessageAsRead.
	 */
	public static final Uri WELVELIX_SMS_URI = Uri.parse("content://com.welvelix.sms");
	public static final Uri WELVELIX_SMS_INBOX_URI = Uri.withAppendedPath(WELVELIX_SMS_URI, "inbox");
	
	public static final Uri MMS_URI = Uri.parse("content://mms");
	public static final Uri MMS_INBOX_URI = Uri.withAppendedPath(MMS_URI, "inbox");
	
	public static final Uri WELVELIX_MMS_URI = Uri.parse("content://com.welvelix.mms");
	public static final Uri WELVELIX_MMS_INBOX_URI = Uri.withAppendedPath(WELVELIX_MMS_URI, "inbox");
	
	/**
	 * Single-column projection for the threadID query in getOrCreateThreadId, whose provider
	 * returns the id in column 0.
	 */
	private static final String[] ID_PROJECTION = new String[]{"_id"};
	/**
	 * Adds simple=true to the conversations URI; getSingleRecipientConversations queries it with
	 * ConversationProjection.PROJECTION.
	 */
	public static final Uri SIMPLE_CONVERSATIONS_URI =
	        ConversationUris.CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();

	/**
	 * Matches a display name (quoted, or any run without angle brackets or quotes) followed by an
	 * address in angle brackets; group 2 is the text between the brackets, which
	 * extractEmailAddress returns.
	 */
	public static final Pattern NAME_EMAIL_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");
	/**
	 * Group 1 captures the text between the double quotes of a quoted name, with surrounding
	 * whitespace allowed.
	 */
	public static final Pattern QUOTED_NAME_PATTERN = Pattern.compile("\\s*\"([^\"]*)\"\\s*");
	
	/**
	 * Contact match returned by getPersonByPhoneNumber and getPersonByEmail; any field may be null
	 * if the contacts row holds no value.
	 */
	public static class PersonInfo
	{
	    String id = null;
	    String lookupKey = null;
	    String displayName = null;

	    /**
	     * Argument order is id, lookup key, name, which differs from the column order the lookup
	     * queries read (id, name, lookup key).
	     */
	    public PersonInfo(String thisId, String thisLookupKey, String thisName)
	    {
	        id = thisId;
	        lookupKey = thisLookupKey;
	        displayName = thisName;
	    }
	}
	
	 public static final class ConversationUris implements MmsSmsColumns {
		private static final String[] ID_PROJECTION = new String[]{"_id"};
	    /**
	     * The content:// style URL for "threadID"
	     */
	    private static final Uri THREAD_ID_URI =
	            Uri.parse("content://mms-sms/threadID");

	    /**
	     * The content:// style URL for "conversations"
	     */
	    public static final Uri CONVERSATIONS_URI =
	            Uri.withAppendedPath(MmsSmsUris.MMS_SMS_URI, "conversations");

	    /**
	     * The content:// style URL for "obsolete"
	     */
	    public static final Uri OBSOLETE_URI =
	            Uri.withAppendedPath(CONVERSATIONS_URI, "obsolete");
	}
	 
	 /**
	  * The trailing numbers give each column's index in the cursor returned by
	  * getSingleRecipientConversations.
	  */
	 public static final class ConversationProjection {
	        public static final String PROJECTION[] = {
	            "_id",               // 0
	            "date",              // 1
	            "message_count",     // 2
	            "recipient_ids",     // 3
	            "snippet",           // 4
	            "snippet_cs",        // 5
	            "read",              // 6
	            "error",             // 7
	            "has_attachment",    // 8
	        };
    }
    
    public static final class MmsSmsUris implements BaseColumns {

        /**
         * The content:// style URL for all messages in sms and mms.
         */
        public static final Uri MMS_SMS_URI = Uri.parse("content://mms-sms/");
        
	    /**
	     * The content:// style URL for "conversations"
	     */
	    public static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");

	    /**
	     * The content:// style URL for messages grouped by phone number
	     */
	    public static final Uri MESSAGES_BY_PHONE_URI = Uri.parse("content://mms-sms/messages/byphone");
	    
	    /**
	     * The content:// style URL for undelivered messages
	     */
	    public static final Uri UNDELIVERED_URI = Uri.parse("content://mms-sms/undelivered");
	    
	    /**
	     * The content:// style URL for draft messages
	     */
	    public static final Uri DRAFT_URI = Uri.parse("content://mms-sms/draft");
	    
	    /**
	     * The content:// style URL for messages which is locked
	     */
	    public static final Uri LOCKED_URI = Uri.parse("content://mms-sms/locked");
	    
	    /**
	     * The content:// style URL for search message
	     */
	    public static final Uri SEARCH_URI = Uri.parse("content://mms-sms/search");
	}
	
	public interface MmsSmsColumns extends BaseColumns
	{
			
	}
	
	/**
	 * Adapts an SMS query cursor for list use: column indexes are resolved once in the
	 * constructor, and each position is built into a HiddenSmsRecord on demand.
	 */
	public static class SysMessageList extends MessageCursorBase{
		public SysMessageList(Context _context, Cursor _cursor) {
			super(_cursor);
			this.context = _context;
			
			if (cursor != null) {
				// The cursor must hold all seven columns read by loadColumnIndexes; if any is
				// missing, the cursor is closed and set to null, so getItem then returns null for
				// every position.
				if(!loadColumnIndexes()){   //the respected column can not be found
					LOG.logDeprecatedError("set indexes failed");
					cursor.close();
					cursor = null;
				}
			}
		}
		
		/**
		 * Reads the current row using the indexes from loadColumnIndexes; returns null for a null
		 * cursor or when a column read throws IllegalArgumentException.
		 */
		@Override
		public HiddenSmsRecord buildMessage(Cursor cursor)
		{
			if (cursor != null){
				try{
					long id = cursor.getLong(ID_INDEX);
					long threadId = cursor.getLong(THREAD_ID_INDEX);
					String firstAddress = cursor.getString(ADDRESS_INDEX);
					long timestamp = cursor.getLong(DATE_INDEX);
					String body = cursor.getString(BODY_INDEX);
					int type = cursor.getInt(TYPE_INDEX);
					int read = cursor.getInt(READ_INDEX);

					// The read column is inverted before being passed: a row with read=0 passes 1,
					// and read=1 passes 0.
					HiddenSmsRecord msg = new HiddenSmsRecord(context, firstAddress, body, timestamp,  threadId,  read == 0 ? 1 : 0, id, 0, type);
					
					if (msg != null) {
						return msg;
					}
				}catch (IllegalArgumentException e) {
					LOG.logDeprecatedError("column not exist in the cusor");
				}
			}
			
			return null;
		}
		
		/**
		 * Moves the shared cursor to position and builds that row, so the cursor position changes
		 * on every call; a position at or past the row count gives null.
		 */
		@Override
		public Object getItem(int position)
		{
			HiddenSmsRecord msg = null;
			
			if (cursor != null && position < cursor.getCount()) {
				cursor.moveToPosition(position);
				msg = buildMessage(cursor);
			}
			
			return msg;
		}

		/**
		 * Column positions filled by loadColumnIndexes and valid only for the cursor they were
		 * read from.
		 */
		private int THREAD_ID_INDEX;
		private int ADDRESS_INDEX;
		private int DATE_INDEX;
		private int BODY_INDEX;
		private int READ_INDEX;
		private int ID_INDEX;
		private int TYPE_INDEX;
		
		private Context context;
		
		/**
		 * Returns false as soon as getColumnIndexOrThrow fails for any column, which leaves the
		 * indexes after that column unset.
		 */
		private boolean loadColumnIndexes(){
			try{
				ID_INDEX= cursor.getColumnIndexOrThrow(BaseColumns._ID);
				THREAD_ID_INDEX = cursor.getColumnIndexOrThrow("thread_id");
				ADDRESS_INDEX = cursor.getColumnIndexOrThrow("address");
				DATE_INDEX = cursor.getColumnIndexOrThrow("date");
				BODY_INDEX = cursor.getColumnIndexOrThrow("body");
				READ_INDEX = cursor.getColumnIndexOrThrow("read");
				TYPE_INDEX = cursor.getColumnIndexOrThrow("type");
			}catch (IllegalArgumentException e) {
				LOG.logDeprecatedError("column not exist in the cusor");
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Delegates to getUnreadSmsCount2; privateAddress is compared there against the newest unread
	 * message body.
	 */
	public static synchronized int getUnreadCount(Context context, long threadId, String privateAddress)
	{
		return getUnreadSmsCount2(context, threadId, privateAddress);
	}

	/**
	 * Gets the number of unread messages.
	 * 
	 * @param context the Context.
	 * @return the number of unread messages in the system inbox
	 */
	private static int getUnreadSmsCount2(Context context, long threadId, String privateIdentity)
	{
		int count = 0;
		String[] projection = new String[]{ "_id", "body"};
		String selection = "read=0";
		String sortOrder = "date DESC";

		// Reads unread rows of the system inbox, newest first, so moveToFirst lands on the latest
		// unread message.
		Cursor cursor = context.getContentResolver().query(SMS_INBOX_URI, projection, selection, null, sortOrder);

		if (cursor != null)
		{
			try
			{
				// Example: 3 unread rows whose newest body differs from privateIdentity give 4;
				// with no unread rows the extra step is skipped because count is 0.
				count = cursor.getCount();
				//Count one more when the latest unread body differs from the given one
				if (null != privateIdentity && count > 0 && cursor.moveToFirst()){
					String privateBody = cursor.getString(1);
					if(!privateIdentity.equals(privateBody)){
						count++;
					}
				}
			}
			finally
			{
				cursor.close();
			}
		}
		
		//No unread system message: count one when a thread id is given
		if (count == 0)
		{
			// Example: 0 unread rows with threadId 7 return 1, while threadId 0 returns 0.
			if(threadId > 0){
				count = 1;
			}
		}

		LOG.logVerbose("getUnreadSmsCount(): unread count = " + count);

		return count;
	}

    private static Uri insertIntoProvider(Context context, ContentValues values)
    {
        Uri result = null;
        ContentResolver resolver = context.getContentResolver();
        
        // Below KitKat, rows go to the system SMS provider; otherwise they go to the
        // com.welvelix.sms authority. Delete and update calls elsewhere in this class use the
        // same split.
        if (CommonUtils.isBelowKitKat())
        {
        	result = resolver.insert(SMS_URI, values);
        }
        else
        {
        	result = resolver.insert(WELVELIX_SMS_URI, values);
        }
        
        // Null when the resolver insert fails to return a row URI; callers receive it unchanged.
        return result;
    }

	public static synchronized long findMessageIdInThread(Context context, long threadId, String address, long timestamp, String body)
	{
		long threadMsgId = 0;
		// Query the message ID
		String selection = "body" + " = " + DatabaseUtils.sqlEscapeString(body);
		// Column 0 (_id) is the returned value and column 1 (date) is only logged.
		String[] projection = new String[] {"_id", "date", "thread_id", "body"};

		// Without a positive thread id no query is made and 0 is returned.
		if (threadId > 0){
			LOG.logVerbose("Trying to find message ID");
			// The body is escaped by sqlEscapeString, date and thread id are numbers concatenated
			// into the SQL, and only the address is bound as an argument.
			selection += " and " + "date" + " = " + timestamp;
			selection += " and " + "address" + " = ?";
			selection += " and " + "thread_id" + " =" + threadId;

			Cursor cursorSelect = null;
			try{
				// With several matches, the "date DESC" order makes the newest row's id the
				// result.
				cursorSelect = context.getContentResolver().query(SMS_URI, projection, selection, new String[]{address}, "date DESC");
	
				if (cursorSelect != null && cursorSelect.moveToFirst()) {
					threadMsgId = cursorSelect.getLong(0);
					LOG.logVerbose("Message id found = " + threadMsgId);
					LOG.logVerbose("Timestamp = " + cursorSelect.getLong(1));
				}
			} catch (SQLiteException e) {
					LOG.logDeprecatedError("SQLiteException the cusor query");
			} catch (Exception e) {
					LOG.logDeprecatedError("Exception in the cusor query");
			} finally {
				if (cursorSelect != null) {
					cursorSelect.close();
				}
			}
		}
		return threadMsgId;
		}

	/**
	 * Passes type -1, which leaves the type condition out of the selection.
	 */
	public static synchronized long findMessageId(Context context, String address, long timestamp, String body)
	{
		return findMessageIdWithType(context, address, timestamp, body, -1);
	}

	/**
	 * Finds the newest SMS whose address matches exactly or by phone-number comparison, with
	 * exactly this date and body and, unless type is -1, this type; returns 0 if none.
	 */
	public static synchronized long findMessageIdWithType(Context context, String address, long timestamp, String body, int type)
	{
		String[] projection = new String[] {"_id", "thread_id", "address", "date", "body", "type", "read"};
		String selection = "( address=? OR " + String.format("PHONE_NUMBERS_EQUAL(address, ?, %d)", PHONE_NUMBER_MATCH_TYPE) + " )";
		selection += " and date= ? ";
		selection += " and body= ? ";

		if (type != -1)
		{
			selection += " and type= ? ";
		}
		
		// Arguments follow placeholder order: address for both address tests, then date, body and
		// optionally type.
		String[] selectionArgs = type != -1
				? new String[]{address, address, String.valueOf(timestamp), body, String.valueOf(type)}
				: new String[]{address, address, String.valueOf(timestamp), body};

		long messageId = 0;
		// A query exception is not caught here and reaches the caller.
		Cursor cursorSelect = context.getContentResolver().query(SMS_URI, projection, selection, selectionArgs, "date DESC");

		if (cursorSelect != null)
		{
			try
			{
				if (cursorSelect.moveToFirst())
				{
					messageId = cursorSelect.getLong(0);
					LOG.logVerbose("Message id found = " + messageId);
					LOG.logVerbose("Timestamp = " + cursorSelect.getLong(1));
				}
			}
			finally
			{
				cursorSelect.close();
			}
		}

		return messageId;
	}
	
	/**
	 * Same address and body match as findMessageIdInWindow, with no type filter.
	 */
	public static synchronized long findMessageIdByBody(Context context, String address, long timestamp, String body)
	{
		return findMessageIdInWindow(context, address, timestamp, body, -1);
	}		
	
	/**
	 * Like findMessageIdWithType, but the date only has to lie within 10000 of timestamp instead
	 * of being equal.
	 */
	public static synchronized long findMessageIdInWindow(Context context, String address, long timestamp, String body, int type)
	{
		String[] projection = new String[] {"_id", "thread_id", "address", "date", "body", "type", "read"};
		String selection = "( address=? OR " + String.format("PHONE_NUMBERS_EQUAL(address, ?, %d)", PHONE_NUMBER_MATCH_TYPE) + " )";
		selection += " and body= ? ";
		if (type != -1)
		{
			selection += " and type= ? ";
		}
		// Both bounds are exclusive: timestamp 50000 accepts dates 40001 through 59999.
		selection += " and (date > " + (timestamp-10000) + " and date < " + (timestamp+10000) +" ) ";
	
		// The date bounds are written into the SQL, so only address, address, body and optionally
		// type are bound.
		String[] selectionArgs = type != -1
				? new String[]{address, address, body, String.valueOf(type)}
				: new String[]{address, address, body};
	
		long messageId = 0;
		Cursor cursorSelect = context.getContentResolver().query(SMS_URI, projection, selection, selectionArgs, "date DESC");
	
		if (cursorSelect != null)
		{
			try
			{
				if (cursorSelect.moveToFirst())
				{
					messageId = cursorSelect.getLong(0);
					LOG.logVerbose("Message id found = " + messageId);
					LOG.logVerbose("Timestamp = " + cursorSelect.getLong(1));
				}
			}
			finally
			{
				cursorSelect.close();
			}
		}
	
		return messageId;
	}
	
	/**
	 * Builds one "recipient" query parameter per set entry and reads the thread id from the first
	 * returned row; returns 0 when the cursor is null or empty.
	 */
	public static long getOrCreateThreadId(Context context, Set<String> recipients)
	{
		Uri.Builder uriBuilder = THREAD_ID_URI.buildUpon();
		
		for(String recipient : recipients) 
		{
			// Entries of the form "name <address>" that pass isValidEmail are reduced to the
			// bracketed address; phone numbers and plain addresses pass through unchanged.
			if (isValidEmail(recipient)) 
			{
				recipient = extractEmailAddress(recipient);
			}
			uriBuilder.appendQueryParameter("recipient", recipient);
		}

		Uri uri = uriBuilder.build();

		Cursor cursor = context.getContentResolver().query(uri, ID_PROJECTION, null, null, null);
		
		if (cursor != null) 
		{
			try 
			{
				if (cursor.moveToFirst()) 
				{
					long threadId = cursor.getLong(0);
					return threadId;
				}
				else 
				{
					LOG.logDeprecatedError("getOrCreateThreadId returned no rows!");
				}
			} 
			finally 
			{
				cursor.close();
			}
		}

		LOG.logDeprecatedError("getOrCreateThreadId failed with uri " + uri.toString());
		// Reached on a null cursor or an empty result, after the finally block has closed the
		// cursor.
		return 0;
	}
	
	/**
	 * Wraps one address in a set for getOrCreateThreadId, so it gets the same email handling.
	 */
	public static long getOrCreateThreadIdForAddress(Context context, String address) 
	{
		Set<String> address_recipient = new HashSet<String>();
		address_recipient.add(address);
		return getOrCreateThreadId(context, address_recipient);
	}
	
	public static Cursor getSingleRecipientConversations(Context context) 
	{
		// recipient_ids holds space-separated ids, so rows without a space have exactly one
		// recipient; the caller owns and must close the returned cursor, which may be null.
		return context.getContentResolver().query(SIMPLE_CONVERSATIONS_URI, 
				ConversationProjection.PROJECTION, "recipient_ids NOT LIKE '% %'", null, "date DESC");
	}
	
	/**
	 * Only this insert sets thread_id; the three insert methods differ only in which columns they
	 * put.
	 */
	public static Uri insertMessage(Context context, long threadId, String address, String body, long timestamp, int type, boolean read)
	{
		ContentValues values = new ContentValues();
		
		values.put("thread_id", threadId);
		values.put("address", address);
		values.put("body", body);
		values.put("date", timestamp);
		values.put("type", type);
		values.put("read", read ? 1 : 0);
		
		return insertIntoProvider(context, values);
	}
	
	/**
	 * Puts only address and body; every other column is left to the provider's defaults.
	 */
	public static Uri insertSms(Context context, String address, String body) 
	{
		ContentValues values = new ContentValues();
		
		values.put("address", address);
		values.put("body", body);

		return insertIntoProvider(context, values);
	}
	
	/**
	 * Like insertMessage without thread_id.
	 */
	public static Uri insertSmsMessage(Context context, String address, String body, long timestamp, int type, boolean read) 
	{
		ContentValues values = new ContentValues();
		
		values.put("address", address);
		values.put("body", body);
		values.put("date", timestamp);
		values.put("type", type);
		values.put("read", read ? 1 : 0);

		return insertIntoProvider(context, values);
	}

	public static synchronized PersonInfo getPersonByPhoneNumber(Context context, String phoneNumber)
	{
	    if (phoneNumber == null)
	    {
	        return null;
	    }
	    
	    // Uri.encode keeps characters such as '+' or '#' from being read as URI syntax when the
	    // number is appended as a path segment.
	    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	    
	    Cursor cursor = context.getContentResolver().query(uri, new String[] {
	            ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.LOOKUP_KEY
	    }, null, null, null);
	    
	    if (cursor != null)
	    {
	        try
	        {
	            // Only the first matching contact is returned when several share the number; no
	            // match or a null cursor gives null.
	            if (cursor.getCount() > 0)
        	    {
        	        cursor.moveToFirst();
        	        
        	        String id = String.valueOf(cursor.getLong(0));
        	        String name = cursor.getString(1);
        	        String lookupKey = cursor.getString(2);
        	        
        	        LOG.logVerbose("Found person: " + id + ", " + name + ", " + lookupKey);
        	        
        	        return new PersonInfo(id, lookupKey, name);
        	    }
	        }
        	finally
        	{
        	    cursor.close();
        	}
	    }
	    
	    return null;
	}
	
    public static synchronized PersonInfo getPersonByEmail(Context context, String email)
    {
        if (email == null)
        {
            return null;
        }
        
        // Strips a leading display name so the contacts lookup receives only the address part.
        String address = extractEmailAddress(email);
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(address));
        
        Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(uri, new String[] {
			        ContactsContract.CommonDataKinds.Email.CONTACT_ID,
			        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
			        ContactsContract.CommonDataKinds.Email.LOOKUP_KEY
			}, null, null, null);
		}
		catch (Exception e)
		{
			// Any query exception ends the lookup with null, the same result as no match.
			LOG.logVerbose("getPersonIdFromEmail(): " + e.toString());
			
			return null;
		}
		
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    String id = String.valueOf(cursor.getLong(0));
                    String name = cursor.getString(1);
                    String lookupKey = cursor.getString(2);
                    
                    LOG.logVerbose("Found person: " + id + ", " + name + ", " + lookupKey);
                    
                    return new PersonInfo(id, lookupKey, name);
                }
            }
            finally
            {
                cursor.close();
            }
        }
        
        return null;
    }
	
	/**
	 * Returns all SMS from the address, oldest first, as a SysMessageList that owns the open
	 * cursor.
	 */
	public static SysMessageList getSmsCursorByAddress(Context context, String address)
	{
		String[] projection = new String[] {"_id", "thread_id", "address", "date", "body", "type", "read"};
		String selection = "( address=? OR " + String.format("PHONE_NUMBERS_EQUAL(address, ?, %d)", PHONE_NUMBER_MATCH_TYPE) + " )";
		String[] selectionArgs = new String[]{address, address};

		LOG.logInfo("getSmsMessageListCursorHolderByAddress: query sms sql selection:" + selection + "  selectionArgs:" + address);
		
		try{
			// The projection lists every column SysMessageList needs, so its index loading
			// succeeds on this cursor.
			Cursor cursor = context.getContentResolver().query(SMS_URI, projection, selection, selectionArgs, "date ASC");
		
			if (cursor != null)
			{
				if (cursor.moveToFirst()) 
				{
					// The cursor stays open and is handed over with its position on the first row.
					return new SysMessageList(context, cursor);
				}
				else 
				{
					// An empty result is closed here and reported as null, the same as a query
					// failure.
					cursor.close();
				}
			}
		}
		catch (Exception e) 
		{
			LOG.logInfo("sql query encouner the exception:" + e.getMessage());
		}
		
		return null;
	}
	
	public static synchronized int countSmsByAddress(Context context, String address)
	{
		String[] projection = new String[] {"_id", "thread_id", "address", "date", "body", "type"};
		String selection = "( address=? OR " + String.format("PHONE_NUMBERS_EQUAL(address, ?, %d)", PHONE_NUMBER_MATCH_TYPE) + " )";
		String[] selectionArgs = new String[]{address, address};
		int count = 0;

		// Only the row count is used, so the projection and sort order do not change the result.
		Cursor cursorSelect = context.getContentResolver().query(SMS_URI, projection, selection, selectionArgs, "date ASC");
	
		if (cursorSelect != null)
		{
			try
			{
				count = cursorSelect.getCount();
			}
			finally
			{
				cursorSelect.close();
			}
		}
	
		return count;
	}

    /**
     * Type 1 selects the MMS URI and type 0 the SMS URI; any other type, or an id of 0 or less,
     * deletes nothing.
     */
    public static void deleteMessage(Context context, long id, int type)
    {
    	int count = 0;
    	
		if (id > 0)
		{
			LOG.logVerbose("id of message to delete is " + id);
			// The message is marked read before it is deleted; markMessageAsRead ignores the same
			// invalid types.
			markMessageAsRead(context,id,type);
			Uri uri = null;
			if(1 == type){   //mms message
				if (!CommonUtils.isBelowKitKat()){
					uri = Uri.withAppendedPath(WELVELIX_MMS_URI, String.valueOf(id));
				}
				else{
					uri = Uri.withAppendedPath(MMS_URI, String.valueOf(id));
				}
				
			}
			else if(0 == type){  //sms message
				if (!CommonUtils.isBelowKitKat()){
					uri = Uri.withAppendedPath(WELVELIX_SMS_URI, String.valueOf(id));
				}
				else{
					uri = Uri.withAppendedPath(SMS_URI, String.valueOf(id));
				}
			}
			else{  //invalidate type data
				return;
			}
			
			try
			{
				// Deletes by appending the id to the chosen URI, so at most the row with that id
				// is addressed.
				count = context.getContentResolver().delete(uri, null, null);
			}
			catch (Exception e)
			{
				LOG.logVerbose("deleteMessage(): Problem deleting message - " + e.toString());
				count = 0;
			}
	
			LOG.logVerbose("Messages deleted: " + count);
		}
    }

	/**
	 * Deletes the system messages from the given address with the given body,
	 * dated no later than the given timestamp.
	 * 
	 * @return the number of deleted messages
	 */
	public static int deleteMessages(Context context, String firstAddress,String body, long timestamp)
	{
		// count is the number of matching rows in the system provider; deleted is what the
		// write-side provider reports having removed.
		int count = 0;
		int deleted = 0;
		// Before deleting SMS, verify that it exists in the system database
		String selection = "(address=? OR " + String.format("PHONE_NUMBERS_EQUAL(address, ?, %d)", PHONE_NUMBER_MATCH_TYPE) + ")";
		// Example result with timestamp 500: "(address=? OR PHONE_NUMBERS_EQUAL(address, ?, 0))
		// AND   date <= 500 AND   body  = ?".
		selection = joinSelection(selection, "  date <= " + timestamp);
		selection = joinSelection(selection, "  body  = ?");
		String[] selectionArgs = new String[]{firstAddress,firstAddress,body};
		String[] projection = new String[] {"read", "date"};
		
		// The existence check always reads the system SMS provider, whatever the platform version.
		Cursor cursor = context.getContentResolver().query(SMS_URI, projection, selection, selectionArgs, null);

		if (cursor != null)
		{
			try
			{
				count = cursor.getCount();
			}
			finally
			{
				cursor.close();
			}
		}
			
		if (count > 0)
		{
			// The delete reuses the same selection and arguments on the provider chosen by
			// platform version.
			Uri uri = CommonUtils.isBelowKitKat() ? SMS_URI : WELVELIX_SMS_URI;
			
			try
			{
				deleted = context.getContentResolver().delete(uri, selection, selectionArgs);
			}
			catch (Exception e)
			{
				LOG.logVerbose("deleteMessage(): Problem deleting message - " + e.toString());
				deleted = 0;
			}
	
			// This logs the matched count, not the number the provider deleted.
			LOG.logVerbose("Messages deleted: " + count);
		}
		
		return deleted;
	}

    /**
     * Sets read=1 on one message; MMS uses the inbox URI with the id, while SMS uses the base URI
     * with the id.
     */
    public static synchronized void markMessageAsRead(Context context, long id, int type)
    {
    	int count = 0;
    	
		if (id > 0)
		{
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues(1);
			values.put("read", 1);
			
			Uri uri = null;
			if(1 == type){   //mms message
				if (!CommonUtils.isBelowKitKat()){
					uri =  Uri.withAppendedPath(WELVELIX_MMS_INBOX_URI, String.valueOf(id));
				}
				else{
					uri = Uri.withAppendedPath(MMS_INBOX_URI, String.valueOf(id));
				}
				
			}
			else if(0 == type){  //sms message
				if (!CommonUtils.isBelowKitKat()){
					uri = Uri.withAppendedPath(WELVELIX_SMS_URI, String.valueOf(id));
				}
				else{
					uri = Uri.withAppendedPath(SMS_URI, String.valueOf(id));
				}
			}
			else{  //invalidate type data
				return;
			}
		
			try {
				// An update exception is swallowed and leaves count at 0, which the log line then
				// shows.
				count=resolver.update(uri,values,null, null);
			} catch (Exception e) {

			}	
			
			LOG.logVerbose(String.format("message id = %s marked as read, result = %s", id, count));
		}
    }	
	
	/**
	 * Like getOrCreateThreadIdForAddress for one recipient, but without email handling; a null
	 * address or an empty result gives 0.
	 */
	public static synchronized long getThreadId(Context context, String address) 
	{
		long requested_threadId = 0;

		if(null != address) 
		{
			Uri.Builder uriBuilder = THREAD_ID_URI.buildUpon();
			uriBuilder.appendQueryParameter("recipient", address);

			Uri uri = uriBuilder.build();

			Cursor cursor = context.getContentResolver().query(uri, new String[]{BaseColumns._ID}, null, null, null);
			
			if (cursor != null) 
			{
				try 
				{
					if (cursor.moveToFirst()) 
					{
						requested_threadId = cursor.getLong(0);
					}
				} 
				finally 
				{
					cursor.close();
				}
			}
		}

		return requested_threadId;
	}

	/**
	 * Marks the unread messages of the address's thread up to the given timestamp as read.
	 * 
	 * @param context The current context.
	 * @return whether any message was marked as read
	 */
	public static boolean markThreadAsRead(Context context, String address, long timestamp) 
	{
		// Fails early with false if no thread id can be obtained for the address.
		long threadId = getOrCreateThreadIdForAddress(context, address);
		
		if (threadId <= 0)
		{
			return false;
		}
		
		String[] projection = new String[] {"read", "date"};
		ContentResolver cr = context.getContentResolver();

		// Matches inbox rows not yet read or not yet seen in this thread, dated at or before
		// timestamp.
		String selection = "(read=0 OR seen=0)";
		selection = joinSelection(selection, "thread_id = " + threadId);
		selection = joinSelection(selection, " date <= " + timestamp);
		
		int count = 0;
		// Rows are counted in the system inbox before the update so an empty match returns false
		// without writing.
		Cursor cursor = cr.query(SMS_INBOX_URI, projection, selection, null,	null);

		if (cursor != null)
		{
			try
			{
				count = cursor.getCount();
			}
			finally
			{
				cursor.close();
			}
		}
		
		if (count <= 0)
		{
			return false;
		}

		ContentValues values = new ContentValues(1);
		values.put("read", 1);
		values.put("seen", 1);
		
		// The update uses the same selection on the inbox of the provider chosen by platform
		// version.
		Uri uri = CommonUtils.isBelowKitKat() ? SMS_INBOX_URI : WELVELIX_SMS_INBOX_URI;
		
		cr.update(uri, values, selection, null);
		
		// Returns true once matching rows were counted; the number of rows the update changed is
		// not checked.
		return true;
	}

    /**
     * Removes any "name <address>" wrapper before matching against Patterns.EMAIL_ADDRESS; null or
     * empty input gives false.
     */
    static public boolean isValidEmail(String address) 
    {
    	boolean ret = false;
    	
        if (!TextUtils.isEmpty(address)) 
        {
            String sanitizedEmail = extractEmailAddress(address);
            
            ret = Patterns.EMAIL_ADDRESS.matcher(sanitizedEmail).matches();
        }
        
        return ret;
    }
    
	/**
	 * Builds one SmsMessage per raw PDU in the intent's "pdus" extra; a missing or empty extra
	 * gives null.
	 */
	public static final SmsMessage[] getMessagesFromIntent(Intent intent)
	{
		Object messages[] = (Object[]) intent.getSerializableExtra("pdus");
		
		if (messages == null)
		{
			return null;
		}

		if (messages.length == 0)
		{
			return null;
		}
		
		byte[][] pduObjs = new byte[messages.length][];

		for (int i = 0; i < messages.length; i++)
		{
			// Each element must be a byte array; any other element type makes this cast throw
			// ClassCastException.
			pduObjs[i] = (byte[]) messages[i];
		}
		
		byte[][] pdus = new byte[pduObjs.length][];
		int pduCount = pdus.length;
		SmsMessage msgs[] = new SmsMessage[pduCount];
		
		for (int i = 0; i < pduCount; i++)
		{
			pdus[i] = pduObjs[i];
			// Each PDU is parsed by itself, so a message split into several parts becomes several
			// SmsMessage entries in order.
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}
		
		return msgs;
	}
	
	/**
	 * Joins two SQL conditions with AND, dropping an empty side: ("a", "b") gives "a AND b", ("a",
	 * "") gives "a", ("", "b") gives "b".
	 */
	private static String joinSelection(String s1, String s2) 
	{
        if (!TextUtils.isEmpty(s1)) 
        {
            if (TextUtils.isEmpty(s2)) 
            {
                return s1;
            } 
            else 
            {
                return s1 + " AND " + s2;
            }
        }
        
        // When s1 is empty, s2 is returned as is, even if it is null or empty.
        return s2;
    }
	
    /**
     * Input must be non-null, because Pattern.matcher throws on null.
     */
    private static String extractEmailAddress(String address) 
    {
        Matcher emailAddressMatcher = NAME_EMAIL_PATTERN.matcher(address);
        
        if (emailAddressMatcher.matches())
        {
        	// Group 2 is the address between the angle brackets.
        	return emailAddressMatcher.group(2);
        }
        
        // Input without a name and angle brackets is returned unchanged.
        return address;
    }    
}
