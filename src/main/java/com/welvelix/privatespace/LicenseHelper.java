package com.welvelix.privatespace;

import android.content.Context;

/**
 * Checks that the app is signed with the publisher's key. No key to compare against ships with this
 * build, so the check answers false.
 */
public class LicenseHelper {

	public static boolean isSignatureValid(Context context) {
		return false;
	}
}
