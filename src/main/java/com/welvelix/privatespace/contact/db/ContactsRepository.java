/*
 * Reads and writes device contacts through ContactsContract, using the ContentResolver of the
 * Context it is given. queryVisibleContacts returns a cursor sorted by sort key with the three
 * columns ContactCursor resolves; the caller owns that cursor, for example by handing it to
 * ContactCursor.setCursor. loadContact and loadContactPhoto rebuild model objects from Data rows.
 * saveContact inserts a new raw contact and its data rows in a single batch, and deleteContact
 * finds the contact's lookup key and deletes through it. Every method except queryVisibleContacts
 * opens and closes its own cursor.
 */
package com.welvelix.privatespace.contact.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.contact.model.Contact;
import com.welvelix.privatespace.contact.model.Contact.ContactPhoneEntry;
import com.welvelix.privatespace.contact.model.ContactPhoto;
import com.welvelix.privatespace.contact.model.ContactTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人仓库
 */
public class ContactsRepository {
    private static final Logger logger = new Logger(ContactsRepository.class.getSimpleName());

    /**
     * Must match the columns ContactCursor.initColumnIndexes looks up; dropping any of them makes
     * setCursor discard the cursor.
     */
    private static final String[] CONTACT_PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            "sort_key"
    };

    /**
     * Used only to obtain the ContentResolver.
     */
    private Context context;

    public ContactsRepository(Context context) {
        this.context = context;
    }


    private static Uri buildAddressBookIndexUri(Uri baseUri) {
        // Returns a new Uri with the flag appended; baseUri itself is left unchanged.
        return baseUri.buildUpon()
                .appendQueryParameter("address_book_index_extras", "true")
                .build();
    }

    private String getSortKeyColumn() {
        return "sort_key";
    }

    public Cursor queryVisibleContacts() {
        Uri uri = buildAddressBookIndexUri(ContactsContract.Contacts.CONTENT_URI);
        uri = ContactsContract.Contacts.CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // Rows are limited to IN_VISIBLE_GROUP = 1 and ordered by sort_key, ascending by default,
        // which is the order buildSectionIndex needs to build one group per letter.
        Cursor c = contentResolver.query(uri, CONTACT_PROJECTION, ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1",
                null,
                getSortKeyColumn());
        return c;
    }


    private void addPhone(Contact contact, String phoneNumber, int type, String label, boolean isPrimary) {
        // The integer TYPE value from the Data row is turned into a label value by
        // ContactLabels.fromValue.
        contact.addPhone(ContactTypes.ContactLabels.fromValue(type), label, phoneNumber, isPrimary);
    }

    private void addEmail(Contact contact, String emailAddress, int type, String label, boolean isPrimary) {
        contact.addEmail(ContactTypes.EmailTypeMapper.fromValue(type), label, emailAddress, isPrimary);
    }

    /**
     * 加载联系人信息
     */
    public Contact loadContact(long contactId) {
        // A Contact is always returned: it is empty when the contact has no rows, and it is partly
        // filled when a column lookup fails midway.
        Contact contact = new Contact();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{
                    String.valueOf(contactId)
            };

            // 根据ID，查询出该联系人的所有的数据
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ?", selectionArgs, null);
            if (cursor.moveToFirst()) {
                // Data rows store every kind in shared generic columns, so several of these
                // indexes can point to the same column (Phone.NUMBER and Email.ADDRESS are both
                // data1). Each index is read only for rows of its own MIME type.
                int mimetypeIndex = cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE);
                int displayNameIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                int familyNameIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
                int phoneNumberIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int phoneTypeIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);
                int phoneLabelIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.LABEL);
                int phonePrimaryIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY);
                int emailAddressIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS);
                int emailTypeIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE);
                int emailLabelIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.LABEL);
                int emailPrimaryIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.IS_PRIMARY);
                int companyIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY);
                do {
                    // Each row is dispatched by MIME type; other kinds, such as photo or note
                    // rows, are skipped.
                    String mimetype = cursor.getString(mimetypeIndex);
                    if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        String displayName = cursor.getString(displayNameIndex);
                        String familyName = cursor.getString(familyNameIndex);
                        // If the contact has more than one name row, the last one read overwrites
                        // the earlier values.
                        contact.setGivenName(displayName);
                        contact.setFamilyName(familyName);

                    } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        String number = cursor.getString(phoneNumberIndex);
                        int type = cursor.getInt(phoneTypeIndex);
                        String label = cursor.getString(phoneLabelIndex);
                        // IS_PRIMARY is stored as an integer, and only 1 counts as primary.
                        boolean isPrimary = (cursor.getInt(phonePrimaryIndex) == 1);
                        addPhone(contact, number, type, label, isPrimary);
                    } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        String address = cursor.getString(emailAddressIndex);
                        int type = cursor.getInt(emailTypeIndex);
                        String label = cursor.getString(emailLabelIndex);
                        boolean isPrimary = (cursor.getInt(emailPrimaryIndex) == 1);
                        addEmail(contact, address, type, label, isPrimary);
                    } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        String companyName = cursor.getString(companyIndex);
                        // As with names, the last organization row read wins.
                        contact.setCompany(companyName);
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            // The query reads every column of the Data table, and a column missing from it ends
            // reading, leaving the contact as filled so far.
            logger.logDeprecatedError("column not exist in the cusor");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    public ContactPhoto loadContactPhoto(long contactId) {
        // Stays without photo bytes when no photo row exists or its column is missing; the blob
        // itself may also be null.
        ContactPhoto contactPhoto = new ContactPhoto();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{
                    String.valueOf(contactId),
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
            };
            // The selection limits rows to this contact and to the photo MIME type; only the first
            // matching row is read.
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", selectionArgs, null);
            if (cursor.moveToFirst()) {
                int photoIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Photo.PHOTO);
                byte[] photo = cursor.getBlob(photoIndex);
                contactPhoto.setPhoto(photo);
            }
        } catch (IllegalArgumentException e) {
            logger.logDeprecatedError("column not exist in the cusor");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactPhoto;
    }

    public boolean saveContact(Contact contact, ContactPhoto photo) {
        // 保存联系人
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Operation 0 inserts a raw contact with null account type and name. Every later operation
        // uses withValueBackReference(..., 0) to take its RAW_CONTACT_ID from this insert's
        // result, so this insert must stay first in the list.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // The name and organization rows are always added, even when their values are null.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getGivenName())
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.getFamilyName())
                .build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getCompany())
                .build());
        List<ContactPhoneEntry> phones = contact.getPhones();
        if (phones != null && phones.size() > 0) {
            for (ContactPhoneEntry phone : phones) {
                // One Data row is added per phone entry, with its type and label taken from the
                // entry.
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.value)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.type)
                        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.label)
                        .build());
            }
        }

        List<ContactPhoneEntry> emails = contact.getEmails();
        if (emails != null && emails.size() > 0) {
            for (ContactPhoneEntry email : emails) {
                // Email entries use the same entry type as phones: value, type and label.
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.value)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.type)
                        .withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.label)
                        .build());
            }
        }

        // The photo row is added only when a photo object is given and holds photo bytes.
        if (photo != null && photo.hasPhoto()) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photo.getPhoto())
                    .build());
        }
        boolean result = true;
        try {
            // All operations are sent in one applyBatch call, and each result's URI is logged; a
            // RemoteException or OperationApplicationException makes the method return false.
            ContentProviderResult[] operationResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            for (ContentProviderResult operationResult : operationResults) {
                logger.logInfo(operationResult.uri.toString());
            }
        } catch (RemoteException e) {
            logger.logDeprecatedError(e.getMessage());
            result = false;
        } catch (OperationApplicationException e) {
            logger.logDeprecatedError(e.getMessage());
            result = false;
        }
        return result;
    }

    public boolean deleteContact(long contactId) {
        boolean result = false;

        String lookUpKey = null;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Reads LOOKUP_KEY from the contact's Data rows; only the first row is used.
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.LOOKUP_KEY},
                    ContactsContract.Data.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)}, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(ContactsContract.Data.LOOKUP_KEY);
                lookUpKey = cursor.getString(columnIndex);
            }
        } catch (IllegalArgumentException e) {
            logger.logDeprecatedError("column not exist in the cusor, " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // When the contact has no Data rows or the column is missing, nothing is deleted and false
        // is returned.
        if (lookUpKey == null) return result;

        // Deleting through the lookup URI removes the aggregate contact together with its raw
        // contacts.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookUpKey);
        int rows = contentResolver.delete(contactUri, null, null);
        // Success means at least one row was deleted.
        if (rows > 0) {
            result = true;
        }

        return result;
    }
}
