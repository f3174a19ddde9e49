package com.welvelix.privatespace.contact;

import android.content.Context;
import android.text.TextUtils;

import com.welvelix.privatespace.R;
import com.welvelix.privatespace.contact.db.ContactPhotoStore;
import com.welvelix.privatespace.contact.db.ContactQuery;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactPhoto;

import java.util.ArrayList;
import java.util.Set;

/**
 * Finds private contacts by number, and their photos, for the screens and services outside the
 * contact list.
 */
public class ContactLookup {

	private final ContactQuery query;
	private final ContactPhotoStore photoStore;

	public ContactLookup(Context context) {
		query = new ContactQuery(context);
		photoStore = new ContactPhotoStore(context);
	}

	/** The contact with this number, or ConciseContact.EMPTY. */
	public ConciseContact lookup(String address) {
		return query.findContactByNumber(address);
	}

	/** The contact with this number, with its spoof name and message, or null. */
	public ConciseContact findByNumber(String number) {
		return query.findSpoofContact(number);
	}

	/** The min-match keys of every private number, or null when there is none. */
	public Set<String> getBlockedNumbers() {
		return query.getAllMinMatches();
	}

	public boolean isNumberBlocked(String number) {
		return query.containsNumber(number);
	}

	/** The photos of these contacts, each with the contact's id as its id. */
	public ArrayList<ContactPhoto> loadContactPhotos(ArrayList<Long> contactIds) {
		ArrayList<ContactPhoto> photos = photoStore.findPhotosByContactIds(contactIds);
		if (photos != null) {
			for (ContactPhoto photo : photos) {
				photo.setId(photo.getContactId());
			}
		}
		return photos;
	}

	/** The sender of a contact's disguise message: its spoof name, or the default one. */
	public static String resolveAddress(Context context, String spoofName) {
		return TextUtils.isEmpty(spoofName) ? context.getString(R.string.spoof_default_address) : spoofName;
	}

	/** The text of a contact's disguise message: its spoof message, or the default one. */
	public static String resolveName(Context context, String spoofMessage) {
		return TextUtils.isEmpty(spoofMessage) ? context.getString(R.string.spoof_default_message) : spoofMessage;
	}
}
