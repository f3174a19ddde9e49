/*
 * Asks the user to confirm restoring messages to the system SMS store, for either one conversation
 * or a list of phone numbers, and then runs a RestoreSysSmsTask. Both confirm methods use the same
 * title and the same two-paragraph message, which ends with a note about MMS. They go straight to
 * the restore when setConfirmEnabled has turned confirmation off. The restore methods start the
 * task only when it counted at least one message. RestoreProgressCallback then drives a horizontal
 * progress dialog and a summary toast.
 */
package com.welvelix.privatespace.message;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.common.ui.ThDialogFragment.ThDialogBuilder;
import com.welvelix.privatespace.R;
import com.welvelix.privatespace.message.model.Conversation;

import java.util.List;

public class RestoreSysSmsHelper {
    private final static Logger logger = new Logger(RestoreSysSmsHelper.class.getSimpleName());
    /**
     * context and activity hold the same object given to the constructor: context supplies strings
     * and toasts, and activity owns the dialogs.
     */
    private Context context;

    /**
     * When true, which is the default, each restore waits for a yes in a dialog.
     */
    private boolean confirmEnabled = true;
    Activity activity;

    public RestoreSysSmsHelper(Activity context) {
        this.activity = context;
        this.context = context;
    }

    public void confirmRestoreThread(final Conversation conversation) {
        // A null conversation is logged and ignored, and no dialog is shown.
        if (conversation == null) {
            logger.logWarning("empty conversation passed");
            return;
        }

        if (confirmEnabled) {
            // The first paragraph asks the restore question and the second gives the MMS notice,
            // separated by a blank line.
            String message = context.getString(R.string.dialog_content_restore_thread_sys_sms_confirm)
                + "\n\n" + context.getString(R.string.text_not_support_restore_mms);
            Dialog dialog = new ThDialogBuilder(activity)
                .setTitleResId(R.string.dialog_title_restore_thread_sys_sms)
                .setMessage(message)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        restoreThread(conversation);
                    }
                })
                .setNegativeButton(R.string.btn_no, null)
                .create();
            // With no cancel listener, backing out of the dialog does nothing, the same as
            // pressing no.
            dialog.setOnCancelListener(null);
            // Ties the dialog to the activity that created this helper.
            dialog.setOwnerActivity(activity);
            dialog.show();
        } else {
            restoreThread(conversation);
        }
    }

    public void confirmRestoreNumbers(final List<String> phoneNumbers) {
        // A null or empty list is rejected before any dialog appears, and a non-empty list is
        // passed unchanged to the task.
        if (phoneNumbers == null || phoneNumbers.size() == 0) {
            logger.logWarning("empty phone numbers passed");
            return;
        }

        if (confirmEnabled) {
            String message = context.getString(R.string.dialog_content_restore_thread_sys_sms_confirm)
                + "\n\n" + context.getString(R.string.text_not_support_restore_mms);
            Dialog dialog = new ThDialogBuilder(activity)
                .setTitleResId(R.string.dialog_title_restore_thread_sys_sms)
                .setMessage(message)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        restoreNumbers(phoneNumbers);
                    }
                })
                .setNegativeButton(R.string.btn_no, null)
                .create();
            dialog.setOnCancelListener(null);
            dialog.setOwnerActivity(activity);
            dialog.show();
        } else {
            restoreNumbers(phoneNumbers);
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        confirmEnabled = enabled;
    }

    /**
     * Package-private, so code in this package can call it directly without a confirmation dialog.
     * The task counts the thread's messages in its constructor.
     */
    void restoreThread(Conversation thread) {
        RestoreSysSmsTask task = new RestoreSysSmsTask(activity, thread.getThreadId());
        RestoreProgressCallback callback = new RestoreProgressCallback(task);

        // With a zero count the task is never executed, so onRestoreStart never runs and the
        // callback's "nothing to restore" dialog is not shown from here.
        if (task.getCount() > 0) {
            task.setListener(callback);
            task.execute();
        }
    }

    void restoreNumbers(List<String> numbers) {
        RestoreSysSmsTask task = new RestoreSysSmsTask(activity, numbers);
        RestoreProgressCallback callback = new RestoreProgressCallback(task);

        if (task.getCount() > 0) {
            task.setListener(callback);
            task.execute();
        }
    }

    /**
     * Receives the task's events on the UI thread and owns the progress dialog, which exists only
     * after onRestoreStart has seen a positive count.
     */
    class RestoreProgressCallback implements RestoreSysSmsTask.RestoreListener {
        private RestoreSysSmsTask task;
        private ProgressDialog progressDialog;

        /**
         * Last progress value, so a cancelled run can still report how many messages it handled.
         */
        private int restoredCount = 0;

        public RestoreProgressCallback(RestoreSysSmsTask task) {
            this.task = task;
        }

        @Override
        public void onRestoreCancelled() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // After a cancel, the toast uses the last progress value: cancelling after 12 of 40
            // reports 12.
            if (restoredCount > 0) {
                String msg = context.getString(R.string.toast_restore_sys_msg_done, restoredCount);
                CommonUtils.showLongToast(context, msg);
            }

        }

        @Override
        public void onRestoreProgress(int progress) {
            restoredCount = progress;
            if (progressDialog != null) {
                progressDialog.setProgress(progress);
            }
        }

        @Override
        public void onRestoreFinished(int restored) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // restored is the task's total, summed over every address or over the whole thread.
            if (restored > 0) {
                String msg = context.getString(R.string.toast_restore_sys_msg_done, restored);
                CommonUtils.showLongToast(context, msg);
            }
        }

        @Override
        public void onRestoreStart(int count) {
            // count is the task's precomputed message count and becomes the maximum of the
            // progress bar.
            if (count > 0) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setIcon(0);
                progressDialog.setTitle(R.string.dialog_title_restore_sys_sms);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The back key cannot close the dialog. Its only exit is the Cancel button, which
                // cancels the task and allows the worker thread to be interrupted.
                progressDialog.setCancelable(false);
                progressDialog.setMax(count);
                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (task != null) {
                            task.cancel(true);
                        }
                    }
                });
                progressDialog.setProgress(0);
                progressDialog.setOwnerActivity(activity);
                progressDialog.show();
            } else {
                // When there is nothing to restore, a plain message with an OK button is shown
                // instead, and the task then cancels itself in onPreExecute.
                Dialog dialog = new ThDialogBuilder(activity)
                    .setMessageResId(R.string.text_no_msg_to_restore)
                    .setPositiveButton(R.string.btn_ok, null).create();

                dialog.setOwnerActivity(activity);
                dialog.show();
            }
        }

    }

}
