/*
 * Lists a chat's recipient numbers, each with a contact name looked up once in the constructor. A
 * number with no contact, or with a nameless contact, gets the unknown_name text instead. getView
 * then shows name and number and uses that text to decide whether the avatar is visible.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;

import java.util.ArrayList;
import java.util.List;

public class RecipientListAdapter extends BaseAdapter {
	private List recipients;
	private LayoutInflater inflater;
	private Context context;

	public RecipientListAdapter(Context ctx, Chat2 chat) {
		context = ctx;
		inflater = LayoutInflater.from(context);
		recipients = new ArrayList();
		// A null chat or a null number list gives an empty adapter.
		int count = ((chat != null) && (chat.getNumbers() != null)) ? chat.getNumbers().size() : 0;
		for (int i = 0; i < count; i++) {
			RecipientItem item = new RecipientItem(this);
			item.number = (String) chat.getNumbers().get(i);
			Contact contact = ContactManager.getInstance().findContactByPhone(item.number);
			if (contact == null
					|| (contact != null && contact.getName() == null)) {
				item.name = context.getResources().getString(
						R.string.unknown_name);
			} else {
				item.name = contact.getName();
			}

			recipients.add(item);
		}
	}

	@Override
	public int getCount() {
		return recipients.size();
	}

	@Override
	public Object getItem(int position) {
		return recipients.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecipientViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.kx_new_message_recipient_item, null);
			viewHolder = new RecipientViewHolder(this);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.recipient_name);
			viewHolder.numberView = (TextView) convertView
					.findViewById(R.id.recipient_number);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.recipient_avatar);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (RecipientViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(((RecipientItem) recipients.get(position))
				.name);
		viewHolder.numberView
				.setText(((RecipientItem) recipients.get(position)).number);

		// The placeholder name set in the constructor is what hides the avatar, so the comparison
		// must use the same unknown_name resource.
		if (((RecipientItem) recipients.get(position)).name.equals(
				context.getResources().getString(R.string.unknown_name))) {
			viewHolder.avatarView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.avatarView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
