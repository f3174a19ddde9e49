package com.welvelix.privatespace.contact.model;

/**
 * A private contact with one of its phones, as the lists and lookups show it. The spoof name and
 * message are the disguise sender and text used for its messages.
 */
public class ConciseContact {

	public static final ConciseContact EMPTY = new ConciseContact(0, "");

	private final long contactId;
	private final String displayName;
	private long phoneId;
	private String label;
	private String number;
	private int callBlockType;
	private String spoofName;
	private String spoofMessage;

	public ConciseContact(long contactId, String displayName) {
		this.contactId = contactId;
		this.displayName = displayName;
	}

	public String getName() {
		return displayName;
	}

	public void setPhoneId(long phoneId) {
		this.phoneId = phoneId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPhoneNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/** 1 blocks the contact's calls. */
	public int getCallBlockMode() {
		return callBlockType;
	}

	public void setCallBlockType(int callBlockType) {
		this.callBlockType = callBlockType;
	}

	/** The disguise sender (spoof name). */
	public String getAddress() {
		return spoofName;
	}

	public void setSpoofName(String spoofName) {
		this.spoofName = spoofName;
	}

	/** The disguise text (spoof message). */
	public String getMessageBody() {
		return spoofMessage;
	}

	public void setSpoofMessage(String spoofMessage) {
		this.spoofMessage = spoofMessage;
	}
}
