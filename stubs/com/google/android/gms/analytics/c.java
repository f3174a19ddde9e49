// Stand-in for the analytics library's tracker factory (served by no registry): hands out one tracker
// per configuration resource. No network.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class c {
	private static c instance;
	private final Map<Integer, g> trackers = new HashMap<Integer, g>();

	public static synchronized c a(Context context) {
		if (instance == null) {
			instance = new c();
		}
		return instance;
	}

	public synchronized g a(int resId) {
		g tracker = trackers.get(resId);
		if (tracker == null) {
			tracker = new g();
			trackers.put(resId, tracker);
		}
		return tracker;
	}
}
