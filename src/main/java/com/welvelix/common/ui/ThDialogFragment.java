/*
 * Builds themed alert dialogs whose body is one inflated layout holding a title, a message, a
 * custom view or a plain, single-choice or multiple-choice list. ThDialogBuilder collects settings
 * through chained setters. create() makes an AlertDialog with the platform's buttons and then
 * installs the view from createView. For lists, createView wires a ChoiceAdapter whose selectItem
 * updates the ChoiceItem objects before the list redraws. A static default theme is shared by
 * every builder and is read each time create() runs.
 */
package com.welvelix.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that only fixes its own dialog style; the dialog content itself comes from
 * ThDialogBuilder.
 */
public class ThDialogFragment extends DialogFragment {

    /**
     * Shared by all builders in the process; 0 means unset, so create() falls back to
     * ThDialogMinWidth unless the builder has its own positive theme id.
     */
    private static int defaultTheme = 0;

    /**
     * Affects only dialogs created after the call, because create() reads the field each time it
     * runs.
     */
    public static void setDefaultTheme(int defaultTheme) {
        ThDialogFragment.defaultTheme = defaultTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the library's ThDialog style; it is set in onCreate so it is in place before the
        // fragment builds its dialog.
        setStyle(2, ThinkUiResources.Style.ThDialog);
    }

    /**
     * Caches a row's child views on the row's tag, so a recycled row is rebound without calling
     * findViewById again.
     */
    private static class ViewHolder {
        TextView titleView;
        TextView descView;
        RadioButton radioButton;
        CheckBox checkBox;
    }

    /**
     * Renders ChoiceItem rows and keeps selection state inside the ChoiceItem objects it is given
     * rather than in the ListView, so the state survives row recycling.
     */
    public static class ChoiceAdapter extends BaseAdapter {

        private Context context;
        /**
         * Package-visible; a null list is treated as empty by getCount and getItem.
         */
        List<ChoiceItem> items;
        private ChoiceMode mode;

        public ChoiceAdapter(Context context, List<ChoiceItem> items, ChoiceMode mode) {
            this.context = context;
            this.items = items;
            this.mode = mode;
        }

        /**
         * Updates only the model; callers must call notifyDataSetChanged afterwards so the radio
         * buttons and check boxes redraw.
         */
        public void selectItem(int position) {
            if (items == null) {
                return;
            }
            // Single choice clears every item first, so only one stays checked: with items a, b, c
            // and b checked, selecting position 2 leaves only c checked.
            if (mode == ChoiceMode.SingleChoice) {
                for (int i = 0; i < getCount(); i++) {
                    items.get(i).checked = false;
                }
                items.get(position).checked = true;
            } else if (mode == ChoiceMode.MultipleChoice) {
                // Multiple choice flips just the clicked item, so a second click on the same row
                // unchecks it.
                items.get(position).checked = !items.get(position).checked;
                return;
            } else {
                // Plain lists mark the item checked, but getView shows no control for that mode,
                // so nothing on screen changes.
                items.get(position).checked = true;
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handlers use the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                // Inflated with no parent, so the row is created without parent layout params.
                ViewGroup item = (ViewGroup) ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        ThinkUiResources.Layout.th_alert_dialog_list_item, null);
                holder.titleView = (TextView) item.findViewById(ThinkUiResources.Id.tv_name);
                holder.descView = (TextView) item.findViewById(ThinkUiResources.Id.tv_desc);
                holder.radioButton = (RadioButton) item.findViewById(ThinkUiResources.Id.rb_select);
                holder.checkBox = (CheckBox) item.findViewById(ThinkUiResources.Id.cb_select);
                item.setTag(holder);
                convertView = item;
            }
            ChoiceItem current = items.get(position);
            holder.titleView.setText(current.title);
            // A null or empty description hides the second line, so the row collapses to the title
            // alone.
            if (!TextUtils.isEmpty(current.description)) {
                holder.descView.setText(current.description);
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setVisibility(View.GONE);
            }
            // The mode picks which control is visible; the control's checked state always mirrors
            // the item's checked flag.
            if (mode == ChoiceMode.OnlyList) {
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            } else if (mode == ChoiceMode.SingleChoice) {
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.radioButton.setChecked(current.checked);
            } else if (mode == ChoiceMode.MultipleChoice) {
                holder.radioButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(current.checked);
            }
            return convertView;
        }
    }

    /**
     * Chooses how ChoiceAdapter shows and updates rows: no control, a radio button, or a check
     * box.
     */
    private static enum ChoiceMode {
        OnlyList, SingleChoice, MultipleChoice
    }

    /**
     * Mutable row model; selectItem changes checked in place, and the multi-choice listener reads
     * it back after each click.
     */
    public static class ChoiceItem {
        public CharSequence title;
        public CharSequence description;
        public boolean checked;
    }

    public static class ThDialogBuilder {
        /**
         * Set by createView to the adapter of whichever list is shown; the click listeners read
         * this field when a click happens.
         */
        ChoiceAdapter adapter;
        /**
         * The two dismiss flags are read only by bindButtons, so they affect the layout's own
         * buttons and not those that create() adds through AlertDialog.Builder.
         */
        private boolean negativeDismiss;
        private boolean positiveDismiss;
        private Context context;
        private int themeResId;
        private int titleResId;
        private int messageResId;
        private int positiveButtonResId;
        private int negativeButtonResId;
        private int iconResId = 0;
        private CharSequence title = null;
        private CharSequence message = null;
        private CharSequence positiveButtonText = null;
        private CharSequence negativeButtonText = null;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener listListener;
        private DialogInterface.OnClickListener singleChoiceListener;

        private View customView;

        private List<ChoiceItem> singleChoiceItems;
        private List<ChoiceItem> multiChoiceItems;
        private List<ChoiceItem> listItems;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

        public ThDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Binds the layout's own two buttons and then adjusts the dividers and backgrounds to
         * match how many of them are visible.
         */
        private void bindButtons(final Dialog dialog, View contentView) {
            // bind positive button
            Button positiveButton = (Button) contentView.findViewById(ThinkUiResources.Id.btn_positive);
            // A resource id greater than 0 wins over the text, and with neither set the button is
            // hidden.
            if (positiveButtonResId > 0) {
                positiveButton.setText(positiveButtonResId);
            } else if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The listener runs before the dismiss, so it still sees the dialog while it
                    // is showing.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    if (positiveDismiss) {
                        dialog.dismiss();
                    }
                }
            });

            // bind negative button
            Button negativeButton = (Button) contentView.findViewById(ThinkUiResources.Id.btn_negative);
            if (negativeButtonResId > 0) {
                negativeButton.setText(negativeButtonResId);
            } else if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    if (negativeDismiss) {
                        dialog.dismiss();
                    }
                }
            });

            // adjust the button background and dividers when not both buttons are shown
            if (negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() == View.VISIBLE) {
                // do nothing;
            } else {
                // With exactly one visible button, that button gets the selector background; with
                // none visible, the horizontal divider above the bar is hidden as well.
                if (negativeButton.getVisibility() == View.VISIBLE) {
                    // positive is hidden
                    setButtonBackground(negativeButton, context.getResources().getDrawable(
                            ThinkUiResources.Drawable2.th_dialog_button_bg_selector));
                } else if (positiveButton.getVisibility() == View.VISIBLE) {
                    // negative is hidden
                    setButtonBackground(positiveButton, context.getResources().getDrawable(
                            ThinkUiResources.Drawable2.th_dialog_button_bg_selector));
                } else {
                    contentView.findViewById(ThinkUiResources.Id.divider_h).setVisibility(View.GONE);
                }
                // The vertical divider only separates two buttons, so it is hidden whenever fewer
                // than two are visible.
                contentView.findViewById(ThinkUiResources.Id.divider_v).setVisibility(View.GONE);
            }
        }

        @SuppressWarnings("deprecation")
        private void setButtonBackground(Button button, Drawable drawable) {
            // setBackground exists only from API 16 on, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(drawable);
            } else {
                button.setBackground(drawable);
            }
        }

        /**
         * Builds a platform AlertDialog whose buttons come from AlertDialog.Builder and whose body
         * is the layout from createView.
         */
        public AlertDialog create() {

            // Theme pick: a builder theme above 0 wins, otherwise the static default; if both are
            // 0 the ThDialogMinWidth style is used.
            int finalTheme = defaultTheme;
            if (this.themeResId > 0) {
                finalTheme = this.themeResId;
            }

            AlertDialog.Builder builder;
            if (finalTheme > 0) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(context, finalTheme));
            } else {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                        ThinkUiResources.Style.ThDialogMinWidth));
            }

            // These platform buttons close the dialog after the listener runs, as AlertDialog
            // does, whatever the autoDismiss flags say.
            if (positiveButtonResId > 0) {
                builder.setPositiveButton(positiveButtonResId, positiveListener);
            } else if (positiveButtonText != null) {
                builder.setPositiveButton(positiveButtonText, positiveListener);
            }

            if (negativeButtonResId > 0) {
                builder.setNegativeButton(negativeButtonResId, negativeListener);
            } else if (negativeButtonText != null) {
                builder.setNegativeButton(negativeButtonText, negativeListener);
            }

            boolean useCustomTitleView = true;
            // Below API level 11 the dialog uses the platform title and icon, and the layout's own
            // title view is hidden.
            if (Build.VERSION.SDK_INT < 11) {
                if (title != null) {
                    builder.setTitle(title);
                } else if (titleResId > 0) {
                    builder.setTitle(titleResId);
                } else {
                    builder.setTitle(ThinkUiResources.Strings.th_dialog_title_note);
                }
                if (iconResId > 0) {
                    builder.setIcon(iconResId);
                }
                useCustomTitleView = false;
            }

            // create the dialog
            final AlertDialog dialog = builder.create();

            // create content view
            View contentView = createView(dialog, false, useCustomTitleView);
            // Zero spacing on every side lets the inflated layout fill the dialog body to its
            // edges.
            dialog.setView(contentView, 0, 0, 0, 0);
            return dialog;
        }

        /**
         * Besides create(), a caller can use this directly with useCustomButtonView true to get
         * the layout's own buttons; the dialog passed in is handed to every listener and is the
         * one dismissed.
         */
        public View createView(final Dialog dialog, boolean useCustomButtonView, boolean useCustomTitleView) {

            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(ThinkUiResources.Layout.th_alert_dialog, null);

            // bind buttons
            if (useCustomButtonView) {
                bindButtons(dialog, contentView);
            } else {
                // With platform buttons in use, the layout's button bar and the divider above it
                // are hidden.
                contentView.findViewById(ThinkUiResources.Id.ll_buttons).setVisibility(View.GONE);
                contentView.findViewById(ThinkUiResources.Id.divider_h).setVisibility(View.GONE);
            }

            // title
            TextView titleTV = (TextView) contentView.findViewById(ThinkUiResources.Id.tv_title);
            if (useCustomTitleView) {
                // Title text wins over titleResId, and the default note string is used when
                // neither is set.
                if (title != null) {
                    titleTV.setText(title);
                } else if (titleResId > 0) {
                    titleTV.setText(titleResId);
                } else {
                    titleTV.setText(ThinkUiResources.Strings.th_dialog_title_note);
                }
                if (iconResId > 0) {
                    titleTV.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
                    // Padding values are in pixels and make room for the icon on the left.
                    titleTV.setPadding(10, 15, 10, 15);
                    titleTV.setCompoundDrawablePadding(10);
                }
            } else {
                titleTV.setVisibility(View.GONE);
            }

            // message, custom view or list content
            TextView messageTV = (TextView) contentView.findViewById(ThinkUiResources.Id.tv_message);
            // Only the first body that is set is shown, in this order: message resource, message
            // text, custom view, single-choice list, plain list, multi-choice list.
            if (messageResId > 0) {
                messageTV.setText(messageResId);
            } else if (message != null) {
                messageTV.setText(message);
            } else if (customView != null) {
                messageTV.setVisibility(View.GONE);
                LinearLayout contentLL = (LinearLayout) contentView.findViewById(ThinkUiResources.Id.ll_content);
                contentLL.addView(customView);
            } else if (singleChoiceItems != null) {
                messageTV.setVisibility(View.GONE);
                ListView listView = (ListView) contentView.findViewById(ThinkUiResources.Id.lv_list);
                listView.setVisibility(View.VISIBLE);
                adapter = new ChoiceAdapter(context, singleChoiceItems, ChoiceMode.SingleChoice);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The model is updated before notifyDataSetChanged, so the redraw shows
                        // the new radio selection before the listener is told the position.
                        adapter.selectItem(position);
                        adapter.notifyDataSetChanged();
                        if (singleChoiceListener != null) {
                            singleChoiceListener.onClick(dialog, position);
                        }
                    }

                });
            } else if (listItems != null) {
                messageTV.setVisibility(View.GONE);
                ListView listView = (ListView) contentView.findViewById(ThinkUiResources.Id.lv_list);
                listView.setVisibility(View.VISIBLE);
                adapter = new ChoiceAdapter(context, listItems, ChoiceMode.OnlyList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is dismissed only when a listener is set; without one,
                        // clicking a row does nothing.
                        if (listListener != null) {
                            listListener.onClick(dialog, position);
                            dialog.dismiss();
                        }
                    }

                });
            } else if (multiChoiceItems != null) {
                messageTV.setVisibility(View.GONE);
                ListView listView = (ListView) contentView.findViewById(ThinkUiResources.Id.lv_list);
                listView.setVisibility(View.VISIBLE);
                adapter = new ChoiceAdapter(context, multiChoiceItems, ChoiceMode.MultipleChoice);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The listener receives the state after the toggle: clicking an unchecked
                        // row 1 reports position 1 with true.
                        adapter.selectItem(position);
                        adapter.notifyDataSetChanged();
                        if (multiChoiceListener != null) {
                            multiChoiceListener.onClick(dialog, position,
                                    adapter.getItem(position) != null ? ((ChoiceItem) adapter.getItem(position)).checked : false);
                        }
                    }

                });
            }
            return contentView;
        }

        public ThDialogBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        /**
         * Defaults autoDismiss to true.
         */
        public ThDialogBuilder setPositiveButton(int buttonResId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(buttonResId, listener, true);
        }

        public ThDialogBuilder setPositiveButton(int buttonResId, DialogInterface.OnClickListener listener,
                boolean autoDismiss) {
            positiveButtonResId = buttonResId;
            this.positiveListener = listener;
            this.positiveDismiss = autoDismiss;
            return this;
        }

        /**
         * Shown only when no message resource or message text is set.
         */
        public ThDialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * Takes precedence over setTitleResId in both title paths.
         */
        public ThDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Plain list, items can't be selected.
         */
        public ThDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // A null array leaves any earlier plain list and listener unchanged.
            if (items != null) {
                List<ChoiceItem> choiceItems = new ArrayList<ChoiceItem>();
                for (int i = 0; i < items.length; ++i) {
                    ChoiceItem choiceItem = new ChoiceItem();
                    choiceItem.title = items[i];
                    choiceItems.add(choiceItem);
                }
                this.listItems = choiceItems;
                this.listListener = listener;
            }
            return this;
        }

        /**
         * Multi-choice list, items can be selected.
         */
        public ThDialogBuilder setMultiChoiceItems(CharSequence[] items, CharSequence[] descriptions,
                boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            if (items != null) {
                List<ChoiceItem> choiceItems = new ArrayList<ChoiceItem>();
                for (int i = 0; i < items.length; ++i) {
                    ChoiceItem choiceItem = new ChoiceItem();
                    choiceItem.title = items[i];
                    // Descriptions are read in parallel with items, position by position.
                    if (descriptions != null) {
                        choiceItem.description = descriptions[i];
                    }
                    // checkedItems is also read in parallel; a true entry starts that item
                    // checked, and the other items stay unchecked.
                    if (checkedItems[i]) {
                        choiceItem.checked = true;
                    }
                    choiceItems.add(choiceItem);
                }
                this.multiChoiceItems = choiceItems;
                this.multiChoiceListener = listener;
            }
            return this;
        }

        /**
         * Multi-choice list without descriptions, items can be selected.
         */
        public ThDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            // Same as the four-argument form with no descriptions, so every row shows only its
            // title.
            setMultiChoiceItems(items, null, checkedItems, listener);
            return this;
        }

        public ThDialogBuilder setTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public ThDialogBuilder setNegativeButton(int buttonResId, DialogInterface.OnClickListener listener) {
            // Defaults autoDismiss to true.
            return setNegativeButton(buttonResId, listener, true);
        }

        public ThDialogBuilder setNegativeButton(int buttonResId, DialogInterface.OnClickListener listener,
                boolean autoDismiss) {
            negativeButtonResId = buttonResId;
            negativeListener = listener;
            this.negativeDismiss = autoDismiss;
            return this;
        }

        public ThDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Takes precedence over setMessage, and so over any custom view or list, in createView.
         */
        public ThDialogBuilder setMessageResId(int messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        public ThDialogBuilder setNeutralButton(int buttonResId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(buttonResId, listener);
        }
    }

}
