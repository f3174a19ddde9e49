/*
 * Drives the app end to end under Robolectric: first-run setup from the launcher entry, choosing a
 * PIN, unlocking into the tabbed private space, and lockout after wrong PINs with its forgot-PIN
 * dialog. launch, screenText and screenshot are shared helpers. The PIN tests write prefs first
 * and then start LockingActivity directly. TabHostSupport's shadows apply to every test, but its
 * install call is needed only before PrivateSpaceActivity is built.
 */
package com.welvelix.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.privatespace.contact.ContactListActivity;
import com.welvelix.privatespace.setting.ChoosePasswordActivity;
import com.welvelix.privatespace.testing.TabHostSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes root.draw in screenshot paint real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { TabHostSupport.RealTabHost.class, TabHostSupport.RealTabSpec.class,
		TabHostSupport.RealTabActivity.class, TabHostSupport.RealActivityGroup.class,
		TabHostSupport.SandboxAwarePackageManager.class })
public class AppStartTest {

	/** Starts the manifest's MAIN/LAUNCHER activity, prints the screen's text and saves target/screen.png. */
	static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity answering MAIN/LAUNCHER in this package is used; if none matches,
		// get(0) throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(info.activityInfo.name), main).setup().get();
		// A launcher activity that at once starts another one is replaced by that one; only this
		// single hop is followed.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			activity = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		}
		return activity;
	}

	// Walks the view tree depth-first in child order and emits one line per TextView, including
	// subclasses such as EditText and Button.
	static String screenText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(screenText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// No display lays this window out, so an exact 480 by 800 measure and layout is forced
		// before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void freshInstallShowsFirstRunGuide() throws Exception {
		Activity activity = launch();
		System.out.println(screenText(activity.getWindow().getDecorView()));
		screenshot(activity, "target/screen.png");
		assertEquals(AppGuideActivity.class, activity.getClass());
		((EditText) activity.findViewById(R.id.et_email)).setText("owner");
		activity.findViewById(R.id.btn_next).performClick();
		// "owner" is not an email address, so the first click must start nothing. The second,
		// valid address is saved and opens ChoosePasswordActivity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		((EditText) activity.findViewById(R.id.et_email)).setText("owner@example.com");
		activity.findViewById(R.id.btn_next).performClick();
		assertEquals("owner@example.com", PrivateSpacePrefs.getAuthenticationEmail(activity));
		assertEquals(ChoosePasswordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static void enter(Activity activity, String pin) {
		((EditText) activity.findViewById(R.id.passwordEntry)).setText(pin);
		activity.findViewById(R.id.btn_next).performClick();
	}

	@Test
	public void choosingPinLeadsToLockScreen() {
		ChoosePasswordActivity choose = Robolectric.setupActivity(ChoosePasswordActivity.class);
		// The first entry picks the PIN and the mismatched second one must leave the activity
		// open. A fresh matching pair is then expected to store 1234.
		enter(choose, "1234");
		enter(choose, "1243");
		assertFalse(choose.isFinishing());
		enter(choose, "1234");
		enter(choose, "1234");
		assertEquals("1234", PrivateSpacePrefs.getLockPin(choose));
		assertEquals(LockingActivity.class.getName(),
				shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
	}

	private static LockingActivity lockScreenWithPin(String pin) {
		// Prefs are written before setupActivity, so the lock screen finds them from its first
		// lifecycle call.
		PrivateSpacePrefs.setLockPin(RuntimeEnvironment.getApplication(), pin);
		PrivateSpacePrefs.setNavigationFinishTime(RuntimeEnvironment.getApplication(), 1);
		return Robolectric.setupActivity(LockingActivity.class);
	}

	@Test
	public void rightPinOpensPrivateSpace() {
		LockingActivity lock = lockScreenWithPin("4321");
		((EditText) lock.findViewById(R.id.passwordEntry)).setText("4321");
		// Setting the text alone, with no enter key, is expected to open the private space.
		Intent next = shadowOf(lock).getNextStartedActivity();
		assertEquals(PrivateSpaceActivity.class.getName(), next.getComponent().getClassName());
		// Must run before PrivateSpaceActivity is built, because starting its tab activities
		// consults the system context's package manager.
		TabHostSupport.install();
		PrivateSpaceActivity space = Robolectric.buildActivity(PrivateSpaceActivity.class, next).setup().get();
		// Three tabs are expected, with the contact list as the current tab activity.
		assertEquals(3, space.getTabHost().getTabWidget().getChildCount());
		assertTrue(space.getCurrentActivity() instanceof ContactListActivity);
	}

	@Test
	public void threeWrongPinsLockOut() {
		LockingActivity lock = lockScreenWithPin("4321");
		EditText field = (EditText) lock.findViewById(R.id.passwordEntry);
		// Each wrong entry is submitted with a down and an up enter key, as the keypad's OK key
		// does.
		for (int i = 0; i < 3; i++) {
			field.setText("999");
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		}
		assertFalse(field.isEnabled());
		TextView prompt = (TextView) lock.findViewById(R.id.tv_prompt);
		// Clock advances add up: after 2 s the countdown text must show, and after a further 31 s,
		// 33 s in all, the field must be enabled again.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(prompt.getText().toString(), prompt.getText().toString().contains("seconds"));
		assertEquals(View.VISIBLE, lock.findViewById(R.id.btn_forgot).getVisibility());
		// The email is set only after LockingActivity started, yet the dialog must still show it
		// masked.
		PrivateSpacePrefs.setAuthenticationEmail(lock, "owner@example.com");
		lock.findViewById(R.id.btn_forgot).performClick();
		android.app.Dialog forgot = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(forgot.isShowing());
		assertTrue(screenText(forgot.getWindow().getDecorView()).contains("o****@example.com"));
		ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(field.isEnabled());
	}
}
