/*
 * Tappable row with a title and a trailing icon, drawn with the list selection background. The
 * title view is found in the constructor, so setTitleText updates the screen at once, while
 * showIcon is read only in bindView.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvelix.common.ui.ThinkUiResources;

public class TextOperationItem extends ClickableItem {
    
    private String title;
    private boolean showIcon;

    private TextView titleView;
    
    public TextOperationItem(Context context, int id, String title) {
        // Shows the icon by default.
        this(context, id, title, true);
    }
    
    public TextOperationItem(Context context, int id, String title, boolean showIcon) {
        super(context, id);
        
        this.title = title;
        this.showIcon = showIcon;
        
        this.titleView = (TextView)this.findViewById(ThinkUiResources.Id.th_tv_list_item_text);
    }
    
    @Override
    protected int getLayout() {
        return ThinkUiResources.Layout.th_thinklist_item_view_text_operation;
    }
    
    @Override
    protected void bindView() {
        super.bindView();
        
        this.titleView.setText(this.title);
        // Set on every bind, replacing any background set on the row beforehand.
        this.setBackgroundResource(ThinkUiResources.Drawable2.th_list_item_select);

        if (!showIcon) {
            // GONE also drops the icon's space from the layout.
            this.findViewById(ThinkUiResources.Id.th_iv_icon).setVisibility(View.GONE);
        }
    }
    
    public void setTitleText(String title) {
        this.title = title;
        this.titleView.setText(this.title);
    }
    
}
