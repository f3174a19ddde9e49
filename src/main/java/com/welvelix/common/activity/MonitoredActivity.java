/*
 * Forwards every resume and pause of its subclasses to the shared AppForegroundMonitor, so one
 * count spans all of them. The monitor is fetched in onCreate, which must run before onPause or
 * onResume use it.
 */
package com.welvelix.common.activity;

import android.os.Bundle;

public abstract class MonitoredActivity extends DialogAwareActivity {
	private AppForegroundMonitor monitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		monitor = AppForegroundMonitor.getInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
		monitor.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		monitor.activityResumed();
	}
		
}
