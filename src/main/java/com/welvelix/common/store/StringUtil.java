/*
 * Decides whether a package is allowed by querying an EntryStore chosen by API level, using the
 * legacy store below 14. A null or empty result counts as allowed; otherwise every entry must have
 * state 1.
 */
package com.welvelix.common.store;

import android.os.Build;

import java.util.ArrayList;

public class StringUtil {

	private static EntryStore pickStore() {
		if (Build.VERSION.SDK_INT < 14) {
			return LegacyEntryStore.create();
		}
		return ModernEntryStore.create();
	}

	public static boolean isAllowed(String pkgName) {
		EntryStore store = pickStore();

		ArrayList<EntryStore.Entry> entries = store.queryEntries(pkgName);
		if (entries != null && entries.size() > 0) {
			// Allowed only when every entry has state 1
			for (EntryStore.Entry entry : entries) {
				if (1 != entry.state) {
					return false;
				}
			}

			return true;
		}

		// Reached for a null or empty list. For example, states [1, 1] give true, [1, 0] give
		// false at the second entry, and null gives true.
		return true;
	}
}
