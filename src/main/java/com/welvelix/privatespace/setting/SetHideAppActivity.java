/*
 * Seeds the checkbox from the stored hide-icon setting. On Next it stores the choice, enables or
 * disables the launcher activity to match, clears the fresh-install flag and starts the private
 * space, closing this screen.
 */
package com.welvelix.privatespace.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.welvelix.common.activity.ThemedActivity;
import com.welvelix.privatespace.PrivateSpaceActivity;
import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.R;

/**
 * Sets whether the app's launcher icon is hidden, so that the private space opens only by dialing
 * its code, then continues to the private space.
 */
public class SetHideAppActivity extends ThemedActivity {

	public static final int UI_STAGE_SETUP = 1;

	private CheckBox hideIconBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_hide_app);
		hideIconBox = (CheckBox) findViewById(R.id.cb_hide_icon);
		hideIconBox.setChecked(PrivateSpacePrefs.getHideIcon(this));
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIconHidden(hideIconBox.isChecked());
				// Cleared only here, so PrivateSpaceManager.isFirstLaunch stays true until this
				// screen's Next is pressed.
				PrivateSpacePrefs.setFreshInstall(SetHideAppActivity.this, false);
				Intent intent = new Intent(SetHideAppActivity.this, PrivateSpaceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * The flag is stored first, then the component named by getLaunchAppActivity is toggled, so
	 * the activity that is hidden or shown is whichever one that setting names at this moment.
	 */
	void setIconHidden(boolean hidden) {
		PrivateSpacePrefs.setHideIcon(this, hidden);
		ComponentName launcher = new ComponentName(this, PrivateSpacePrefs.getLaunchAppActivity(this));
		// DONT_KILL_APP keeps this process alive while one of its own components changes state.
		// Disabling the launcher activity removes its icon from the launcher, and enabling it
		// brings the icon back.
		getPackageManager().setComponentEnabledSetting(launcher,
				hidden ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}
}
