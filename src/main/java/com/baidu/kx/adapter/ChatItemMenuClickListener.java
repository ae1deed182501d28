/*
 * Handles a tap in the message options list: actionType picks the option set and position picks
 * the entry. An entry opens another options dialog, starts the new-message activity with the body,
 * copies the body, or calls the contact. adapter.actionDialog is dismissed afterwards, except when
 * set 2 position 0 has no contact.
 */
package com.baidu.kx.adapter;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.people.Contact;
import com.baidu.sim.util.Util;

class ChatItemMenuClickListener implements AdapterView.OnItemClickListener
{
	final ChatListAdapter adapter;
	final int actionType;
	final ChatMessage message;
	final Contact contact;

	ChatItemMenuClickListener(ChatListAdapter chatListAdapter, int actionType,
			ChatMessage message, Contact contact)
	{
		this.adapter = chatListAdapter;
		this.actionType = actionType;
		this.message = message;
		this.contact = contact;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		switch (actionType)
		{
		// Set 0: entry 0 opens dialog 1, 1 forwards the body to the new-message activity, 2 copies
		// it and 3 opens dialog 5.
		case 0:
			switch (position)
			{
			case 0:
				adapter.showMessageOptionsDialog(1);
				break;
			case 1:
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.baidu.kx",
						"com.baidu.kx.Baidukx_NewMsgActivity"));
				intent.putExtra(
						"msg_content",
						(String) message
								.getBody());
				adapter.context.startActivity(intent);
				break;
			case 2:
				Util.copyToClipboard(message.getBody()
						.toString(), adapter.context);
				break;
			case 3:
				adapter.showMessageOptionsDialog(5);
				break;
			}
			break;
		case 2:
			// More than one phone opens the number picker with 1071. Exactly one phone is dialled
			// directly. An empty phone list does nothing, but the dialog is still dismissed.
			if (position == 0)
			{
				if (contact != null)
				{
					if (contact.getPhones().size() > 1)
					{
						Util.selectContacts(adapter.context.getApplicationContext(),
								contact.getId(), contact.getPhones(),
								1071);
					} else if (contact.getPhones().size() == 1)
					{
						Util.call(adapter.context, (String) contact.getPhones().get(0));
					}
				} else
				{
					// do nothing
					return;
				}
			} else if (position == 1)
			{
				// Position 1 reads the first phone when the contact has one.
				if (contact != null && contact.getPhones().size() > 0)
				{
					Util.call(adapter.context, contact.getId(), (String) contact.getPhones().get(0));
				}
			}
			break;
		case 3:
			switch (position)
			{
			case 0:
				adapter.showMessageOptionsDialog(1);
				break;
			case 1:
				adapter.showMessageOptionsDialog(5);
				break;
			}
			break;
		// Set 4 is set 0 without the forward entry: 0 opens dialog 1, 1 copies the body and 2
		// opens dialog 5.
		case 4:
			switch (position)
			{
			case 0:
				adapter.showMessageOptionsDialog(1);
				break;
			case 1:
				Util.copyToClipboard(message.getBody()
						.toString(), adapter.context);
				break;
			case 2:
				adapter.showMessageOptionsDialog(5);
				break;
			}
			break;

		}
		adapter.actionDialog.dismiss();
	}

}
