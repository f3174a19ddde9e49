/*
 * Checks the dial-code entry point: LaunchyService is started with a dialed number, and the test
 * collects the activities it launches. The secret code is "##" followed by the stored PIN 1234,
 * and any other number must start nothing. On a fresh install the code also opens
 * SetHideAppActivity, whose hide option disables LockingActivity's component.
 */
package com.welvelix.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.welvelix.privatespace.setting.SetHideAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialCodeTest {

	private Application app;

	@Before
	public void setPin() {
		app = RuntimeEnvironment.getApplication();
		PrivateSpacePrefs.setLockPin(app, "1234");
		PrivateSpacePrefs.setNavigationFinishTime(app, 1);
	}

	/** Dials through LaunchyService and returns the activities it started, the first one last. */
	private List<Intent> dial(String number) throws Exception {
		LaunchyService service = Robolectric.buildService(LaunchyService.class,
				new Intent().putExtra("PhoneNumber", number)).create().startCommand(0, 1).get();
		// The service works off the main thread, so this polls up to 200 times at 25 ms, 5 s in
		// all, until it stops itself. On timeout it goes on with whatever has started.
		for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(25);
		}
		List<Intent> started = new ArrayList<Intent>();
		// Draining leaves the queue empty, so a second dial in the same test sees only its own
		// activities.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			started.add(next);
		}
		return started;
	}

	@Test
	public void secretCodeOpensPrivateSpaceAndOtherNumbersNothing() throws Exception {
		PrivateSpacePrefs.setFreshInstall(app, false);
		assertEquals(PrivateSpaceActivity.class.getName(), dial("##1234").get(0).getComponent().getClassName());
		assertTrue(dial("5551234").isEmpty());
	}

	@Test
	public void firstDialOffersToHideTheIcon() throws Exception {
		// Fresh install is left at its default here; index 1 must be the hide-icon screen,
		// carrying the PIN as an extra.
		Intent intent = dial("##1234").get(1);
		assertEquals(SetHideAppActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1234", intent.getStringExtra("pin"));
		SetHideAppActivity activity = Robolectric.buildActivity(SetHideAppActivity.class, intent).setup().get();
		((CheckBox) activity.findViewById(R.id.cb_hide_icon)).setChecked(true);
		activity.findViewById(R.id.btn_next).performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(app, LockingActivity.class)));
	}
}
