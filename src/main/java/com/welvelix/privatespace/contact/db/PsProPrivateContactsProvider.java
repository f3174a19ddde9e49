/*
 * Declares a contacts provider that adds nothing to the ContactsProvider it extends.
 */
package com.welvelix.privatespace.contact.db;

public class PsProPrivateContactsProvider extends ContactsProvider {
}
