/*
 * Collects UI helpers: a markup-to-HTML converter, a repeating fade animation for an ImageView,
 * and dialog fragments with an AsyncTask that sends the auth mail. SendMailTask shows
 * SendingMailDialog in onPreExecute and finds it again by the shared tag "sendingMailDialog" to
 * dismiss it after AuthMailUtils.sendAuthMail returns. ProgressMessageDialog keeps its text across
 * activity recreation and, once recreated, asks an activity implementing DismissCallback whether
 * it should close.
 */
package com.welvelix.privatespace.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class UiUtils {

    private static final Logger logger = new Logger(UiUtils.class.getSimpleName());

    /**
     * Turns newlines into <br /> and bracket markup into bold coloured text, with a separate
     * colour for each of {[...]}, [...] and {...}. The two-character pairs have to be replaced
     * before the single brackets, or "{[x]}" would become two nested tags; "a [b]\n" becomes "a
     * <font color='#438dfc'><b>b</b></font><br />". Null input returns null.
     */
    public static Spanned toHtml(String source) {
        if (source == null) {
            return null;
        }
        return Html.fromHtml(
                source
                .replace("\n", "<br />")
                .replace("{[", "<font color='#ff0000'><b>")
                .replace("]}", "</b></font>")
                .replace("[", "<font color='#438dfc'><b>")
                .replace("]", "</b></font>")
                .replace("{", "<font color='#009944'><b>")
                .replace("}", "</b></font>")
        );
    }

    /**
     * Polled by blinkView at the end of each fade; returning true stops the loop.
     */
    public interface StopCheck {
        boolean isStopped();
    }

    /**
     * Loops until stopCheck says stop: fade out over 2 s and stay transparent, wait 2 s, fade in
     * over 1 s, wait 1 s, then repeat, for a 6 s cycle. A null stopCheck never stops it.
     */
    public static void blinkView(final ImageView view, final StopCheck stopCheck) {
        final Animation fadeOut = new AlphaAnimation(1, 0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(2 * 1000);
        fadeOut.setFillAfter(true);

        final Animation fadeIn = new AlphaAnimation(0f, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Checked only when an animation ends, so stopping after a fade-out leaves the
                // view invisible because fadeOut fills after, while stopping after a fade-in
                // leaves it fully shown.
                if (stopCheck != null && stopCheck.isStopped()) {
                    return;
                }
                if (animation == fadeIn) {
                    // A Handler built here binds to the current thread's looper; animation
                    // callbacks run on the UI thread, so the delayed restart runs there too.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.startAnimation(fadeOut);
                        }
                    }, 1000);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.startAnimation(fadeIn);
                        }
                    }, 2000);
                }
            }
        };

        fadeIn.setAnimationListener(listener);
        fadeOut.setAnimationListener(listener);
        view.startAnimation(fadeOut);
    }

    /**
     * 在AsyncTask中发送验证邮件(非阻塞UI)
     */
    public static class SendMailTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Weak, so a finished or recreated activity can be collected while the mail is being sent;
         * setActivity rebinds to the new one.
         */
        WeakReference<FragmentActivity> activityRef;
        int code;

        public SendMailTask(FragmentActivity activity, int code) {
            this.activityRef = new WeakReference<FragmentActivity>(activity);
            this.code = code;
        }


        @Override
        protected Boolean doInBackground(String... params) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                return false;
            }
            // params[0] is the recipient, and the code is zero-padded to six digits, so 4271 is
            // sent as "004271". A collected activity skips the send and reports failure.
            return AuthMailUtils.sendAuthMail(activity, params[0], new DecimalFormat("000000").format(code));
        }

        public void setActivity(FragmentActivity activity) {
            this.activityRef = new WeakReference<FragmentActivity>(activity);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            //show progress dialog
            FragmentActivity activity = activityRef.get();
            if (activity != null) {
                SendingMailDialog dialog = SendingMailDialog.newInstance();
                dialog.show(activity.getSupportFragmentManager(), "sendingMailDialog");
            }
        }

        protected void showResult(Boolean result) {
            FragmentActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    // Uses the same tag as onPreExecute; an IllegalStateException from the
                    // fragment manager is ignored so that the toast still shows.
                    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sendingMailDialog");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (IllegalStateException e) {
                    // ignore
                }

                if (result) {
                    Toast.makeText(activity, R.string.toast_send_mail_succeeded, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.toast_send_mail_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 发送密保邮件时显示的进度对话框
     */
    public static class SendingMailDialog extends DialogFragment {


        public SendingMailDialog() {
        }

        public static SendingMailDialog newInstance() {
            SendingMailDialog fragment = new SendingMailDialog();
            // Not cancelable, so the user cannot close it before showResult dismisses it.
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.dialog_sending_auth_mail));
            dialog.setIndeterminate(true);
            return dialog;
        }
    }


    /**
     * Implemented by the host activity; returns true when a restored ProgressMessageDialog with
     * the given tag should close right away.
     */
    public interface DismissCallback {
        boolean shouldDismiss(String tag);
    }

    public static class ProgressMessageDialog extends DialogFragment {

        String message;
        String tag;
        /**
         * message and tag live in plain fields, not in arguments, so they are lost on recreation
         * unless onSaveInstanceState stores them.
         */
        public static ProgressMessageDialog newInstance(String tag, String message) {
            ProgressMessageDialog fragment = new ProgressMessageDialog();
            fragment.message = message;
            fragment.tag = tag;
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                message = savedInstanceState.getString("message");
                tag = savedInstanceState.getString("tag");
            }
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setIndeterminate(true);
            dialog.setMessage(message);
            // If the activity does not implement DismissCallback, the restored dialog stays up
            // until other code dismisses it.
            if (savedInstanceState != null) {  // dialog will dismiss after activity recreated
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof DismissCallback) {
                            if (((DismissCallback) activity).shouldDismiss(tag)) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
            return dialog;
        }


        @Override
        public void onSaveInstanceState(Bundle outState) {
            // These two keys are what onCreateDialog reads back when savedInstanceState is
            // non-null.
            outState.putString("message", message);
            outState.putString("tag", tag);
            super.onSaveInstanceState(outState);
        }
    }

}
