/*
 * Reads and writes private contacts across three tables: a contact row holds the names plus the
 * derived display names and sort keys, while the phones and contact_items rows reference it by
 * contact_id. Inserts and updates build the contact row with buildContactValues, then write each
 * phone and item as its own row. Updates first delete all existing child rows and then reinsert
 * them. getContact rebuilds a Contact from its row plus both child tables. deleteContact removes
 * only the contact row, and the contact_deleted trigger from ContactSchema.afterCreate clears its
 * child rows. findContactsByNumber lists other stored contacts that share any of a given contact's
 * numbers.
 */
package com.welvelix.privatespace.contact.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.common.util.StringUtil;
import com.welvelix.privatespace.database.DbHelperHolder;
import com.welvelix.privatespace.contact.PinyinSortKey;
import com.welvelix.privatespace.contact.model.Contact;
import com.welvelix.privatespace.contact.model.Contact.ContactPhoneEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * 联系人数据操纵类
 */
public class ContactDao {
	private static final Logger LOG = new Logger(ContactDao.class.getName());
	
	private DbHelperHolder dbHelper;
	
	public ContactDao(Context context) {
		// Opens private.db at version 4, the highest version ContactSchema.upgrade steps to.
		dbHelper = new DbHelperHolder(context, "private.db", 4);
	}
	
	/**
	 * number_key holds the number stripped and reversed, and min_match holds its caller-ID match
	 * form. findContactsByNumber filters candidates on min_match in SQL, then compares number_key
	 * values in Java.
	 */
	private ContentValues buildPhoneValues(long contactId, int subType, String label,
			String number, boolean primary) {
		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("sub_type", subType);
		values.put("label", label);
		values.put("number", number);
		values.put("number_key", PhoneNumberUtils.getStrippedReversed(number));
		values.put("min_match", PhoneNumberUtils.toCallerIDMinMatch(number));
		values.put("is_primary", primary ? 1 : 0);
		return values;
	}
	
	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert; callers here do not read the
	 * result.
	 */
	private long insertPhone(long contactId, int subType, String label,
			String number, boolean primary) {
		ContentValues values = buildPhoneValues(contactId, subType, label, number, primary);
		return dbHelper.getWritableDb().insert("phones", null, values);
	}
	
	private ContentValues buildItemValues(long contactId, int mimeType, int subType,
			String label, String data, boolean primary) {
		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("mime_type", mimeType);
		values.put("sub_type", subType);
		values.put("label", label);
		values.put("data", data);
		values.put("is_primary", primary ? 1 : 0);
		return values;
	}
	
	/**
	 * Every item is written with mime type 0, the only type loadContactItems accepts when reading
	 * back.
	 */
	private long insertContactItem(long contactId, int subType,
			String label, String data, boolean primary) {
		ContentValues values = buildItemValues(contactId, 0,
				subType, label, data, primary);
		return dbHelper.getWritableDb().insert("contact_items", null, values);
	}
	
	private static ContentValues buildContactValues(Contact contact) {
		ContentValues values = new ContentValues();
		String firstName = contact.getFirstName();
		String lastName = contact.getLastName();
		values.put("first_name", firstName);
		values.put("last_name", lastName);
		// With no name at all, the first phone number, or failing that the first item value, is
		// used for both display names and both sort keys. If the contact has neither, these
		// columns are left unset and get tag '#' below.
		if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
			if (contact.getPhones().size() > 0) {
				String number = contact.getPhones().get(0).value;
				values.put("display_name", number);
				values.put("display_name_alt", number);
				values.put("sort_key", number);
				values.put("sort_key_alt", number);
			} else if (contact.getItems().size() > 0) {
				String value = contact.getItems().get(0).value;
				values.put("display_name", value);
				values.put("display_name_alt", value);
				values.put("sort_key", value);
				values.put("sort_key_alt", value);
			}
		} else {
			// Latin names are written first name first. For example, first Ann and last Lee give
			// display_name "Ann Lee" and display_name_alt "Lee, Ann". The sort keys copy these
			// strings unchanged.
			if (StringUtil.isLatin(firstName + lastName)) {
			    if (TextUtils.isEmpty(firstName)) {
			        values.put("display_name", lastName);
			        values.put("display_name_alt", lastName);
			    } else if (TextUtils.isEmpty(lastName)) {
			        values.put("display_name", firstName);
			        values.put("display_name_alt", firstName);
			    } else {
			        values.put("display_name", firstName + " " + lastName);
			        values.put("display_name_alt", lastName + ", " + firstName);
			    }
			    values.put("sort_key", values.getAsString("display_name"));
			    values.put("sort_key_alt", values.getAsString("display_name_alt"));
			} else {
				values.put("display_name", lastName + firstName);
				values.put("display_name_alt", lastName + firstName);
				values.put("sort_key", PinyinSortKey.getSortKey(values.getAsString("display_name")));
				values.put("sort_key_alt", PinyinSortKey.getSortKey(values.getAsString("display_name_alt")));
			}
		}
		
		// The tag is the sort key's first character, upper-cased, when it lies between 'A' and
		// 'z'. Anything else, such as a digit, yields '#', and the key itself gets a '#' prefix.
		// For example, "138..." becomes "#138..." with tag "#". An empty or missing key also gets
		// tag '#'.
		String sortKey = values.getAsString("sort_key");
		char sortTag = '#';
		if (!TextUtils.isEmpty(sortKey)) {
			sortTag = sortKey.charAt(0);
			if (sortTag < 'A' || sortTag > 'z') {
				sortTag = '#';
				values.put("sort_key", sortTag + sortKey);
			}
			values.put("sort_key_tag", Character.toString(sortTag).toUpperCase());
		} else {
			values.put("sort_key_tag", Character.toString(sortTag).toUpperCase());
		}
		
		// Same rule, applied to the alternate sort key.
		String sortKeyAlt = values.getAsString("sort_key_alt");
		char sortTagAlt = '#';
		if (!TextUtils.isEmpty(sortKeyAlt)) {
			sortTagAlt = sortKeyAlt.charAt(0);
			if (sortTagAlt < 'A' || sortTagAlt > 'z') {
				sortTagAlt = '#';
				values.put("sort_key_alt", sortTagAlt + sortKeyAlt);
			}
			values.put("sort_key_tag_alt", Character.toString(sortTagAlt).toUpperCase());
		} else {
			values.put("sort_key_tag_alt", Character.toString(sortTagAlt).toUpperCase());
		}
		
		values.put("company", contact.getCompany());
		values.put("spoof_name", contact.getSpoofName());
		values.put("spoof_message", contact.getSpoofMessage());
		
		values.put("call_block_type", contact.getCallBlockType());
		
		return values;
	}
	
	/**
	 * Appends every contact_items row of the contact to it, and any mime type other than 0 throws
	 * IllegalStateException. A missing column is logged before the loop starts, so no items are
	 * added.
	 */
	private void loadContactItems(Contact contact) {
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getReadableDb();
		String[] projection = null;
		final String where = "contact_id = ?";
		String[] whereArgs = new String[] { String.valueOf(contact.getId()) };
		c = db.query("contact_items", projection, where, whereArgs, null, null, null);
		if (c.moveToFirst()) {
		    try {
				int mimeTypeIndex = c.getColumnIndexOrThrow("mime_type");
				int subTypeIndex = c.getColumnIndexOrThrow("sub_type");
				int labelIndex = c.getColumnIndexOrThrow("label");
				int dataIndex = c.getColumnIndexOrThrow("data");
				int primaryIndex = c.getColumnIndexOrThrow("is_primary");
				do {
					int mimeType = c.getInt(mimeTypeIndex);
					switch (mimeType) {
						case 0: {
							contact.addItem(
									c.getInt(subTypeIndex),
									c.getString(labelIndex),
									c.getString(dataIndex),
									c.getInt(primaryIndex) != 0);
							break;
						}
						default: {
							throw new IllegalStateException("incorrect mime type");
						}
					}
				} while (c.moveToNext());
			} catch (IllegalArgumentException e) {
				LOG.logDeprecatedError("column not exist in the cusor");
			}
		}
		if (!c.isClosed() ) {
			c.close();
		}
	}
	
	/**
	 * Appends the contact's phones in query order. The cursor is closed in finally even when a
	 * column lookup throws.
	 */
	private void loadPhones(Contact contact) {
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getReadableDb();
		String[] projection = new String[] {
				"sub_type", "label", "number", "is_primary"
				};
		final String where = "contact_id = ?";
		String[] whereArgs = new String[] { String.valueOf(contact.getId()) };
		try {
			c = db.query("phones", projection, where, whereArgs, null, null, null);
			if (c.moveToFirst()) {
				int subTypeIndex = c.getColumnIndexOrThrow("sub_type");
				int labelIndex = c.getColumnIndexOrThrow("label");
				int numberIndex = c.getColumnIndexOrThrow("number");
				int primaryIndex = c.getColumnIndexOrThrow("is_primary");
				do {
					contact.addPhone(c.getInt(subTypeIndex), c.getString(labelIndex),
							c.getString(numberIndex), c.getInt(primaryIndex) != 0);
				} while (c.moveToNext());
			}
		} catch ( IllegalArgumentException e ) {
			LOG.logDeprecatedError("column not exist in the cusor");
		} finally {
			if ( null != c )  {
				c.close();
			}
		}
	}
	
	/**
	 * Builds a Contact from the current row without its phones or items. Returns null when any
	 * expected column is missing, and getContact then returns null as well.
	 */
	private Contact readContact(Cursor cursor) {
		Contact contact = null;
		try {
			int idIndex = cursor.getColumnIndexOrThrow("_id");
			int firstNameIndex = cursor.getColumnIndexOrThrow("first_name");
			int lastNameIndex = cursor.getColumnIndexOrThrow("last_name");
			int displayNameIndex = cursor.getColumnIndexOrThrow("display_name");

			int spoofNameIndex = cursor.getColumnIndexOrThrow("spoof_name");
			int spoofMessage = cursor.getColumnIndexOrThrow("spoof_message");
			int companyIndex = cursor.getColumnIndexOrThrow("company");

			int indexCallBlockType = cursor.getColumnIndexOrThrow("call_block_type");
			
			contact = new Contact(cursor.getString(firstNameIndex),
					cursor.getString(lastNameIndex),
					cursor.getString(spoofNameIndex),
					cursor.getString(spoofMessage));
			contact.setId(cursor.getLong(idIndex));
			contact.setDisplayName(cursor.getString(displayNameIndex));
			contact.setCompany(cursor.getString(companyIndex));
			
			contact.setCallBlockType(cursor.getInt(indexCallBlockType)); // 读取联系人黑名单类型
		} catch ( IllegalArgumentException e ) {
			LOG.logDeprecatedError("column not exist in the cusor");
		}
		return contact;
	}
	
	/**
	 * Inserts the contact row and uses its new id as contact_id for every phone and item. A phone
	 * marked primary fires the phone_inserted trigger, which stores that phone's id in
	 * contact.primary_phone.
	 */
	public long insertContact(Contact contact) {
		ContentValues values = buildContactValues(contact);
		long id = dbHelper.getWritableDb().insert("contact", null, values);
		for (ContactPhoneEntry phone : contact.getPhones()) {
			insertPhone(id, phone.subType, phone.label, phone.value, phone.primary);
		}
		for (ContactPhoneEntry item : contact.getItems()) {
			insertContactItem(id, item.subType, item.label, item.value, item.primary);
		}
		return id;
	}
	
	/**
	 * 删除联系人
	 */
	public boolean deleteContact(long contactId) {
		final String where = "_id = ?";
		String[] whereArgs = { String.valueOf(contactId) };
		// Exactly one row must be deleted; 0 means no contact had that id.
		int count = dbHelper.getWritableDb().delete("contact", where, whereArgs);
		if (count != 1) {
			LOG.logDeprecatedError("Error occured when delete contact, id=" + contactId);
			return false;
		}
		return true;
	}
	
	/**
	 * 获取联系人
	 */
	public Contact getContact(long contactId) {
		Contact contact = null;
		Cursor c = dbHelper.getReadableDb()
				.query("contact", null,
						"_id = ?", new String[] { String.valueOf(contactId)
				}, null, null, null, "1");
		if (c.moveToFirst() ) {
			contact = readContact(c);
			if (contact != null) {
				loadPhones(contact);
				loadContactItems(contact);
			}
		}
		if (!c.isClosed()) {
			c.close();
		}
		
		return contact;
	}
	
	/**
	 * 更新联系人
	 */
	public boolean updateContact(Contact contact) {
		// Children are replaced only if exactly one contact row was updated. Deleting the old
		// primary phone clears primary_phone through the phone_deleted trigger, and reinserting a
		// primary phone sets it again, now with a new row id.
		long contactId = contact.getId();
		ContentValues values = buildContactValues(contact);
		String where = "_id = ?";
		String[] whereArgs = { String.valueOf(contactId) };
		int count = dbHelper.getWritableDb().update("contact", values, where, whereArgs);
		if (count != 1) {
			LOG.logDeprecatedError("Error occured when update contact, id=" + contactId);
			return false;
		}
		// whereArgs still holds the contact id, so it also serves the contact_id filters.
		dbHelper.getWritableDb().delete("contact_items", "contact_id = ?", whereArgs);
		dbHelper.getWritableDb().delete("phones", "contact_id = ?", whereArgs);
		for (ContactPhoneEntry phone : contact.getPhones()) {
			insertPhone(contactId, phone.subType, phone.label, phone.value, phone.primary);
		}
		for (ContactPhoneEntry item : contact.getItems()) {
			insertContactItem(contactId, item.subType, item.label, item.value, item.primary);
		}
		return true;
	}
	
	/**
	 * Returns display name and number pairs for stored phones that match any of the contact's
	 * numbers, and null if the contact has no phones. SQL narrows rows to equal min_match values.
	 * Each row is then kept when CommonUtils.isPrefixEitherWay accepts its number_key against one
	 * of the contact's keys, and the break adds a row at most once.
	 */
	public List<Pair<String, String>> findContactsByNumber(Contact contact) {
		if (contact == null || contact.getPhones() == null ||
				contact.getPhones().size() <= 0) {
			return null;
		}
		
		List<Pair<String, String>> contacts = new LinkedList<Pair<String,String>>();
		List<ContactPhoneEntry> phones = contact.getPhones();
		int size = phones.size();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT display_name");
		    sql.append(", number");
		    sql.append(", number_key");
		sql.append(" FROM contact INNER JOIN phones");
		sql.append(" ON contact._id=contact_id");
		// One placeholder per phone, so three phones give IN(?,?,?). They are bound to the
		// min-match forms built below, in the same order.
		sql.append(" WHERE min_match IN(");
		for (int i = 0; i < size; i++) {
			if (i != 0) {
				sql.append(',');
			}
			sql.append('?');
		}
		sql.append(')');
		// An id of 0 adds no exclusion, so matches can include every stored contact.
		if (contact.getId() != 0) {
			sql.append(" AND contact_id != " + contact.getId());
		}
		
		String[] phoneNumbers = new String[size];
		for (int i = 0; i < size; i++) {
			phoneNumbers[i] = PhoneNumberUtils.toCallerIDMinMatch(
				phones.get(i).value);
		}
		
		Cursor c = null;
	 	try {
	    	c = dbHelper.getReadableDb()
	    			.rawQuery(sql.toString(), phoneNumbers);
	        
	        if (c.moveToFirst()) {
	        	String[] numberKeys = new String[size];
	        	for (int i = 0; i < size; i++) {
	        	    numberKeys[i] = PhoneNumberUtils
	                .getStrippedReversed(phones.get(i).value);
	        	}
	        	
	        	int displayNameIndex = c.getColumnIndexOrThrow("display_name");
	        	int numberKeyIndex = c.getColumnIndexOrThrow("number_key");
	        	int numberIndex = c.getColumnIndexOrThrow("number");
	        	
	        	do {
	        	    String dbNumberKey = c.getString(numberKeyIndex);
	        	    for (String numberKey : numberKeys) {
	        		    if (CommonUtils.isPrefixEitherWay(numberKey, dbNumberKey)) {
	        			    contacts.add(Pair.create(c.getString(displayNameIndex),
	        					    c.getString(numberIndex)));
	        			    break;
	        		    }
	        	    }
	        	} while (c.moveToNext());
	        }
	    }catch ( IllegalArgumentException e ) {
			LOG.logDeprecatedError("column not exist in the cusor");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return contacts;
	}
}
