/*
 * Tappable row with a title, an optional leading icon and a trailing check mark. Unlike most rows
 * here, it looks up its views in the constructor, so setTitleText, setChecked and setItemIcon
 * change the screen immediately. SingleChoiceAdapter calls setChecked on each getView so that only
 * the selected position shows the mark.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.ui.ThinkUiResources;

/**
 * A list item that contains at the end single ticker.
 * 
 * 
 */
public class SelectionItem extends ClickableItem {
    private String title;

    private TextView titleView;
    private ImageView checkedView;
    private ImageView itemIconView;
    private Drawable itemIconDrawable;

    public SelectionItem(Context context, int id, String title) {
        super(context, id);

        this.title = title;

        this.titleView = (TextView) this.findViewById(ThinkUiResources.Id.th_tv_list_item_text);
        this.checkedView = (ImageView) this.findViewById(ThinkUiResources.Id.th_iv_checked);
        this.itemIconView = (ImageView) this.findViewById(ThinkUiResources.Id.th_iv_list_item_icon);

    }

    @Override
    protected int getLayout() {
        return ThinkUiResources.Layout.th_thinklist_item_view_text_selection;
    }

    @Override
    protected void bindView() {
        super.bindView();

        this.titleView.setText(this.title);
        // The selection background is set again on every bind.
        this.setBackgroundResource(ThinkUiResources.Drawable2.th_list_item_select);

    }

    public void setChecked(boolean checked) {
        // INVISIBLE keeps the mark's space, unlike GONE, so the title does not shift when the
        // selection moves.
        this.checkedView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitleText(String title) {
        this.title = title;
        this.titleView.setText(this.title);
    }

    /**
     * Returns the item icon view.
     */
    public ImageView getItemIcon() {
        return itemIconView;
    }

    public void setItemIcon(Drawable drawable) {
        // A null drawable or a missing icon view is ignored, and the icon stays as it was.
        if (itemIconView != null && drawable != null) {
            itemIconView.setVisibility(View.VISIBLE);
            itemIconView.setImageDrawable(drawable);
            this.itemIconDrawable = drawable;
        }
    }

}
