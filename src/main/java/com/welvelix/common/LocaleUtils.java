/*
 * Keeps the app-wide Context and an optional Locale override in static fields and applies that
 * locale to the Context's Resources configuration. setContext must come before setLocale,
 * updateLocale or AnalyticsTracker.initTracker, since each of them reads getContext.
 */
package com.welvelix.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {

    private static Locale locale;
    private static Context context;

    public LocaleUtils() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setLocale(Locale loc) {
        locale = loc;
        updateLocale();
    }

    public static Locale getLocale() {
        // Without an override, the device default locale is used.
        return locale != null ? locale : Locale.getDefault();
    }

    public static void updateLocale() {
        Resources res = getContext().getResources();
        Configuration localeConfig = res.getConfiguration();
        // The configuration is rewritten only when its locale differs from getLocale(), so
        // repeated calls with the same locale do nothing.
        if (!localeConfig.locale.equals(getLocale())) {
            localeConfig.locale = getLocale();
            res.updateConfiguration(localeConfig, res.getDisplayMetrics());
        }
    }
}
