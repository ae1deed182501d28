/*
 * Runnable that logs a debug line and refreshes the chat adapter, so the refresh can be posted to
 * a handler.
 */
package com.baidu.kx.adapter;

import com.baidu.sim.util.KxLog;

class NotifyDataChangedRunnable implements Runnable
{
	final ChatListAdapter adapter;

	NotifyDataChangedRunnable(ChatListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		KxLog.logDebug("ChatListAdapter", " prepare to show anim");
		adapter.notifyDataSetChanged();
	}

}
