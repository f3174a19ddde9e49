/*
 * Tappable row that shows a prompt label next to a content text, with an optional item icon and an
 * optional operation icon. Constructors only store the texts and icons, and setters only store
 * style values. bindView pushes all of them into the views each time the adapter rebinds the row.
 * The content view is looked up only in bindView, so getContent works only after the row has been
 * bound once. The panel getters and hideOperationDivider act on the layout directly and take
 * effect at once.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelix.common.ui.ThinkUiResources;

public class PromptTextItem extends ClickableItem {
    private String promptText;
    private String contentText;
    private TextView contentView;
    /**
     * An ARGB color applied on every bind. Unlike KeyValueItem, 0 is not treated as keep the
     * layout color, so setTextColor(0) applies full transparency.
     */
    private int textColor = 0xFF666666;
    /**
     * The size is in dip and is also applied on every bind.
     */
    private float textSize = 16;
    private boolean textBold = false;
    private Drawable operationIcon;
    private Drawable itemIcon;

    /**
     * Creates an item showing a prompt and a content text.
     *
     * @param context
     * @param id
     * @param promptText
     * @param contentText
     */
    public PromptTextItem(Context context, int id, String promptText, String contentText) {
        // Delegates with a null operation icon, so no icon is made visible.
        this(context, id, promptText, contentText, null);
    }

    public PromptTextItem(Context context, int id, String promptText, String contentText, Drawable operationIcon) {
        super(context, id);

        this.promptText = promptText;
        this.contentText = contentText;
        this.operationIcon = operationIcon;
    }

    /**
     * Here the item icon comes before the operation icon, while the five-argument constructor
     * takes only the operation icon.
     */
    public PromptTextItem(Context context, int id, String promptText, String contentText, Drawable itemIcon, Drawable operationIcon) {
        super(context, id);

        this.promptText = promptText;
        this.contentText = contentText;
        this.operationIcon = operationIcon;
        this.itemIcon = itemIcon;
    }

    @Override
    protected int getLayout() {
        return ThinkUiResources.Layout.th_thinklist_item_view_prompt_text;
    }

    @Override
    protected void bindView() {
        super.bindView();

        TextView promptView = (TextView) this.findViewById(ThinkUiResources.Id.th_tv_list_item_prompt);
        promptView.setText(this.promptText);

        this.contentView = (TextView) this.findViewById(ThinkUiResources.Id.th_tv_list_item_text);
        this.contentView.setText(this.contentText);

        // The content text font color
        this.contentView.setTextColor(this.textColor);

        // Text size
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);

        // Optional Content Text Bold
        if (this.textBold) {
            // Adds bold to the current typeface and keeps its font family.
            this.contentView.setTypeface(this.contentView.getTypeface(), Typeface.BOLD);
        }

        // Optional operation display icon
        if (this.operationIcon != null) {
            // A null icon leaves the image view at whatever visibility the layout gives it; only a
            // non-null icon makes it visible.
            ImageView ivOperationIcon = (ImageView) this.findViewById(ThinkUiResources.Id.iv_operation);
            ivOperationIcon.setVisibility(View.VISIBLE);
            ivOperationIcon.setImageDrawable(this.operationIcon);
        }
        // Optional content items display icon
        if (this.itemIcon != null) {
            ImageView ivItemIcon = (ImageView) this.findViewById(ThinkUiResources.Id.iv_item_icon);
            ivItemIcon.setVisibility(View.VISIBLE);
            ivItemIcon.setImageDrawable(this.itemIcon);
        }
    }

    /**
     * Hides the divider of the operation area.
     **/
    public void hideOperationDivider() {
        View v = findViewById(ThinkUiResources.Id.operation_divider);
        // Null-checked so that layouts without this divider are left alone.
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }
    
    public String getContent() {
        // contentView stays null until the first bindView.
        return this.contentView.getText().toString();
    }

    /**
     * Obtaining operational area Panel
     */
    public LinearLayout getOperationPanel() {
        LinearLayout operationPanel = (LinearLayout) this.findViewById(ThinkUiResources.Id.operation_panel);
        return operationPanel;
    }

    /**
     * The text panel Panel
     */
    public LinearLayout getPromptTextPanel() {
        return (LinearLayout) this.findViewById(ThinkUiResources.Id.prompt_text_panel);
    }

    /**
     * The bold font
     * @param textBold
     */
    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    /**
     * Text color
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * The text size
     * @param textSize
     */
    public void setTextSizeInDip(float textSize) {
        this.textSize = textSize;
    }

}
