/*
 * Owns the list of ThinkItem rows and prepares each row for ThinkList. getView binds the row, sets
 * its divider and, when the row's layout has one, its prefix icon. The add and remove methods and
 * the flag setters only change state. notifyDataChanged must be called for the list to rebuild,
 * and it does nothing until ThinkList.setAdapter has called setParentList. findItemById,
 * indexOfItemId and removeItemById match rows by their view id.
 */
package com.welvelix.common.ui.thinklist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelix.common.ui.ThinkUiResources;

import java.util.LinkedList;
import java.util.List;

public class ThinkListAdapter {
	protected List<ThinkItem> items;
	private ThinkList parentList = null;
	private boolean dividerEnabled = true;
    private boolean lastDividerVisible = false;
    private boolean prefixIconEnabled = false;
	public ThinkListAdapter() { 
		this.items = new LinkedList<ThinkItem>();
	}

	public ThinkListAdapter(List<ThinkItem> items) {
		// The list is kept by reference, so later changes the caller makes to it are seen here
		// too.
		this.items = items;
	}

	public ThinkItem getView(final int position, View convertView, ViewGroup parent) {
        final ThinkItem item = items.get(position);
        item.bindView();

        if (dividerEnabled) {
            // Every row except the last gets a divider. With three rows, for example, positions 0
            // and 1 show one, and position 2 follows lastDividerVisible.
            if (position < items.size() - 1) {
                item.setDividerVisible(true);
            } else {
                if (lastDividerVisible) {
                    item.setDividerVisible(true);
                } else {
                    item.setDividerVisible(false);
                }
            }
        } else {
            item.setDividerVisible(false);
        }

	    // Support a prefix Icon
        View prefixIconView = item.findViewById(ThinkUiResources.Id.th_iv_item_prefix_icon);
	    // Only rows whose layout contains the prefix icon view take part.
	    if (prefixIconView != null) {
            if (prefixIconEnabled) {
                // With the feature on but the row not flagged through setHasPrefixIcon, the icon's
                // visibility is left as it was.
                if (item.isHasPrefixIcon()) {
                    prefixIconView.setVisibility(View.VISIBLE);
                    
                    if (itemClickListener != null) {
                        View textView = item.findViewById(ThinkUiResources.Id.th_tv_list_item_text);
                        // The text is read when the row is bound, so the listener gets the text as
                        // it was at the last bind.
                        final String itemText = (textView != null && textView instanceof TextView) ? (String) ((TextView) textView).getText() : "";
                        // Notify the listener when the prefix icon is clicked
                        prefixIconView.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // Get Item ID value
                                final int itemId = (int) getItemId(position);
                                if (itemClickListener != null) {
                                    itemClickListener.onPrefixIconClick(item,itemId,itemText);
                                }
                            }
                        });
                    } else {
                        prefixIconView.setOnClickListener(null);
                    }
                }
            } else {
                // Turning the feature off hides the icon on every row whose layout has one.
                prefixIconView.setVisibility(View.GONE);
            }        
	    }
        
		return item;
	}

	public void removeItem(int position) {
		this.items.remove(position);
	}

	public void addItem(int position, ThinkItem item) {
		this.items.add(position, item);
	}

	void setParentList(ThinkList parentList) {
		this.parentList = parentList;
	}

	protected OnPrefixIconClickListener itemClickListener = null;
    public void setItemClickListener(OnPrefixIconClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

	public void addItem(ThinkItem item) {
		this.addItem(this.items.size(), item);
	}

	public void setDividerEnabled(boolean enabled) {
		this.dividerEnabled = enabled;
	}

	public int getCount() {
		return this.items.size();
	}

	public ThinkItem getItem(int index) {
		// An index at or past the end gives null instead of an exception.
		if (this.items == null || index >= this.items.size()) {
			return null;
		}
		return this.items.get(index);
	}

	public void notifyDataChanged() {
		if (this.parentList != null) {
			this.parentList.refresh();
		}
	}

	/**
	 * find out the Item by Id.
	 */
	public ThinkItem findItemById(int id) {
		if (this.items != null) {
			for (ThinkItem item : items) {
				// Returns the first match when several rows share an id.
				if (item.getId() == id) {
					return item;
				}
			}
		}
		return null;
	}

    public synchronized void togglePrefixIcon() {
        // Only flips the flag; rows change on the next getView.
        prefixIconEnabled = !prefixIconEnabled;
    }
    
    /**
     * Returns the index position of the specified Id corresponding to the item
     * @param id
     * @return Location position, -1 is returned if no
     */
    public int indexOfItemId(int id) {
        int IntId = 0;
        if (items != null) {
            for (ThinkItem item : items) {
                if (item.getId() == id) {
                    return IntId;
                }
                IntId++;
            }
        }
        return -1;
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public void removeItemById(int Id) {
        if (items!= null) {
            int index =0;
            boolean isHit = false;
            for (index =0;index <items.size();index++) {
                // Stops at the first match, so only one row is removed even if ids repeat. An
                // unknown id leaves the list unchanged.
                if (items.get(index).getId() == Id) {
                    isHit=true;
                    break;
                }
            };
            if (isHit) {
                items.remove(index);
            }
        }
    }
    
    public interface OnPrefixIconClickListener {
        void onPrefixIconClick(ThinkItem itemView, int itemId,String itemText);
    }
    
}
