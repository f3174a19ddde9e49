/*
 * Row that shows a key label and a value label and reports taps through ClickableItem. The setters
 * only store the texts and the styling. These reach the views on the next bindView, which the
 * adapter runs each time the list is repopulated.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.welvelix.common.ui.ThinkUiResources;

/**
 * Key-value item list.
 *
 *
 */
public class KeyValueItem extends ClickableItem {
    
    private String key;
    /**
     * A zero color or size means the layout's own value is kept, because bindView skips any field
     * that is still 0. For example, setValueTextColor(0) leaves the value text in its layout
     * color.
     */
    private int keyTextColor =0;
    private String value;
    private int valueTextColor=0;
    private float valueTextSize = 0;
    private boolean valueBold = false;
    
    public KeyValueItem(Context context,int id) {
        super(context,id);
    }
    
	/**
	 * Creates a key-value item.
	 *
	 * @param context
	 * @param id
	 * @param key
	 * @param value
	 */
    public KeyValueItem(Context context, int id, String key, String value) {
		super(context,id);
		
		this.key = key;
		this.value = value;
	}
	
    @Override
    protected int getLayout() {
        return ThinkUiResources.Layout.th_thinklist_item_view_text_key_value;
    }
	
	@Override
	protected void bindView() {
		// Registers the whole row as click target before the labels are filled.
		super.bindView();

        TextView keyTextView = (TextView)this.findViewById(ThinkUiResources.Id.th_tv_list_item_text_key);
		keyTextView.setText(this.key);
		if (keyTextColor != 0) {
		    keyTextView.setTextColor(keyTextColor);
		}
		
		TextView valueTextView = (TextView)this.findViewById(ThinkUiResources.Id.th_tv_list_item_text_value);
		valueTextView.setText(this.value);
		
		if (valueTextColor != 0) {
		    valueTextView.setTextColor(valueTextColor);
		}
		
		if (valueTextSize != 0) {
		    // The size is given in dip, so setValueTextSizeInDip(18) gives 18 dip text, which is
		    // scaled by the screen density.
		    valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.valueTextSize);
		}
		
		if (this.valueBold) {
		    valueTextView.setTypeface(valueTextView.getTypeface(), Typeface.BOLD);
		}
	}
	
	public void setKey(String key) {
	    this.key = key;
	}
	
	public void setKeyTextColor(int keyTextColor) {
	    this.keyTextColor =keyTextColor;
	}
	
	public void setValue(String value) {
	    this.value =value;
	}
	
    public void setValueTextBold(boolean valueBold) {
        this.valueBold = valueBold;
    }
	
	public void setValueTextColor(int valueTextColor) {
	    this.valueTextColor =valueTextColor;
	}
    
    public void setValueTextSizeInDip(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }
	
}
