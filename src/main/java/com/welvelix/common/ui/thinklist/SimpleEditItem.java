package com.welvelix.common.ui.thinklist;

import android.content.Context;

import com.welvelix.common.ui.ThinkUiResources;

/**
 * Simple list item text edit items.
 *
 *
 */
public class SimpleEditItem extends EditableItem {
	
	public SimpleEditItem(Context context, String hint) {
		// The item starts with an empty input.
		this(context,hint,null);
	}
	
	/**
	 * The list of simple text edit the creator.
	 * 
	 * @param context
	 * @param hint
	 * @param text
	 */
	public SimpleEditItem(Context context, String hint, String text) {
		// The simple input layout must contain the remove button and the edit text ids used below.
		super(context,hint,text);
	}
	
	@Override
	protected int getRemoveButtonId() {
		return ThinkUiResources.Id.th_btn_remove;
	}
	
	@Override
	protected int getEditTextId() {
		return ThinkUiResources.Id.th_et_list_item_text;
	}
	
	@Override
	protected int getLayout() {
		return ThinkUiResources.Layout.th_thinklist_item_input_text;
	}

}
