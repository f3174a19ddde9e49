package com.welvelix.privatespace;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.welvelix.common.Utils;

import java.security.SecureRandom;

/**
 * The private space's settings, under the names its screens and services use, and the rules on
 * them; each is kept in PrivateSpacePrefs.
 */
public class PrivateSpaceManager {

	private static final String SAFE_CODE_KEY = "SAFE_CODE_KEY_PLACEHOLDER";

	/** Dialed before the PIN or the authentication code. */
	static final String DIAL_PREFIX = "##";

	/** Dialed while no PIN is set, it opens the first-run guide. */
	static final String UNLOCK_CODE = DIAL_PREFIX + "0000";

	private static PrivateSpaceManager instance;

	private final Context context;

	private PrivateSpaceManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PrivateSpaceManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PrivateSpaceManager(context);
		}
		return instance;
	}

	/**
	 * A lock PIN has been chosen.
	 */
	public boolean hasSecondaryNumber() {
		return PrivateSpacePrefs.getLockPin(context) != null;
	}

	/**
	 * The first-run guide has not been finished.
	 */
	public boolean isCallRecording() {
		return PrivateSpacePrefs.getNavigationFinishTime(context) == 0;
	}

	/**
	 * The six-digit code that resets the PIN, created on first use; stored encrypted.
	 */
	public String getOrCreateAuthCode() {
		String stored = PrivateSpacePrefs.getAuthenticationSafeCode(context);
		String code = stored != null ? Utils.decryptDes(stored, SAFE_CODE_KEY) : null;
		if (code == null) {
			code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
			PrivateSpacePrefs.setAuthenticationSafeCode(context, Utils.encryptDes(code, SAFE_CODE_KEY));
		}
		return code;
	}

	/**
	 * The dialed number is the PIN behind the dial prefix.
	 */
	public boolean isSecretCode(String dialed) {
		String pin = PrivateSpacePrefs.getLockPin(context);
		return pin != null && dialed != null && dialed.equals(DIAL_PREFIX + pin);
	}

	public boolean isUnlockCode(String dialed) {
		return UNLOCK_CODE.equals(dialed);
	}

	/**
	 * The dialed number is the authentication code behind the dial prefix.
	 */
	public boolean verifyAuthCode(String dialed) {
		String stored = PrivateSpacePrefs.getAuthenticationSafeCode(context);
		String code = stored != null ? Utils.decryptDes(stored, SAFE_CODE_KEY) : null;
		return code != null && dialed != null && dialed.equals(DIAL_PREFIX + code);
	}

	public boolean isFirstLaunch() {
		return PrivateSpacePrefs.getFreshInstall(context);
	}

	/**
	 * Stealth mode: the launcher icon is hidden.
	 */
	public boolean isContactSyncEnabled() {
		return isLocked();
	}

	/**
	 * The key of the pro edition; none ships with this build.
	 */
	public String getAuthKey(Context context) {
		return null;
	}

	/**
	 * The recovery e-mail that the authentication code is sent to.
	 */
	public String getAccountName() {
		return PrivateSpacePrefs.getAuthenticationEmail(context);
	}

	/**
	 * The app's launcher icon is hidden (stealth mode).
	 */
	public boolean isLocked() {
		return PrivateSpacePrefs.getHideIcon(context);
	}

	public void setStealthMode(boolean hidden) {
		PrivateSpacePrefs.setHideIcon(context, hidden);
	}

	/**
	 * The label of the activity that the launcher opens.
	 */
	public String getCurrentAppLabel() {
		try {
			PackageManager pm = context.getPackageManager();
			ComponentName component = new ComponentName(context, PrivateSpacePrefs.getLaunchAppActivity(context));
			return pm.getActivityInfo(component, 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
