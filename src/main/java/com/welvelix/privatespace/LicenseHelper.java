package com.welvelix.privatespace;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Checks that the app is signed with the publisher's key. No key to compare against ships with this
 * build, so the check answers false.
 */
public class LicenseHelper {

	private static final String PUBLISHER_SIGNATURE = null;

	public static boolean isSignatureValid(Context context) {
		if (PUBLISHER_SIGNATURE == null) {
			return false;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				if (PUBLISHER_SIGNATURE.equals(signature.toCharsString())) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
}
