package com.welvelix.privatespace.contact.model;

import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

/**
 * The phone and e-mail types of private contacts: the same codes as the system contacts' types.
 */
public class ContactTypes {

	public static class ContactLabels {

		/** The custom label when there is one, else the type's name; "" for a contact with no phone. */
		public static String getLabel(Resources res, int type, String customLabel) {
			if (!TextUtils.isEmpty(customLabel)) {
				return customLabel;
			}
			if (type == 0) {
				return "";
			}
			return Phone.getTypeLabel(res, type, null).toString();
		}

		public static int fromValue(int phoneType) {
			return phoneType >= Phone.TYPE_CUSTOM && phoneType <= Phone.TYPE_MMS ? phoneType : Phone.TYPE_OTHER;
		}
	}

	public static class EmailTypeMapper {

		public static int fromValue(int emailType) {
			return emailType >= Email.TYPE_CUSTOM && emailType <= Email.TYPE_MOBILE ? emailType : Email.TYPE_OTHER;
		}
	}
}
