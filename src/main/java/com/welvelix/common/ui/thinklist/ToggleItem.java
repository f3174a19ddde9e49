/*
 * Row with a title and an on/off switch. Only the switch is registered as a click target, in the
 * constructor. bindView does not call ClickableItem.bindView, so a tap on the rest of the row is
 * not reported. The toggled flag holds the state. updateToggleView redraws the switch from it when
 * the adapter binds the row, after each accepted tap and after setToggleButtonEnabled.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelix.common.ui.ThinkUiResources;

/**
 * "ON/OFF" list item.
 */
public class ToggleItem extends ClickableItem {
    private String text;
    private boolean toggled;
    private LinearLayout toggleSwitch;
    private TextView leftText;
    private TextView rightText;
    private OnToggleListener toggleListener;

    /**
     * Create a switch mode list item.
     */
    public ToggleItem(Context context, int id, String text, boolean toggled) {
        super(context,id);

        this.text = text;
        this.toggled = toggled;
        toggleSwitch = (LinearLayout) this.findViewById(ThinkUiResources.Id.th_ll_toggle);
        toggleSwitch.setOnClickListener(this);
        leftText = (TextView) this.findViewById(ThinkUiResources.Id.th_tv_toggle_left);
        rightText = (TextView) this.findViewById(ThinkUiResources.Id.th_tv_toggle_right);

    }

    @Override
    protected int getLayout() {
        return ThinkUiResources.Layout.th_thinklist_item_view_text_toggle;
    }

    private void updateToggleView() {

        // On shows the on background and the right label; off shows the off background and the
        // left label. INVISIBLE keeps both labels' space, so the switch keeps its width.
        if (toggled) {
            toggleSwitch.setBackgroundResource(ThinkUiResources.Drawable2.th_button_switch_on);

            leftText.setVisibility(View.INVISIBLE);
            rightText.setVisibility(View.VISIBLE);
        } else {
            toggleSwitch.setBackgroundResource(ThinkUiResources.Drawable2.th_button_switch_off);

            leftText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void bindView() {
        TextView titleText = (TextView) this.findViewById(ThinkUiResources.Id.th_tv_list_item_text);
        titleText.setText(this.text);

        updateToggleView();
    }

    @Override
    public void onClick(View view) {
        if (view == toggleSwitch) {
            // Without a listener, every tap flips the state.
            if (toggleListener == null) {
                this.toggled = !this.toggled;

                updateToggleView();
            } else {
                // The listener gets the state before the flip and can veto the tap by returning
                // false. onToggled then receives the new state, for example false before the tap
                // and true after it.
                if (toggleListener.onBeforeToggle(view, this.getPosition(), this.getId(), this.toggled)) {
                    this.toggled = !this.toggled;

                    updateToggleView();

                    toggleListener.onToggled(view, this.getPosition(), this.getId(), this.toggled);
                }
            }
        }
    }

    public void setToggleButtonClickListener(OnToggleListener listener) {
        toggleListener = listener;
    }

    public void setToggleButtonEnabled(boolean toggled) {
        // Sets the state without asking or notifying the listener.
        this.toggled = toggled;
        
        updateToggleView();
    }
    
    public boolean getToggleButtonEnabled() {
        return this.toggled;
    }

    public interface OnToggleListener {
        public boolean onBeforeToggle(View item, int position, int id, boolean toggled);

        public void onToggled(View item, int position, int id, boolean toggled);
    }
}
