/*
 * Wraps an Android contacts Cursor that has id, display name and "sort_key" columns, and serves it
 * through ContactCursorSource. setCursor takes ownership of the cursor: it closes the one held
 * before and resolves the column indexes. After that, rows are read by calling moveToPosition and
 * then getId or copyDisplayName. buildSectionIndex walks every row once and groups consecutive
 * rows by the upper-cased first letter of the sort key. Letters outside A–Z go through
 * PinyinUtils, and anything still outside A–Z becomes "#". It fills two parallel arrays of titles
 * and counts, returned by getColumnNames and getColumnIndices, so the cursor must already be
 * sorted by sort key for each letter to form one group.
 */
package com.welvelix.privatespace.contact.db;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.contact.PinyinUtils;
import com.welvelix.privatespace.contact.adapter.ContactCursorSource;
import com.welvelix.privatespace.contact.model.ConciseContact;

import java.util.ArrayList;

public class ContactCursor implements ContactCursorSource {
    private static final Logger logger = new Logger(ContactCursor.class.getSimpleName());

    /**
     * Owned by this object and closed when replaced; null when no cursor was given or when its
     * columns could not be resolved.
     */
    private Cursor cursor;
    private int idColumn;
    private int displayNameColumn;
    private int sortKeyColumn;
    /**
     * Row count cached at setCursor time; zero whenever cursor is null.
     */
    private int count;
    /**
     * Parallel to sectionCounts, one entry per group; both stay null until buildSectionIndex runs
     * on a non-empty cursor.
     */
    private String[] sectionTitles;
    private int[] sectionCounts;

    /**
     * Returns false if any of the three columns is missing. "sort_key" is looked up by literal
     * name, so the cursor must be queried with that column, as ContactsRepository's projection
     * does.
     */
    private boolean initColumnIndexes() {
        boolean result;
        try {
            idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
            displayNameColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
            sortKeyColumn = cursor.getColumnIndexOrThrow("sort_key");
            result = true;
        } catch (IllegalArgumentException e) {
            logger.logDeprecatedError("column not exist in the cusor");
            result = false;
        }
        return result;
    }

    @Override
    public void setCursor(Cursor cursor) {
        // Passing in the cursor already held would close it before storing it again, so callers
        // must hand over a new cursor each time.
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
        if (this.cursor != null) {
            this.count = this.cursor.getCount();
            // With a missing column the cursor is closed and dropped, so every later call sees an
            // empty source of zero rows.
            if (!initColumnIndexes()) {
                logger.logDeprecatedError("initialize indexes failed");
                this.cursor.close();
                this.cursor = null;
                this.count = 0;
            }
        } else {
            this.count = 0;
        }
    }

    @Override
    public ConciseContact getConciseContact(Context context, int index) {
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean moveToPosition(int index) {
        // Only the upper bound is checked, and true is returned whenever a cursor is held and
        // index is below count, whatever Cursor.moveToPosition itself returns.
        if (cursor != null && index < count) {
            cursor.moveToPosition(index);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public long getId() {
        // Reads the row selected by the last successful moveToPosition.
        return cursor.getLong(idColumn);
    }

    @Override
    public int getPhotoColumn() {
        // -1 tells callers there is no photo column to read.
        return -1;
    }

    @Override
    public void resetSortKey(Context context, CharArrayBuffer buffer) {
        // Marks the buffer empty by zeroing its used length; the characters already in it are left
        // as they are.
        buffer.sizeCopied = 0;
    }

    @Override
    public void copyDisplayName(Context context, CharArrayBuffer buffer) {
        // copyStringToBuffer grows the buffer's array if needed and sets sizeCopied to the name's
        // length.
        cursor.copyStringToBuffer(displayNameColumn, buffer);
    }

    @Override
    public void resetDisplayName(CharArrayBuffer buffer) {
        buffer.sizeCopied = 0;
    }

    /**
     * 建立索引，每个按键首字母对应的联系人数量
     */
    public void buildSectionIndex() {
        // An empty cursor fails moveToFirst, so the section arrays keep whatever they held before,
        // or null.
        if (cursor != null && cursor.moveToFirst()) {
            ArrayList<String> sectionTitlesList = new ArrayList<>();
            ArrayList<Integer> sectionCountList = new ArrayList<>();

            String currentIndex = null;
            String preIndex = null;
            // Local count of the current group, separate from the row-count field.
            int count = 0;
            do {
                try {
                    String name = cursor.getString(sortKeyColumn);
                    // For example, sort key "zhang san" gives "Z". An empty key makes substring
                    // throw and a null key throws on the call; both are caught below and become
                    // "#".
                    currentIndex = name.substring(0, 1).toUpperCase();

                    char firstChar = currentIndex.charAt(0);
                    // A first character outside A–Z, such as a CJK character, is converted by
                    // PinyinUtils, and the result's first character is checked again.
                    if (firstChar < 'A' || firstChar > 'Z') {
                        String piyin = PinyinUtils.toPinyin(currentIndex);
                        currentIndex = piyin;
                    }

                    firstChar = currentIndex.charAt(0);
                    // The second check catches digits, symbols and any converted text that still
                    // does not start with A–Z. An empty conversion result throws on charAt and
                    // also ends as "#".
                    if (firstChar < 'A' || firstChar > 'Z') {
                        currentIndex = "#";
                    }
                } catch (Exception e) {
                    logger.logDeprecatedError(e.getMessage());
                    currentIndex = "#";
                }
                // The first row seeds preIndex, so it is counted into the first group instead of
                // flushing an empty one.
                if (preIndex == null) {
                    preIndex = currentIndex;
                }
                // Trace with keys A, A, B: A reaches count 2; at B the pair ("A", 2) is pushed and
                // count restarts at 1; the pair ("B", 1) is pushed after the loop.
                if (currentIndex.equals(preIndex)) {
                    count++;
                } else {
                    sectionCountList.add(count);
                    sectionTitlesList.add(preIndex);
                    count = 1;
                    preIndex = currentIndex;
                }

            } while (cursor.moveToNext());
            // Flushes the last group, which the loop never pushes. currentIndex is non-null here
            // because the loop body ran at least once.
            if (currentIndex != null) {
                sectionCountList.add(count);
                sectionTitlesList.add(currentIndex);
            }
            int size = sectionTitlesList.size();
            sectionTitles = new String[size];
            // toArray fills the presized array and returns it.
            sectionTitles = sectionTitlesList.toArray(sectionTitles);

            sectionCounts = new int[size];
            for (int i = 0; i < size; i++) {
                int c = sectionCountList.get(i);
                sectionCounts[i] = c;
            }

        }
    }

    @Override
    public String[] getColumnNames() {
        // Returns the section titles built by buildSectionIndex.
        return sectionTitles;
    }

    @Override
    public int[] getColumnIndices() {
        // Holds per-section row counts, not start positions; start positions are running sums,
        // e.g. counts {2, 1} start at rows 0 and 2.
        return sectionCounts;
    }
}
