package com.welvelix.privatespace.contact.list;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;

import com.welvelix.privatespace.contact.model.ConciseContact;

/**
 * The rows and sections of a contact list, read position by position by the list's adapter.
 */
public interface ContactCursorSource {

	ConciseContact getConciseContact(Context context, int position);

	void copyDisplayName(Context context, CharArrayBuffer buffer);

	void copyLabel(Context context, CharArrayBuffer buffer);

	void copyNumber(CharArrayBuffer buffer);

	/** The contact id, which also keys its photo. */
	long getContactId();

	/** The number of rows in each section. */
	int[] getIndexes();

	/** The title of each section. */
	String[] getColumnNames();

	int getCount();

	/** Replaces the cursor, closing the previous one. */
	void setCursor(Cursor cursor);

	boolean moveToPosition(int position);

	int getCallBlockType();
}
