// Stand-in for the analytics library's hit builders (served by no registry): each builds the map of
// fields that the tracker stand-in keeps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {
	static class Builder {
		protected final Map<String, String> fields = new HashMap<String, String>();

		Builder(String type) {
			fields.put("type", type);
		}

		public Map<String, String> a() {
			return new HashMap<String, String>(fields);
		}
	}

	public static class a extends Builder {
		public a() {
			super("screenview");
		}
	}

	public static class b extends Builder {
		public b() {
			super("event");
		}

		public b a(String category) {
			fields.put("category", category);
			return this;
		}

		public b b(String action) {
			fields.put("action", action);
			return this;
		}

		public b c(String label) {
			fields.put("label", label);
			return this;
		}

		public b a(long value) {
			fields.put("value", String.valueOf(value));
			return this;
		}
	}

	public static class c extends Builder {
		public c() {
			super("exception");
		}

		public c a(String description) {
			fields.put("description", description);
			return this;
		}

		public c a(boolean fatal) {
			fields.put("fatal", String.valueOf(fatal));
			return this;
		}
	}
}
