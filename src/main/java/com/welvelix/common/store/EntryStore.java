/*
 * Declares a per-package lookup that returns Entry records, each holding a name, a value and an
 * integer state.
 */
package com.welvelix.common.store;

import java.util.ArrayList;

public abstract class EntryStore {
	public static class Entry {
		public String name;
		public String value;
		public int state;

		public Entry() {
		}

		public Entry(int state, String name, String value) {
			this.state = state;
			this.name = name;
			this.value = value;
		}
	}

	public abstract ArrayList<Entry> queryEntries(String pkgName);
}
