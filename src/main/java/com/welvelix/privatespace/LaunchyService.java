/*
 * Runs when a dialed number is handed to it in the "PhoneNumber" extra and decides whether that
 * number opens the private space, starts setup, resets the PIN or opens the app guide.
 * onStartCommand moves the work to a background thread. That thread first checks the
 * ActivityManager log for the latest privileged outgoing call. Only when that check returns true
 * does it run handleDialedPin, which reads the PrivateSpaceManager singleton obtained in onCreate.
 * The service stops itself after each number, whatever the outcome.
 */
package com.welvelix.privatespace;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.setting.ChoosePasswordActivity;
import com.welvelix.privatespace.setting.SetHideAppActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaunchyService extends Service {

    private static final Logger log = new Logger(LaunchyService.class.getSimpleName());
    private PrivateSpaceManager settings;

    // Looks up the last outgoing call start in the ActivityManager log; returns false
    // when that start carried flag 0x100000, true otherwise.
    private boolean checkCallPrivilegedInLogcat() {
        Process logcatProc = null;
        // Defaults to true, so a missing log line, an unparsable flag or any exception lets the
        // dialed number be handled.
        boolean result = true;
        String line;
        String lastMatchStart = null;
        try {
            // -d dumps the current buffer and exits, so the read loop ends; -v raw drops the tag
            // prefix so startsWith can test the message text; -s limits output to ActivityManager
            // at info level.
            logcatProc = Runtime.getRuntime().exec("logcat -d -v raw -s ActivityManager:I");

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(logcatProc.getInputStream()), 1024);
            // Every matching line overwrites the previous one, so only the last such start in the
            // buffer is judged.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Starting") || line.startsWith("START")) {
                    if (line.contains("act=android.intent.action.CALL_PRIVILEGED")
                            && line.contains("OutgoingCallBroadcaster")) {
                        lastMatchStart = line;
                    }
                }
            }
            reader.close();
            if (lastMatchStart != null) {
                // The leading greedy .* makes group 1 the hex digits of the last "flg=0x" in the
                // line.
                Pattern p = Pattern.compile(".*flg=0x([0-9a-f]+).*",
                        Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(lastMatchStart);
                if (m.matches()) {
                    // Example: "flg=0x10100000" parses to 0x10100000, whose 0x00100000 bit is set,
                    // so result becomes false; "flg=0x10000000" leaves it true.
                    long flags = Long.parseLong(m.group(1), 16);
                    if ((flags & 0x00100000L) != 0) {
                        result = false;
                    }
                }
            }
        } catch (IOException e) {
            // Failures only log, leaving result at its current value.
            log.logDeprecatedError(e.getMessage());
        } catch (Exception e) {
            log.logDeprecatedError(e.getMessage());
        } finally {
            // Destroying the process in finally ends logcat even when reading threw.
            if (logcatProc != null) {
                logcatProc.destroy();
            }
        }
        return result;
    }

    /**
     * Returns true only when the pin led to an activity start; null or empty input returns false
     * at once.
     */
    private boolean handleDialedPin(String pin) {
        boolean handled = false;
        if (TextUtils.isEmpty(pin)) {
            return handled;
        }

        // With a secondary number set, the pin is tried as the secret code and then as the auth
        // code; without one, it is tried only as the unlock code.
        if (settings.hasSecondaryNumber()) {
            if (settings.isSecretCode(pin)) {
                boolean stealth = settings.isContactSyncEnabled();
                // Setup is shown on a first launch unless contact sync is enabled.
                if (settings.isFirstLaunch() && !stealth) {
                    Intent setAppIntent = new Intent(LaunchyService.this, SetHideAppActivity.class);
                    setAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    setAppIntent.putExtra("ui_stage", SetHideAppActivity.UI_STAGE_SETUP);
                    // The setup screen receives the pin minus its first two characters, so this
                    // assumes the pin has at least two characters.
                    setAppIntent.putExtra("pin", pin.substring(2));
                    startActivity(setAppIntent);
                }
                if (settings.isLocked()) {
                    Intent intent = new Intent(LaunchyService.this, SetHideAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ui_stage", SetHideAppActivity.UI_STAGE_SETUP);
                    intent.putExtra("pin", pin.substring(2));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LaunchyService.this, PrivateSpaceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                handled = true;
            } else if (settings.verifyAuthCode(pin)) {
                Intent resetPinIntent = new Intent(this, ChoosePasswordActivity.class);
                resetPinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resetPinIntent.putExtra("auth_reset_pin", true);
                startActivity(resetPinIntent);
                handled = true;
            }
        } else if (settings.isUnlockCode(pin)) {
            Intent appGuideIntent = new Intent(this, AppGuideActivity.class);
            appGuideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appGuideIntent);
            handled = true;
        }
        return handled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Runs before any onStartCommand, so settings is set by the time the worker thread reads
        // it.
        settings = PrivateSpaceManager.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A restarted sticky service can receive a null intent; it and an empty number are ignored
        // while the service stays sticky.
        if (intent == null) {
            return START_STICKY;
        }
        final String phoneNumber = intent.getStringExtra("PhoneNumber");
        if (TextUtils.isEmpty(phoneNumber)) {
            return START_STICKY;
        }
        // Reading the log blocks, so it runs off the main thread; stopSelf is called after each
        // number whether or not it was handled.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (checkCallPrivilegedInLogcat()) {
                            LaunchyService.this.handleDialedPin(phoneNumber);
                        }
                        LaunchyService.this.stopSelf();
                    }
                }).start();
        return START_STICKY;
    }

}
