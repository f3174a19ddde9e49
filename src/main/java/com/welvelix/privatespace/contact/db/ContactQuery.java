/*
 * Read-only queries over the contact and phones tables of private.db, serving contact lists,
 * section indexes and caller lookup by phone number. Number lookups first narrow the rows by the
 * min-match key that PhoneNumberUtils computes. They then confirm a row by passing the stripped,
 * reversed number and the row's number_key to CommonUtils.isPrefixEitherWay, taking the first row
 * that passes. queryContactList and queryJoinedContacts return cursors already on their first row,
 * or null, and readConciseContact turns the current row of such a cursor into a ConciseContact.
 * The two tag loaders fill a ConciseContactCursor with tag names and per-tag counts.
 */
package com.welvelix.privatespace.contact.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactTypes;
import com.welvelix.privatespace.database.DbHelperHolder;

import java.util.HashSet;
import java.util.Set;

public class ContactQuery {
    private static final Logger logger = new Logger(ContactQuery.class.getName());

    private Context context;
    private DbHelperHolder databaseHelper;

    public ContactQuery(Context context) {
        this.context = context;
        this.databaseHelper = new DbHelperHolder(context, "private.db", 4);
    }

    /**
     * Reads the row the cursor is on now, without moving it, so the caller must position the
     * cursor first. The cursor needs the aliased columns that queryContactList and
     * queryJoinedContacts produce. Returns null for a null cursor or when any column is missing.
     * The label comes from ContactTypes.ContactLabels, using the sub_type number and the custom
     * label text.
     */
    public static ConciseContact readConciseContact(Context context, Cursor cursor) {
        ConciseContact contact = null;
        if (cursor != null) {
            try {
                int contactIdIndex = cursor.getColumnIndexOrThrow("contact_id");
                int phoneIdIndex = cursor.getColumnIndexOrThrow("phone_id");
                int displayNameIndex = cursor.getColumnIndexOrThrow("display_name");
                int labelTypeIndex = cursor.getColumnIndexOrThrow("sub_type");
                int labelNameIndex = cursor.getColumnIndexOrThrow("label");
                int numberIndex = cursor.getColumnIndexOrThrow("number");
                int callBlockTypeIndex = cursor.getColumnIndexOrThrow("call_block_type");

                // only hand out the contact once every field has been read
                ConciseContact newContact = new ConciseContact(cursor.getLong(contactIdIndex),
                        cursor.getString(displayNameIndex));
                newContact.setPhoneId(cursor.getLong(phoneIdIndex));
                newContact.setLabel(ContactTypes.ContactLabels.getLabel(context.getResources(),
                        cursor.getInt(labelTypeIndex), cursor.getString(labelNameIndex)));
                newContact.setNumber(cursor.getString(numberIndex));
                newContact.setCallBlockType(cursor.getInt(callBlockTypeIndex));
                contact = newContact;
            } catch (IllegalArgumentException e) {
                logger.logDeprecatedError("column not exist in the cusor, " + e.getMessage());
            }
        }
        return contact;
    }

    /**
     * The LEFT JOIN on primary_phone keeps contacts that have no primary phone and gives them null
     * phone columns, so each contact appears once. Rows come back sorted by sort_key.
     */
    public Cursor queryContactList() {
        SQLiteDatabase db = this.databaseHelper.getReadableDb();
        String query = new StringBuilder()
                .append("SELECT contact._id AS contact_id")
                .append(", phones._id AS phone_id")
                .append(", display_name")
                .append(", sub_type")
                .append(", label")
                .append(", number")
                .append(", call_block_type")
                .append(" FROM contact LEFT JOIN phones")
                .append(" ON primary_phone")
                .append(" = phones._id").append(" ORDER BY sort_key").toString();

        Cursor cursor = db.rawQuery(query, null);

        // The cursor is returned already on its first row, so a reader must use that row before
        // calling moveToNext. An empty result is closed and null is returned. The caller closes a
        // non-null cursor.
        boolean isAvailable = cursor.moveToFirst();
        if (!isAvailable) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }

        return cursor;
    }

    /**
     * Finds every phone row whose contact has exactly this spoof name and message pair. The cursor
     * is returned unmoved and open, for the caller to close, or null if rawQuery throws
     * IllegalArgumentException.
     */
    public Cursor queryBySpoof(String spoofName, String spoofMessage) {
        SQLiteDatabase db = this.databaseHelper.getReadableDb();

        String query = new StringBuilder().append("SELECT ").append("contact").append("._id").append(", ")
                .append("display_name").append(", ").append("spoof_name").append(", ").append("spoof_message")
                .append(", ").append("number").append(", ").append("number_key").append(", ").append("sub_type")
                .append(", ").append("label").append(", ").append("call_block_type").append(" FROM ").append("contact")
                .append(" INNER JOIN ").append("phones").append(" ON ").append("contact").append("._id")
                .append(" = ").append("phones.contact_id")
                .append(" WHERE ").append("spoof_name").append(" = ?").append("  AND  ").append("spoof_message")
                .append(" = ?").toString();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[] { spoofName, spoofMessage });
        } catch (IllegalArgumentException ex) {
            logger.logDeprecatedError("column not exist in the cusor, " + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Returns ConciseContact.EMPTY, never null, when nothing matches or a column is missing. A
     * match carries the caller's number as given rather than the stored one, and its phone id is
     * not set.
     */
    public ConciseContact findContactByNumber(String number) {
        SQLiteDatabase db = this.databaseHelper.getReadableDb();
        String query = new StringBuilder().append("SELECT ").append("contact").append("._id").append(", ")
                .append("display_name").append(", ").append("number_key").append(", ").append("sub_type").append(", ")
                .append("label").append(", ").append("call_block_type").append(" FROM ").append("contact")
                .append(" INNER JOIN ").append("phones").append(" ON ").append("contact").append("._id").append(" = ")
                .append("phones.contact_id").append(" WHERE ")
                .append("min_match").append(" = ?").toString();

        ConciseContact contact = ConciseContact.EMPTY;
        Cursor cursor = null;
        try {
            // The min-match key is shorter than a full number, so different numbers can share
            // candidates here; the loop below checks each candidate against its number_key.
            cursor = db.rawQuery(query, new String[] { PhoneNumberUtils.toCallerIDMinMatch(number) });

            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int displayNameIndex = cursor.getColumnIndexOrThrow("display_name");
            int numberKeyIndex = cursor.getColumnIndexOrThrow("number_key");
            int labelTypeIndex = cursor.getColumnIndexOrThrow("sub_type");
            int labelNameIndex = cursor.getColumnIndexOrThrow("label");
            int callBlockTypeIndex = cursor.getColumnIndexOrThrow("call_block_type");
            // Strips separators and reverses the digits: "555-123-4567" becomes "7654321555",
            // which is then compared with each candidate's number_key.
            String reverseStrippedNumber = PhoneNumberUtils.getStrippedReversed(number);

            while (cursor.moveToNext()) {
                String numberKey = cursor.getString(numberKeyIndex);
                // The first row that passes wins and the loop stops, so later rows are never
                // examined.
                if (CommonUtils.isPrefixEitherWay(reverseStrippedNumber, numberKey)) {
                    contact = new ConciseContact(cursor.getLong(idIndex), cursor.getString(displayNameIndex));

                    contact.setLabel(ContactTypes.ContactLabels.getLabel(this.context.getResources(),
                            cursor.getInt(labelTypeIndex), cursor.getString(labelNameIndex)));

                    contact.setNumber(number);

                    contact.setCallBlockType(cursor.getInt(callBlockTypeIndex));
                    break;
                }

            }

        } catch (IllegalArgumentException ex) {
            logger.logDeprecatedError("column not exist in the cusor, " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contact;
    }

    /**
     * Counts all contacts per sort_key_tag, including contacts without phones. The tags and counts
     * go to the cursor as two arrays of equal length, in the order the query returned them.
     * Nothing is set when the contact table is empty.
     */
    public void loadSortKeyTagCounts(ConciseContactCursor cursor) {
        SQLiteDatabase db = this.databaseHelper.getReadableDb();

        String query = new StringBuilder().append("SELECT ").append("sort_key_tag").append(", ").append("COUNT").append("(*)").append(" AS ").append("tag_count")
                .append(" ").append("FROM ").append("contact")
                .append(" GROUP BY ").append("sort_key_tag").toString();

        Cursor countCursor = db.rawQuery(query, null);
        if (countCursor.moveToFirst()) {
            // getCount sizes both arrays, so the do-while fills exactly one slot per group.
            int count = countCursor.getCount();
            String[] indexedAlphas = new String[count];
            int[] indexedSizes = new int[count];
            int index = 0;

            try {
                int sortKeyIndex = countCursor.getColumnIndexOrThrow("sort_key_tag");
                int countIndex = countCursor.getColumnIndexOrThrow("tag_count");

                do {
                    indexedAlphas[index] = countCursor.getString(sortKeyIndex);
                    indexedSizes[index] = countCursor.getInt(countIndex);
                    ++index;
                } while (countCursor.moveToNext());

                cursor.setColumnNames(indexedAlphas);
                cursor.setIndexes(indexedSizes);
            } catch (IllegalArgumentException ex) {
                logger.logDeprecatedError("column not exist in the cusor, " + ex.getMessage());
            }
        }

        // Once rawQuery has returned, the count cursor is closed on every path, including an empty
        // result and a missing column.
        if (!countCursor.isClosed()) {
            countCursor.close();
        }

    }

    /**
     * The INNER JOIN gives one row per phone and drops contacts that have no phones. Columns are
     * aliased to the names readConciseContact expects. As with queryContactList, the result is on
     * its first row, or null when empty.
     */
    public Cursor queryJoinedContacts() {
        SQLiteDatabase db = this.databaseHelper.getReadableDb();
        String contactId = "contact_id";

        String query = new StringBuilder().append("SELECT ").append("contact").append("._id")
                .append(" AS ").append("contact_id").append(", ").append("phones").append("._id")
                .append(" AS ")
                .append("phone_id").append(", ").append("display_name").append(", ").append("sub_type").append(", ")
                .append("label").append(", ").append("number").append(", ").append("call_block_type").append(" FROM ")
                .append("contact").append(" INNER JOIN ").append("phones").append(" ON ").append("contact").append("._id")
                .append(" = ").append(contactId).append(" ORDER BY ").append("sort_key").toString();

        Cursor cursor = db.rawQuery(query, null);

        boolean isAvailable = cursor.moveToFirst();
        if (!isAvailable) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }

        return cursor;
    }

    /**
     * Uses the same candidate search as findContactByNumber, with three differences. It returns
     * null when nothing matches or a column is missing. It keeps the stored number rather than the
     * argument. It also fills the spoof name and message.
     */
    public ConciseContact findSpoofContact(String number) {
        SQLiteDatabase db = this.databaseHelper.getReadableDb();
        String query = new StringBuilder().append("SELECT ").append("contact").append("._id").append(", ")
                .append("display_name").append(", ").append("spoof_name").append(", ").append("spoof_message")
                .append(", ").append("number").append(", ").append("number_key").append(", ").append("sub_type")
                .append(", ").append("label").append(", ").append("call_block_type").append(" FROM ").append("contact")
                .append(" INNER JOIN ").append("phones").append(" ON ").append("contact").append("._id")
                .append(" = ").append("phones.contact_id")
                .append(" WHERE ").append("min_match").append(" = ?").toString();

        Cursor cursor = null;
        ConciseContact contact = null;
        try {
            cursor = db.rawQuery(query, new String[] { PhoneNumberUtils.toCallerIDMinMatch(number) });

            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int displayNameIndex = cursor.getColumnIndexOrThrow("display_name");
            int spoofNameIndex = cursor.getColumnIndexOrThrow("spoof_name");
            int spoofMessageIndex = cursor.getColumnIndexOrThrow("spoof_message");
            int numberIndex = cursor.getColumnIndexOrThrow("number");
            int numberKeyIndex = cursor.getColumnIndexOrThrow("number_key");
            int labelTypeIndex = cursor.getColumnIndexOrThrow("sub_type");
            int labelNameIndex = cursor.getColumnIndexOrThrow("label");
            int callBlockTypeIndex = cursor.getColumnIndexOrThrow("call_block_type");

            String reverseStrippedNumber = PhoneNumberUtils.getStrippedReversed(number);

            while (cursor.moveToNext()) {
                String numberKey = cursor.getString(numberKeyIndex);
                if (CommonUtils.isPrefixEitherWay(reverseStrippedNumber, numberKey)) {

                    contact = new ConciseContact(cursor.getLong(idIndex), cursor.getString(displayNameIndex));
                    contact.setNumber(cursor.getString(numberIndex));

                    contact.setLabel(ContactTypes.ContactLabels.getLabel(this.context.getResources(),
                            cursor.getInt(labelTypeIndex), cursor.getString(labelNameIndex)));

                    contact.setSpoofName(cursor.getString(spoofNameIndex));

                    contact.setSpoofMessage(cursor.getString(spoofMessageIndex));

                    contact.setCallBlockType(cursor.getInt(callBlockTypeIndex));

                    break;
                }
            }

        } catch (IllegalArgumentException ex) {
            logger.logDeprecatedError("column not exist in the cusor, " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contact;
    }

    /**
     * Counts rows of the contact-phones join per sort_key_tag, so a contact with two phones counts
     * twice, the same rows queryJoinedContacts returns. The tags come back sorted. For example,
     * tag A with three phone rows and tag B with one give names [A, B] and sizes [3, 1].
     */
    public void loadGroupedSortKeyTags(ConciseContactCursor cursor) {
        Cursor countCursor = null;

        SQLiteDatabase db = this.databaseHelper.getReadableDb();
        String contactId = "contact_id";

        String query = new StringBuilder().append("SELECT ").append("sort_key_tag").append(", ").append("COUNT")
                .append("(*)").append(" AS ").append("tag_count").append(" FROM (")
                .append("SELECT ").append("sort_key_tag").append(" FROM ").append("contact")
                .append(" INNER JOIN ").append("phones").append(" ON ").append("contact").append("._id").append(" = ")
                .append(contactId).append(") GROUP BY ").append("sort_key_tag").append(" ORDER BY ")
                .append("sort_key_tag").toString();

        try {
            countCursor = db.rawQuery(query, null);

            // Nothing is set on the cursor when the join is empty.
            if (countCursor.moveToFirst()) {
                int countSize = countCursor.getCount();
                String[] indexedAlphas = new String[countSize];
                int[] indexedSizes = new int[countSize];
                int index = 0;

                int sortKeyIndex = countCursor.getColumnIndexOrThrow("sort_key_tag");
                int countIndex = countCursor.getColumnIndexOrThrow("tag_count");

                do {
                    indexedAlphas[index] = countCursor.getString(sortKeyIndex);
                    indexedSizes[index] = countCursor.getInt(countIndex);
                    ++index;
                } while (countCursor.moveToNext());

                cursor.setColumnNames(indexedAlphas);
                cursor.setIndexes(indexedSizes);
            }

        } catch (IllegalArgumentException ex) {
            logger.logDeprecatedError("column not exist in the cusor, " + ex.getMessage());
        } finally {
            if (countCursor != null) {
                countCursor.close();
            }
        }

    }

    /**
     * The argument is turned into a min-match key here, so pass a full number, not a key. Rows are
     * not checked against number_key, so every phone sharing the min-match comes back. The open
     * cursor belongs to the caller, or is null if rawQuery throws IllegalArgumentException.
     */
    public Cursor queryByMinMatch(String minMatch) {
        SQLiteDatabase db = this.databaseHelper.getReadableDb();
        StringBuilder sb = new StringBuilder().append("SELECT ").append("contact").append("._id").append(", ")
                .append("display_name").append(", ").append("spoof_name").append(", ").append("spoof_message")
                .append(", ").append("number").append(", ").append("number_key").append(", ").append("sub_type")
                .append(", ").append("label").append(", ").append("call_block_type").append(" FROM ").append("contact")
                .append(" INNER JOIN ").append("phones").append(" ON ").append("contact").append("._id")
                .append(" = ")
                .append("phones.contact_id").append(" WHERE ")
                .append("min_match")
                .append(" = ?");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sb.toString(), new String[] { PhoneNumberUtils.toCallerIDMinMatch(minMatch) });
        } catch (IllegalArgumentException ex) {
            logger.logDeprecatedError("column not exist in the cusor, " + ex.getMessage());
        }

        return cursor;
    }

    /**
     * Returns the distinct min-match keys of all phone rows, or null when the phones table is
     * empty or the column is missing.
     */
    public Set<String> getAllMinMatches() {
        SQLiteDatabase db = this.databaseHelper.getReadableDb();
        Cursor cursor = null;
        Set<String> minMatchList = null;

        try {
            cursor = db.query("phones", new String[] { "min_match" }, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                minMatchList = new HashSet<String>();

                int minMatchIndex = cursor.getColumnIndexOrThrow("min_match");
                do {
                    minMatchList.add(cursor.getString(minMatchIndex));
                } while (cursor.moveToNext());

            }

        } catch (IllegalArgumentException ex) {
            logger.logDeprecatedError("column not exist in the cusor, " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return minMatchList;

    }

    /**
     * Returns false for null or empty input. Because of LIMIT 1, only the first phone row with
     * this min-match is tested against number_key, so a number whose min-match is shared with
     * others is judged by that one row.
     */
    public boolean containsNumber(String number) {
        boolean contain = false;

        if (!TextUtils.isEmpty(number)) {
            SQLiteDatabase db = this.databaseHelper.getReadableDb();

            if (db != null) {
                String query = new StringBuilder().append("SELECT ").append("number_key").append(" FROM ")
                        .append("contact").append(" INNER JOIN ").append("phones").append(" ON ").append("contact").append("._id")
                        .append(" = ").append("phones.contact_id")
                        .append(" WHERE ").append("min_match").append(" = ?").append(" LIMIT 1")
                        .toString();

                Cursor cursor = null;
                try {
                    String numberKey;
                    cursor = db.rawQuery(query,
                            new String[] { PhoneNumberUtils.toCallerIDMinMatch(number) });

                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndexOrThrow("number_key");
                        numberKey = cursor.getString(index);
                        contain = CommonUtils.isPrefixEitherWay(
                                PhoneNumberUtils.getStrippedReversed(number), numberKey);
                    }

                } catch (IllegalArgumentException ex) {
                    logger.logDeprecatedError("column not exist in the cusor, " + ex.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }

        }

        return contain;

    }
}
