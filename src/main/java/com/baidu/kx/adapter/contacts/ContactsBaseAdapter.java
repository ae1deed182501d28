/*
 * Provides default list-adapter behaviour shared by the contact adapters: counting and fetching
 * items from a contacts list, reading item ids through Contact.getId, and hooks for clicks, layout
 * and button state that return fixed values. Two flags carry state between calls. The scroll
 * callbacks set and clear scrolling, which subclasses read while binding rows. Every
 * notifyDataSetChanged sets dataChanged, and refreshIfChanged consumes it, so button state is
 * recomputed at most once per change.
 */
package com.baidu.kx.adapter.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.kx.adapter.OnSelectedChangedListener;
import com.baidu.kx.controls.IAdapterScrollListener;
import com.baidu.kx.people.Contact;
import com.baidu.sim.util.KxLog;

import java.util.HashMap;
import java.util.List;

public class ContactsBaseAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IAdapterScrollListener {
	protected static final String TAG = "ContactsBaseAdapter";
	private List contacts;
	public HashMap selectedMap;
	String keyword;
	public int pageSize;
	private boolean dataChanged;
	protected boolean scrolling;
	private int selectedIndex;
	/**
	 * Holds the last value computed by getCount; only getCount writes it.
	 */
	private int itemCount;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Always returns 0, so any lookup by character lands at the first position.
	 */
	public int getPositionForChar(char paramChar) {
		return 0;
	}

	public ContactsBaseAdapter() {
		keyword = "";
		pageSize = 8;
		scrolling = false;
		selectedIndex = 0;
		itemCount = 0;
		dataChanged = false;
	}

	// 数据变化后才重新设置按钮状态
	public int refreshIfChanged(String textscrollString, Button btnNum,
			Button btnMore, Button btnDel, Button btnTitle,
			ImageView imgViews[], ViewGroup viewGroup) {
		// Returns 0 when nothing has changed since the last call; otherwise it clears the flag
		// before applyButtonState, so a second call with no new notification returns 0.
		int i = 0;
		if (dataChanged) {
			dataChanged = false;
			i = applyButtonState(textscrollString, btnNum, btnMore, btnDel,
					btnTitle, imgViews, viewGroup);
		}
		return i;
	}

	public void setButtonsVisibility(int state, Button btnNum, Button btnMore,
			Button btnCancel, Button btnDel, ImageView imgViews[]) {
		btnNum.setVisibility(state);
		btnMore.setVisibility(state);
		btnCancel.setVisibility(state);
		btnDel.setVisibility(state);
		int i = imgViews.length;
		for (int j = 0; j < i; j++)
			imgViews[j].setVisibility(state);

	}

	public void setOnSelectedChangedListener(
			OnSelectedChangedListener onselectedchangedlistener) {
	}

	public void setKeyword(String s) {
		keyword = s;
	}

	public boolean isSelectable(int i) {
		return true;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public int getLayoutType(int i) {
		return 1030;
	}

	/**
	 * This default returns 0, so refreshIfChanged also returns 0 unless a subclass overrides it.
	 */
	public int applyButtonState(String s, Button button, Button button1,
			Button button2, Button button3, ImageView aimageview[],
			ViewGroup viewgroup) {
		return 0;
	}

	public String getItemKey(int i) {
		return "";
	}

	@Override
	public void onScrollStarted() {
		KxLog.logVerbose("ContactsBaseAdapter", "onScrollStateFling");
		scrolling = true;
	}

	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}

	@Override
	public void onScrollFinished() {
		KxLog.logVerbose("ContactsBaseAdapter", "onScrollStateIdle");
		scrolling = false;
		// Clearing the flag alone would not rebind rows drawn during the scroll;
		// notifyDataSetChanged redraws them and also sets dataChanged.
		notifyDataSetChanged();
	}

	public int getCount() {
		if (contacts != null)
			itemCount = contacts.size();
		else
			itemCount = 0;
		return itemCount;
	}

	public Object getItem(int i) {
		return contacts == null || contacts.size() == 0 || i >= contacts.size() ? null
				: contacts.get(i);
	}

	public long getItemId(int i) {
		// The cast requires the list to hold Contact objects.
		if (getItem(i) != null)
			return ((Contact) getItem(i)).getId();
		else
			return 0L;
	}

	public int getItemViewType(int i) {
		return 0;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		return null;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isEmpty() {
		return contacts == null || contacts.size() == 0;
	}

	public boolean isEnabled(int i) {
		return true;
	}

	public void notifyDataSetChanged() {
		// The flag is set on every notification, including the one from onScrollFinished.
		dataChanged = true;
		super.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
	}

	public boolean onItemLongClick(AdapterView adapterview, View view, int i,
			long l) {
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

}
