/*
 * Holds one private contact in memory: its names, company, disguise sender and text, call block
 * type, and two entry lists, one for phones and one for other items. The given and family
 * accessors read and write the same fields as first and last name. The e-mail methods use the item
 * list, so e-mails and items are one list.
 */
package com.welvelix.privatespace.contact.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A private contact with its phones and its other items (e-mail addresses); given and family name
 * are the first and last name.
 */
public class Contact {

	/**
	 * type is set equal to subType by the constructor; both fields are public, so they can be
	 * changed apart afterwards.
	 */
	public static class ContactPhoneEntry {
		public int subType;
		public int type;
		public String label;
		public String value;
		public boolean primary;

		/**
		 * Package-private, so code outside this package adds entries only through addPhone,
		 * addItem or addEmail.
		 */
		ContactPhoneEntry(int subType, String label, String value, boolean primary) {
			this.subType = subType;
			this.type = subType;
			this.label = label;
			this.value = value;
			this.primary = primary;
		}
	}

	private long id;
	private String firstName;
	private String lastName;
	private String displayName;
	private String company;
	private String spoofName;
	private String spoofMessage;
	private int callBlockType;
	/**
	 * Both lists are final and created with the object, so getPhones and getItems never return
	 * null. They hand out the live lists, so a caller's changes show in the contact.
	 */
	private final List<ContactPhoneEntry> phones = new ArrayList<ContactPhoneEntry>();
	private final List<ContactPhoneEntry> items = new ArrayList<ContactPhoneEntry>();

	public Contact() {
	}

	/**
	 * Leaves id and callBlockType at 0, company and displayName null, and both lists empty.
	 */
	public Contact(String firstName, String lastName, String spoofName, String spoofMessage) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.spoofName = spoofName;
		this.spoofMessage = spoofMessage;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getGivenName() {
		return firstName;
	}

	public void setGivenName(String givenName) {
		this.firstName = givenName;
	}

	public String getFamilyName() {
		return lastName;
	}

	public void setFamilyName(String familyName) {
		this.lastName = familyName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getSpoofName() {
		return spoofName;
	}

	public String getSpoofMessage() {
		return spoofMessage;
	}

	public int getCallBlockType() {
		return callBlockType;
	}

	public void setCallBlockType(int callBlockType) {
		this.callBlockType = callBlockType;
	}

	public void addPhone(int subType, String label, String number, boolean primary) {
		phones.add(new ContactPhoneEntry(subType, label, number, primary));
	}

	public List<ContactPhoneEntry> getPhones() {
		return phones;
	}

	public void addItem(int subType, String label, String data, boolean primary) {
		items.add(new ContactPhoneEntry(subType, label, data, primary));
	}

	/**
	 * Adds to the same list as addItem, so an e-mail is told apart from another item only by its
	 * type and label.
	 */
	public void addEmail(int type, String label, String address, boolean primary) {
		addItem(type, label, address, primary);
	}

	public List<ContactPhoneEntry> getItems() {
		return items;
	}

	public List<ContactPhoneEntry> getEmails() {
		return items;
	}
}
