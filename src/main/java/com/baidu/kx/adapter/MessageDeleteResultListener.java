/*
 * Receives the count from an asynchronous message delete. A positive count shows a success toast,
 * removes the row at selectedPosition set by the long-press listener, finishes the activity when
 * no rows remain, and refreshes the list. Zero or a negative count only shows a failure toast.
 */
package com.baidu.kx.adapter;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.chat.MessageManager.AsyncListener;

class MessageDeleteResultListener implements AsyncListener
{
	MessageDeleteResultListener(
			ChatMessageDeleteClickListener messageDeleteClickListener)
	{
		owner = messageDeleteClickListener;
	}

	final ChatMessageDeleteClickListener owner;

	@Override
	public void onResult(Object arg1)
	{
		// The result must be an Integer; any other type throws ClassCastException.
		int resultNum = (Integer) arg1;

		if (resultNum > 0)
		{
			Toast t = Toast.makeText(
					owner.adapter.context.getApplicationContext(),
					owner.adapter.context.getResources().getText(
							R.string.record_deleted), Toast.LENGTH_SHORT);
			t.show();

			owner.adapter.items
					.remove(owner.adapter.selectedPosition);
			if (owner.adapter.items.size() == 0)
			{
				((Activity) owner.adapter.context).finish();
			}
			owner.adapter.notifyDataSetChanged();

		} else
		{
			Toast t = Toast.makeText(
					owner.adapter.context.getApplicationContext(),
					owner.adapter.context.getResources().getText(
							R.string.record_delete_failed),
					Toast.LENGTH_SHORT);
			t.show();
		}
	}

}
