/*
 * Builds and shows a dropdown menu of text buttons under an anchor view, one row per ActionItem
 * with thin dividers between rows. showPopup inflates a fresh layout on each call and keeps the
 * window in popupWindow. A button click reports the item's position and id to the listener, then
 * closes the window shortly afterwards. dismissPopup and isPopupShowing both work when no window
 * has been shown.
 */
package com.welvelix.privatespace.message;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvelix.privatespace.R;

import java.util.List;

public class ActionMenuPopup {
	private Context context;
	private List<ActionItem> items;
	private PopupWindow popupWindow;
	private OnActionItemClickListener listener;

	public ActionMenuPopup(Context ctx, List<ActionItem> items, OnActionItemClickListener listener) {
		this.context = ctx;
		this.items = items;
		this.listener = listener;
	}

	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			// Clearing the reference makes isPopupShowing return false and turns a second dismiss
			// into a no-op.
			popupWindow = null;
		}
	}

	public void showPopup(View anchor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout menuLayout = (LinearLayout) inflater.inflate(R.layout.popup_actionbar, null);
		// Removes any children the inflated layout brings, so only the generated rows and dividers
		// remain.
		menuLayout.removeAllViewsInLayout();

		for (int i = 0; i < items.size(); i++) {
			// Dividers go only between rows: for three items, two dividers are added, before rows
			// 1 and 2.
			if (i > 0) {
				final View moreseparator = new View(context);
				moreseparator.setBackgroundResource(R.drawable.popup_list_divider);
				// Full width and two pixels high.
				moreseparator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				menuLayout.addView(moreseparator);
			}
			LinearLayout actionMenuLayout = (LinearLayout) inflater.inflate(R.layout.popup_action_menu_item, null);
			Button actionButton = (Button) actionMenuLayout.findViewById(R.id.actionButton);
			actionButton.setText(items.get(i).title);
			int actionId = items.get(i).id;
			// The action id is set as the view id of the row, not of the button.
			actionMenuLayout.setId(actionId);
			// Copied into a final local so the anonymous listener captures this iteration's index.
			final int position = i;
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    if (listener != null) listener.onActionItemClick(view, position, actionId);
                    // Dismissal is posted 150 ms later instead of happening at once, after the
                    // listener has already run.
                    view.postDelayed(new Runnable() {
                        public void run() {
                            dismissPopup();
                        }
                    }, 150);
				}
			});
			menuLayout.addView(actionMenuLayout);
		}

		menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);// 构造视图大小,说明我们仍然不需要改变视图的大小
		// The measured width of the widest row sets the window width, and the height wraps the
		// content.
		int w = menuLayout.getMeasuredWidth();
		popupWindow = new PopupWindow(menuLayout, w, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A non-null background works with setOutsideTouchable so that touches outside the window
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchor, context.getResources().getDimensionPixelSize(R.dimen.popmenu_xoff),
			context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// update() applies the focus and touch flags, which were set after showAsDropDown, to the
		// window already on screen.
		popupWindow.update();
	}

	public boolean isPopupShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		}
		return false;
	}

	public interface OnActionItemClickListener {
		public abstract void onActionItemClick(View v, int position, int actionId);
	}

	/**
	 * Holds one menu entry: title becomes the button text and id is passed back to the listener as
	 * actionId.
	 */
	public static class ActionItem {
		public int id;
		public CharSequence title;

		public ActionItem(int actionId, CharSequence title) {
			id = actionId;
			this.title = title;
		}
	}
}
