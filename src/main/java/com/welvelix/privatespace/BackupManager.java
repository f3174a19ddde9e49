/*
 * Copies the app's private data to a backup directory on shared storage and copies it back.
 * doBackup compares the modification times of the settings preference file and the private
 * database with timestamps saved in the "BackupConfig" preferences. It rewrites the encrypted PIN
 * and settings files, or the database copy, only when those times differ, then copies MMS part
 * files whose part row ids are at or above a saved checkpoint. restore copies the database back
 * first, then imports the settings JSON, copies part files into the app's data directory and may
 * run a database upgrade. The backup directory is fixed when an instance is built, so every path
 * of one instance shares it.
 */
package com.welvelix.privatespace;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.DesUtils;
import com.welvelix.common.FileUtils;
import com.welvelix.common.Logger;
import com.welvelix.common.PreferenceUtils;
import com.welvelix.common.Utils;
import com.welvelix.privatespace.utils.DeviceVerifier;
import com.welvelix.privatespace.message.db.MessageDbHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupManager {
    private static String TAG = BackupManager.class.getSimpleName();
    /**
     * Verified devices use the pro directory and others use the free one; the first constructor
     * makes this choice.
     */
    public static final String PRO_BACKUP_DIR = PrivateSpaceConstants.storageDir + "/pro/backup";
    public static final String FREE_BACKUP_DIR = PrivateSpaceConstants.storageDir + "/free/backup";
    /**
     * Preference file that holds the BackupKeys values, separate from the settings being exported.
     */
    public static String PREFS_NAME = "BackupConfig";

    Context context;
    PrivateSpaceManager helper;

    /**
     * Root for every backup file; the three paths below and partsDir are derived from it once in a
     * constructor and never change.
     */
    private final String backupDir;
    private final String pinBackupPath;
    private final String settingBackupPath;

    private final String privateDataBackupPath;
    /**
     * Ends with a slash because backupPart appends a bare file name to it.
     */
    private final String partsDir;
    private final ContentResolver resolver;

    /**
     * The two change timestamps hold the file modification time that was last backed up, not the
     * time the backup ran; the checked id holds the highest part row id read; BackupTime holds the
     * wall-clock time of the last completed doBackup.
     */
    public static class BackupKeys {
        public static String KEY_SETTING_CHANGE_TIMESTAMP = "LastSettingChangeTimestamp";
        public static String KEY_DB_CHANGE_TIMESTAMP = "LastDbChangeTimestamp";
        public static String KEY_MMS_PART_CHECKED_ID = "LastDbMmsPartCheckedId";
        public static String KEY_BACKUP_TIME = "BackupTime";
    }

    /**
     * Picks the pro or free root by DeviceVerifier.isVerified, so a device whose verification
     * result changes reads and writes a different set of backup files.
     */
    public BackupManager(final Context context) {
        this.context = context;
        helper = PrivateSpaceManager.getInstance(context);
        resolver = context.getContentResolver();

        if (DeviceVerifier.isVerified(context)) {
            backupDir = PRO_BACKUP_DIR;
        } else {
            backupDir = FREE_BACKUP_DIR;
        }
        partsDir = backupDir + "/app_parts/";
        pinBackupPath = backupDir + "/pin.backup";
        settingBackupPath = backupDir + "/setting.backup";
        privateDataBackupPath = backupDir + "/privatedata.backup";
    }

    /**
     * Uses scDir as the root exactly as given, with a slash-prefixed name appended; for example,
     * "/sdcard/x" gives partsDir "/sdcard/x/app_parts/".
     */
    public BackupManager(final Context context, String scDir) {
        this.context = context;
        helper = PrivateSpaceManager.getInstance(context);
        resolver = context.getContentResolver();
        backupDir = scDir;
        partsDir = backupDir + "/app_parts/";
        pinBackupPath = backupDir + "/pin.backup";
        settingBackupPath = backupDir + "/setting.backup";
        privateDataBackupPath = backupDir + "/privatedata.backup";
    }

    /**
     * An empty or null PIN is stored as the marker "$$null$$", so readPinBackup returns that
     * marker rather than an empty value, and hasLockPin checks for it.
     */
    private boolean backupPin() {

        String pin = PrivateSpacePrefs.getLockPin(this.context);

        if (TextUtils.isEmpty(pin)) {
            pin = "$$null$$";
        }
        // The key string must match the one used by readPinBackup, or the stored text cannot be
        // decrypted.
        String encrptPin = DesUtils.encrypt("BACKUP_KEY_PLACEHOLDER", pin);
        return FileUtils.writeStringToFile(encrptPin, this.pinBackupPath);
    }

    private boolean backupSettings() {

        // The write result is returned, and doBackup uses it to decide whether to record the
        // settings timestamp.
        return FileUtils.writeStringToFile(DesUtils.encrypt("BACKUP_KEY_PLACEHOLDER", exportSettings()),
                this.settingBackupPath);
    }

    public long getSettingChangeTimestamp(final Context context) {
        // Returns 0 before the first settings backup; doBackup tests for inequality, so any change
        // in the file time triggers a new backup.
        return PreferenceUtils.getLong(context, PREFS_NAME, BackupKeys.KEY_SETTING_CHANGE_TIMESTAMP, 0);
    }

    /**
     * Builds a JSON object from selected preferences; its key names must match those read by
     * importSettings, getAuthenticationSafeCode and getAuthenticationEmail. Returns null if a put
     * throws JSONException.
     */
    public String exportSettings() {
        String settings;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("VersionCode", PrivateSpacePrefs.getVersionCode(this.context));
            jsonObject.put("LockPin", PrivateSpacePrefs.getLockPin(this.context));
            jsonObject.put("FreshInstall", PrivateSpacePrefs.getFreshInstall(this.context));
            jsonObject.put("HideIcon", PrivateSpacePrefs.getHideIcon(this.context));
            jsonObject.put("AuthenticationSafeCode",
                    PrivateSpacePrefs.getAuthenticationSafeCode(this.context));
            jsonObject.put("AuthenticationEmail",
                    PrivateSpacePrefs.getAuthenticationEmail(this.context));
            jsonObject.put("AuthenticationEmailSent",
                    PrivateSpacePrefs.getAuthenticationEmailSent(this.context));
            jsonObject.put("DialPadLaunched", PrivateSpacePrefs.getDialPadLaunched(this.context));

            jsonObject.put("ApnMmsCenter", PrivateSpacePrefs.getApnMmsCenter(this.context));
            jsonObject.put("ApnMmsProxy", PrivateSpacePrefs.getApnMmsProxy(this.context));
            jsonObject.put("ApnMmsProxyPort", PrivateSpacePrefs.getApnMmsProxyPort(this.context));
            jsonObject.put("MmsApnSet", PrivateSpacePrefs.getMmsApnSet(this.context));

            // 支持新手教程
            jsonObject.put("navigation_finish_time",
                    PrivateSpacePrefs.getNavigationFinishTime(this.context));

            settings = jsonObject.toString();
        } catch (JSONException e) {
            if (Logger.errorEnabled) {
                Log.e(TAG, e.getMessage(), e);
            }
            settings = null;
        }
        return settings;
    }

    /**
     * Applies values in order. getInt, getString, getBoolean and getLong throw JSONException when
     * a key is absent, which stops the remaining setters while earlier ones stay applied. For
     * example, a backup without "MmsApnSet" restores everything through the proxy port but neither
     * MmsApnSet nor the navigation time.
     */
    public void importSettings(final String settingsString) {
        try {
            JSONObject jsonObject = new JSONObject(settingsString);
            PrivateSpacePrefs.setVersionCode(this.context, jsonObject.getInt("VersionCode"));
            PrivateSpacePrefs.setLockPin(this.context, jsonObject.getString("LockPin"));
            PrivateSpacePrefs.setFreshInstall(this.context,
                    jsonObject.getBoolean("FreshInstall"));
            // optString with a null fallback gives null when the key is absent.
            PrivateSpacePrefs.setAuthenticationSafeCode(this.context,
                    jsonObject.optString("AuthenticationSafeCode", null));
            PrivateSpacePrefs.setAuthenticationEmail(this.context,
                    jsonObject.optString("AuthenticationEmail", null));
            PrivateSpacePrefs.setAuthenticationEmailSent(this.context,
                    jsonObject.getBoolean("AuthenticationEmailSent"));

            PrivateSpacePrefs.setApnMmsCenter(
                    this.context, jsonObject.optString("ApnMmsCenter", null));
            PrivateSpacePrefs.setApnMmsProxy(
                    this.context, jsonObject.optString("ApnMmsProxy", null));
            PrivateSpacePrefs.setApnMmsProxyPort(
                    this.context, jsonObject.optInt("ApnMmsProxyPort"));
            PrivateSpacePrefs.setMmsApnSet(this.context, jsonObject.getBoolean("MmsApnSet"));

            PrivateSpacePrefs.setNavigationFinishTime(this.context,
                    jsonObject.getLong("navigation_finish_time"));
        } catch (JSONException e) {
            if (Logger.errorEnabled) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 备份时调用
     */
    public boolean setBackupTime(long timestamp) {
        // Returns the result of PreferenceUtils.putLong.
        return PreferenceUtils.putLong(context, PREFS_NAME, BackupKeys.KEY_BACKUP_TIME, timestamp);
    }

    /**
     * doBackup passes the file modification time here, not the current time.
     */
    public boolean setSettingChangeTimestamp(final Context context, long timestamp) {
        return PreferenceUtils.putLong(context, PREFS_NAME, BackupKeys.KEY_SETTING_CHANGE_TIMESTAMP, timestamp);
    }

    public long getDbChangeTimestamp(final Context context) {
        // Returns 0 before the first database backup, and doBackup compares it for inequality.
        return PreferenceUtils.getLong(context, PREFS_NAME, BackupKeys.KEY_DB_CHANGE_TIMESTAMP, 0);
    }

    /**
     * Replaces privatedata.backup with a copy of private.db. Returns false when the database file
     * does not exist or the copy throws IOException.
     */
    public boolean backupDatabase() {
        boolean isSuccess = true;
        // The same data-directory path is built by restoreDatabase and getDbLastModified.
        File source_exist = new File
                (Environment.getDataDirectory() + "/data/" +
                        context.getPackageName() + "/databases/private.db");
        FileUtils.makeParentDirs(backupDir);
        File back_file = new File(privateDataBackupPath);

        if (source_exist.exists()) {
            if (back_file.exists()) {
                back_file.delete();
            }
            try {
                FileUtils.copyFile(source_exist, back_file, true);
            } catch (IOException e) {
                if (Logger.errorEnabled) {
                    Log.e(TAG, e.getMessage(), e);
                }
                isSuccess = false;

            }

        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    public boolean setDbChangeTimestamp(final Context context, long timestamp) {
        return PreferenceUtils.putLong(context, PREFS_NAME, BackupKeys.KEY_DB_CHANGE_TIMESTAMP, timestamp);
    }

    /**
     * Copies one part file into partsDir under its own file name, so the name is the key: a later
     * part with the same name replaces the earlier copy. Returns false when the source is missing
     * or the copy throws.
     */
    public boolean backupPart(String part) {
        boolean isSuccess = true;
        File file = new File(part);
        FileUtils.makeParentDirs(partsDir);
        String partName = file.getName();
        String targetPart = partsDir + partName;
        File targetPartFile = new File(targetPart);

        if (file.exists()) {
            if (targetPartFile.exists()) {
                targetPartFile.delete();
            }
            try {
                FileUtils.copyFile(file, targetPartFile, true);
            } catch (IOException e) {
                if (Logger.errorEnabled) {
                    Log.e(TAG, e.getMessage(), e);
                }
                isSuccess = false;

            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    public long getMmsPartCheckedId(final Context context) {
        // Returns 0 before the first run of backupMmsParts.
        return PreferenceUtils.getLong(context, PREFS_NAME, BackupKeys.KEY_MMS_PART_CHECKED_ID, 0);
    }

    /**
     * Passes each entry of partsDir to restorePart. The result is true whenever the method
     * finishes, and per-file results are not folded into it.
     */
    public boolean restoreParts() {
        File folder = new File(partsDir);
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File part : files) {
                restorePart(part.getAbsolutePath());
            }
        }
        return true;
    }

    public boolean setMmsPartCheckedId(final Context context, long id) {
        return PreferenceUtils.putLong(context, PREFS_NAME, BackupKeys.KEY_MMS_PART_CHECKED_ID, id);
    }

    /**
     * Copies one backed-up part to app_parts under the app's data directory, replacing any file of
     * that name. Returns false when the source is missing or the copy throws.
     */
    public boolean restorePart(String targetPart) {
        boolean isSuccess = true;
        File file = new File(targetPart);
        String partName = file.getName();
        File targetPartFile = new File
                (Environment.getDataDirectory() + "/data/" +
                        context.getPackageName() + "/app_parts/" + partName);
        if (file.exists()) {
            if (targetPartFile.exists()) {
                targetPartFile.delete();
            }
            FileUtils.makeParentDirs(targetPartFile.getPath());
            try {
                FileUtils.copyFile(file, targetPartFile, true);
            } catch (IOException e) {
                if (Logger.errorEnabled) {
                    Log.e(TAG, e.getMessage(), e);
                }
                isSuccess = false;

            }

        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Reverse of backupDatabase. The existing database is deleted only after privatedata.backup is
     * found, so with no backup the current database is left untouched and the result is false.
     */
    public boolean restoreDatabase() {
        boolean isSuccess = true;
        File source_exist = new File
                (Environment.getDataDirectory() + "/data/" +
                        context.getPackageName() + "/databases/private.db");

        File back_file = new File(privateDataBackupPath);
        if (back_file.exists()) {

            if (source_exist.exists()) {
                source_exist.delete();
            }
            FileUtils.makeParentDirs(source_exist.getPath());
            try {
                FileUtils.copyFile(back_file, source_exist, true);
            } catch (IOException e) {
                if (Logger.errorEnabled) {
                    Log.e(TAG, e.getMessage(), e);
                }
                isSuccess = false;

            }
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * File.lastModified returns 0 for a missing file, so with no database this equals the initial
     * stored timestamp of 0, and doBackup skips the database step.
     */
    public long getDbLastModified() {
        String privateDatabasePath = Environment.getDataDirectory() + "/data/" +
                context.getPackageName() + "/databases/private.db";
        File privateDatabase = new File(privateDatabasePath);
        long dbLastModifiedTime = privateDatabase.lastModified();
        if (Logger.infoEnabled) {
            Log.i(TAG,"dbLastModifiedTime is:" + dbLastModifiedTime);
        }
        return dbLastModifiedTime;
    }

    /**
     * Serves as the change signal for the settings step of doBackup, with the same 0 result for a
     * missing file.
     */
    public long getSettingLastModified() {
        String privateSettingPath = Environment.getDataDirectory() + "/data/" +
                context.getPackageName() + "/shared_prefs/PrivateSpace.xml";
        File privateSettingFile = new File(privateSettingPath);
        long settingLastModifiedTime = privateSettingFile.lastModified();
        if (Logger.infoEnabled) {
            Log.i(TAG,"settingLastModifiedTime is:" + settingLastModifiedTime);
        }
        return settingLastModifiedTime;
    }

    /**
     * Reads part rows with _id at or above the saved checkpoint, in ascending _id order, copies
     * each row's _data file, then saves the last id read. For example, with checkpoint 40 and rows
     * 40, 41 and 42, all three are copied and the checkpoint becomes 42. The next run with no new
     * rows reads only row 42, and since 42 is not greater than 42 the checkpoint stays.
     */
    public boolean backupMmsParts() {

        Cursor cursor = null;
        long maxId = 0;
        long checkedId = getMmsPartCheckedId(context);

        final String selection = BaseColumns._ID + ">=" + checkedId;
        final String sort = BaseColumns._ID;

        String[] PDU_PROJECTION = { // @formatter:off
                BaseColumns._ID,
                "_data",
                "name",
                "ct" }; // @formatter:on

        //每次备份，仅备份从上次检查的id开始的数据
        try {
            cursor = SqliteWrapper.query(context, resolver,
                    Uri.parse("content://privatespace-tmms//part"),
                    PDU_PROJECTION, selection, null, sort);
            while (cursor.moveToNext()) {

                // Rows are sorted by _id, so the last value kept is the highest id read.
                maxId = cursor.getLong(0);

                String partData = cursor.getString(1);
                // Rows with a null or empty _data column have no file to copy and are skipped.
                if (partData != null && !TextUtils.isEmpty(partData)) {
                    // this is not SMIL text stuff, it is a real media file
                    backupPart(partData);
                }
            }
        } catch (final Exception e) {
            // Returning here leaves the checkpoint unchanged, so the next run reads the same rows
            // again; the finally block still closes the cursor.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // If no rows were read, maxId stays 0 and nothing is written.
        if (maxId > checkedId) {

            setMmsPartCheckedId(context, maxId);
        }
        return true;
    }

    public long getBackupTime() {
        // Returns 0 if doBackup has never completed.
        return PreferenceUtils.getLong(context, PREFS_NAME, BackupKeys.KEY_BACKUP_TIME, 0);
    }

    /**
     * 备份的方法
     * 1.sharepref
     * 2.数据库
     * 3.部分MMS文件
     */
    public boolean doBackup() {

        // Each early return leaves this false; it becomes true only after every step has been
        // reached.
        boolean isSuccess = false;
        if (Logger.verboseEnabled) {
            Log.v(TAG, "Begin doBackup");
        }
        //sdcard不存在
        if (!CommonUtils.isExternalStorageMounted()) {
            if (Logger.warningEnabled) {
                Log.w(TAG, "Sdcard doesnot exist, just skip this time backup ");
            }

        } else {

            // Settings step. Because of the &&, the settings file is written only after the PIN
            // file succeeds. Either failure returns false before the database step and leaves the
            // stored timestamp as it was, so the next call retries.
            long settingLastModified = getSettingLastModified();
            long lastSettingBackupTime = getSettingChangeTimestamp(context);

            if (settingLastModified != lastSettingBackupTime) {
                if (Logger.verboseEnabled) {
                    Log.v(TAG, "Begin Backup Setting");
                }
                boolean pin = backupPin();
                boolean setting = pin && backupSettings();
                //如果设置没有备份，那么也不备份数据库
                if (pin && setting) {
                    // Storing the file's own modification time makes later calls skip this step
                    // until PrivateSpace.xml changes again.
                    setSettingChangeTimestamp(context, settingLastModified);
                } else {

                    return isSuccess;
                }
                if (Logger.verboseEnabled) {
                    Log.v(TAG, "End Backup Setting");
                }
            }

            // Database step, with the same pattern; a failure returns false, which also skips the
            // part files and the backup time.
            long dbLastModified = getDbLastModified();
            long lastDbBackupTime = getDbChangeTimestamp(context);

            if (dbLastModified != lastDbBackupTime) {
                if (Logger.verboseEnabled) {
                    Log.v(TAG, "Begin Backup Database");
                }
                boolean backup = backupDatabase();
                if (backup) {
                    setDbChangeTimestamp(context, dbLastModified);
                } else {

                    return isSuccess;
                }

                if (Logger.verboseEnabled) {
                    Log.v(TAG, "End Backup Database");
                }
            }

            if (Logger.verboseEnabled) {
                Log.v(TAG, "Begin Backup MMS Part files");
            }
            // Its result is not checked; true is returned even when this step fails.
            backupMmsParts();

            if (Logger.verboseEnabled) {
                Log.v(TAG, "End Backup MMS Part files");
            }

            if (Logger.verboseEnabled) {
                Log.v(TAG, "End doBackup");
            }
            // Runs on every call that reaches this point, even when both earlier steps were
            // skipped because nothing changed.
            updateBackupTime();


            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 记录当前时间为备份时间
     */
    public void updateBackupTime() {
        // Milliseconds since the epoch.
        long backupTime = new Date().getTime();
        setBackupTime(backupTime);
    }


    public boolean hasDatabaseBackup() {
        // Checks only that privatedata.backup exists, which is the same test restore uses before
        // restoring.
        File backFile = new File(privateDataBackupPath);
        return backFile.exists();
    }

    /**
     * Decrypts setting.backup with the same key as backupSettings and reads
     * AuthenticationSafeCode. Returns null when parsing fails or the key is absent, because the
     * JSONException is swallowed.
     */
    public String getAuthenticationSafeCode() {
        final String backup = FileUtils.readFileToString(new File(settingBackupPath));
        final String settingsString = DesUtils.decrypt("BACKUP_KEY_PLACEHOLDER", backup);
        JSONObject jsonObject;
        String safeCode = null;
        try {
            jsonObject = new JSONObject(settingsString);
            safeCode = jsonObject.getString("AuthenticationSafeCode");
            // The value stored in the settings backup goes through a second decryption with its
            // own key before it is returned.
            safeCode = Utils.decryptDes(safeCode, "SAFE_CODE_KEY_PLACEHOLDER");
        } catch (JSONException e) {
        }

        return safeCode;
    }

    /**
     * Same read path as getAuthenticationSafeCode, but without the second decryption.
     */
    public String getAuthenticationEmail() {
        final String backup = FileUtils.readFileToString(new File(settingBackupPath));
        final String settingsString = DesUtils.decrypt("BACKUP_KEY_PLACEHOLDER", backup);
        JSONObject jsonObject;
        String email = null;
        try {
            jsonObject = new JSONObject(settingsString);
            email = jsonObject.getString("AuthenticationEmail");
        } catch (JSONException e) {
        }

        return email;
    }

    /**
     * Returns null when pin.backup is absent; otherwise returns the decrypted text, which is the
     * PIN or the "$$null$$" marker.
     */
    public String readPinBackup() {
        File file = new File(pinBackupPath);
        if (!file.exists()) {
            return null;
        }
        final String backup = FileUtils.readFileToString(file);
        String pin = DesUtils.decrypt("BACKUP_KEY_PLACEHOLDER", backup);
        return pin;

    }

    /**
     * Returns false when the PIN backup holds the marker that backupPin writes for an empty PIN.
     */
    public boolean hasLockPin() {
        String pin = readPinBackup();
        return !"$$null$$".endsWith(pin);
    }

    public boolean pinBackupExists() {
        File file = new File(pinBackupPath);
        return file.exists();
    }

    /**
     * Catches any exception from reading or decrypting and returns false. A JSONException is
     * handled inside importSettings, so a malformed or partial settings file still gives true.
     */
    public boolean restoreSettings() {
        boolean isSuccess = true;
        try {
            final String backup = FileUtils.readFileToString(new File(settingBackupPath));
            importSettings(DesUtils.decrypt("BACKUP_KEY_PLACEHOLDER", backup));
        } catch (Exception e) {
            if (Logger.errorEnabled) {
                Log.e(TAG, e.getMessage(), e);
            }
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Restores in a fixed order: database, then settings, then part files, then the upgrade. A
     * failed database restore returns false before the settings are touched. A failed settings
     * restore also returns false, but by then the database has already been replaced. Part-file
     * problems are only logged.
     */
    public boolean restore() {
        boolean isSuccess = false;
        if (Logger.verboseEnabled) {
            Log.v(TAG, "Begin restore Database");
        }
        //恢复数据库
        File file = new File(privateDataBackupPath);
        if (file.exists()) {
            if (!restoreDatabase()) {
            } else {
                if (Logger.verboseEnabled) {
                    Log.v(TAG, "Begin restore settings");
                }
                //恢复设置
                if (!restoreSettings()) {
                } else {
                    if (Logger.verboseEnabled) {
                        Log.v(TAG, "End restore settings");
                    }
                    if (Logger.verboseEnabled) {
                        Log.v(TAG, "Begin restore MMS part files");
                    }

                    File mmsFile = new File(partsDir);
                    if (mmsFile.exists()) {
                        if (!restoreParts()) {
                            Log.w(TAG, "MMS part files restore failed");
                        }
                    } else {
                        Log.w(TAG, "MMS part files not exists");
                    }


                    if (Logger.verboseEnabled) {
                        Log.v(TAG, "End restore MMS part files");
                    }

                    // The upgrade runs after the files are copied so it works on the restored
                    // database. It is skipped when the signature check fails, and the result is
                    // still true.
                    if (LicenseHelper.isSignatureValid(context)) {
                        // 恢复后，数据库需要进行升级
                        MessageDbHelper dbHelper = new MessageDbHelper(context);
                        dbHelper.upgrade(context);
                    }
                    isSuccess = true;
                }
            }
        } else {
            Log.w(TAG, "Database Backup file not exists");
        }
        return isSuccess;

    }

    public void clearBackup() {
        // Deletes the whole backup root of this instance, part copies included; the values stored
        // in BackupConfig are left as they are.
        File backupDirFile = new File(backupDir);
        if (backupDirFile.exists()) {
            FileUtils.deleteRecursively(backupDirFile);
        }
    }


}
