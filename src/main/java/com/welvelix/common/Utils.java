/*
 * Collects static Android helpers for app metadata, feedback email intents, store links, DES
 * string encryption and finding external sdcard paths. The sdcard lookup runs as a chain:
 * getSdcardPaths calls findSdcardPaths, which tries app external dirs, then the SECONDARY_STORAGE
 * variable, then "mount" output, then vold.fstab, keeping a candidate only when
 * isExistingNonEmptyFile accepts it. The primary external storage path is put in front and the
 * list is cached in a shared static field, so index 1 is what getSecondarySdcardPath reports.
 * encryptDes and decryptDes share generateDesKey, so the same password string gives the same key
 * in both directions.
 */
package com.welvelix.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Utils {
    private static final Logger logger = new Logger(Utils.class.getSimpleName());

    public enum StoreType{
        Market, GooglePlay
    }

    public Utils() {

    }

    /**
     * Builds an ACTION_SEND email intent; isEnterMode only picks the subject tag, while the body
     * always carries OS version, model, default locale and the app name joined to its version
     * name.
     */
    public static Intent createTranslationEmailIntent(Context context, String appName, boolean isEnterMode) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});

        final String version = getAppVersionName(context);

        String subject = "";
        if(isEnterMode){
            subject = "[I want to contribute to localization]";
        } else {
            subject = "[I want to optimize the localization]";
        }
        subject += "_" + new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.US).format(new Date());
        i.putExtra(Intent.EXTRA_SUBJECT, subject);

        String text = "Thanks for your volunteer!\n" +
                "Please let me know,\n\n" +
                "- Which language can you translate to?\n" +
                ":\n\n" +
                "We will reply you with the localization resource soon!\n\n\n" +
                "=======================\n" +
                "OS Version: " + android.os.Build.VERSION.RELEASE + "\n" +
                "Model: " + android.os.Build.MODEL + "\n" +
                "Lan: " + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry() + "\n" +
                "App: " + appName + "_" + version + "\n" +
                "=======================";


        i.putExtra(Intent.EXTRA_TEXT, text);

        return i;
    }

    /**
     * Builds a store link whose referrer carries the URL-encoded utm parameters.
     */
    public static String buildStoreUrl(StoreType type, String packageName, String utmSource, String utmMedium, String utmCampaign) {
        StringBuilder url = new StringBuilder();
        if(type == StoreType.GooglePlay){
            url.append("https://play.google.com/store/apps/details?id=");
            url.append(packageName);
            url.append("&referrer=");
            url.append("utm_source%3D").append(utmSource).append("%26").
                    append("utm_medium%3D").append(utmMedium).append("%26").
                    append("utm_campaign%3D").append(utmCampaign);
        } else {
            url.append("market://details?id=");
            url.append(packageName);
            url.append("&referrer=");
            url.append("utm_source%3D").append(utmSource).append("%26").
                    append("utm_medium%3D").append(utmMedium).append("%26").
                    append("utm_campaign%3D").append(utmCampaign);
        }

        return url.toString();
    }

    /**
     * DES加密
     *
     * @param datasource
     *            数据源
     * @param password
     *            密钥
     */
    public static String encryptDes(String datasource, String password) {
        String result = null;
        Key key = generateDesKey(password);
        if (key != null) {
            try {
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] bt = cipher.doFinal(datasource.getBytes("UTF8"));
                // Base64.DEFAULT inserts line breaks into long output, and decryptDes decodes with
                // the same flag, so the two stay compatible.
                result = Base64.encodeToString(bt, Base64.DEFAULT);
            } catch (Exception e) {
                if(e.getMessage() != null){
                    logger.logDeprecatedError(e.getMessage());
                }
            }
        }
        return result;
    }

    // Last result of getSdcardPaths, reused when cached paths are requested.
    private static List<String> cachedSdcardPaths;

    /**
     * Returns the known sdcard paths, with the primary external storage first.
     */
    public static synchronized List<String> getSdcardPaths(boolean useCachedPaths) {
        List<String> sdcardPaths;
        if (useCachedPaths && null != cachedSdcardPaths) {
            return new ArrayList<String>(cachedSdcardPaths);
        } else {
            sdcardPaths = findSdcardPaths();
            // When the primary external directory is null the probed list is returned as it is and
            // the cache is left unchanged.
            final File fileSdcard = Environment.getExternalStorageDirectory();
            if (fileSdcard == null) {
                return sdcardPaths;
            }
            final String sdcardPath = fileSdcard.getAbsolutePath();

            if (sdcardPaths == null) {
                sdcardPaths = new ArrayList<String>();
                sdcardPaths.add(sdcardPath);
            } else if (!sdcardPaths.contains(sdcardPath)) {
                    // Primary goes first, e.g. found ["/storage/sdcard1"] with primary
                    // "/storage/emulated/0" becomes ["/storage/emulated/0", "/storage/sdcard1"];
                    // if the primary was already found its position is kept.
                    sdcardPaths.add(0, sdcardPath);
            }
            cachedSdcardPaths = new ArrayList<String>(sdcardPaths);
        }
        return sdcardPaths;
    }

	public static boolean isSdcardMounted(){
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}
	
	public static boolean isPackageInstalled(Context context, String uri) {   
        PackageManager pm = context.getPackageManager();   
        boolean installed = false;   
        try {   
           pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);   
           installed = true;   
        } catch(PackageManager.NameNotFoundException e) {   
           installed = false;   
        }   
        return installed;
    }

	public static boolean isValidEmail(String email){
		// Checks only that both '@' and '.' appear somewhere, so "a.b@c" passes and null fails.
		return email != null && email.contains("@") && email.contains(".");
	}
	
	public static Account[] getGoogleAccounts(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		String type = "com.google";
		Account[] accounts = accountManager.getAccountsByType(type);
		return accounts;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}	

	
	final String defaultKey = "<default-key>";

    /**
     * DES解密
     *
     * @param src
     *            数据源
     * @param password
     *            密钥
     */
    public static String decryptDes(String src, String password) {
        String result = null;
        Key key = generateDesKey(password);
        if (key != null) {
            try {
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] bt = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
                result = new String(bt, "UTF8");
            } catch (Exception e) {
                if(e.getMessage() != null){
                    logger.logDeprecatedError(e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Normalises the password to exactly 16 characters, padding the right with '0' or truncating,
     * e.g. "abc" becomes "abc0000000000000"; DESKeySpec then uses the first 8 bytes. The trim is
     * used only for the blank check, so leading spaces stay in the key, and a blank password
     * yields null.
     */
    private static Key generateDesKey(String key) {
        Key result = null;
        if (!TextUtils.isEmpty(key.trim())) {
            try {
                if (key.length() < 16) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < 16 - key.length(); i++) {
                        sb.append("0");
                    }
                    key += sb.toString();
                } else {
                    key = key.substring(0, 16);
                }
                DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
                result = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            } catch (Exception e) {
                if(e.getMessage() != null){
                    logger.logDeprecatedError(e.getMessage());
                }
            }
        }
        return result;
    }

    public static List<String> getCachedSdcardPaths() {
        return getSdcardPaths(true);
    }

    /**
     * Relies on getSdcardPaths putting primary storage at index 0, so the second entry is taken as
     * the removable card; returns null when fewer than two paths are known.
     */
    public static String getSecondarySdcardPath() {
        final List<String> paths = getCachedSdcardPaths();

        if (null != paths && paths.size() > 1) {
            return paths.get(1);
        }
        return null;
    }

    public static String getPackageName2(final Context context) {
        return context.getPackageName();
    }

    /**
     * Accepts a path only when it exists and FileUtils reports a positive total size, which
     * filters out mount points with nothing mounted.
     */
    private static boolean isExistingNonEmptyFile(String path) {
        if (null != path) {
            File file = new File(path);
            if (file.exists()) {
                FileUtils.DiskSpaceInfo spaceInfo = FileUtils.getDiskSpace(path);
                if (null != spaceInfo && spaceInfo.totalSize > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same email shape as the translation intent, but the subject embeds the version name, left
     * empty when the package lookup fails.
     */
    public static Intent createBugReportIntent(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});

        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //doNothing
        }
        i.putExtra(Intent.EXTRA_SUBJECT,
                "[PrivateSpace_Pro_" + versionName +  "]_"
                        + new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.US).format(new Date()));
        String text = "\n\n\n" +
                "=======================\n" +
                " OS Version: " + android.os.Build.VERSION.RELEASE + "\n" +
                " Model: " + android.os.Build.MODEL + "\n" +
                " Lan: " + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry() + "\n" +
                "=======================";
        i.putExtra(Intent.EXTRA_TEXT, text);
        return i;
    }

    /**
     * Looks up secondary sdcard paths, trying each source in turn until one yields a usable path.
     */
    private static List<String> findSdcardPaths() {
        String sdcardPath = null;
        List<String> sdcardPaths = new ArrayList<>();
// Solution 1: ContextCompat.getExternalFilesDirs
        if (com .welvelix.common.LocaleUtils.getContext() != null) {
            try {
                File[] externalStorageDirs = android.support.v4.a.a.a(com.welvelix.common.LocaleUtils.getContext(), null);
                if (externalStorageDirs != null && externalStorageDirs.length > 1 && externalStorageDirs[1] != null && externalStorageDirs[1].exists()) {
                    final String path = externalStorageDirs[1].getAbsolutePath();
                    if (path != null) {
                        // Cuts the app-specific suffix and its preceding slash, e.g.
                        // "/storage/ABCD-1234/Android/data/<pkg>/files" gives
                        // "/storage/ABCD-1234"; if the suffix is absent, indexOf is -1, substring
                        // throws and the catch resets the path to null.
                        sdcardPath = path.substring(0, path.indexOf("Android/data/" + com .welvelix.common.LocaleUtils.getContext().getPackageName() + "/files") - 1);
                    }
                }
            } catch (Exception e) {
                sdcardPath = null;
            }
        }

        if (isExistingNonEmptyFile(sdcardPath)) {
            logger.logDebug("Get sdcard path from ScardFileDir:"+sdcardPath);
            sdcardPaths.add(sdcardPath);
        }

// Solution 2:SECONDARY_STORAGE
        if (sdcardPaths.size() <= 0) {
            // SECONDARY_STORAGE is taken as a single path; the result is checked like any other
            // candidate.
            sdcardPath = System.getenv("SECONDARY_STORAGE");
            if (isExistingNonEmptyFile(sdcardPath)) {
                sdcardPaths.add(sdcardPath);
            }
        }

        if (sdcardPaths.size() <= 0) {
// Solution 3: Mount
            List<String> mountPaths = getMountPaths();
            if (mountPaths != null) {
                for (String mountPath : mountPaths) {
                    if (isExistingNonEmptyFile(mountPath)) {
                        sdcardPaths.add(mountPath);
                    }
                }
            }
            if (sdcardPaths.size() <= 0) {
//Solution 4: Vold
                List<String> voldPaths = getVoldFstabPaths();
                if (voldPaths != null) {
                    for (String voldPath : voldPaths) {
                        if (isExistingNonEmptyFile(voldPath)) {
                            sdcardPaths.add(voldPath);
                        }
                    }
                }
            }
        }
        return sdcardPaths;
    }

    /**
     * Returns an empty string, never throwing, when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.logErrorWithCause("Fail to get getPackageInfo, use empty string to instead.", e);
        }
        return versionName;
    }

    /**
     * Reads lines such as "dev_mount sdcard /mnt/sdcard auto /devices/..." and keeps the third
     * token, here "/mnt/sdcard", for labels sdcard or ext_card. Returns null when the file is
     * missing or reading throws, and an empty list when no line matches.
     */
    private static List<String> getVoldFstabPaths() {
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        List<String> voldPaths = null;
        final String VOLD_FSTAB_FILE_PATH = "/system/etc/vold.fstab";
        try {
            File file = new File(VOLD_FSTAB_FILE_PATH);
            if (file.exists()) {
                fileReader = new FileReader(VOLD_FSTAB_FILE_PATH);
                bufferedReader = new BufferedReader(fileReader);
                voldPaths = new ArrayList<String>();
                while (bufferedReader.ready()) {
                    final String line = bufferedReader.readLine().trim();
                    if (line.startsWith("dev_mount")) {
                        // Splitting on single spaces means runs of spaces or tabs produce empty or
                        // merged tokens, so only space-separated lines give the expected columns.
                        String tokens[] = line.split(" ");
                        if (tokens.length >= 5 && tokens[0].equals("dev_mount") && (tokens[1]
                                .equals("sdcard") || tokens[1].equals("ext_card"))) {
                            voldPaths.add(tokens[2]);
                        }
                    }
                }
            }

        } catch (Exception e) {
            voldPaths = null;
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    //doNothing
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    //doNothing
                }
            }
        }
        return voldPaths;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getAppVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            logger.logErrorWithCause("Fail to get getPackageInfo", e);
        }
        return versionCode;
    }

    /**
     * Retrieve all mounted media mount points
     */
    private static List<String> getMountPaths() {
        List<String> pathList = new ArrayList<String>();
        String out = "";
        try {
            ProcessBuilder pb = new ProcessBuilder().command("mount").redirectErrorStream(true);
            Process process = pb.start();
            // The output is read only after the process exits, with stderr merged into the same
            // stream.
            process.waitFor();

            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int count;
            while ((count = in.read(re)) != -1) {
                out = out + new String(re, 0, count);
            }
            in.close();
        } catch (Exception ex) {
            if (Logger.errorEnabled) {
                Log.e("Utils", ex.getMessage(), ex);
            }
            return pathList;
        }

        String[] lines = out.split("\n");
        for (String line : lines) {
            // asec lines are skipped because they are vold mounts of app containers, not storage
            // cards.
            if (line.toLowerCase(Locale.US).contains("asec")) {
                continue;
            }

            // For "/dev/block/vold/179:33 /storage/sdcard1 vfat rw,..." the device column contains
            // "vold" and is dropped, leaving "/storage/sdcard1"; duplicates are added once.
            if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                String columns[] = line.split(" ");
                for (String column : columns) {
                    if (column
                            .startsWith("/") && !column.toLowerCase(Locale.US).contains("vold")) {
                        if (!pathList.contains(column))
                            pathList.add(column);
                    }
                }
            }
        }

        return pathList;
    }
}
