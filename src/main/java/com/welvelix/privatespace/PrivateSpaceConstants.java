/*
 * Holds the app's shared storage paths and a set of plain string keys. Each path is built by
 * string concatenation from the external storage root once, when the class is first loaded, and
 * the later paths extend earlier ones. The keys are fixed text values; other code reads them
 * instead of repeating the literals.
 */
package com.welvelix.privatespace;

import android.os.Environment;

public class PrivateSpaceConstants {
	/**
	 * Concatenating the File from getExternalStorageDirectory with a String uses the File's path
	 * text, so this becomes the root path plus "/.privatespace", a folder whose leading dot marks
	 * it as hidden.
	 */
	public static final String storageDir = Environment.getExternalStorageDirectory() + "/.privatespace";
	public static final String logDir = Environment.getExternalStorageDirectory() + "/welvelix/log";
	public static final String tmpDir = storageDir + "/tmp";
	/**
	 * On Android, an entry named .nomedia tells the media scanner to skip the folder that holds
	 * it, here tmpDir.
	 */
	public static final String noMediaDir = tmpDir + "/.nomedia";
	public static final String mmsFileDir = tmpDir + "/mmsfile";
	
	/**
	 * These key fields are static but not final, so any code can reassign one at run time, and
	 * every later reader then sees the new text.
	 */
	public static String adsKey = "ads";
	public static String adsClickKey = "ads_click";
	public static String adsMainUiKey = "ads_main_ui";
	public static String adsMsgUiKey = "ads_msg_ui";
	public static String limitNotifyKey = "limit_notify";
	public static String limitNotifyDialogShowKey = "limit_notify_dialog_show";
	public static String limitNotifyDialogShowAltKey = "limit_notify_dialog_show";
	public static String limitNotifyDialogEarnPointsKey = "limit_notify_dialog_earn_points";
	public static String limitNotifyDialogUpgradeKey = "limit_notify_dialog_upgrade";
	public static String breakLimitationDialogShowKey = "break_limitation_dialog_show";
	public static String breakLimitationNotifyDialogShowKey = "break_limitation_notify_dialog_show";
	public static String breakLimitationDialogEarnPointsKey = "break_limitation_dialog_earn_points";
	public static String breakLimitationDialogUpgradeKey = "break_limitation_dialog_upgrade";
	public static String tapjoyKey = "tapjoy";
	public static String earnPointsKey = "earn_points";
	public static String earnPointsTotalKey = "earn_points_total";
	public static String usageReportKey = "usage_report";
	public static String hideIconKey = "hide_icon";
	public static String capacityReportKey = "capacity_report";
	public static String contactLimitKey = "contact_limit";
	public static String watchdogReportKey = "watchdog_report";
	public static String watchdogResultKey = "watchdog_result";
	public static String watchdogSuccessKey = "watchdog_success";
	public static String watchdogFailKey = "watchdog_fail";
	public static String contactCountKey = "contact_count";
	public static String contactCountDetailKey = "contact_count_detail";
	public static String contactCountFreeVersionKey = "contact_count_free_version";
	public static String contactCountPaidVersionKey = "contact_count_paid_version";
	public static String contactCountNoLimitKey = "contact_count_no_limit";
	public static String contactCountHasLimitKey = "contact_count_has_limit";
}
