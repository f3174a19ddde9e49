/*
 * Editable row that adds a prompt label in front of the text field. The remove button and the
 * prompt label both use this item as their click listener. onClick first lets EditableItem handle
 * the remove button and then reports prompt taps, with the row's position, to the prompt listener.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvelix.common.ui.ThinkUiResources;

public class PromptEditItem extends EditableItem {
	private String prompt;
	private TextView promptView;
	private OnPromptClickListener promptClickListener;
	
	public interface OnPromptClickListener {
		public void onPromptClick(View item,TextView view,int position);
	}
	
	public PromptEditItem(Context context, String prompt, String hint) {
		this(context,prompt,hint,null);
	}
	
	/**
	 * create a PromptText .
	 * @param context
	 * @param prompt The prompt prompt words.
	 * @param hint The prompt EditText.
	 * @param value Input Box default.
	 */
	public PromptEditItem(Context context, String prompt, String hint, String value) {
		super(context,hint,value);
		this.prompt=prompt;
		// Looked up after the super constructor, which has already inflated the layout named by
		// getLayout.
		this.promptView =(TextView)this.findViewById(ThinkUiResources.Id.th_tv_list_item_prompt);
	}
	
	@Override
	protected int getEditTextId() {
		return ThinkUiResources.Id.th_et_list_item_text;
	}

	@Override
	protected int getLayout() {
		return ThinkUiResources.Layout.th_thinklist_item_input_prompt_text;
	}
	
	@Override
	protected int getRemoveButtonId() {
		return ThinkUiResources.Id.th_btn_remove;
	}
	
	@Override
	protected void bindView() {
		super.bindView();
		this.promptView.setText(this.prompt);
		this.promptView.setOnClickListener(this);
	}
	
	/**
	 * Get the name of the prompt.
	 */
	public String getPrompt() {
		// Reads the label, so after setPrompt it returns the new text even though the prompt field
		// still holds the one given to the constructor.
		return this.promptView.getText().toString();
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == this.promptView && this.promptClickListener != null) {
			this.promptClickListener.onPromptClick(this,(TextView)view,this.getPosition());
		}
	}

	public void setPrompt(CharSequence text) {
		// Only the view changes; the next bindView puts back the prompt given at construction.
		this.promptView.setText(text);
	}

	public void setPromptClickListener(OnPromptClickListener promptListener) {
		this.promptClickListener = promptListener;
	}
	
}
