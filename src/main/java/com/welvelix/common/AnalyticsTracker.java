/*
 * Wraps one static g object, built from a resource id by initTracker, behind a lazily created
 * singleton that turns screens, events and exceptions into calls on that object. initTracker must
 * run first, after LocaleUtils.setContext has supplied a Context, because getInstance refuses to
 * build the singleton while the object is still null.
 */
package com.welvelix.common;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.g;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AnalyticsTracker
{
	/**
	 * Shared by the singleton and the static getters; it stays null until initTracker assigns it.
	 */
	static private g tracker = null;
	static private AnalyticsTracker instance = null;

	private AnalyticsTracker()
	{
		// Enforces the initTracker-before-getInstance order; an Error is not caught by ordinary
		// catch (Exception) blocks, so a wrong order surfaces immediately.
		if (tracker == null)
		{
			throw new Error("EasyTracker.setTrackerRes must be called before getTracker");
		}
	}
	
	public static synchronized AnalyticsTracker getInstance()
	{
		if (instance == null)
			instance = new AnalyticsTracker();

		return instance;
	}
	
	/**
	 * Prints the whole stack trace into a StringWriter and returns its text; a null throwable
	 * yields a fixed placeholder instead of a NullPointerException.
	 */
	private String getStackTraceString(Throwable tr)
	{
		if (tr == null)
        {
            return "throwable is null";
        }

        String result = "";
        StringWriter str = new StringWriter();
        PrintWriter pw = new PrintWriter(str,true);
        tr.printStackTrace(pw);
        result = str.getBuffer().toString();

        return result;
	}

	public static void initTracker(int resId)
	{
		tracker = c.a(LocaleUtils.getContext()).a(resId);
	}

	public static g getTracker()
	{
		return tracker;
	}

	public void trackActivity(Activity activity)
	{
		trackScreen(activity.getClass().getName());
	}

	public void releaseActivity(Activity activity)
	{
	}
	
	public void trackFragment(FragmentActivity frag)
	{
		trackScreen(frag.getClass().getName());
	}
	
	public void trackException(Exception e, boolean fatal)
	{
		// The hit description is a fixed prefix followed by the full stack trace text; fatal is
		// passed through unchanged.
		tracker.a(new d.c().a("Maunal Track:" + getStackTraceString(e)).a(fatal).a());
	}

	/**
	 * The name is set before the single d.a hit and reset with null after it, so it is in place
	 * only around this one send.
	 */
	public void trackScreen(String ScreenName)
	{
		tracker.a(ScreenName);
		tracker.a(new d.a().a());
		tracker.a((String) null);
	}

	public void trackEvent(String category, String action, String label, long value)
	{
		tracker.a(new d.b().a(category).b(action).c(label).a(value).a());
	}
}
