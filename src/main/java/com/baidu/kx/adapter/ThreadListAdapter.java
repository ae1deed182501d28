/*
 * Fills the MessageBaseAdapter hooks for conversations. bindHolder draws a row, and onItemClicked
 * opens a chat or toggles the checkbox. onItemLongPressed fills the action dialog and
 * bindHolderMenu carries out its actions, while onItemChecked keeps selectedChats up to date.
 * selectedChats maps a row position to its Chat2 and exists only when multi-select is enabled, so
 * every method using it checks isMultiSelectEnabled() or null first. A conversation with exactly
 * one number counts as one person, with an avatar, kx state, call and contact actions and
 * ChatActivity; any other opens the multi-send chat.
 */
package com.baidu.kx.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.calllog.CallLogUtil;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Conversation list of the message tab and of the multi-delete screen: one row a conversation
 * (Chat2) with its people, message count, unread count, last message and date. A tap opens the
 * chat; in multi-select a tap toggles the row, and checked rows are kept by position.
 */
public class ThreadListAdapter extends MessageBaseAdapter {

    private static final String TAG = "ThreadListAdapter";

    /**
     * Positions in this list are the keys of selectedChats, so replacing it through setDataList
     * also clears the selection.
     */
    List chats;

    /**
     * Null when multi-select is off.
     */
    HashMap selectedChats;

    public ThreadListAdapter(Context context, List chats, boolean multiSelectEnabled) {
        super(context, multiSelectEnabled);
        init(chats, multiSelectEnabled);
    }

    /**
     * Same as the first constructor, but the count listener goes to the base class.
     */
    public ThreadListAdapter(Context context, List chats, boolean multiSelectEnabled,
            MessageListCountListener listener) {
        super(context, multiSelectEnabled, listener);
        init(chats, multiSelectEnabled);
    }

    private void init(List chats, boolean multiSelectEnabled) {
        this.chats = chats;
        if (multiSelectEnabled) {
            selectedChats = new HashMap();
        }
    }

    /**
     * The names of the conversation's people, a number standing for itself where no contact holds
     * it.
     */
    private String getTitle(Chat2 chat) {
        StringBuilder title = new StringBuilder();
        List numbers = chat.getNumbers();
        // A null list gives an empty title. For example, with numbers X and Y where only X belongs
        // to a contact named N, the title is "N, Y".
        for (int i = 0; numbers != null && i < numbers.size(); i++) {
            String number = (String) numbers.get(i);
            Contact contact = ContactManager.getInstance().findContactByPhone(number);
            if (title.length() > 0) {
                title.append(", ");
            }
            // A contact without a name also falls back to the number.
            title.append(contact != null && contact.getName() != null ? contact.getName() : number);
        }
        return title.toString();
    }

    /**
     * The only number of a one-person conversation, else null.
     */
    private String getSingleNumber(Chat2 chat) {
        List numbers = chat.getNumbers();
        // A null list, an empty list, or two or more numbers all give null, which the rest of the
        // adapter reads as a group conversation.
        if (numbers == null || numbers.size() != 1) {
            return null;
        }
        return (String) numbers.get(0);
    }

    @Override
    protected void bindHolder(View view, MessageViewHolder holder, int position) {
        // A position outside the list leaves the row as it was last bound.
        if (position < 0 || position >= chats.size()) {
            return;
        }
        Chat2 chat = (Chat2) chats.get(position);
        String number = getSingleNumber(chat);

        holder.titleView.setText(getTitle(chat));
        holder.subtitleView.setVisibility(View.VISIBLE);
        // For example, 12 messages show "(12)".
        holder.subtitleView.setText("(" + chat.getCount() + ")");
        holder.dateView.setText(CallLogUtil.formatCallTime(chat.getDate(), context));
        holder.summaryView.setText(chat.getSummary());

        int unread = chat.getUnreadCount();
        if (unread > 0) {
            // Shown as a plain number without a cap, so 150 unread shows "150".
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(String.valueOf(unread));
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        // The label (draft, failed) and the type icon follow the last message.
        ChatMessage last = chat.getLastMessage();
        // Hidden first, so a recycled row loses its old icon unless a case below shows it again.
        holder.typeIconView.setVisibility(View.GONE);
        if (last != null) {
            bindLabel(holder, last.getVersion(), last.getType(), last.getStatus());
            // A PictureMessage takes precedence over version 3 when both hold.
            if (last instanceof PictureMessage) {
                holder.typeIconView.setImageResource(R.drawable.picture);
                holder.typeIconView.setVisibility(View.VISIBLE);
            } else if (last.getVersion() == 3) {
                holder.typeIconView.setImageResource(R.drawable.mms_item);
                holder.typeIconView.setVisibility(View.VISIBLE);
            }
        } else {
            // With no last message the label is hidden; otherwise bindLabel decides it.
            holder.labelView.setVisibility(View.GONE);
        }

        // Avatar and kx state only for a one-person conversation.
        Contact contact = number == null ? null : ContactManager.getInstance().findContactByPhone(number);
        // The old soft reference is dropped, so a recycled row carries no bitmap from another
        // chat.
        if (holder.imageRef != null) {
            holder.imageRef.clear();
            holder.imageRef = null;
        }
        Bitmap photo = contact == null ? null : contact.getAvatar(context);
        if (photo != null) {
            holder.imageRef = new SoftReference(photo);
            holder.iconView.setImageBitmap(photo);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_contacts_free_default_head);
        }
        // Group conversations skip the lookup and use 0. Only 1 and 2 show an icon; any other
        // value hides it with INVISIBLE, which keeps the row's layout space.
        int state = number == null ? 0 : ContactManager.getInstance().getCountByPhone(number);
        switch (state) {
            case 1:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.new_device);
                break;
            case 2:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.device);
                break;
            default:
                holder.statusIcon.setVisibility(View.INVISIBLE);
                break;
        }

        // The checkbox tag is the position, so onItemChecked can find the chat. The checked state
        // comes from the map, so a recycled box shows this row's state. With multi-select off, the
        // box is not touched here.
        if (isMultiSelectEnabled()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setTag(position);
            holder.checkBox.setChecked(selectedChats.containsKey(position));
        }
    }

    @Override
    protected void onItemClicked(View view, int position) {
        if (isMultiSelectEnabled()) {
            // In multi-select a tap only flips the row's checkbox and opens nothing.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.message_checkbox);
            checkBox.setChecked(!checkBox.isChecked());
            return;
        }
        Chat2 chat = (Chat2) chats.get(position);
        Intent intent = new Intent();
        String number = getSingleNumber(chat);
        if (number == null) {
            // a conversation with several people opens the multi-send chat
            intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.MultiSendChatAcitivity"));
            // 2 is sent for a Conversation and 1 for any other Chat2, with the chat id as
            // conversationID.
            intent.putExtra("conversationType", (chat instanceof Conversation) ? 2 : 1);
            intent.putExtra("conversationID", chat.getId());
        } else {
            intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.ChatActivity"));
            intent.putExtra("phonenum", number);
        }
        context.startActivity(intent);
    }

    /**
     * The menu of a conversation: delete it, and for one person call and view or add the contact.
     */
    @Override
    protected void onItemLongPressed(MessageActionDialog dialog, int position) {
        Chat2 chat = (Chat2) chats.get(position);
        String number = getSingleNumber(chat);
        // The chat and position are stored on the dialog, so bindHolderMenu later acts on the same
        // conversation.
        dialog.target = chat;
        dialog.itemPosition = position;
        dialog.titleView.setText(getTitle(chat));
        dialog.firstActionView.setText(R.string.delete);
        dialog.secondActionView.setText(R.string.call);
        // The third action reads contact_detail when the number is in the book and add_contact
        // otherwise. For a group, the second and third actions are hidden and only delete remains.
        boolean inBook = number != null && ContactManager.getInstance().hasContactPhone(number);
        dialog.thirdActionView.setText(inBook ? R.string.contact_detail : R.string.add_contact);
        dialog.secondActionView.setVisibility(number != null ? View.VISIBLE : View.GONE);
        dialog.thirdActionView.setVisibility(number != null ? View.VISIBLE : View.GONE);
        // Actions four to nine are hidden explicitly, so at most the first three show.
        dialog.fourthActionView.setVisibility(View.GONE);
        dialog.fifthActionView.setVisibility(View.GONE);
        dialog.sixthActionView.setVisibility(View.GONE);
        dialog.seventhActionView.setVisibility(View.GONE);
        dialog.eighthActionView.setVisibility(View.GONE);
        dialog.ninthActionView.setVisibility(View.GONE);
    }

    @Override
    protected void bindHolderMenu(View view, MessageActionDialog dialog) {
        Chat2 chat = (Chat2) dialog.target;
        // number is null for a group, but the call and contact actions are hidden then, so only
        // delete is reachable.
        String number = getSingleNumber(chat);
        if (view == dialog.firstActionView) {
            // deleteConversations takes a list, so the single chat is wrapped in one.
            List list = new ArrayList();
            list.add(chat);
            int count = MessageManager.getInstance().deleteConversations(list);
            KxLog.logDebug(TAG, "deleted " + count);
            // The row is removed and the list redrawn only when at least one conversation was
            // deleted; a count of 0 toasts the failure.
            if (count > 0) {
                chats.remove(chat);
                notifyDataSetChanged();
                Toast.makeText(context, R.string.messages_deleted, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.messages_delete_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (view == dialog.secondActionView) {
            Util.call(context, number);
        } else if (view == dialog.thirdActionView) {
            Contact contact = ContactManager.getInstance().findContactByPhone(number);
            if (contact != null) {
                Util.viewContact(context, contact.getId(), number);
            } else {
                Util.addToContact(context, -1L, number);
            }
        }
    }

    @Override
    protected void onItemChecked(CompoundButton buttonView, boolean isChecked) {
        // The tag was set to the position in bindHolder and is unboxed to index the list.
        Integer position = (Integer) buttonView.getTag();
        Chat2 chat = (Chat2) chats.get(position);
        if (isChecked) {
            // Keyed by position, so checking the same row twice stores it once.
            selectedChats.put(position, chat);
        } else {
            selectedChats.remove(position);
        }
        // The listener gets the chat, its new state, the checked count and the total, for example
        // 3 of 10.
        notifySelectionChanged(chat, isChecked, selectedChats.size(), chats.size());
    }

    @Override
    public List getDataList() {
        return chats;
    }

    @Override
    public void setDataList(List dataList) {
        // The selection is cleared because its keys are positions in the old list. The list is not
        // notified here.
        chats = dataList;
        if (selectedChats != null) {
            selectedChats.clear();
        }
    }

    /**
     * The checked conversations; empty when multi-select is off.
     */
    @Override
    public List getSelectedItems() {
        // The order follows HashMap iteration, not row order.
        List selected = new LinkedList();
        if (isMultiSelectEnabled()) {
            for (Iterator it = selectedChats.values().iterator(); it.hasNext();) {
                selected.add(it.next());
            }
        }
        return selected;
    }

    /**
     * The number of checked conversations.
     */
    @Override
    public int getItemCount() {
        // 0 when multi-select is off, since no map exists then.
        return isMultiSelectEnabled() ? selectedChats.size() : 0;
    }

    @Override
    public void selectAll(boolean selected) {
        // Nothing happens with multi-select off or a null list. Selecting puts every position into
        // the map, and deselecting removes each one.
        if (isMultiSelectEnabled() && chats != null) {
            for (int i = 0; i < chats.size(); i++) {
                if (selected) {
                    selectedChats.put(i, chats.get(i));
                } else {
                    selectedChats.remove(i);
                }
            }
            // The redraw makes each bindHolder copy the map into its checkbox;
            // notifySelectionChanged is not called here.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null or empty list returns 0 without calling notifyListCount.
        if (chats == null || chats.size() == 0) {
            return 0;
        }
        // Called on every getCount with a non-empty list, so it runs at each layout pass.
        notifyListCount(false);
        return chats.size();
    }

    @Override
    public Object getItem(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the chat's id, not its position.
        return ((Chat2) chats.get(position)).getId();
    }
}
