/*
 * Holds one photo's own id, the id of its contact and its bytes. The two ids are separate fields,
 * so a loader may copy one into the other.
 */
package com.welvelix.privatespace.contact.model;

/**
 * A private contact's photo; data and photo are the same bytes.
 */
public class ContactPhoto {

	private long id;
	private long contactId;
	private byte[] data;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getPhoto() {
		return data;
	}

	public void setPhoto(byte[] photo) {
		this.data = photo;
	}

	/**
	 * A null array and a zero-length array both count as no photo.
	 */
	public boolean hasPhoto() {
		return data != null && data.length > 0;
	}
}
