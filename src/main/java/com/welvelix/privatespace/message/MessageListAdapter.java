/*
 * Feeds a conversation's messages from a MessageCursorList into a list view as chat bubbles, and
 * runs a background job tied to the latest message. swapCursor installs new data and records the
 * date of the last message. getView reuses views tagged with a ViewHolder by createView, and
 * bindView fills them: it hides timestamps close to the previous message and aligns outgoing and
 * incoming bubbles to opposite sides. Selection mode shows checkboxes, and onItemClick keeps them
 * in step with selectedMessages. startWorker runs run() on a low-priority thread, which reads the
 * conversation, the manager and lastMessageTime, so set those and swap in a cursor first.
 */
package com.welvelix.privatespace.message;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.privatespace.PrivateSpaceManager;
import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.R;
import com.welvelix.privatespace.contact.ContactLookup;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.message.db.cursor.MessageCursorList;
import com.welvelix.privatespace.message.mms.model.MessageModel;
import com.welvelix.privatespace.message.model.Conversation;
import com.welvelix.privatespace.message.model.Recipient;
import com.welvelix.privatespace.message.view.MessageListItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MessageListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, Runnable {
    private static final Logger logger = new Logger(MessageListAdapter.class.getSimpleName());

    /**
     * Cached child views of one row, stored as the row's tag so that bindView avoids repeated
     * findViewById lookups.
     */
    private class ViewHolder {
        public CheckBox checkBox;
        public TextView timeText;
        public LinearLayout indicatorLayout;
        public ImageView sendingIcon;
        public ImageView deliveredIcon;
        public LinearLayout contentPanel;
        public TextView messageText;
        public LinearLayout bodyContainer;
    }

    protected Context context = null;

    /**
     * Gap in pixels on the side opposite a bubble's alignment; the constructor replaces the
     * initial 60 with 60dp in pixels, which is 120 at density 2.0.
     */
    private int sideMargin = 60;
    private Resources resources = null;

    private boolean selectionMode = false;
    /**
     * Membership relies on MessageModel equals and hashCode, so a newly loaded model for the same
     * message matches only if those methods treat it as equal.
     */
    private Set<MessageModel> selectedMessages = new HashSet<MessageModel>();
    private MessageCursorList messageList;

    private Conversation conversation = null;
    private MessageManager conversationListener = null;
    /**
     * Date of the last item in the newest cursor; swapCursor sets it and run() reads it.
     */
    private long lastMessageTime;
    private Thread worker;
    /**
     * Starts true so that isEmpty reports content before any cursor arrives, which keeps the empty
     * view hidden; swapCursor clears it.
     */
    private boolean hideEmptyState = true;
    /**
     * Subtracted from list positions in onItemClick to get adapter positions.
     */
    private int positionOffset = 0;

    /**
     * Bind data to view.
     */
    private void bindView(View view, Context context, int position) {
        // The tag is always a ViewHolder, because getView passes only views that carry a tag, and
        // createView sets it.
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        MessageModel msg = null;
        // For an invalid position or a model that fails to load, the method returns and leaves the
        // row's current content as it is.
        if (!messageList.isPositionValid(position)) {
            logger.logDeprecatedError("load message model failed in position " + position);
            return;
        }
        
        msg = (MessageModel) messageList.getItemAt(position);
        if (msg == null) {
            logger.logDeprecatedError("load message model failed in position " + position);
            return;
        }
        
        long date = msg.date;
        int boxType = msg.type;
        String body = msg.body;

        CheckBox checkBox = viewHolder.checkBox;

        // In normal mode the checkbox is given width 0 as well as INVISIBLE, so the hidden
        // checkbox takes no horizontal room.
        if (selectionMode) {
            checkBox.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
            params.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            checkBox.setLayoutParams(params);
            if (selectedMessages.contains(msg)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
            params.width = 0;
            checkBox.setLayoutParams(params);
        }

        TextView timeTextView = viewHolder.timeText;
        // The first row always shows its time, and later rows collapse it to height 0 when it is
        // within one minute of the previous message in either direction. For example, 10:00:00
        // followed by 10:00:45 differ by 45,000 ms, which is at most 60,000, so the second time is
        // hidden; 10:01:30 would be shown.
        if (position == 0) {
            timeTextView.setVisibility(View.VISIBLE);
            android.widget.RelativeLayout.LayoutParams tvParams = (android.widget.RelativeLayout.LayoutParams) timeTextView.getLayoutParams();
            tvParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            timeTextView.setLayoutParams(tvParams);
        } else if (position > 0) {
            MessageModel lastMsg = (MessageModel) messageList.getItemAt(position - 1);
            if (lastMsg == null) {
                logger.logDeprecatedError("load message model failed in position " + (position-1));
                return;
            }
            long beforeDate = lastMsg.date;
            if (Math.abs(date - beforeDate) <= DateUtils.MINUTE_IN_MILLIS) {
                timeTextView.setVisibility(View.INVISIBLE);
                android.widget.RelativeLayout.LayoutParams tvParams = (android.widget.RelativeLayout.LayoutParams) timeTextView.getLayoutParams();
                tvParams.height = 0;
                timeTextView.setLayoutParams(tvParams);
            } else {
                timeTextView.setVisibility(View.VISIBLE);
                android.widget.RelativeLayout.LayoutParams tvParams = (android.widget.RelativeLayout.LayoutParams) timeTextView.getLayoutParams();
                tvParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                timeTextView.setLayoutParams(tvParams);
            }
        }

        TextView contentTextView = viewHolder.messageText;
        // The text view collapses only when the model reports an empty body and both the body and
        // subject strings are empty.
        if (msg.isBodyEmpty() && TextUtils.isEmpty(body) && TextUtils.isEmpty(msg.subject)) {
            contentTextView.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) contentTextView.getLayoutParams();
            tvParams.height = 0;
            contentTextView.setLayoutParams(tvParams);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) contentTextView.getLayoutParams();
            tvParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            contentTextView.setLayoutParams(tvParams);
        }

        LinearLayout indicatorLayout = viewHolder.indicatorLayout;
        ImageView sendingIcon = viewHolder.sendingIcon;
        ImageView deliveredIcon = viewHolder.deliveredIcon;

        LinearLayout contentPanel = viewHolder.contentPanel;

        LinearLayout bodyContainerPanel = viewHolder.bodyContainer;
        // Each branch adds one alignment rule and clears the opposite one, because a recycled
        // view's params may still carry the other side's rule.
        if (!msg.isIncoming()) {
            RelativeLayout.LayoutParams bodyContainerParams = (RelativeLayout.LayoutParams) bodyContainerPanel.getLayoutParams();
            bodyContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bodyContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            bodyContainerParams.setMargins(sideMargin, 0, 0, 0);
            bodyContainerPanel.setLayoutParams(bodyContainerParams);
            contentPanel.setBackgroundDrawable(resources.getDrawable(R.drawable.chatroom_listitem_bg_self_selector_iphone));
        } else {
            RelativeLayout.LayoutParams bodyContainerParams = (RelativeLayout.LayoutParams) bodyContainerPanel.getLayoutParams();
            bodyContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bodyContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            bodyContainerParams.setMargins(0, 0, sideMargin, 0);
            bodyContainerPanel.setLayoutParams(bodyContainerParams);
            contentPanel.setBackgroundDrawable(resources.getDrawable(R.drawable.chatroom_listitem_bg_other_selector_iphone));
        }

        // Relative time with one-minute resolution, measured against the current clock.
        String formatTime = CommonUtils.formatRelativeTime(context, date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
        // get received time and update it to view.

        // box types 2 and 1: no status indicator
        if (boxType == 2 || boxType == 1) {
            sendingIcon.setVisibility(View.GONE);
            deliveredIcon.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);

            if (formatTime != null) {
                timeTextView.setText(formatTime);
            } else {
                timeTextView.setText("");
            }

        } else if (boxType == 4
                && !msg.isSendComplete()) {
            // A box type 4 message whose send is not complete shows the animated sending icon and
            // hides the delivered icon.
            indicatorLayout.setVisibility(View.VISIBLE);
            deliveredIcon.setVisibility(View.GONE);
            sendingIcon.setVisibility(View.VISIBLE);
            AnimationDrawable animDrawable = (AnimationDrawable) sendingIcon.getDrawable();
            if (animDrawable != null) {
                // Stopping first makes start() replay the animation from its first frame, since
                // start() has no effect on an AnimationDrawable that is already running.
                animDrawable.stop();
                animDrawable.start();
            }
            if (formatTime != null) {
                timeTextView.setText(formatTime);
            } else {
                timeTextView.setText("");
            }

        } else if (boxType == 5) {
            // Box type 5 shows the delivered icon instead of the sending icon.
            indicatorLayout.setVisibility(View.VISIBLE);
            deliveredIcon.setVisibility(View.VISIBLE);
            sendingIcon.setVisibility(View.GONE);
            if (formatTime != null) {
                timeTextView.setText(formatTime);
            } else {
                timeTextView.setText("");
            }
        } else {
            // Other types only make the indicator row visible; the icons and the time text keep
            // whatever state this view already had.
            indicatorLayout.setVisibility(View.VISIBLE);
        }

        if (msg != null) {
            MessageListItem item = (MessageListItem) view;
            item.bindMessage(msg);

            // Blocking descendant focus in selection mode keeps focusable children from taking
            // focus away from the row.
            if (selectionMode) {
                item.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                item.enableSelection();
            } else {
                item.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                item.disableSelection();
            }
        }
    }

    public int getPositionOffset() {
        return positionOffset;
    }


    public void setPositionOffset(int positionOffset) {
        this.positionOffset = positionOffset;
    }


    /**
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        int count = 0;
        if (messageList != null) {
            count = messageList.getCount();
        }
        return count;
    }

    /**
     * Synchronized on the adapter. The first call creates the cursor list and later calls swap the
     * cursor inside it; the call then records the last item's date for run().
     */
    public synchronized void swapCursor(Cursor newCursor) {
        // Once real data has arrived, an empty cursor may show the list's empty view.
        setHideEmptyState(false);
        if (messageList == null) {
            messageList = new MessageCursorList(context, newCursor);
        } else {
            messageList.swapCursor(newCursor);
        }

        if (messageList.getCount() > 0) {
            MessageModel message = (MessageModel) messageList.getItemAt(messageList.getCount() - 1);

            if (message != null) {
                lastMessageTime = message.date;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns null for every position; models are read through getMessageList() instead.
        return null;
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across cursor swaps.
        return position;
    }

    /**
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        // Views without a ViewHolder tag are never reused, so bindView can always cast the tag.
        if ((convertView == null) || (convertView.getTag() == null)) {
            v = createView(context, parent);
        } else {
            v = convertView;
        }

        bindView(v, context, position);
        return v;
    }

    private View createView(Context context, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        // Inflates with this.context rather than the parameter, and uses parent only for layout
        // params because attachToRoot is false.
        LayoutInflater inflater = LayoutInflater.from(this.context);

        MessageListItem msgListItem = (MessageListItem) inflater.inflate(R.layout.message_list_item, parent, false);

        viewHolder.checkBox = (CheckBox) msgListItem.findViewById(R.id.msg_checkBox);
        viewHolder.timeText = (TextView) msgListItem.findViewById(R.id.time_text);
        viewHolder.indicatorLayout = (LinearLayout) msgListItem.findViewById(R.id.indicator_layout);
        viewHolder.sendingIcon = (ImageView) msgListItem.findViewById(R.id.sending_indicator);
        viewHolder.deliveredIcon = (ImageView) msgListItem.findViewById(R.id.delivered_indicator);
        viewHolder.contentPanel = (LinearLayout) msgListItem.findViewById(R.id.cotent_item_panel);
        viewHolder.messageText = (TextView) msgListItem.findViewById(R.id.text_view);
        viewHolder.bodyContainer = (LinearLayout) msgListItem.findViewById(R.id.msg_body_container_panel);

        msgListItem.setTag(viewHolder);

        return msgListItem;
    }

    /**
     * MessageListAdapter constructor.
     *
     * @param context
     */
    public MessageListAdapter(Context context) {
        this.context = context;
        resources = this.context.getResources();
        sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics());
    }


    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setConversationListener(MessageManager listener) {
        this.conversationListener = listener;
    }

    public void setSelectionMode(boolean enable) {
        this.selectionMode = enable;
    }

    public void setHideEmptyState(boolean hide) {
        hideEmptyState = hide;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public MessageCursorList getMessageList() {
        return messageList;
    }

    /**
     * Entering selection mode starts with nothing selected; leaving it keeps the set until the
     * next time the mode is entered.
     */
    public void toggleSelectionMode() {
        selectionMode = !selectionMode;

        if (selectionMode) {
            clearSelection();
        }

        notifyDataSetChanged();
    }

    public void startWorker() {
        // Each call starts a new thread that runs run(); a thread started earlier is not stopped
        // here.
        worker = new Thread(this);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }

    public void stopWorker() {
        if (worker != null) {
            worker.interrupt();
        }
    }

    void clearSelection() {
        selectedMessages.clear();
    }

    public Set<MessageModel> getSelectedMessages() {
        return selectedMessages;
    }

    @Override
    public boolean isEmpty() {
        return hideEmptyState ? false : super.isEmpty();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // After the base notification this refreshes the cursor list, so messageList must already
        // exist, as it does after swapCursor.
        messageList.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View listItem, int position, long id) {
        // Converts a list position to an adapter position; with offset 1, list position 3 maps to
        // message 2.
        position = position - positionOffset;
        if (selectionMode) {
            // toggle the checkbox and add or remove from selectedMessages
            CheckBox msgChkBox = ((CheckBox) listItem.findViewById(R.id.msg_checkBox));

            // The selection set and the checkbox change together, so the checked state that
            // bindView restores later matches what the user sees.
            if (msgChkBox != null) {
                MessageModel m = (MessageModel) messageList.getItemAt(position);

                if (selectedMessages.contains(m)) {
                    selectedMessages.remove(m);
                } else {
                    selectedMessages.add(m);
                }

                msgChkBox.toggle();
            }
        } else if (listItem instanceof MessageListItem) {
            // Outside selection mode the tap is passed to the row view itself.
            MessageListItem li = (MessageListItem) listItem;
            li.onItemTapped();
        }
    }

    @Override
    public void run() {
        // Runs only when messages are loaded and the conversation has a thread id.
        if (messageList != null && messageList.getCount() > 0 && conversation != null
                && conversation.getThreadId() != null) {
            long threadId = conversation.getThreadId();
            // Passes the thread id and lastMessageTime to the manager's deleteMessage;
            // conversationListener must have been set beforehand.
            conversationListener.deleteMessage(threadId, lastMessageTime);

            String address = null;
            // An address is read from the first recipient in set iteration order only when
            // getRecipientCount returns 0.
            if (conversation.getRecipientCount() == 0) {
                Set<Recipient> recipients = conversation.getRecipients();
                if (recipients != null) {
                    Iterator<Recipient> it = recipients.iterator();
                    if (it.hasNext()) {
                        address = it.next().getAddress();
                    }
                }
            }

            if (address != null) {
                ConciseContact contact = new ContactLookup(context).lookup(address);
                if (contact != null) {
                    String contactName = contact.getName();
                    String phoneNumber = contact.getPhoneNumber();
                    // A notification appears only for a contact with a non-empty name while
                    // auto-lock is enabled.
                    if (!CommonUtils.isEmpty(contactName) && PrivateSpaceManager.getInstance(context).isAutoLockEnabled()) {
                        // Five seconds after the last message; a lastMessageTime of 1,000,000
                        // gives 1,005,000.
                        long deleteBeforeTime = lastMessageTime + 5000;
                        // This preference decides whether the phone number is passed to the
                        // notification call.
                        if (PrivateSpacePrefs.getIsDeleteFakeSms(context)) {
                            SmsInserter.showContactNotification(context, contactName, phoneNumber, deleteBeforeTime);
                        } else {
                            SmsInserter.showContactNotification(context, contactName, deleteBeforeTime);
                        }
                    }
                }
            }
        }
    }
}
