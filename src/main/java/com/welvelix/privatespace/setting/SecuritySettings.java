package com.welvelix.privatespace.setting;

import android.content.Context;
import android.os.SystemClock;

import com.welvelix.privatespace.PrivateSpacePrefs;

/**
 * The lock PIN and the lockout after too many wrong PINs; the deadline is in
 * SystemClock.elapsedRealtime() time.
 */
public class SecuritySettings {

	public static final long LOCKOUT_DURATION_MS = 30000;

	private final Context context;

	public SecuritySettings(Context context) {
		this.context = context;
	}

	public static boolean verifyPassword(Context context, String password) {
		String pin = PrivateSpacePrefs.getLockPin(context);
		return pin != null && pin.equals(password);
	}

	/**
	 * Starts a lockout and returns its deadline.
	 */
	public long getLockoutDuration() {
		long deadline = SystemClock.elapsedRealtime() + LOCKOUT_DURATION_MS;
		PrivateSpacePrefs.setLockoutAttemptDeadline(context, deadline);
		return deadline;
	}

	/**
	 * The deadline of a lockout still in force, else 0.
	 */
	public long getRemainingLockout() {
		long deadline = PrivateSpacePrefs.getLockoutAttemptDeadline(context);
		long now = SystemClock.elapsedRealtime();
		if (deadline < now || deadline > now + LOCKOUT_DURATION_MS) {
			return 0;
		}
		return deadline;
	}

	public void reset() {
		PrivateSpacePrefs.setLockoutAttemptDeadline(context, 0);
	}
}
