/*
 * Keeps a map of BaseFragmentTask objects and an optional custom object alive across configuration
 * changes. They are handed out through onRetainCustomNonConfigurationInstance and taken back in
 * onRestoreInstanceState, where each surviving task is pointed at the new instance. Tags of
 * dialogs to be dismissed travel in the saved Bundle and are dismissed on the next onResume. A
 * stored pending result is delivered to its listener by a Handler post after resume.
 */
package com.welvelix.common.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.welvelix.common.BaseFragmentTask;
import com.welvelix.common.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An Activity that monitors the life cycle and keeps track of updating
 * {@link BaseFragmentTask}s.
 */
public class DialogAwareActivity extends ListenerActivity {

	/**
	 * Keyed by task name; only tasks whose status is RUNNING are carried into the next instance.
	 */
	HashMap<String, BaseFragmentTask<?, ?, ?>> asyncTasks = new HashMap<String, BaseFragmentTask<?, ?, ?>>();
	
	Object customState;

	private ArrayList<String> dismissedDialogTags = new ArrayList<String>();	
	
	protected boolean paused = false;

	protected boolean destroyed = false;
	
	private PendingResult pendingResult = null;

	private class RetainedState {
		HashMap<String, BaseFragmentTask<?, ?, ?>> tasks;
		Object customState;
	}

	private class PendingResult {
		int requestCode;
		int resultCode;
		Intent data;
		ActivityResultListener listener;
	}
	
	public interface ActivityResultListener {
		public void onResult(int requestCode, int resultCode, Intent data);
	}
	
	/**
	 * Keys are collected first and removed in a second loop, because removing from the map while
	 * iterating its keySet would throw ConcurrentModificationException. Any status other than
	 * RUNNING counts as finished, so PENDING tasks are dropped too.
	 */
	private void removeFinishedTasks() {
		if (asyncTasks == null)
			return;
		List<String> toRemove = new ArrayList<String>();
		for (String key : asyncTasks.keySet()) {
			if (asyncTasks.get(key).getStatus() != AsyncTask.Status.RUNNING) {
				toRemove.add(key);
			}
		}
		for (String key : toRemove) {
			asyncTasks.remove(key);
		}
	}

	@Override
	public final Object onRetainCustomNonConfigurationInstance() {
		Object state = getCustomState();
		RetainedState ret = null;

		// asyncTasks starts non-null, so a RetainedState is returned whenever the map exists, even
		// if it is empty.
		if (state != null || asyncTasks != null) {
			removeFinishedTasks();
			ret = new RetainedState();

			ret.tasks = asyncTasks;
			ret.customState = state;
		}

		return ret;
	}

	@Override
	@Deprecated
	public Object getLastCustomNonConfigurationInstance() {
		return super.getLastCustomNonConfigurationInstance();
	}

	
	/**
	 * Specify custom object to be stored across configuration change
	 * 
	 * @return the object to be stored
	 */
	public Object getCustomState() {
		// Returns null unless a subclass overrides it; the result becomes
		// RetainedState.customState.
		return null;
	}

	/**
	 * The custom state that the previous instance retained, or null.
	 */
	public Object getLastRetainedObject() {
		// Reads only the custom part of the retained state; the task map is restored separately in
		// onRestoreInstanceState.
		RetainedState rs = (RetainedState) getLastCustomNonConfigurationInstance();
		return rs != null ? rs.customState : null;
	}

	@Override
	public boolean isDestroyed() {
		destroyed = true;
		return super.isDestroyed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleUtils.updateLocale();
		super.onCreate(savedInstanceState);

		destroyed = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The cast requires getLastCustomNonConfigurationInstance() to yield a RetainedState or null. Restored tasks are pointed
			// at this new instance.
			RetainedState rs = (RetainedState) getLastCustomNonConfigurationInstance();
			if (rs != null) {
				asyncTasks = rs.tasks;
				removeFinishedTasks();
				for (String key : asyncTasks.keySet()) {
					asyncTasks.get(key).setFragmentRef(this);
				}
				customState = rs.customState;
			}
			// Yields null when the key is missing, which is why onResume checks for null before
			// iterating.
			dismissedDialogTags = 
					savedInstanceState.getStringArrayList("ToBeDismissedDialogFragment");
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {	
		super.onResume();
		paused = false;
		
		if (pendingResult != null) {
			// Simulate receiving result after resume
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// Checked again because the field may change before the runnable runs; it is
					// cleared either way, so a result is delivered at most once.
					if (pendingResult != null && pendingResult.listener != null) {
						pendingResult.listener.onResult(
								pendingResult.requestCode,
								pendingResult.resultCode,
								pendingResult.data);
					}
					pendingResult = null;
				}
			});
		}

		if (dismissedDialogTags != null && dismissedDialogTags.size() > 0) {
			for (String tag : dismissedDialogTags) {
				// An IllegalStateException from one dismissal is swallowed so that the remaining
				// tags are still processed.
				try {
					DialogFragment df = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);					
					if (df != null) {
						df.dismiss();
					}
				}
				catch (IllegalStateException e) {
					/* Do nothing */
				}
			}
			// Cleared so the same dialogs are not looked up again on the next resume or written
			// into the next saved Bundle.
			dismissedDialogTags.clear();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same key that onRestoreInstanceState reads back.
		outState.putStringArrayList(
				"ToBeDismissedDialogFragment", dismissedDialogTags);		
		super.onSaveInstanceState(outState);
	}

}
