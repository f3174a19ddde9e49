package com.welvelix.common.ui.thinklist;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ListAdapter that will show a single ticker next to a single item in the
 * list.
 *
 *
 */
public class SingleChoiceAdapter extends ThinkListAdapter {
    private int selectedIndex;
    
    public SingleChoiceAdapter(List<ThinkItem> items, int selectedIndex) {
        super(items);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public ThinkItem getView(int position, View convertView, ViewGroup parent) {
        // Every item must be a SelectionItem, or this cast throws ClassCastException.
        SelectionItem itemView = (SelectionItem)super.getView(position, convertView, parent);
        
        // Determines if a check box is drawn.
        itemView.setChecked(position == selectedIndex);
        return itemView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebuilds the list so the tick moves at once.
        this.notifyDataChanged();
    }
}
