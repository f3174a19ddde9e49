/*
 * Builds the private space's three tabs on the tab host, adding each under a string key with its
 * title, its two icons and the activity it hosts. The contacts tab, added first, pairs with the
 * initial index 0.
 */
package com.welvelix.privatespace;

import com.welvelix.common.ui2.TabHostActivity;
import com.welvelix.privatespace.calllog.CallLogActivity;
import com.welvelix.privatespace.contact.ContactListActivity;
import com.welvelix.privatespace.message.ConversationListActivity;

/**
 * The private space: a tab each for the private contacts, messages and call log.
 */
public class PrivateSpaceActivity extends TabHostActivity {

	/**
	 * The keys each tab is added under; they are public so that other code can name a tab by its
	 * key.
	 */
	public static final String TAB_CONTACTS = "contacts";
	public static final String TAB_MESSAGES = "messages";
	public static final String TAB_CALLLOG = "calllog";

	/**
	 * Each constant carries three resource ids: the tab's title, its normal icon and its selected
	 * icon.
	 */
	private enum Tab implements TabFragmentActivity.TabItem {
		CONTACTS(R.string.tab_contacts, R.drawable.ic_tab_contacts, R.drawable.ic_tab_contacts_selected),
		MESSAGES(R.string.tab_messages, R.drawable.ic_tab_messages, R.drawable.ic_tab_messages_selected),
		CALLLOG(R.string.tab_calllog, R.drawable.ic_tab_calllog, R.drawable.ic_tab_calllog_selected);

		private final int titleResId;
		private final int iconResId;
		private final int selectedIconResId;

		Tab(int titleResId, int iconResId, int selectedIconResId) {
			this.titleResId = titleResId;
			this.iconResId = iconResId;
			this.selectedIconResId = selectedIconResId;
		}

		public int getTitleResId() {
			return titleResId;
		}

		public int getIconResId() {
			return iconResId;
		}

		public int getSelectedIconResId() {
			return selectedIconResId;
		}
	}

	@Override
	protected void createTabs() {
		// getInitialTab returns 0, so reordering these calls changes which tab is paired with that
		// index.
		addTab(TAB_CONTACTS, Tab.CONTACTS, ContactListActivity.class);
		addTab(TAB_MESSAGES, Tab.MESSAGES, ConversationListActivity.class);
		addTab(TAB_CALLLOG, Tab.CALLLOG, CallLogActivity.class);
	}

	@Override
	protected int getInitialTab() {
		return 0;
	}
}
