/*
 * Fills the call log tab with the shared tab_list layout and sets only the title bar's text,
 * leaving both side buttons untouched.
 */
package com.welvelix.privatespace.calllog;

import android.widget.ImageButton;
import android.widget.TextView;

import com.welvelix.common.ui2.TitleBarActivity;
import com.welvelix.privatespace.R;

/**
 * The private space's tab of private calls.
 */
public class CallLogActivity extends TitleBarActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.tab_list;
	}

	@Override
	protected void onTitleBarReady(ImageButton leftButton, TextView titleView, ImageButton rightButton) {
		titleView.setText(R.string.tab_calllog);
	}
}
