/*
 * Replaces any requested theme with the no-background, no-ads style on API 21 and later when
 * LicenseHelper accepts the app's signature. Otherwise the requested theme is passed through
 * unchanged.
 */
package com.welvelix.common.activity;

import android.os.Build;

import com.welvelix.privatespace.LicenseHelper;
import com.welvelix.privatespace.R;

public class ThemedActivity extends MonitoredActivity {

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void setTheme(int resId) {
		if (Build.VERSION.SDK_INT >= 21
				&& LicenseHelper.isSignatureValid(getApplicationContext())) {
			resId = R.style.Theme_NoBackground_NoAds;
		}
		
		super.setTheme(resId);
	}

}
