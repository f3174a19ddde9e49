/*
 * Counts resumed activities through one lazily created shared instance and tells a single listener
 * when the count leaves zero (foreground) or comes back to zero (background). Each pause is
 * applied one second late on a Handler. If one activity pauses and another resumes within that
 * second, the count rises before it falls, and neither callback fires.
 */
package com.welvelix.common.activity;

import android.os.Handler;

public class AppForegroundMonitor {
	
	/* States of the app */
	
	private static AppForegroundMonitor instance = null;
		
	/**
	 * Number of resumes not yet matched by a delayed pause; zero means no activity is in front.
	 */
	private int                resumeCount     = 0;
	private ForegroundListener listener        = null;
	
	
	/* Create and singletonify */
	
	private AppForegroundMonitor() {
	}	
		
	public static synchronized AppForegroundMonitor getInstance() {
		if (instance == null) {
			instance = new AppForegroundMonitor();
		}
		
		return instance;
	}
	
	
	/* Register callbacks */
	
	public void setListener(ForegroundListener listener) {
		this.listener = listener;
	}
	
	
	/* Foreground/background tracking */
	
	public void activityResumed() {
		if (resumeCount == 0) {
			if (listener != null) {
				listener.onForeground();
			}
		}
				
		resumeCount++;
		
	}
	
	/**
	 * new Handler() binds to the calling thread's looper, so this must be called on a thread that
	 * has one, such as the main thread.
	 */
	public void activityPaused() {
		// Simulate a delay between upcoming resume
		new Handler().postDelayed(
			new Runnable() {
				public void run() {
					resumeCount--;
					
					if (resumeCount == 0 && listener != null) {
						listener.onBackground();
					}
				}			
			},
			1000L);
	}
	
	public interface ForegroundListener {
		public void onForeground();		
		public void onBackground();		
	}
	
}
