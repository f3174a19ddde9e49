/*
 * Vertical container that renders every row of a ThinkListAdapter at once, without recycling
 * views. setAdapter links the adapter back to this list and builds the rows. The adapter's
 * notifyDataChanged later calls refresh, which clears and re-adds all rows so that each is rebound
 * and given its current index.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical list of {@link ThinkItem} views filled from a {@link ThinkListAdapter}.
 *
 *
 */
public class ThinkList extends LinearLayout {
	private ThinkListAdapter adapter;

	public ThinkList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);
	}

	public ThinkList(Context context) {
		super(context);
        this.setOrientation(VERTICAL);
	}


	private void populateViews() {
		// The same ThinkItem instances are re-added each time, so they must be detached first.
		this.removeAllViewsInLayout();
		int count = this.adapter.getCount();
		for (int i = 0; i < count; i++) {
			ThinkItem itemView = this.adapter.getView(i, null, this);
			itemView.setPosition(i);
			this.addView(itemView, i);
		}
	}

    void refresh() {
		this.populateViews();
	}
    
    public ThinkListAdapter getAdapter() {
        return adapter;
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is measured unconstrained, so the list is as tall as all its rows together.
		super.onMeasure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
	}

	public void setAdapter(ThinkListAdapter adapter) {
		this.adapter = adapter;
		this.adapter.setParentList(this);
		this.populateViews();
	}
}
