/*
 * Exercises the private contact store end to end. ContactDao saves, updates and deletes contacts,
 * ContactLookup finds them by number, the content provider answers address and spoof queries, and
 * ContactQuery builds the sorted list. Every check runs against one fresh database made in setUp,
 * and count reads raw row totals to show what deleting a contact removes.
 */
package com.welvelix.privatespace.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.welvelix.privatespace.contact.db.ConciseContactCursor;
import com.welvelix.privatespace.contact.db.ContactDao;
import com.welvelix.privatespace.contact.db.ContactPhotoStore;
import com.welvelix.privatespace.contact.db.ContactQuery;
import com.welvelix.privatespace.contact.model.Contact;
import com.welvelix.privatespace.contact.model.ContactPhoto;
import com.welvelix.privatespace.database.DbHelperHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrivateContactsTest {

	private Context context;
	private ContactDao dao;

	@Before
	public void setUp() {
		// Clearing the cached helper makes DbHelperHolder build a new one for this test's
		// application instead of reusing an earlier test's.
		ReflectionHelpers.setStaticField(DbHelperHolder.class, "s_Helper", null);
		context = RuntimeEnvironment.getApplication();
		dao = new ContactDao(context);
	}

	/**
	 * Every number is saved as mobile with the first one primary, plus one email built from the
	 * first name, so each contact gets one contact_items row.
	 */
	private long save(String first, String last, String spoofName, String spoofMessage, String... numbers) {
		Contact contact = new Contact(first, last, spoofName, spoofMessage);
		for (int i = 0; i < numbers.length; i++) {
			contact.addPhone(Phone.TYPE_MOBILE, null, numbers[i], i == 0);
		}
		contact.addEmail(1, null, first + "@example.com", true);
		return dao.insertContact(contact);
	}

	private long count(String table) {
		// Uses the same name and version as the store itself. The table name is pasted into the
		// SQL, which suits only these fixed names.
		try (Cursor c = new DbHelperHolder(context, "private.db", 4).getReadableDb()
				.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	@Test
	public void savedContactIsFoundByNumberListedUpdatedAndDeleted() {
		long ann = save("Ann", "Lee", "Bank", "Your balance", "5551234", "5559876");
		long zhang = save("三", "张", null, null, "5550001");
		ContactPhoto photo = new ContactPhoto();
		photo.setContactId(zhang);
		photo.setData(new byte[] { 1, 2, 3 });
		new ContactPhotoStore(context).insertPhoto(photo);

		ContactLookup lookup = new ContactLookup(context);
		// The hyphenated form must match the stored 5559876, so lookup compares numbers without
		// their punctuation.
		assertEquals("Ann Lee", lookup.findByNumber("555-9876").getName());
		// getAddress is expected to give the spoof name, not a number.
		assertEquals("Bank", lookup.findByNumber("5551234").getAddress());
		assertEquals(Phone.TYPE_MOBILE, dao.getContact(ann).getPhones().get(0).subType);
		assertNull(lookup.findByNumber("5557777"));
		// Any saved number counts as blocked, even for a contact with no spoof name.
		assertTrue(lookup.isNumberBlocked("5550001"));
		assertEquals(zhang, lookup.loadContactPhotos(new ArrayList<Long>(Arrays.asList(zhang))).get(0).getId());

		try (Cursor byAddress = context.getContentResolver().query(
				Uri.parse("content://com.welvelix.pro-private-contacts/contacts?address=5551234"), null, null, null, null);
				Cursor bySpoof = context.getContentResolver().query(Uri.parse(
						"content://com.welvelix.pro-private-contacts/fake-message?spoof_name=Bank&spoof_body=Your%20balance"),
						null, null, null, null)) {
			assertEquals(1, byAddress.getCount());
			assertTrue(bySpoof.moveToFirst());
			assertEquals(ann, bySpoof.getLong(0));
		}

		// One column per sort-key tag is expected, here A for Ann Lee and Z for the Chinese name,
		// with the second contact at position 1.
		ContactQuery query = new ContactQuery(context);
		ConciseContactCursor list = new ConciseContactCursor();
		list.setCursor(query.queryContactList());
		query.loadSortKeyTagCounts(list);
		assertEquals(2, list.getCount());
		assertArrayEquals(new String[] { "A", "Z" }, list.getColumnNames());
		list.moveToPosition(1);
		assertEquals(zhang, list.getContactId());

		Contact changed = dao.getContact(ann);
		changed.setCompany("Acme");
		dao.updateContact(changed);
		assertEquals("Acme", dao.getContact(ann).getCompany());

		// The contact deleted here had one phone, one email row and the photo. Only Ann's rows
		// must remain: 0 photos, 2 phones, 1 item.
		dao.deleteContact(zhang);
		assertNull(lookup.findByNumber("5550001"));
		assertEquals(0, count("photos"));
		assertEquals(2, count("phones"));
		assertEquals(1, count("contact_items"));
	}
}
