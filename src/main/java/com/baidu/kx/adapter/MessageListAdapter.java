/*
 * Binds a list of ChatMessage items to message rows, opens a message on tap, and builds a
 * long-press action menu. The menu's entries depend on the list mode and on whether the sender is
 * a named contact, and bindHolderMenu runs the chosen action. In multi-select mode the checked
 * rows are kept in selectedMessages, keyed by position, and onItemChecked, selectAll, getItemCount
 * and getSelectedItems read or change that map. Deletion goes through a confirmation dialog whose
 * button hands off to MessageDeleteClickListener, which uses this adapter's handler. getCount also
 * reports whether the list is empty through notifyListCount.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.contacts.Baidukx_NewMsgActivity;
import com.baidu.contacts.ChatActivity;
import com.baidu.contacts.R;
import com.baidu.kx.calllog.CallLogUtil;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageListAdapter extends MessageBaseAdapter {

	private final static String LOG_TAG = "MessageListAdapter";
	/**
	 * 3 takes the draft path in onItemClicked; each of 1 to 4 picks a set of menu entries in
	 * onItemLongPressed, and other values leave those entries' visibility as it was.
	 */
	int listMode;
	/**
	 * Assigned by reference from the constructor or setDataList, so it is the caller's list and
	 * not a copy.
	 */
	List messages;
	/**
	 * Maps a row position (Integer) to its checked ChatMessage. It exists only when multi-select
	 * is enabled, so code that reaches it with multi-select off throws NullPointerException.
	 */
	HashMap selectedMessages;

	public MessageListAdapter(Context context, List list, int listMode,
			boolean multiSelectEnabled) {
		super(context, multiSelectEnabled);
		init(list, listMode, multiSelectEnabled);
	}

	public MessageListAdapter(Context context, List list, int listMode,
			boolean multiSelectEnabled,
			MessageListCountListener messageListCountListener) {
		super(context, multiSelectEnabled, messageListCountListener);
		init(list, listMode, multiSelectEnabled);
	}

	/**
	 * Shared by both constructors after the matching super call.
	 */
	private void init(List list, int listMode, boolean multiSelectEnabled) {

		this.listMode = listMode;
		this.messages = list;
		if (multiSelectEnabled) {
			selectedMessages = new HashMap();
		}
	}

	@Override
	protected void bindHolder(View view, MessageViewHolder holder, int position) {
		// An out-of-range position leaves the recycled row showing what it had before.
		if (position < 0 || position >= messages.size()) {
			return;
		}

		ChatMessage message = (ChatMessage) messages.get(position);
		if (message == null) {
			KxLog.logDebug(LOG_TAG,
					"setViewContent ERROR: index return null: " + position);
			return;
		}
		Contact contact = message.getContact();

		String dateString = null;
		dateString = CallLogUtil.formatCallTime(message.getDate(), context);
		holder.dateView.setText(dateString);
		KxLog.logDebug(LOG_TAG, "" + message.getDataId());

		// The contact name is used first; when it is missing or empty, the address is shown, cut
		// at the first "@", so "alice@host" shows as "alice".
		String title = null;
		if (contact != null)
			title = contact.getName();
		if (title == null || title.length() == 0) {
			title = message.getAddress();
			if (null != title && title.contains("@")) {
				title = title.substring(0, title.indexOf("@"));
			}
		}

		holder.titleView.setText(title);

		// Subtitle and status are reset here so a recycled row starts with them hidden before
		// bindLabel gets the version, type and status.
		holder.subtitleView.setVisibility(View.GONE);
		holder.statusView.setVisibility(View.GONE);
		bindLabel(holder, message.getVersion(), message.getType(),
				message.getStatus());

		Bitmap photoBitmap;
		if (message.getContact() == null) {
			photoBitmap = null;
		} else {
			photoBitmap = message.getContact().getAvatar(getContext());
		}
		// The old soft reference is cleared first, so a recycled row without an avatar falls to
		// the default head rather than keeping the previous message's photo.
		if (holder.imageRef != null) {
			holder.imageRef.clear();
			holder.imageRef = null;
		}
		if (null != photoBitmap) {
			holder.imageRef = new SoftReference(photoBitmap);
		}
		if (holder.imageRef != null && holder.imageRef.get() != null) {
			holder.iconView
					.setImageBitmap((Bitmap) (holder.imageRef.get()));
		} else {
			holder.iconView.setImageBitmap(null);
			holder.iconView
					.setImageResource(R.drawable.ic_contacts_free_default_head);
		}

		// The device badge shows only for a contact that is not starred: a count of 1 for the
		// address shows new_device, 2 shows device, and any other count (0, 3, ...) hides it.
		if (null == contact || contact.isStarred()) {
			holder.statusIcon.setVisibility(View.INVISIBLE);
		} else {
			int registerCount = 0;
			registerCount = ContactManager.getInstance().getCountByPhone(
					message.getAddress());
			switch (registerCount) {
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
			}

		}

		// this is for initialize the check box state when scrolling view.
		if (isMultiSelectEnabled()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The position is stored as the tag so onItemChecked can map the checkbox back to its
			// message.
			holder.checkBox.setTag(position);
			if (selectedMessages.containsKey(position)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		}
		// Hidden by default; only picture messages and version-3 messages show a type icon below.
		holder.typeIconView.setVisibility(View.GONE);

		Object content;
		String body = "";
		if (message instanceof PictureMessage) {
			holder.typeIconView.setImageResource(R.drawable.picture);
			holder.typeIconView.setVisibility(View.VISIBLE);

		} else if (message.getVersion() == 3) {
			holder.typeIconView.setImageResource(R.drawable.mms_item);
			holder.typeIconView.setVisibility(View.VISIBLE);

			// an MMS's body is its subject; one without shows holder.count
			String subject = String.valueOf(message.getBody());
			// String.valueOf turns a null body into the text "null", which this test catches along
			// with the empty string.
			if (null == subject || "".equals(subject) || "null".equals(subject)) {
				body = "" + holder.count;
			}
		}
		content = message.getBody();

		// Only String bodies are appended. For a version-3 message with no subject the summary is
		// just the count, and with a subject it is the subject. A non-String body leaves the
		// summary empty, or the count for version 3.
		if (content instanceof String && !"null".equals(content)
				&& content != null) {
			body += (String) content;
		}

		holder.summaryView.setText(body);
		holder.summaryView.setTag(message);
	}

	/**
	 * In multi-select mode a tap toggles the row's checkbox instead of opening the message.
	 */
	@Override
	protected void onItemClicked(View view, int position) {
		if (this.isMultiSelectEnabled()) {
			CheckBox checkBox;
			checkBox = (CheckBox) view.findViewById(R.id.message_checkbox);
			checkBox.setChecked(!checkBox.isChecked());
		} else {
			ChatMessage message = (ChatMessage) messages.get(position);
			// a draft reopens in the chat window, or in a new message that loads its thread when it
			// has no one recipient

			if (listMode == 3) {
				String recipients = message.getAddress();
				Intent newIntent;
				if (null == recipients || recipients.length() == 0) {
					newIntent = new Intent(context, Baidukx_NewMsgActivity.class);
					newIntent.putExtra("msg_content",
							(String) message.getBody());
					// Long.parseLong throws NumberFormatException if the thread id is not numeric.
					newIntent.putExtra("key_newmsg_draft", Long.parseLong(message.getThread()));
					context.startActivity(newIntent);
				} else {
					newIntent = new Intent(getContext(), ChatActivity.class);
					newIntent.putExtra("phonenum", message.getAddress());
					newIntent.putExtra("draft_id", message.getMessageId());
					getContext().startActivity(newIntent);
				}
			} else if (message.getVersion() == 3) {
				Util.openMmsMessage(getContext(), message.getMessageId());
			} else
				Util.openMessage(getContext(), listMode, message);
		}
	}

	/**
	 * Configures the shared action dialog for the pressed message. It stores the message as the
	 * target and hides the second and fourth entries. It then sets the id and text of entries one,
	 * three and five to nine before listMode and inBook decide which of them are visible.
	 */
	@Override
	protected void onItemLongPressed(MessageActionDialog dialog, int position) {
		ChatMessage message = (ChatMessage) this.messages.get(position);
		// A contact counts as in the book only when it has a name, so a nameless contact gets the
		// stranger menu.
		boolean inBook = (message.getContact() == null || message.getContact()
				.getName() == null) ? false : true;
		dialog.target = message;
		dialog.secondActionView.setVisibility(View.GONE);
		dialog.fourthActionView.setVisibility(View.GONE);
		dialog.firstActionView.setText(R.string.lbl_msg_duplicate);
		// Each slot takes the id of its case in bindHolderMenu, and its text. Slot 6 (strangers
		// only) is call: with add_contact (5) it gives a stranger what a contact's detail (3)
		// offers; slot 8 (every box but saved) is forward: 7-9 follow the cases' order reply,
		// forward ... delete, and the saved box keeps copies rather than passing them on.
		dialog.firstActionView.setId(R.id.duplicate);
		dialog.thirdActionView.setId(R.id.view_contacts);
		dialog.thirdActionView.setText(R.string.contact_detail);
		dialog.fifthActionView.setId(R.id.add_contact);
		dialog.fifthActionView.setText(R.string.add_contact);
		dialog.sixthActionView.setId(R.id.call);
		dialog.sixthActionView.setText(R.string.call);
		dialog.seventhActionView.setId(R.id.reply);
		dialog.seventhActionView.setText(R.string.reply);
		dialog.eighthActionView.setId(R.id.forward);
		dialog.eighthActionView.setText(R.string.forward);
		dialog.ninthActionView.setId(R.id.delete);
		dialog.ninthActionView.setText(R.string.delete);
		// In every handled mode a named contact sees detail (3) while a stranger sees add (5) and
		// call (6), and delete (9) shows. Reply (7) shows only in mode 1, and forward (8) is
		// hidden only in mode 4.
		switch (this.listMode) {
		case 1:
			if (inBook) {
				dialog.thirdActionView.setVisibility(View.VISIBLE);
				dialog.fifthActionView.setVisibility(View.GONE);
				dialog.sixthActionView.setVisibility(View.GONE);
				dialog.seventhActionView.setVisibility(View.VISIBLE);
				dialog.eighthActionView.setVisibility(View.VISIBLE);
				dialog.ninthActionView.setVisibility(View.VISIBLE);

			} else {
				dialog.thirdActionView.setVisibility(View.GONE);
				dialog.fifthActionView.setVisibility(View.VISIBLE);
				dialog.sixthActionView.setVisibility(View.VISIBLE);
				dialog.seventhActionView.setVisibility(View.VISIBLE);
				dialog.eighthActionView.setVisibility(View.VISIBLE);
				dialog.ninthActionView.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (inBook) {
				dialog.thirdActionView.setVisibility(View.VISIBLE);
				dialog.fifthActionView.setVisibility(View.GONE);
				dialog.sixthActionView.setVisibility(View.GONE);
				dialog.seventhActionView.setVisibility(View.GONE);
				dialog.eighthActionView.setVisibility(View.VISIBLE);
				dialog.ninthActionView.setVisibility(View.VISIBLE);

			} else {
				dialog.thirdActionView.setVisibility(View.GONE);
				dialog.fifthActionView.setVisibility(View.VISIBLE);
				dialog.sixthActionView.setVisibility(View.VISIBLE);
				dialog.seventhActionView.setVisibility(View.GONE);
				dialog.eighthActionView.setVisibility(View.VISIBLE);
				dialog.ninthActionView.setVisibility(View.VISIBLE);

			}
			break;
		case 3:
			if (inBook) {
				dialog.thirdActionView.setVisibility(View.VISIBLE);
				dialog.fifthActionView.setVisibility(View.GONE);
				dialog.sixthActionView.setVisibility(View.GONE);
				dialog.seventhActionView.setVisibility(View.GONE);
				dialog.eighthActionView.setVisibility(View.VISIBLE);
				dialog.ninthActionView.setVisibility(View.VISIBLE);

			} else {
				dialog.thirdActionView.setVisibility(View.GONE);
				dialog.fifthActionView.setVisibility(View.VISIBLE);
				dialog.sixthActionView.setVisibility(View.VISIBLE);
				dialog.seventhActionView.setVisibility(View.GONE);
				dialog.eighthActionView.setVisibility(View.VISIBLE);
				dialog.ninthActionView.setVisibility(View.VISIBLE);

			}
			break;
		case 4:
			if (inBook) {
				dialog.thirdActionView.setVisibility(View.VISIBLE);
				dialog.fifthActionView.setVisibility(View.GONE);
				dialog.sixthActionView.setVisibility(View.GONE);
				dialog.seventhActionView.setVisibility(View.GONE);
				dialog.eighthActionView.setVisibility(View.GONE);
				dialog.ninthActionView.setVisibility(View.VISIBLE);

			} else {
				dialog.thirdActionView.setVisibility(View.GONE);
				dialog.fifthActionView.setVisibility(View.VISIBLE);
				dialog.sixthActionView.setVisibility(View.VISIBLE);
				dialog.seventhActionView.setVisibility(View.GONE);
				dialog.eighthActionView.setVisibility(View.GONE);
				dialog.ninthActionView.setVisibility(View.VISIBLE);

			}
			break;
		}
		// a draft to several numbers (no one address) has none to copy it for, show or pass on
		if (null == message.getAddress()) {
			dialog.firstActionView.setVisibility(View.GONE);
			dialog.thirdActionView.setVisibility(View.GONE);
			dialog.eighthActionView.setVisibility(View.GONE);
		}

	}

	/**
	 * Created on the thread that builds the adapter and bound to its looper;
	 * MessageDeleteClickListener posts the delayed wait-dialog runnable on it.
	 */
	Handler handler = new Handler();

	/**
	 * Shows a bottom-styled confirmation dialog. For a KxMessage both the title and the message
	 * name the sender; for other messages only the title does. The delete button gets a
	 * MessageDeleteClickListener for this message, and cancel gets a
	 * MessageDeleteCancelClickListener, both holding the same dialog.
	 */
	private void showDeleteDialog(final ChatMessage msgItem, final String name) {
		View deleteView = inflater.inflate(R.layout.kx_delete_dialog, null);
		final Dialog dialog = new Dialog(getContext(),
				R.style.MyDialogStyleBottom);

		dialog.setContentView(deleteView);
		dialog.show();

		String titleName = null;
		String message = null;

		if (msgItem instanceof KxMessage) { // if is kx message

			titleName = context.getString(R.string.lbl_msg_delete_kx_title,
					name);
			message = context.getString(R.string.lbl_msg_delete_kx_msg, name);

		} else { // if is not kx message

			titleName = context.getString(R.string.lbl_msg_delete_sys_title,
					name);
			message = context.getString(R.string.lbl_msg_delete_sys_msg);
		}

		TextView titleNameView = (TextView) dialog
				.findViewById(R.id.DeleteTitleName);
		TextView messageView = (TextView) dialog
				.findViewById(R.id.deleteMessage);

		titleNameView.setText(titleName);

		messageView.setText(message);

		Button deleteButton = (Button) dialog.findViewById(R.id.ButtonDelete);

		deleteButton.setOnClickListener(new MessageDeleteClickListener(this, msgItem, dialog));

		Button cancel = (Button) dialog.findViewById(R.id.ButtonCancel);

		cancel.setOnClickListener(new MessageDeleteCancelClickListener(this, dialog));

	}

	/**
	 * Runs the action whose view id was tapped, on the message that onItemLongPressed stored in
	 * dialog.target. The name falls back to the address only when the contact name is null, not
	 * when it is empty.
	 */
	@Override
	protected void bindHolderMenu(View view, MessageActionDialog dialog) {
		ChatMessage message = (ChatMessage) dialog.target;
		String address = message.getAddress();
		String name = message.getContact() == null ? null : message
				.getContact().getName();
		if (null == name) {
			name = address;
		}
		switch (view.getId()) {
		case R.id.duplicate:
			MessageManager.getInstance().copyMessage(message,
					new ForwardResultListener(this));
			break;
		case R.id.reply:
			// The address is passed through formatAddress before reply and forward, while call and
			// ring-off use it as it is.
			String to = Util.formatAddress(address);
			Util.replyTo(getContext(), to);
			break;
		case R.id.forward:
			String forwardTo = Util.formatAddress(address);
			Util.forwardTo(getContext(), forwardTo);
			break;
		case R.id.add_contact:
			// add_contact passes the contact's first phone number, so the list must not be empty;
			// a sender with no contact passes the address, as a new contact.
			if (message.getContact() == null) {
				Util.addToContact(getContext(), -1L, address);
			} else {
				Util.addToContact(getContext(), message.getContact().getId(),
						(String) message.getContact().getPhones().get(0));
			}
			break;
		// Needs a contact; in modes 1 to 4 onItemLongPressed shows this entry only when the
		// contact has a name.
		case R.id.view_contacts:
			Util.viewContact(getContext(), message.getContact().getId(),
					address);
			break;
		case R.id.delete:
			showDeleteDialog(message, name);
			break;
		case R.id.call:
			Util.dial(getContext(), address);
			break;
		case R.id.ringoff:
			Util.ringOff(getContext(), address);
			break;
		case R.id.copy:
			Object content = message.getBody();
			// Only String bodies are copied; any other body type does nothing.
			if (content instanceof String)
				Util.copyText(getContext(), (String) content);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds or removes the position's message in selectedMessages, then reports the message, the
	 * new selected count and the list size. For example, checking row 2 of 10 with one row already
	 * selected reports 2 of 10. The button's tag must be the Integer position that bindHolder set.
	 */
	@Override
	protected void onItemChecked(CompoundButton buttonView, boolean isChecked) {
		buttonView.setChecked(isChecked);
		Integer position = (Integer) buttonView.getTag();
		ChatMessage message = (ChatMessage) messages.get(position);
		if (isChecked) {
			selectedMessages.put(position, message);
		} else {
			selectedMessages.remove(position);
		}
		notifySelectionChanged(message, isChecked, selectedMessages.size(),
				messages.size());
	}

	@Override
	public void setDataList(List data) {
		messages = data;
	}

	@Override
	public List getDataList() {
		return messages;
	}

	@Override
	public void selectAll(boolean checked) {
		if (this.isMultiSelectEnabled()) {
			int selected = messages.size();
			for (int i = 0; i < selected; i++) {
				if (checked) {
					if (!selectedMessages.containsKey(i)) {
						selectedMessages.put(i, messages.get(i));
					}
				} else {
					if (selectedMessages.containsKey(i)) {
						selectedMessages.remove(i);
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		return this.isMultiSelectEnabled() ? selectedMessages.size() : 0;
	}

	@Override
	public List getSelectedItems() {
		List selectedList = new LinkedList();
		if (this.isMultiSelectEnabled()) {
			Iterator iter = selectedMessages.values().iterator();
			while (iter.hasNext()) {
				selectedList.add((ChatMessage) iter.next());
			}
		}

		return selectedList;
	}

	@Override
	public int getCount() {
		KxLog.logDebug(LOG_TAG, "mList:" + messages);
		if (messages == null || messages.size() == 0) {
			notifyListCount(true);
			return 0;
		} else {
			KxLog.logDebug(LOG_TAG, "mList size:" + messages.size());
			if (messages.size() == 0)
				notifyListCount(true);
			else
				notifyListCount(false);
			return messages.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list changes.
		return position;
	}
}
