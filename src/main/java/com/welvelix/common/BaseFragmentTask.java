/*
 * Base for AsyncTask subclasses that reach their FragmentActivity only through a WeakReference,
 * along with a caller-chosen tag, so a running task does not keep the activity alive;
 * setFragmentRef swaps in a different activity instance later.
 */
package com.welvelix.common;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseFragmentTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static Executor executor = Executors.newCachedThreadPool();

    protected WeakReference<FragmentActivity> fragmentRef;
    protected String tag;

    private BaseFragmentTask()
    {
    }

    public BaseFragmentTask(String tag,FragmentActivity fragment)
    {
        this();
        this.tag = tag;
        this.fragmentRef = new WeakReference<FragmentActivity>(fragment);
    }

    public void setFragmentRef(FragmentActivity fragment)
    {
        this.fragmentRef = new WeakReference<FragmentActivity>(fragment);
    }
}
