/*
 * Base for list rows that report a tap on the whole row. The constructor gives the row its id and
 * looks up the comment and new-tag views inside the layout that ThinkItem has already inflated.
 * bindView registers the row as its own click target, and onClick forwards each tap to the
 * registered listener with the row's list position and its id.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvelix.common.ui.ThinkUiResources;

public abstract class ClickableItem extends ThinkItem implements View.OnClickListener {

	protected OnItemClickListener itemClickListener = null;
	protected TextView commentView;
    protected TextView newTagView;
    
    public ClickableItem(Context context, int id) {
        super(context);
        
        // The id set here is what findItemById and indexOfItemId match, and it is what onItemClick
        // receives as its last argument.
        this.setId(id);
        this.commentView = (TextView)this.findViewById(ThinkUiResources.Id.th_tv_list_item_comment);
        this.newTagView = (TextView)this.findViewById(ThinkUiResources.Id.th_tv_new_tag);
    }
    
	@Override
	protected void bindView() {
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only taps on the row itself are forwarded; the position comes from
		// ThinkList.populateViews.
		if (view == this && this.itemClickListener != null) {
			this.itemClickListener.onItemClick(view, this.getPosition(), this.getId());
		}
	}
	
	public void setComment(CharSequence text) {
		this.commentView.setText(text);
		this.commentView.setVisibility(View.VISIBLE);
	}

	public void setThinkItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
    public interface OnItemClickListener {
        public void onItemClick(View item,int position,int iId);
    }
}
