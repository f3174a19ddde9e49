/*
 * Registers each started activity with the AnalyticsTracker singleton and releases it in onStop
 * before the superclass runs. listening is only ever true, so both calls always happen.
 */
package com.welvelix.common.activity;

import android.support.v4.app.FragmentActivity;

import com.welvelix.common.AnalyticsTracker;

public class ListenerActivity extends FragmentActivity {
	
	private boolean listening = true;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (listening) {
			AnalyticsTracker.getInstance().trackActivity(this);
		}
	}
	
	@Override
	protected void onStop() {		
		if (listening) {
			AnalyticsTracker.getInstance().releaseActivity(this);
		}		
		super.onStop();
	}
	
}
