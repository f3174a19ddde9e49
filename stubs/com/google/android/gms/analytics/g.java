// Stand-in for the analytics library's tracker (served by no registry): keeps the hits it is handed,
// tagged with the current screen name, instead of sending them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g {
	private String screenName;
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void a(String screenName) {
		this.screenName = screenName;
	}

	public synchronized void a(Map<String, String> hit) {
		Map<String, String> kept = new HashMap<String, String>(hit);
		if (screenName != null) {
			kept.put("screen", screenName);
		}
		hits.add(kept);
	}
}
