package com.welvelix.privatespace;

import android.app.Application;

import com.welvelix.common.AnalyticsTracker;
import com.welvelix.common.LocaleUtils;

/**
 * The application: sets up what the common code reads before any screen starts.
 */
public class PsApplication extends Application {

	private static PsApplication instance;

	public static PsApplication getInstance() {
		return instance;
	}

	/**
	 * The call black list of earlier versions is on.
	 */
	public boolean isBlackListEnabled() {
		return PrivateSpacePrefs.getCallBlock(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		LocaleUtils.setContext(this);
		AnalyticsTracker.initTracker(R.xml.analytics_tracker);
	}
}
