/*
 * Treats the device as verified when the auth key stored by PrivateSpaceManager equals, ignoring
 * case, the name from Utils.getPackageName2.
 */
package com.welvelix.privatespace.utils;

import android.content.Context;

import com.welvelix.common.Utils;
import com.welvelix.privatespace.PrivateSpaceManager;

public class DeviceVerifier {

    public static boolean isVerified(Context context) {
        String pkgName = PrivateSpaceManager.getInstance(context).getAuthKey(context);
        return context != null && Utils.getPackageName2(context).equalsIgnoreCase(pkgName);
    }
}
