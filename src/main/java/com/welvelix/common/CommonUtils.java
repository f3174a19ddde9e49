/*
 * Stateless static helpers for an Android app: density conversion, time and relative-time
 * formatting, string checks, toasts, connectivity and storage checks, opening the home screen,
 * ringtone and vibration, and package lookup. Each method takes what it needs as arguments, most
 * often a Context, and keeps no state beyond the shared Logger used when relative formatting or
 * ringtone playback fails.
 */
package com.welvelix.common;

import android.content.Context;
import com.welvelix.privatespace.R;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

public class CommonUtils
{
	private static final Logger log = new Logger(CommonUtils.class.getSimpleName());

	public static int dipToPx(Context context, float dipValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 11dp at
        // density 1.5 is 16.5, plus 0.5 gives 17.0, so 17.
        return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * get formatted time
	 */
	public static String formatTime(long ms)
	{
		Date date = new Date();
		date.setTime(ms);
		// A formatter is created per call rather than shared, because SimpleDateFormat is not
		// thread-safe; the pattern gives 24-hour hours and minutes.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return dateFormat.format(date);
	}
	
	/**
	 * get formatted date
	 */
	public static String formatDate(long ms)
	{
		Date date = new Date();
		date.setTime(ms);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
		return dateFormat.format(date);
	}
	
	/**
	 * get formatted date and time
	 */
	public static String formatDateTime(long ms)
	{
		Date date = new Date();
		date.setTime(ms);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM/dd HH:mm", Locale.getDefault());
		return dateFormat.format(date);
	}

    /**
     * 時間顯示：今天，昨天，星期幾，或者完整的日期
     */
    public static String formatRelativeTime(Context context,long createTime,long now,long todayStartTime)
    {
        String deltaStr = "";
        try {
            // delta is the absolute gap, so the size buckets below ignore direction; future
            // timestamps are caught first by the now < createTime branch.
            final long delta = Math.abs(now-createTime);
            final long HOUR = 60 * 60 * 1000;
            final long DAY = HOUR * 24;
            final long WEEK = DAY * 7;
            Date date = new Date(now);
            date.setTime(createTime);
            String df2 = " HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(df2);
            // df2 is reused: it starts as the pattern and becomes the formatted time with a
            // leading space, which is appended to most results.
            df2 = sdf.format(date);
            // A createTime later than now gets a DateUtils phrase plus the time suffix.
            if(now < createTime){
                CharSequence ret = DateUtils.getRelativeTimeSpanString(createTime,System.currentTimeMillis(),60000L,DateUtils.FORMAT_ABBREV_RELATIVE);
                if(ret!=null)deltaStr = ret.toString();
                deltaStr = deltaStr+df2;
            }else if(delta < 1*60*1000){
                deltaStr = context.getString(R.string.th_datetime_now);
            }
            else if (delta < HOUR) {
                CharSequence ret = DateUtils.getRelativeTimeSpanString(createTime,System.currentTimeMillis(),60000L,DateUtils.FORMAT_ABBREV_RELATIVE);
                if(ret!=null)
                    deltaStr = ret.toString();
                else deltaStr = df2;
            }
            else if(delta < DAY)
            {
                // Between one and 24 hours back, the result is the today label plus the time.
                deltaStr = context.getString(R.string.th_datetime_today)+ df2;
            }
            else if(delta < WEEK)
            {
                int dayMs = 24*60*60*1000;
                long createDay = createTime/dayMs;
                // diff counts whole-day boundaries of epoch milliseconds between the two instants
                // by integer division; for example createTime = 10 days plus 500 ms and now = 11
                // days plus 100 ms give 11 - 10 = 1, so the yesterday label is used.
                int diff = (int)(now/dayMs-createDay);
                String format;
                if(diff==1){
                    format = context.getString(R.string.th_datetime_yesterday);
                }
                else {
                    // Any other diff inside the week shows the full weekday name of createTime.
                    SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
                    format = formatter.format(date);
                }
                deltaStr = format+df2;
            }
            else
            {
                // Gaps of a week or more use the DateUtils phrase with the time suffix appended.
                CharSequence ret = DateUtils.getRelativeTimeSpanString(createTime,System.currentTimeMillis(),60000L,DateUtils.FORMAT_ABBREV_RELATIVE);
                if(ret!=null)
                    deltaStr = ret.toString();
                deltaStr = deltaStr+df2;
            }
        } catch (UnknownFormatConversionException e) {
            log.logWarning(e.getMessage());
            deltaStr = CommonUtils.formatDate(createTime) + " " + CommonUtils.formatTime(createTime);
        }

        return deltaStr;
    }

	/**
	 * True when the shorter string is a prefix of the longer, in either order; for equal lengths
	 * this reduces to equality, and ("abc", "ab") gives true; null arguments throw.
	 */
	public static boolean isPrefixEitherWay(String s1, String s2) {
		if (s1.length() > s2.length()) {
			return s1.startsWith(s2);
		} else {
			return s2.startsWith(s1);
		}
	}

	public static boolean isEmpty(String s) {
		// Both null and whitespace-only strings count as empty.
		return s == null || s.trim().length() <= 0;
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static boolean isBelowKitKat() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	}

	public static boolean isNetworkAvailable(Context context) {
		// Uses the application Context; the result is false when the service is missing, when
		// there is no active network, or when the active one reports itself unavailable.
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}
	
	public static void goHome(Context context)
    {
        // The MAIN action with the HOME category opens the device's home screen.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(0x10000000);
        context.startActivity(intent);
    }
	
	public static void playRingtone(Context context,Uri uri)
    {
        playRingtone(context,uri,0);
    }
	
	/**
	 * static synchronized shares the class lock with vibrate2, so these calls run one at a time; a
	 * null ringtone is skipped, and any lookup or play exception is logged and swallowed.
	 */
	public static synchronized void playRingtone(Context context,Uri uri,long duration)
    {
        Ringtone rt;
        try {
            rt = RingtoneManager.getRingtone(context,uri);
            if(rt!=null)
                rt.play();
        } catch (Exception e) {
            new StringBuilder("Play audio failed").append(e.getMessage());
            log.logInfo(e.toString());
        }
    }
	
	public static synchronized void vibrate2(Context context,long[] pattern)
    {
		Vibrator vib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of -1 plays the pattern once with no looping.
        vib.vibrate(pattern,-1);
    }
	
	/**
	 * get package info, or null if the package is not installed
	 */
	public static PackageInfo getPackageInfo(Context ctx,String packageName)
	{
		 PackageManager pm = ctx.getPackageManager();
		 PackageInfo pi = null;
		try {
			// Flags 0 requests only the basic package fields.
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pi;
	}
	
	 public static boolean isExternalStorageMounted()   
     {  
         // Only the exact MEDIA_MOUNTED state counts, so a read-only mount returns false.
         if(Environment.getExternalStorageState().equals(  
                 Environment.MEDIA_MOUNTED))  
         {  
             return true;  
         }  
         return false;  
     }  
}
