package com.welvelix.common.ui.thinklist;

import android.view.View;

import java.util.List;

/**
 * Adapter whose EditableItems carry a remove button; clicking it deletes that item and rebuilds
 * the list.
 */
public class RemovableAdapter extends ThinkListAdapter implements EditableItem.OnRemoveClickListener {
    
    public RemovableAdapter(List<ThinkItem> items) {
        super(items);
        this.initRemoveButtons();
    }
    
    public RemovableAdapter() {
        super();
        this.initRemoveButtons();
    }
    
    /**
     * Buttons show only while more than one item exists, so the last item cannot be removed
     * through its button. Size counts all items, not just editable ones.
     */
    private void initRemoveButtons() {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            ThinkItem item = items.get(i);
            if (item instanceof EditableItem) {
                // Determines whether the remove button should become visible or hidden.
                EditableItem editableItem = (EditableItem)item;
                if (size > 1) {
                    editableItem.setRemoveButtonVisibility(View.VISIBLE);
                } else {
                    editableItem.setRemoveButtonVisibility(View.GONE);
                }
                editableItem.setRemoveButtonClickListener(this);
            }
        }
    }
    
    /**
     * When an element in the Items' value changes, you need to call this method to bind the property.
     * Otherwise, you will not be able to read the content you modified through the EditableItem.getValue () method.
     */
    public void syncValues() {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            ThinkItem item = items.get(i);
            if (item instanceof EditableItem) {
                EditableItem editableItem = (EditableItem)item;
                // bindView writes value back into the EditText, so a refresh without this sync
                // reverts unsynced typing.
                editableItem.setValue(editableItem.getText());
            }
        }
    }
    
    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        this.initRemoveButtons();
    }
    
    @Override
    public void addItem(int position, ThinkItem item) {
        super.addItem(position, item);
        this.initRemoveButtons();
    }
    
    @Override
    public void onRemoveClick(View item, int position) {
        // The rebuild renumbers the remaining items, so positions passed to later clicks stay
        // valid.
        this.removeItem(position);
        this.notifyDataChanged();
    }
    
    @Override
    public void addItem(ThinkItem item) {
        // Goes through the positional overload so the remove buttons are rechecked.
        this.addItem(items.size(), item);
    }

}
