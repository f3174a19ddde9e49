/*
 * Runs a two-step PIN entry on a numeric on-screen keyboard: the first Next keeps the PIN if it is
 * long enough, and the second entry must match it. On a match it saves the PIN, marks the
 * first-run guide as finished if it was not, clears any lockout and opens the lock screen. A
 * mismatch starts over.
 */
package com.welvelix.privatespace.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.common.activity.ThemedActivity;
import com.welvelix.privatespace.LockingActivity;
import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.R;
import com.welvelix.privatespace.setting.view.PasswordEntryKeyboardView;
import com.welvelix.privatespace.setting.view.PasswordKeyboardController;

/**
 * Chooses the lock PIN, entered twice; then the lock screen asks for it. Extra auth_reset_pin is true
 * when the PIN is reset with the authentication code.
 */
public class ChoosePasswordActivity extends ThemedActivity {

	/**
	 * Checked only on the first entry; the confirmation must equal it, so it is at least as long.
	 */
	static final int MIN_PIN_LENGTH = 4;

	private EditText passwordField;
	private TextView promptView;
	/**
	 * Null until a first PIN is accepted; while it is non-null, the next entry is treated as the
	 * confirmation.
	 */
	private String firstPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_password);
		promptView = (TextView) findViewById(R.id.tv_prompt);
		promptView.setText(R.string.prompt_choose_pin);
		passwordField = (EditText) findViewById(R.id.passwordEntry);
		PasswordEntryKeyboardView keyboardView = (PasswordEntryKeyboardView) findViewById(R.id.keyboard);
		new PasswordKeyboardController(this, keyboardView, passwordField)
				.setKeyboardMode(PasswordKeyboardController.KEYBOARD_MODE_NUMERIC);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNext(passwordField.getText().toString());
			}
		});
	}

	void onNext(String pin) {
		// Cleared before the check, so each step starts with an empty field whatever the outcome.
		passwordField.setText("");
		if (firstPin == null) {
			// A first PIN that is too short, such as "123", is dropped with no message, and the
			// prompt stays the same.
			if (pin.length() >= MIN_PIN_LENGTH) {
				firstPin = pin;
				promptView.setText(R.string.prompt_confirm_pin);
			}
		} else if (firstPin.equals(pin)) {
			PrivateSpacePrefs.setLockPin(this, pin);
			// Writes the time only once, so a later PIN reset keeps the first finish time;
			// PrivateSpaceManager reads 0 as a first-run guide that is not finished.
			if (PrivateSpacePrefs.getNavigationFinishTime(this) == 0) {
				PrivateSpacePrefs.setNavigationFinishTime(this, System.currentTimeMillis());
			}
			// Clears the stored lockout deadline, so the new PIN can be tried at once.
			new SecuritySettings(this).reset();
			setResult(RESULT_OK);
			startActivity(new Intent(this, LockingActivity.class));
			finish();
		} else {
			// Back to the first step: the PIN must be entered twice again.
			firstPin = null;
			promptView.setText(R.string.prompt_pin_mismatch);
		}
	}
}
