/*
 * Click handler shared by the buttons of a ChatListAdapter delete prompt. The message is read from
 * adapter.items at adapter.selectedPosition, so that position must be set before any button is
 * tapped.
 */
package com.baidu.kx.adapter;

import android.view.View;

import com.baidu.contacts.R;
import com.baidu.kx.chat.AudioMessage;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.controls.Recorder;

/**
 * Handles the delete confirmation buttons; only OK deletes, and any button cancels actionDialog.
 */
class ChatMessageDeleteClickListener implements View.OnClickListener
{
	ChatMessageDeleteClickListener(ChatListAdapter adapter)
	{
		this.adapter = adapter;
	}

	final ChatListAdapter adapter;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.create_dialog_ok:

			// delete message DB
			ChatMessage item = (ChatMessage) adapter.items
					.get(adapter.selectedPosition);

			// Audio is stopped before deletion so playback does not continue on a removed message.
			if (item != null && item instanceof AudioMessage)
			{
				Recorder.getInstance().stop(
						((AudioMessage) item).getSource());
			}

			// The deletion runs through deleteMessage, and the result arrives in
			// MessageDeleteResultListener.
			MessageManager.getInstance().deleteMessage(item,
					new MessageDeleteResultListener(this));

			// Any open detail dialog is closed at once, without waiting for the deletion result.
			if (adapter.detailDialog != null)
			{
				adapter.detailDialog.dismiss();
			}
			break;
		}

		// Runs after the switch for every button id, OK included.
		adapter.actionDialog.cancel();

	}
}
