/*
 * A contact list that can jump to the row for a letter, using the position reported by the adapter
 * given to setListAdapter.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ListView;

import com.baidu.kx.adapter.contacts.ContactsAdapter2;

public class WeiboFriendsList extends ListView {
	private static final String TAG = "LinkmanList";
	private ContactsAdapter2 adapter = null;
	private LayoutInflater inflater = null;
	String prefix = "";
	public int pendingPosition = 0;
	private Context context;

	public WeiboFriendsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	// Scrolls the list to the position of the given letter.
	public void scrollToLetter(char letter, int indexForSideBar) {
		// Does nothing until an adapter is set.
		if (adapter != null) {
			setSelectionFromTop(adapter.getPositionForChar(letter), 0);
		}
	}

	/**
	 * Consumes every trackball event, so the trackball never moves this list.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	public void setListAdapter(ContactsAdapter2 adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);

	}

}
