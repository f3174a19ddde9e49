/*
 * Adapts a Cursor of contact and phone rows to ContactCursorSource for the contact list. setCursor
 * must be called first: it closes any previous cursor, caches the row count and resolves the seven
 * column indexes once, dropping the cursor if a column is absent. The other accessors read
 * whichever row the cursor points at. Callers therefore position it with moveToPosition or
 * getConciseContact before copying the name, label or number into reusable CharArrayBuffers.
 */
package com.welvelix.privatespace.contact.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.text.TextUtils;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.contact.list.ContactCursorSource;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactTypes.ContactLabels;

public class ConciseContactCursor implements ContactCursorSource {
	private static final Logger LOG = new Logger(ConciseContactCursor.class.getSimpleName());
	
	private Cursor cursor;
	/**
	 * Zero whenever no cursor is held.
	 */
	private int count;

	private String[] columnNames;
	private int[] indexes;
	
	private int contactIdIndex;
	private int displayNameIndex;
	private int subTypeIndex;
	private int labelIndex;
	private int numberIndex;
	private int phoneIdIndex;
	
	private int callBlockTypeIndex;
	
	/**
	 * Fills the buffer the way Cursor.copyStringToBuffer would. It reuses the buffer's array when
	 * that is long enough and replaces it otherwise, then sets sizeCopied to the string length, or
	 * to 0 for null or empty text.
	 */
	private void copyToBuffer(String content, CharArrayBuffer buffer) {
	    if (!TextUtils.isEmpty(content)
		    && content.length() > 0) {
            char[] data = buffer.data;
			if (data == null || data.length < content.length()) {
				buffer.data = content.toCharArray();
			} else {
				int length = content.length();
				content.getChars(0, length, data, 0);
			}
			buffer.sizeCopied = content.length();
		} else {
			buffer.sizeCopied = 0;
		}
	}
	
	/**
	 * Returns false at the first missing column, so setCursor rejects the cursor.
	 */
	private boolean bindColumnIndexes() {
		boolean result = true;
		try {
			contactIdIndex = cursor.getColumnIndexOrThrow("contact_id");
			displayNameIndex = cursor.getColumnIndexOrThrow("display_name");
			subTypeIndex = cursor.getColumnIndexOrThrow("sub_type");
			labelIndex = cursor.getColumnIndexOrThrow("label");
			numberIndex = cursor.getColumnIndexOrThrow("number");
			phoneIdIndex = cursor.getColumnIndexOrThrow("phone_id");
			callBlockTypeIndex = cursor.getColumnIndexOrThrow("call_block_type");
		} catch (IllegalArgumentException e) {
			LOG.logDeprecatedError("column not exist in the cusor");
			result = false;
		}
		return result;
	}
	
	@Override
	public ConciseContact getConciseContact(Context context, int position) {
		cursor.moveToPosition(position);
		return ContactQuery.readConciseContact(context, cursor);
	}

	@Override
	public void copyDisplayName(Context context, CharArrayBuffer buffer) {
	    cursor.copyStringToBuffer(displayNameIndex, buffer);		
	}

	/**
	 * The label is computed rather than read: ContactLabels turns the current row's sub type and
	 * custom label into text, using the Context's resources.
	 */
	@Override
	public void copyLabel(Context context, CharArrayBuffer buffer) {
		Resources resources = context.getResources();
		String result = ContactLabels.getLabel(
				resources,
				cursor.getInt(subTypeIndex),
				cursor.getString(labelIndex));
		copyToBuffer(result, buffer);		
	}

	@Override
	public void copyNumber(CharArrayBuffer buffer) {
	    cursor.copyStringToBuffer(numberIndex, buffer);
	}

	@Override
	public long getContactId() {
		return cursor.getLong(contactIdIndex);
	}

	@Override
	public int[] getIndexes() {
		return indexes;
	}

	@Override
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Takes ownership of the cursor. The previous one is closed, passing null empties the source,
	 * and a cursor lacking any required column is closed too.
	 */
	@Override
	public void setCursor(Cursor cursor) {
		if (this.cursor != null) {
			this.cursor.close();
		}
		this.cursor = cursor;
		if (this.cursor != null) {
			count = this.cursor.getCount();
			if (!bindColumnIndexes()) {
				LOG.logDeprecatedError("set indexes failed");
				this.cursor.close();
				this.cursor = null;
				count = 0;
			}
		} else {
			count = 0;
		}
	}

	/**
	 * Returns false without moving when there is no cursor or the position is not below count.
	 */
	@Override
	public boolean moveToPosition(int position) {
		boolean result = true;
		if (cursor != null &&
				position < count) {
			cursor.moveToPosition(position);
		} else {
			result = false;
		}
		return result;
	}

	public void setIndexes(int[] indexes) {
		this.indexes = indexes;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	@Override
	public int getCallBlockType() {
		return cursor.getInt(callBlockTypeIndex);	
	}

}
