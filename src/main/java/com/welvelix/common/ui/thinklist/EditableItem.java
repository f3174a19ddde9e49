/*
 * Base for list rows that hold an editable text field and a remove button. The hint and the stored
 * value live in fields and are pushed into the EditText on every bindView. Text typed in the field
 * is therefore overwritten on the next rebind unless setValue has copied it back first, as
 * RemovableAdapter.syncValues does with getText. A tap on the remove button is forwarded with the
 * row's position to the listener that RemovableAdapter registers.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public abstract class EditableItem extends ThinkItem implements android.view.View.OnClickListener {
    private String hint;
    private String value;
    
    protected ImageButton removeButton;
    protected EditText editText;
    
    protected OnRemoveClickListener removeClickListener = null;

	public EditableItem(Context context, String hint, String value) {
		super(context);
		this.hint = hint;
		this.value = value;
		// getRemoveButtonId and getEditTextId are called from this constructor, before the
		// subclass constructor body runs, so they must return constants and not subclass fields.
		this.removeButton = (ImageButton)this.findViewById(this.getRemoveButtonId());
		this.editText = (EditText)this.findViewById(this.getEditTextId());
	}
	
	/**
	 * Returns the ID remove the list item button.
	 */
	protected abstract int getRemoveButtonId();
	
	/**
	 * Returns the list item id EditText.
	 */
	protected abstract int getEditTextId();
	
	@Override
	protected void bindView() {
		this.removeButton.setOnClickListener(this);
		this.editText.setHint(this.hint);
		this.editText.setText(this.value);
	}
	
	public String getText() {
		return this.editText.getText().toString();
	}
	
	/**
	 * Returns the stored value, not the live text in the field; it changes only through setValue.
	 */
	public String getValue() {
		return this.value;
	}
	
    @Override
    public void onClick(View view) {
        if (view == this.removeButton && this.removeClickListener != null) {
            this.removeClickListener.onRemoveClick(view, this.getPosition());
        }
    }
    
    public void setInputType(int type) {
         this.editText.setInputType(type);
    }
    
    protected void setRemoveButtonClickListener(OnRemoveClickListener listener) {
        this.removeClickListener = listener;
    }
    
    public void setRemoveButtonVisibility(int visibility) {
        this.removeButton.setVisibility(visibility);
        
        // Redraws the row after the button is shown or hidden.
        this.invalidate();
    }
    
    public void setText(String text) {
        this.editText.setText(text);
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    public interface OnRemoveClickListener {
        public void onRemoveClick(View view,int iPosition);
    }
	
}
