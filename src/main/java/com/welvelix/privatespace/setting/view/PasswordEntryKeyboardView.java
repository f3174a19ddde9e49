/*
 * Builds a four-by-three PIN keypad out of plain Buttons and reports each press to one listener as
 * the key's label string. setEnabled walks the same rows-of-buttons structure that the constructor
 * creates.
 */
package com.welvelix.privatespace.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The PIN keypad: rows of digit keys and a delete key; PasswordKeyboardController handles the keys.
 */
public class PasswordEntryKeyboardView extends LinearLayout {

	public static final String KEY_DELETE = "\u232b";
	public static final String KEY_ENTER = "OK";

	/**
	 * Row order sets the screen order: 1 to 9 top to bottom, then OK, 0 and delete. The labels are
	 * also the values passed to onKey.
	 */
	private static final String[][] ROWS = { { "1", "2", "3" }, { "4", "5", "6" }, { "7", "8", "9" },
			{ KEY_ENTER, "0", KEY_DELETE } };

	public interface OnKeyListener {
		void onKey(String key);
	}

	private OnKeyListener listener;

	public PasswordEntryKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (String[] row : ROWS) {
			LinearLayout line = new LinearLayout(context);
			for (final String key : row) {
				Button button = new Button(context);
				button.setText(key);
								// The listener is read at click time, so one set after
								// construction still gets presses; with none set, a press is
								// dropped.
								button.setOnClickListener(v -> {
					if (listener != null) {
						listener.onKey(key);
					}
				});
				line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnKeyListener(OnKeyListener listener) {
		this.listener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int i = 0; i < getChildCount(); i++) {
			// The casts assume each child is a row of Buttons, as the constructor builds; any
			// other child view would throw ClassCastException.
			LinearLayout line = (LinearLayout) getChildAt(i);
			for (int j = 0; j < line.getChildCount(); j++) {
				Button button = (Button) line.getChildAt(j);
				button.setEnabled(enabled);
			}
		}
	}
}
