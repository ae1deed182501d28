/*
 * Maps a resend result to a toast: a positive count shows resend_ok, -2 shows no_resend, and zero
 * or any other value shows resend_failed.
 */
package com.baidu.kx.adapter;

import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.chat.MessageManager.AsyncListener;

class MessageSendResultListener implements AsyncListener
{

	MessageSendResultListener(ChatListAdapter chatListAdapter)
	{
		this.adapter = chatListAdapter;
	}

	final ChatListAdapter adapter;

	@Override
	public void onResult(Object result)
	{
		int resultNum = (Integer) result;
		// Failure is the default, so only the two matched cases change it.
		int msgId = R.string.resend_failed;

		if (resultNum > 0)
		{
			msgId = R.string.resend_ok;
		} else if (resultNum == -2)
		{
			msgId = R.string.no_resend;
		}

		Toast t = Toast.makeText(
				adapter.context.getApplicationContext(), msgId,
				Toast.LENGTH_SHORT);
		t.show();
	}

}
