/*
 * Shows a PIN lock screen over the device wallpaper and opens the private space when the entry is
 * accepted. Entries arrive two ways. A text watcher checks each keystroke once more than three
 * characters are typed. An editor action listener handles an explicit submit and counts failures.
 * Either path treats the stored auth code as a request to choose a new PIN. After three counted
 * failures a countdown locks the field and keyboard and shows the "forgot" button. The lockout is
 * cancelled in onPause and rebuilt from the stored remaining time in onResume. The forgot dialog
 * can resend the auth code through a SendMailTask that is kept across recreation.
 */
package com.welvelix.privatespace;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.AnalyticsTracker;
import com.welvelix.common.Logger;
import com.welvelix.common.activity.ThemedActivity;
import com.welvelix.common.ui.ThDialogFragment.ThDialogBuilder;
import com.welvelix.privatespace.setting.ChoosePasswordActivity;
import com.welvelix.privatespace.setting.SecuritySettings;
import com.welvelix.privatespace.setting.view.PasswordEntryKeyboardView;
import com.welvelix.privatespace.setting.view.PasswordKeyboardController;
import com.welvelix.privatespace.utils.AuthMailUtils;
import com.welvelix.privatespace.utils.UiUtils.SendMailTask;

public class LockingActivity extends ThemedActivity {

    static Logger logger = new Logger("LockingActivity");

    private static final Logger log = new Logger(LockingActivity.class.getSimpleName());

    private CharSequence headerText;
    private CharSequence wrongHeaderText;
    /**
     * Counts failed submits of three or more characters; it is saved in the instance state and
     * cleared when a lockout ends.
     */
    private int wrongAttempts;
    private PasswordEntryKeyboardView keyboardView;
    private EditText passwordField;
    private PasswordKeyboardController keyboardController;
    private CountDownTimer lockoutTimer;
    private SendMailTask authCodeTask;
    protected PrivateSpaceManager settings;
    private SecuritySettings passwordManager;
    protected ImageView backgroundView;
    protected ImageView lockedAppIcon;
    protected TextView launcherNameView;
    protected TextView promptView;
    protected Button backToHomeButton;
    protected Button forgotButton;


    /**
     * The three screen states updateUiState can show; only LockedOut disables input.
     */
    private static enum LockState {
        NeedToUnlock, NeedToUnlockWrong, LockedOut    }

    /**
     * Handles the submit action only on key-up with IME_NULL; any other action id returns false so
     * default handling applies.
     */
    private class PasswordEditorActionListener implements TextView.OnEditorActionListener {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (actionId != EditorInfo.IME_NULL) {
                    return false;
                }
                final String entry = passwordField.getText().toString();
                // The auth code is checked before the password, so an auth code that equals the
                // PIN opens the choose-password screen instead.
                if (!TextUtils.isEmpty(entry) && entry.equals(settings.getOrCreateAuthCode())) {
                    openChoosePassword();
                    finish();
                } else {
                    if (SecuritySettings.verifyPassword(LockingActivity.this,
                            entry)) {
                        openPrivateSpace();
                    } else {
                        // Entries shorter than three characters never increment the counter
                        // because of the short-circuit. Example: the third wrong entry of three or
                        // more characters starts the lockout, and earlier ones only show the
                        // wrong-PIN prompt.
                        if (entry.length() >= 3 && ++wrongAttempts >= 3) {
                            long deadline = passwordManager.getLockoutDuration();
                            startLockout(deadline);
                            forgotButton.setVisibility(View.VISIBLE);
                        } else {
                            updateUiState(LockState.NeedToUnlockWrong);
                        }
                        passwordField.setText("");
                    }
                }
            }
            return true;
        }
    }

    /**
     * Unlocks without a submit as soon as the typed text matches. lastLength records the previous
     * length so that deleting characters does not trigger a check.
     */
    private class PasscodeWatcher implements TextWatcher {
        int lastLength;
        @Override
        public void afterTextChanged(Editable s) {
            String entry = passwordField.getText().toString();
            // Example: typing "1234" checks at length 4. Backspacing to "123" drops to length 3 or
            // less, so no check runs and lastLength is reset to 0.
            if (entry != null && entry.length() > 3) {
                if (entry.length() < lastLength) {
                    lastLength = entry.length();
                    return;
                }
                lastLength = entry.length();
                // Same auth-code-first order as the submit path, but failures here are never
                // counted toward the lockout.
                if (!TextUtils.isEmpty(entry) && entry.equals(settings.getOrCreateAuthCode())) {
                    openChoosePassword();
                    finish();
                } else if (checkPassword(entry)) {
                    onUnlocked();
                }
            } else {
                lastLength = 0;
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start,
                int before, int count) {}
    }

    protected boolean checkPassword(String enteredPin) {
        return SecuritySettings.verifyPassword(this, enteredPin);
    }

    /**
     * deadline is compared with SystemClock.elapsedRealtime, so it must be on that clock. Example:
     * a deadline 30000 ms ahead gives a 30 s timer ticking each second.
     */
    private void startLockout(long deadline) {
        updateUiState(LockState.LockedOut);
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        lockoutTimer = new CountDownTimer(deadline - elapsedRealtime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29999 ms remaining shows as 29 seconds.
                int secondsRemaining = (int) (millisUntilFinished / 1000);
                promptView.setText(getString(R.string.prompt_too_many_failed_confirmation_attempts_header,
                        secondsRemaining));
            }
            @Override
            public void onFinish() {
                // Reaching the end clears the failure count, so the next lockout again needs three
                // counted failures.
                wrongAttempts = 0;
                updateUiState(LockState.NeedToUnlock);
            }
        }.start();
    }

    /**
     * Custom headers from the launching intent take precedence over the default prompt strings.
     */
    private void updateUiState(LockState state) {
        switch (state) {
            case NeedToUnlock:
                if (headerText != null) {
                    promptView.setText(headerText);
                } else {
                    promptView.setText(R.string.prompt_enter_lock_pin_to_unlock);
                }
                passwordField.setEnabled(true);
                keyboardView.setEnabled(true);
                break;
            case NeedToUnlockWrong:
                if (wrongHeaderText != null) {
                    promptView.setText(wrongHeaderText);
                } else {
                    promptView.setText(R.string.prompt_confirm_lock_pattern_error);
                }
                passwordField.setEnabled(true);
                keyboardView.setEnabled(true);
                break;
            case LockedOut:
                passwordField.setEnabled(false);
                keyboardView.setEnabled(false);
                break;
        }
    }

    /**
     * Samples a block of up to 100 by 100 pixels, centred horizontally at the bottom edge. It
     * returns true only if every sampled pixel is opaque black or fully transparent. Example: a
     * 1080x1920 bitmap is read from x=490, y=1820.
     */
    public static boolean isBlankBitmap(Bitmap bitmap) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int blockSize = Math.min(w, 100);
        int blockHeight = Math.min(h, 100);
        int[] tmp = new int[blockSize * blockSize];

        bitmap.getPixels(tmp, 0, blockSize, (w - blockSize) / 2, h - blockHeight, blockSize, blockHeight);
        for (int i : tmp) {
            if (i != Color.BLACK && i != Color.TRANSPARENT) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setPasswordInputType() {
        passwordField.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The alt-focusable flag keeps this window from interacting with the input method, so the
        // system soft keyboard stays away and the in-layout keyboard view is used.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        settings = PrivateSpaceManager.getInstance(this.getApplicationContext());
        passwordManager = new SecuritySettings(this);

        setContentView(R.layout.locking_lock_password);
        keyboardView = (PasswordEntryKeyboardView) findViewById(R.id.keyboard);
        passwordField = (EditText) findViewById(R.id.passwordEntry);
        passwordField.setOnEditorActionListener(new PasswordEditorActionListener());
        passwordField.addTextChangedListener(new PasscodeWatcher());
        // The numeric password input type is set only on API 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            setPasswordInputType();
        }

        keyboardController = new PasswordKeyboardController(this, keyboardView, passwordField);
        keyboardController.setKeyboardMode(1);
        passwordField.requestFocus();
        keyboardController.setCursorPosition(0);

        backgroundView = (ImageView) findViewById(R.id.iv_background);

        lockedAppIcon = (ImageView) findViewById(R.id.iv_locked_app);

        promptView = (TextView) findViewById(R.id.tv_prompt);
        Intent intent = getIntent();
        if (intent != null) {
            // Optional prompt overrides; when absent, updateUiState falls back to the default
            // strings.
            headerText = intent.getCharSequenceExtra("com.welvelix.privatespacefree.LockingActivity.header");
            wrongHeaderText = intent.getCharSequenceExtra("com.welvelix.privatespacefree.LockingActivity.header_wrong");
        }

        lockedAppIcon.setImageResource(R.drawable.icon);

        backToHomeButton = (Button) findViewById(R.id.btn_backToHome);
        backToHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        forgotButton = (Button) findViewById(R.id.btn_forgot);
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasscodeDialog();
            }
        });

        // On a restore, only the failure count is read back. The app-guide redirect is checked
        // only on a fresh launch, and it finishes this screen.
        if (savedInstanceState != null) {
            wrongAttempts = savedInstanceState.getInt("num_wrong_attempts");
        } else {
            if (settings.isCallRecording() || !settings.hasSecondaryNumber()) {
                openAppGuide();
            }
        }

        loadWallpaperBackground();
        // Rebinds a mail task left running by a previous instance so its callbacks reach this
        // activity; getCustomState hands the same task out.
        authCodeTask = (SendMailTask) getLastRetainedObject();
        if (authCodeTask != null) {
            authCodeTask.setActivity(this);
        }

        launcherNameView = (TextView) findViewById(R.id.tv_launcher_name);
        String launcherName = settings.getCurrentAppLabel();
        if (launcherName != null && launcherName.length() > 0) {
            launcherNameView.setText(launcherName);
        }
    }

    /**
     * Loads the system wallpaper off the main thread and applies it with a zoom animation. A null
     * result leaves the background unchanged.
     */
    private class WallpaperLoader extends AsyncTask<Void, Void, Drawable> {
        @Override
        protected Drawable doInBackground(Void... params) {
            return loadWallpaper(params);
        }

        protected Drawable loadWallpaper(Void... params) {
            Drawable wallpaperDrawable = null;
            try {
                final WallpaperManager wm = WallpaperManager.getInstance(LockingActivity.this);
                wallpaperDrawable = wm.getDrawable();
                // A wallpaper sampled as blank is replaced by the title background colour so the
                // screen is not left black.
                if (wallpaperDrawable != null && wallpaperDrawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) wallpaperDrawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    boolean isBlankBitmap = isBlankBitmap(bitmap);
                    if (isBlankBitmap) {
                        wallpaperDrawable = new ColorDrawable(LockingActivity.this.getResources().getColor(R.color.title_bg));
                    }
                }
            } catch (Exception e) {
                // Any failure is reported to analytics only; wallpaperDrawable then holds whatever
                // was assigned before the exception, possibly null.
                AnalyticsTracker.getInstance().trackEvent("LoadBackground", "WallpaperManager", "Exception", 0);
            }
            return wallpaperDrawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            applyWallpaper(drawable);
        }

        protected void applyWallpaper(Drawable drawable) {
            if (drawable != null) {
                backgroundView.setImageDrawable(drawable);
                Animation anim = AnimationUtils.loadAnimation(LockingActivity.this, R.anim.zoomin);
                backgroundView.startAnimation(anim);
            }
        }
    }

    private void loadWallpaperBackground() {
        WallpaperLoader wallpaperLoader = new WallpaperLoader();
        wallpaperLoader.execute();
    }

    /**
     * Persists the failure count so a rotation cannot reset the lockout threshold.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("num_wrong_attempts", wrongAttempts);
    }

    private static final int FORGOT_PASSCODE = 1;

    private static final int RESET_PASSCODE_REQUEST = 73;

    /**
     * Only FORGOT_PASSCODE builds a dialog; the positive button resends the auth code to the
     * masked account, and the negative button only dismisses it.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;

        switch (id) {
            case FORGOT_PASSCODE:
                String accountName = AuthMailUtils.maskEmail(settings.getAccountName());
                dialog = new ThDialogBuilder(this)
                        .setMessage(getString(R.string.dialog_content_forget_passcode_tip, accountName))
                        .setPositiveButton(R.string.btn_resend_authcode,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startAuthCodeRequest();
                                        AnalyticsTracker.getInstance().trackEvent(
                                                "LockingActivity", "ButtonClicked", "ResendAuthcode", 0);
                                    }
                                })
                        .setNegativeButton(R.string.btn_ok, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                break;
        }
        return dialog;
    }

    private void showForgotPasscodeDialog() {
        showDialog(FORGOT_PASSCODE);
        AnalyticsTracker.getInstance().trackScreen("/LockingActivity/ForgotPasscodeDialog");
    }

    /**
     * The timer is stopped while in the background; onResume restarts it from the remaining time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (lockoutTimer != null) {
            lockoutTimer.cancel();
        }
    }

    /**
     * A successful reset clears the password manager state before entering the private space.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESET_PASSCODE_REQUEST:
                if (resultCode == RESULT_OK) {
                    passwordManager.reset();
                    openPrivateSpace();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A nonzero value restarts the lockout. This runs after onStart, so it overrides the
        // unlocked state that onStart sets.
        final long deadline = passwordManager.getRemainingLockout();
        if (deadline != 0) {
            forgotButton.setVisibility(View.VISIBLE);
            startLockout(deadline);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateUiState(LockState.NeedToUnlock);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Starts the private space in a new task, switches stealth mode off when the space is locked,
     * and finishes the lock screen.
     */
    private void openPrivateSpace() {
        Intent intent = new Intent(LockingActivity.this, PrivateSpaceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        if (settings.isLocked()) {
            settings.setStealthMode(false);
        }
        finish();
    }

    private void openAppGuide() {
        Intent intent = new Intent(this, AppGuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Hook for the text watcher's successful match; subclasses can override it together with
     * checkPassword.
     */
    protected void onUnlocked() {
        openPrivateSpace();
    }

    @Override
    public Object getCustomState() {
        return authCodeTask;
    }

    void openChoosePassword() {
        Intent intent = new Intent(getApplicationContext(), ChoosePasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("auth_reset_pin", true);
        startActivity(intent);
    }

    /**
     * A non-numeric stored auth code leaves authCode at 0. The task is assigned to the field so
     * getCustomState can retain it.
     */
    public void startAuthCodeRequest() {
        int authCode = 0;
        try {
            authCode = Integer.parseInt(settings.getOrCreateAuthCode());
        } catch (NumberFormatException e) {
        }
        authCodeTask = new SendMailTask(this, authCode);
        authCodeTask.execute(settings.getAccountName());
    }

    /**
     * Finishes instead of the default back handling, just like the back-to-home button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
