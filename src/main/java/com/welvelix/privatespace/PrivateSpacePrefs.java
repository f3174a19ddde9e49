/*
 * Stores each app setting through a pair of typed static methods, a getter and a setter, that pass
 * one fixed key to PreferenceHelper and, for reads, a default value. Loading the class first runs
 * its static block, which gives PreferenceHelper the store name, so every call here goes through
 * that store. A getter and its setter stay linked only because they share the same key text and
 * value type. Renaming either string, or changing int to long on one side, splits the pair. String
 * defaults come from PrefDefaults, while numeric and boolean defaults are written inline in each
 * getter.
 */
package com.welvelix.privatespace;

import android.content.Context;
import android.provider.Settings;

import com.welvelix.common.PreferenceHelper;

public class PrivateSpacePrefs {
	/**
	 * Default values for the String settings. A null default means the getter returns null until
	 * its setter has stored something, so callers must check for null.
	 */
	public static class PrefDefaults {
		public static final String lockPin = null;
		/**
		 * Falls back to the system's default notification sound, turned into a String so it can be
		 * stored and compared as text.
		 */
		public static final String alertAudioUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
		/**
		 * AuthenticationEmail and AuthenticationSafeCode both read as null on a store where they
		 * were never written.
		 */
		public static final String authenticationEmail = null;
		public static final String authenticationSafeCode = null;
		/**
		 * Stores the fully qualified class name, so reading LaunchAppActivity before it is ever
		 * set gives the name of LockingActivity.
		 */
		public static final String launchAppActivity = LockingActivity.class.getName();
		/**
		 * The MMS center and proxy default to null; together with the port default of 0 in
		 * getApnMmsProxyPort, these are what an unset store returns.
		 */
		public static final String apnMmsCenter = null;
		public static final String apnMmsProxy = null;
        public static final String latestVersionName = null;
	}

    static {
        // Runs once, when the class is first loaded. Every method here is a static member of this
        // class, so calling any of them triggers this line first, before any read or write.
        PreferenceHelper.setPrefsName("PrivateSpace");
    }

    /**
     * Boolean defaults are chosen one by one. This flag and ShowMsgHookRemind read true on a store
     * that has never held them.
     */
    public static boolean getMsgHookWarnFlag(Context context) {
        return PreferenceHelper.getBoolean(context, "MsgHookWarnFlag", true);
    }

    /**
     * Each setter returns the boolean that PreferenceHelper reports for the write, without
     * changing it.
     */
    public static boolean setHasShownAHPromotion(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "HasShownAHPromotion", z);
    }

    public static boolean getShowMsgHookRemind(Context context) {
        return PreferenceHelper.getBoolean(context, "ShowMsgHookRemind", true);
    }

    /**
     * Keys in snake case, such as rate_never_show, log_enabled and points_earned, sit beside
     * CamelCase keys. Each spelling must match exactly between a getter and its setter.
     */
    public static boolean setRateNeverShow(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "rate_never_show", z);
    }

    /**
     * Returns the stored class name, or LockingActivity's name when none has been saved.
     */
    public static String getLaunchAppActivity(Context context) {
        return PreferenceHelper.getString(context, "LaunchAppActivity", PrefDefaults.launchAppActivity);
    }

    public static boolean setLogEnabled(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "log_enabled", z);
    }

    /**
     * The MMS center, proxy and port are three separate keys. Each is read and written on its own,
     * with no check that they agree.
     */
    public static String getApnMmsCenter(Context context) {
        return PreferenceHelper.getString(context, "ApnMmsCenter", PrefDefaults.apnMmsCenter);
    }

    public static boolean setUseSystemAlertMode(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "UseSystemAlertMode", z);
    }

    public static String getApnMmsProxy(Context context) {
        return PreferenceHelper.getString(context, "ApnMmsProxy", PrefDefaults.apnMmsProxy);
    }

    public static boolean setLastDefaultSmsAppEnabled(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "LastDefaultSmsAppEnabled", z);
    }

    /**
     * Returns 0 until setApnMmsProxyPort has stored a number.
     */
    public static int getApnMmsProxyPort(Context context) {
        return PreferenceHelper.getInt(context, "ApnMmsProxyPort", 0);
    }

    public static boolean setIsDeleteFakeSms(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "IsDeleteFakeSms", z);
    }

    /**
     * MmsApnSet, IsMmsApnAvailable and IsMmsApnChecked all read false on a fresh store, while
     * ShowApnMmsSetTip reads true.
     */
    public static boolean getMmsApnSet(Context context) {
        return PreferenceHelper.getBoolean(context, "MmsApnSet", false);
    }

    public static boolean setShowOtherMsgNotifyRemind(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "ShowOtherMsgNotifyRemind", z);
    }

    public static boolean getShowApnMmsSetTip(Context context) {
        return PreferenceHelper.getBoolean(context, "ShowApnMmsSetTip", true);
    }

    public static boolean setCollectLogEnabled(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "collect_log_enabled", z);
    }

    /**
     * Returns false until setIsMmsApnAvailable(true) has been stored.
     */
    public static boolean getIsMmsApnAvailable(Context context) {
        return PreferenceHelper.getBoolean(context, "IsMmsApnAvailable", false);
    }

    public static boolean setDeveloperDoorOpened(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "DeveloperDoorOpened", z);
    }

    public static boolean getIsMmsApnChecked(Context context) {
        return PreferenceHelper.getBoolean(context, "IsMmsApnChecked", false);
    }

    public static boolean setShowGoProRemind(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "ShowGoProRemind", z);
    }

    public static boolean getRestoreChecked(Context context) {
        return PreferenceHelper.getBoolean(context, "RestoreChecked", false);
    }

    public static boolean setUninstallFreeRemind(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "UninstallFreeRemind", z);
    }

    /**
     * Returns false until setIsSmsDeliverReport(true) has been stored.
     */
    public static boolean getIsSmsDeliverReport(Context context) {
        return PreferenceHelper.getBoolean(context, "IsSmsDeliverReport", false);
    }

    /**
     * Starts at 0. This class only reads and writes the count, so a caller that counts launches
     * must read it, add one and write it back in separate calls.
     */
    public static int getLaunchedTimes(Context context) {
        return PreferenceHelper.getInt(context, "LaunchedTimes", 0);
    }

    /**
     * The three promotion flags, GV, AL and AH, each start false and are tracked under their own
     * keys.
     */
    public static boolean getHasShownGVPromotion(Context context) {
        return PreferenceHelper.getBoolean(context, "HasShownGVPromotion", false);
    }

    public static boolean getHasShownALPromotion(Context context) {
        return PreferenceHelper.getBoolean(context, "HasShownALPromotion", false);
    }

    public static boolean getHasShownAHPromotion(Context context) {
        return PreferenceHelper.getBoolean(context, "HasShownAHPromotion", false);
    }

    public static boolean getRateNeverShow(Context context) {
        return PreferenceHelper.getBoolean(context, "rate_never_show", false);
    }

    /**
     * Stored as an int that starts at 0. This class does no adding, so the value is whatever
     * setPointsEarned last wrote.
     */
    public static int getPointsEarned(Context context) {
        return PreferenceHelper.getInt(context, "points_earned", 0);
    }

    public static int getNotificationIconType(Context context) {
        return PreferenceHelper.getInt(context, "notification_icon_type", 0);
    }

    /**
     * Time values such as last_capacity_report_time read 0 when never written. Their unit is
     * whatever long the matching setter was given.
     */
    public static long getLastCapacityReportTime(Context context) {
        return PreferenceHelper.getLong(context, "last_capacity_report_time", 0);
    }

    public static boolean getLogEnabled(Context context) {
        return PreferenceHelper.getBoolean(context, "log_enabled", false);
    }

    /**
     * A plain int with default 0. What each number means is up to the code that reads it.
     */
    public static int getGlobalCallBlockMode(Context context) {
        return PreferenceHelper.getInt(context, "GlobalCallBlockMode", 0);
    }

    /**
     * Returns true on a fresh store, unlike most settings in this class.
     */
    public static boolean getUseSystemAlertMode(Context context) {
        return PreferenceHelper.getBoolean(context, "UseSystemAlertMode", true);
    }

    public static boolean getLastDefaultSmsAppEnabled(Context context) {
        return PreferenceHelper.getBoolean(context, "LastDefaultSmsAppEnabled", false);
    }

    /**
     * Returns true until setIsDeleteFakeSms(false) has been stored.
     */
    public static boolean getIsDeleteFakeSms(Context context) {
        return PreferenceHelper.getBoolean(context, "IsDeleteFakeSms", true);
    }

    public static boolean getShowOtherMsgNotifyRemind(Context context) {
        return PreferenceHelper.getBoolean(context, "ShowOtherMsgNotifyRemind", true);
    }

    /**
     * VersionCode is stored as an int, while LatestVersionCode and VersionCodeHasNotified are
     * longs. Each getter reads with the same type its setter writes.
     */
    public static int getVersionCode(Context context) {
        return PreferenceHelper.getInt(context, "VersionCode", 0);
    }

    /**
     * Stores the PIN text exactly as passed. This method does no checking or transformation.
     */
    public static boolean setLockPin(Context context, String str) {
        return PreferenceHelper.putString(context, "LockPin", str);
    }

    public static boolean setHideIcon(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "HideIcon", z);
    }

    public static boolean setVersionCode(Context context, int i) {
        return PreferenceHelper.putInt(context, "VersionCode", i);
    }

    /**
     * Stored as a long. getLockoutAttemptDeadline returns 0 if no deadline has been written.
     */
    public static boolean setLockoutAttemptDeadline(Context context, long j) {
        return PreferenceHelper.putLong(context, "LockoutAttemptDeadline", j);
    }

    public static boolean getCollectLogEnabled(Context context) {
        return PreferenceHelper.getBoolean(context, "collect_log_enabled", false);
    }

    /**
     * Returns 0 until setNavigationFinishTime has stored a value.
     */
    public static long getNavigationFinishTime(Context context) {
        return PreferenceHelper.getLong(context, "navigation_finish_time", 0);
    }

    /**
     * Stored as an int with default 0. setLicenseCheckReason writes a separate int under
     * LicenseCheckReason.
     */
    public static int getLicenseCheckResult(Context context) {
        return PreferenceHelper.getInt(context, "LicenseCheckResult", 0);
    }

    /**
     * Read as a long, unlike the int VersionCode, so comparing the two widens the int first.
     */
    public static long getLatestVersionCode(Context context) {
        return PreferenceHelper.getLong(context, "LatestVersionCode", 0);
    }

    /**
     * Returns null until setLatestVersionName has stored a name.
     */
    public static String getLatestVersionName(Context context) {
        return PreferenceHelper.getString(context, "LatestVersionName", PrefDefaults.latestVersionName);
    }

    public static long getNewVersionCheckTime(Context context) {
        return PreferenceHelper.getLong(context, "NewVersionCheckTime", 0);
    }

    /**
     * Returns 0 until setVersionCodeHasNotified has written a long.
     */
    public static long getVersionCodeHasNotified(Context context) {
        return PreferenceHelper.getLong(context, "VersionCodeHasNotified", 0);
    }

    public static boolean getDeveloperDoorOpened(Context context) {
        return PreferenceHelper.getBoolean(context, "DeveloperDoorOpened", false);
    }

    public static boolean getShowGoProRemind(Context context) {
        return PreferenceHelper.getBoolean(context, "ShowGoProRemind", true);
    }

    public static boolean getUninstallFreeRemind(Context context) {
        return PreferenceHelper.getBoolean(context, "UninstallFreeRemind", true);
    }

    /**
     * Returns 0 on a store where no OS version code has been saved yet.
     */
    public static int getLastOsVersionCode(Context context) {
        return PreferenceHelper.getInt(context, "LastOsVersionCode", 0);
    }

    /**
     * The key is spelled AlertAudioURI, with capital URI, unlike the method name. getAlertAudioUri
     * reads the same spelling.
     */
    public static boolean setAlertAudioUri(Context context, String str) {
        return PreferenceHelper.putString(context, "AlertAudioURI", str);
    }

    public static boolean setShakeClose(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "ShakeClose", z);
    }

    public static boolean setLastOsVersionCode(Context context, int i) {
        return PreferenceHelper.putInt(context, "LastOsVersionCode", i);
    }

    public static boolean setLastMonitorMsgTimestamp(Context context, long j) {
        return PreferenceHelper.putLong(context, "LastMonitorMsgTimestamp", j);
    }

    /**
     * Returns false until setHideIcon(true) has been stored. HideIconRequest is a separate key
     * with its own pair of methods.
     */
    public static boolean getHideIcon(Context context) {
        return PreferenceHelper.getBoolean(context, "HideIcon", false);
    }

    public static boolean setAuthenticationEmail(Context context, String str) {
        return PreferenceHelper.putString(context, "AuthenticationEmail", str);
    }

    public static boolean setDummySmsAlert(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "DummySmsAlert", z);
    }

    /**
     * The matching getter defaults to 1, not 0, so a store without this key gives tab index 1.
     */
    public static boolean setExitingTabIndex(Context context, int i) {
        return PreferenceHelper.putInt(context, "ExitingTabIndex", i);
    }

    public static boolean setLastSendMsgMonitorTimestamp(Context context, long j) {
        return PreferenceHelper.putLong(context, "LastSendMsgMonitorTimestamp", j);
    }

    public static boolean getShakeClose(Context context) {
        return PreferenceHelper.getBoolean(context, "ShakeClose", false);
    }

    /**
     * Stores the safe code text as passed. getAuthenticationSafeCode returns null until this has
     * been called.
     */
    public static boolean setAuthenticationSafeCode(Context context, String str) {
        return PreferenceHelper.putString(context, "AuthenticationSafeCode", str);
    }

    public static boolean setInsertDummySms(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "InsertDummySms", z);
    }

    /**
     * AuthenticationEmailRetryTime is an int counter that reads 0 until written.
     */
    public static boolean setAuthenticationEmailRetryTime(Context context, int i) {
        return PreferenceHelper.putInt(context, "AuthenticationEmailRetryTime", i);
    }

    public static boolean setLastCapacityReportTime(Context context, long j) {
        return PreferenceHelper.putLong(context, "last_capacity_report_time", j);
    }

    public static boolean getCallBlock(Context context) {
        return PreferenceHelper.getBoolean(context, "CallBlock", false);
    }

    public static boolean setLaunchAppActivity(Context context, String str) {
        return PreferenceHelper.putString(context, "LaunchAppActivity", str);
    }

    public static boolean setVibrationAlert(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "VibrationAlert", z);
    }

    public static boolean setApnMmsProxyPort(Context context, int i) {
        return PreferenceHelper.putInt(context, "ApnMmsProxyPort", i);
    }

    /**
     * Stored as a long under the snake-case key navigation_finish_time.
     */
    public static boolean setNavigationFinishTime(Context context, long j) {
        return PreferenceHelper.putLong(context, "navigation_finish_time", j);
    }

    /**
     * DummySmsAlert, DummyCallAlert and InsertDummySms all default to true.
     */
    public static boolean getDummySmsAlert(Context context) {
        return PreferenceHelper.getBoolean(context, "DummySmsAlert", true);
    }

    public static boolean setApnMmsCenter(Context context, String str) {
        return PreferenceHelper.putString(context, "ApnMmsCenter", str);
    }

    public static boolean setDummyCallAlert(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "DummyCallAlert", z);
    }

    public static boolean setLaunchedTimes(Context context, int i) {
        return PreferenceHelper.putInt(context, "LaunchedTimes", i);
    }

    public static boolean setLatestVersionCode(Context context, long j) {
        return PreferenceHelper.putLong(context, "LatestVersionCode", j);
    }

    /**
     * Returns true on a fresh store.
     */
    public static boolean getInsertDummySms(Context context) {
        return PreferenceHelper.getBoolean(context, "InsertDummySms", true);
    }

    public static boolean setApnMmsProxy(Context context, String str) {
        return PreferenceHelper.putString(context, "ApnMmsProxy", str);
    }

    public static boolean setCallLogMonitor(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "CallLogMonitor", z);
    }

    public static boolean setPointsEarned(Context context, int i) {
        return PreferenceHelper.putInt(context, "points_earned", i);
    }

    public static boolean setNewVersionCheckTime(Context context, long j) {
        return PreferenceHelper.putLong(context, "NewVersionCheckTime", j);
    }

    /**
     * Returns true until setVibrationAlert(false) has been stored.
     */
    public static boolean getVibrationAlert(Context context) {
        return PreferenceHelper.getBoolean(context, "VibrationAlert", true);
    }

    public static boolean setLatestVersionName(Context context, String str) {
        return PreferenceHelper.putString(context, "LatestVersionName", str);
    }

    public static boolean setAlertAudioMute(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "AlertAudioMute", z);
    }

    public static boolean setNotificationIconType(Context context, int i) {
        return PreferenceHelper.putInt(context, "notification_icon_type", i);
    }

    public static boolean setVersionCodeHasNotified(Context context, long j) {
        return PreferenceHelper.putLong(context, "VersionCodeHasNotified", j);
    }

    /**
     * Returns true on a fresh store.
     */
    public static boolean getDummyCallAlert(Context context) {
        return PreferenceHelper.getBoolean(context, "DummyCallAlert", true);
    }

    public static boolean setDialPadLaunched(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "DialPadLaunched", z);
    }

    public static boolean setGlobalCallBlockMode(Context context, int i) {
        return PreferenceHelper.putInt(context, "GlobalCallBlockMode", i);
    }

    /**
     * Returns true until setCallLogMonitor(false) has been stored.
     */
    public static boolean getCallLogMonitor(Context context) {
        return PreferenceHelper.getBoolean(context, "CallLogMonitor", true);
    }

    public static boolean setFreshInstall(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "FreshInstall", z);
    }

    public static boolean setLicenseCheckResult(Context context, int i) {
        return PreferenceHelper.putInt(context, "LicenseCheckResult", i);
    }

    /**
     * Returns null when no PIN has been saved, because PrefDefaults.lockPin is null. Callers get
     * null here, not an empty string.
     */
    public static String getLockPin(Context context) {
        return PreferenceHelper.getString(context, "LockPin", PrefDefaults.lockPin);
    }

    public static boolean setAuthenticationEmailSent(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "AuthenticationEmailSent", z);
    }

    public static boolean setLicenseCheckReason(Context context, int i) {
        return PreferenceHelper.putInt(context, "LicenseCheckReason", i);
    }

    /**
     * Returns 0 when no deadline has been stored.
     */
    public static long getLockoutAttemptDeadline(Context context) {
        return PreferenceHelper.getLong(context, "LockoutAttemptDeadline", 0);
    }

    public static boolean setHideIconRequest(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "HideIconRequest", z);
    }

    /**
     * Returns the stored URI text, or the system default notification URI text if none has been
     * saved.
     */
    public static String getAlertAudioUri(Context context) {
        return PreferenceHelper.getString(context, "AlertAudioURI", PrefDefaults.alertAudioUri);
    }

    public static boolean setShowFindPwdBackSuggestion(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "ShowFindPwdBackSuggestion", z);
    }

    /**
     * Returns false until setAlertAudioMute(true) has been stored.
     */
    public static boolean getAlertAudioMute(Context context) {
        return PreferenceHelper.getBoolean(context, "AlertAudioMute", false);
    }

    public static boolean setMsgReceiverHookStatus(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "MsgReceiverHookStatus", z);
    }

    public static boolean getDialPadLaunched(Context context) {
        return PreferenceHelper.getBoolean(context, "DialPadLaunched", false);
    }

    public static boolean setMsgHookWarnFlag(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "MsgHookWarnFlag", z);
    }

    /**
     * Returns true until setFreshInstall(false) is stored, so it reads true on any store where the
     * flag has never been cleared.
     */
    public static boolean getFreshInstall(Context context) {
        return PreferenceHelper.getBoolean(context, "FreshInstall", true);
    }

    public static boolean setShowMsgHookRemind(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "ShowMsgHookRemind", z);
    }

    /**
     * The default here is 1. A missing ExitingTabIndex gives 1, not 0.
     */
    public static int getExitingTabIndex(Context context) {
        return PreferenceHelper.getInt(context, "ExitingTabIndex", 1);
    }

    public static boolean setMmsEnableStatus(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "MmsEnableStatus", z);
    }

    public static String getAuthenticationEmail(Context context) {
        return PreferenceHelper.getString(context, "AuthenticationEmail", PrefDefaults.authenticationEmail);
    }

    /**
     * Unlike every other getter in this class, the default is the caller's argument z, which is
     * returned when MmsEnableStatus has never been stored.
     */
    public static boolean getMmsEnableStatus(Context context, boolean z) {
        return PreferenceHelper.getBoolean(context, "MmsEnableStatus", z);
    }

    /**
     * Returns null until setAuthenticationSafeCode has stored a value.
     */
    public static String getAuthenticationSafeCode(Context context) {
        return PreferenceHelper.getString(context, "AuthenticationSafeCode", PrefDefaults.authenticationSafeCode);
    }

    public static boolean setMmsApnSet(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "MmsApnSet", z);
    }

    /**
     * Returns false until setAuthenticationEmailSent(true) has been stored.
     */
    public static boolean getAuthenticationEmailSent(Context context) {
        return PreferenceHelper.getBoolean(context, "AuthenticationEmailSent", false);
    }

    public static boolean setShowApnMmsSetTip(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "ShowApnMmsSetTip", z);
    }

    /**
     * Returns 0 until setAuthenticationEmailRetryTime has written a count.
     */
    public static int getAuthenticationEmailRetryTime(Context context) {
        return PreferenceHelper.getInt(context, "AuthenticationEmailRetryTime", 0);
    }

    public static boolean setIsMmsApnAvailable(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "IsMmsApnAvailable", z);
    }

    /**
     * Read separately from HideIcon, under its own key, with default false.
     */
    public static boolean getHideIconRequest(Context context) {
        return PreferenceHelper.getBoolean(context, "HideIconRequest", false);
    }

    public static boolean setIsMmsApnChecked(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "IsMmsApnChecked", z);
    }

    /**
     * Returns true until setShowFindPwdBackSuggestion(false) has been stored.
     */
    public static boolean getShowFindPwdBackSuggestion(Context context) {
        return PreferenceHelper.getBoolean(context, "ShowFindPwdBackSuggestion", true);
    }

    public static boolean setRestoreChecked(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "RestoreChecked", z);
    }

    public static long getLastMonitorMsgTimestamp(Context context) {
        return PreferenceHelper.getLong(context, "LastMonitorMsgTimestamp", 0);
    }

    public static boolean setIsSmsDeliverReport(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "IsSmsDeliverReport", z);
    }

    /**
     * Returns 0 until setLastSendMsgMonitorTimestamp has written a time.
     */
    public static long getLastSendMsgMonitorTimestamp(Context context) {
        return PreferenceHelper.getLong(context, "LastSendMsgMonitorTimestamp", 0);
    }

    public static boolean setHasShownGVPromotion(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "HasShownGVPromotion", z);
    }

    /**
     * Returns true on a store where MsgReceiverHookStatus has never been written.
     */
    public static boolean getMsgReceiverHookStatus(Context context) {
        return PreferenceHelper.getBoolean(context, "MsgReceiverHookStatus", true);
    }

    /**
     * Writes the AL promotion flag, which getHasShownALPromotion reads back with default false.
     */
    public static boolean setHasShownALPromotion(Context context, boolean z) {
        return PreferenceHelper.putBoolean(context, "HasShownALPromotion", z);
    }

}
