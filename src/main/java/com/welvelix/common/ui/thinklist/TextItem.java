/*
 * Tappable single-text row. Its text, color, size and bold flag are stored in fields and applied
 * by bindView, so setters show up only when the adapter next rebinds the row.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.welvelix.common.ui.ThinkUiResources;

/**
 * Simple text list item. You can set the various attributes to modify the <br>
 * text display style, such as: setTextBold (), setTextColor (), setTextSizeInDip ().
 *
 * @see TextOperationItem
 */
public class TextItem extends ClickableItem {

	private String text;
	private int textColor = 0xFF666666;
	private float textSize = 16;
	private boolean textBold = false;

	public TextItem(Context context, int id, String text) {
		super(context, id);
		
		this.text = text;
	}

	@Override
	protected int getLayout() {
		return ThinkUiResources.Layout.th_thinklist_item_view_text;
	}
	
	@Override
	protected void bindView() {
		super.bindView();
        
		TextView textView = (TextView)this.findViewById(ThinkUiResources.Id.th_tv_list_item_text);
		textView.setText(this.text);
		
		// Color and dip size are applied on every bind, with 0xFF666666 and 16 as the defaults. A
		// color of 0 is applied as it is, giving fully transparent text.
		textView.setTextColor(this.textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
		if (this.textBold) {
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
		}
	}
	
	public void setTextBold(boolean bold) {
		this.textBold = bold;
	}
	
	public void setTextColor(int color) {
		this.textColor = color;
	}
	
	public void setTextSizeInDip(float size) {
		this.textSize = size;
	}

}
