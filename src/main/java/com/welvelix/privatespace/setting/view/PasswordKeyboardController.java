/*
 * Turns keypad presses into edits of an EditText: digit labels are appended, the delete label
 * trims the last character, and OK is replayed on the field as an enter key press. The constructor
 * registers the controller as the keypad's listener.
 */
package com.welvelix.privatespace.setting.view;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Types the keypad's digits into the PIN field; the delete key removes the last one, and OK sends
 * the field an enter key.
 */
public class PasswordKeyboardController implements PasswordEntryKeyboardView.OnKeyListener {

	public static final int KEYBOARD_MODE_NUMERIC = 1;

	private final EditText target;
	private int keyboardMode = KEYBOARD_MODE_NUMERIC;

	public PasswordKeyboardController(Context context, PasswordEntryKeyboardView keyboardView, EditText target) {
		this.target = target;
		keyboardView.setOnKeyListener(this);
	}

	public void setKeyboardMode(int mode) {
		keyboardMode = mode;
	}

	public void setCursorPosition(int position) {
		target.setSelection(Math.min(position, target.length()));
	}

	@Override
	public void onKey(String key) {
		// Keypad input is blocked whenever the field is disabled.
		if (!target.isEnabled()) {
			return;
		}
		Editable text = target.getText();
		if (PasswordEntryKeyboardView.KEY_ENTER.equals(key)) {
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		} else if (PasswordEntryKeyboardView.KEY_DELETE.equals(key)) {
			if (text.length() > 0) {
				// Always the last character, wherever the cursor is.
				text.delete(text.length() - 1, text.length());
			}
		} else if (keyboardMode != KEYBOARD_MODE_NUMERIC || Character.isDigit(key.charAt(0))) {
			text.append(key);
		}
	}
}
