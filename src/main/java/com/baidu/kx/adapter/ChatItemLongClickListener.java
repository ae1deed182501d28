/*
 * Handles a long press on a chat row. It reads the row's position from the view tag, stores it in
 * the adapter's selectedPosition for later handlers, and opens the message options dialog with a
 * set chosen by message kind and body text.
 */
package com.baidu.kx.adapter;

import android.view.View;

import com.baidu.kx.chat.AudioMessage;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.PictureMessage;

class ChatItemLongClickListener implements View.OnLongClickListener
{
	ChatItemLongClickListener(ChatListAdapter chatListAdapter)
	{
		this.adapter = chatListAdapter;
	}

	final ChatListAdapter adapter;

	// the argument of showMessageOptionsDialog selects which option set is shown
	@Override
	public boolean onLongClick(View v)
	{
		// A view without an Integer position tag is ignored, but the press is still consumed
		// because true is returned.
		if(v.getTag(ChatListBaseAdapter.POSITION_TAG_KEY) != null &&
				(v.getTag(ChatListBaseAdapter.POSITION_TAG_KEY) instanceof Integer))
		{
			adapter.selectedPosition = (Integer)v.getTag(ChatListBaseAdapter.POSITION_TAG_KEY);
			ChatMessage curMessage = (ChatMessage)adapter.items.get(adapter.selectedPosition);
			
			if(curMessage instanceof AudioMessage)
			{
				adapter.showMessageOptionsDialog(3);
			}else if(curMessage instanceof PictureMessage)
			{
				// A picture whose body has text gets set 4, otherwise set 3.
				if(curMessage.getBody() != null && !(curMessage.getBody().toString().equals("")))
				{
					adapter.showMessageOptionsDialog(4);
				}else
				{
					adapter.showMessageOptionsDialog(3);
				}
			}
			else
			{
				// Version 3 messages without body text fall back to set 3; every other message
				// that is neither audio nor picture gets set 0.
				if(curMessage.getVersion() == 3)
				{
					if(curMessage.getBody() != null && !(curMessage.getBody().toString().equals("")))
					{
						adapter.showMessageOptionsDialog(0);
					}else
					{
						adapter.showMessageOptionsDialog(3);
					}
				}else
				{
					adapter.showMessageOptionsDialog(0);
				}
			}
		
		}
		return true;
	}

}
