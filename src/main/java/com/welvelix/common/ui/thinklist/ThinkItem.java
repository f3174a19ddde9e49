/*
 * Base view for every row in a ThinkList. The constructor inflates the subclass layout into this
 * vertical LinearLayout. ThinkListAdapter calls bindView and setDividerVisible each time it hands
 * out the row, and ThinkList stores the row's index through setPosition for the click callbacks of
 * subclasses. The divider is a plain view created on first use and appended after the inflated
 * content.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvelix.common.Logger;
import com.welvelix.common.ui.ThinkUiResources;

/**
 * ThinkList Item specification interface.
 * 
 */
public abstract class ThinkItem extends LinearLayout {
	@SuppressWarnings("unused")
	private static final Logger logger = new Logger(ThinkItem.class.getSimpleName());

	private View dividerView;
	private int position;
    /**
     * Package-visible; used for the pixel conversion when the divider is built.
     */
    Context context;
    private boolean hasPrefixIcon;
    //Label description
    private String itemTipComment = "";

	/**
	 * Returns the layout of the list item id.
	 */
	protected abstract int getLayout();

    @SuppressWarnings("unused")
    private void showDivider() {
		// The divider is built only once; later calls only make the existing view visible again.
		if (dividerView == null) {
			dividerView = new View(getContext());
			dividerView.setBackgroundColor(getContext().getResources().getColor(
					ThinkUiResources.Color.th_list_divider));

			// The height comes from a dimension resource and is passed through AndroidUtils.dpToPx
			// before use.
			float dividerPx = getResources().getDimension(
                    ThinkUiResources.Dimen.th_list_item_divider_height);
            int heightPx = (int)com.welvelix.common.AndroidUtils.dpToPx(context,dividerPx);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, heightPx);
			dividerView.setLayoutParams(layoutParams);

			this.addView(dividerView);
		}

		dividerView.setVisibility(View.VISIBLE);
	}

	private void hideDivider() {
		// Does nothing if the divider was never shown.
		if (dividerView != null) {
			dividerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Bind the list item of content.
	 */
	protected abstract void bindView();

	/**
	 * support prefix icon
	 */
    public boolean isHasPrefixIcon() {
        return hasPrefixIcon;
    }

    /**
     * Get the description set by {@link ThinkItem#setItemTipComment(String)}
     */
    public String getItemTipComment() {
        return itemTipComment;
    }

	int getPosition() {
		// Holds the row's index only after ThinkList.populateViews has added the row; it is 0
		// before that.
		return position;
	}

	public ThinkItem(Context context) {
		super(context);
        this.context = context;
		this.setOrientation(VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getLayout runs here, before the subclass constructor body and its field initializers, so
		// it must return a constant.
		inflater.inflate(getLayout(), this);
	}

	public void setDividerVisible(boolean enabled) {
		if (enabled) {
			showDivider();
		} else {
			hideDivider();
		}
        
		// A new layout pass is requested because showing or hiding the divider changes the row's
		// height.
		requestLayout();
		invalidate();
	}

	/**
	 * support prefix icon.
	 * 
	 * @param hasPrefixIcon
	 */
    public void setHasPrefixIcon(boolean hasPrefixIcon) {
        this.hasPrefixIcon = hasPrefixIcon;
    }

    /**
     * Sets the description.
     * 
     * @param itemTipComment
     */
    public void setItemTipComment(String itemTipComment) {
        this.itemTipComment = itemTipComment;
    }

	void setPosition(int position) {
		this.position = position;
	}
}
