/*
 * Fills the messages tab with the shared tab_list layout and sets the title bar text to the
 * messages tab's name, leaving its buttons alone.
 */
package com.welvelix.privatespace.message;

import android.widget.ImageButton;
import android.widget.TextView;

import com.welvelix.common.ui2.TitleBarActivity;
import com.welvelix.privatespace.R;

/**
 * The private space's tab of private conversations.
 */
public class ConversationListActivity extends TitleBarActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.tab_list;
	}

	@Override
	protected void onTitleBarReady(ImageButton leftButton, TextView titleView, ImageButton rightButton) {
		titleView.setText(R.string.tab_messages);
	}
}
