/*
 * Base list adapter for a chat conversation. Each row is inflated from one shared layout, its
 * child views are cached in a ChatViewHolder stored as the row's tag, and filling the row is left
 * to the subclass's bindView. In edit mode, getView also shows the row's checkbox, tags it with
 * the position and sets currentCheckBox to it, so bindClickListener calls made during bindView
 * make clicks toggle that box. Checked changes arrive in onCheckedChanged, which keeps
 * selectedItems keyed by position and reports counts to the OnSelectedChangedListener. onTouch
 * gives message text and picture views their pressed look.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.controls.Audio_ProcessView;
import com.baidu.kx.controls.PictureFrameView;
import com.baidu.kx.controls.SimCardTagView;
import com.baidu.kx.people.Contact;
import com.baidu.sim.util.UtilConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class ChatListBaseAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "ChatListBaseAdapter";

	/**
	 * Row type numbers. Left and right text share 0, and the audio constants reuse the image
	 * values 1 and 2, so each of those pairs yields the same number.
	 */
	protected static final int TYPE_TEXT_LEFT = 0;
	protected static final int TYPE_TEXT_RIGHT = TYPE_TEXT_LEFT;
	protected static final int TYPE_IMAGE_LEFT = 1;
	protected static final int TYPE_IMAGE_RIGHT = 2;
	protected static final int TYPE_AUDIO_LEFT = TYPE_IMAGE_LEFT;
	protected static final int TYPE_AUDIO_RIGHT= TYPE_IMAGE_RIGHT;
	protected static final int TYPE_SYSTEM = 3;
	protected static final int TYPE_TIME = 4;
	protected static final int TYPE_SIM = 5;

	protected static final int STATE_NORMAL = 0;
	protected static final int STATE_PRESSED = STATE_NORMAL + 1;

	protected static final String VALUE_ONE = "1";
	protected static final String VALUE_TWO = "2";

	protected static int INVALID_POSITION = -1;
	protected static int NONE = 0;
	/**
	 * Keys for View.setTag(int, Object). They work out to -2, -3, -4 and -5 from INVALID_POSITION
	 * of -1.
	 */
	protected static int POSITION_TAG_KEY = INVALID_POSITION - 1;
	protected static int ITEM_TAG_KEY = INVALID_POSITION - 2;
	protected static int SELECTED_TAG_KEY = INVALID_POSITION - 3;
	protected static int CHECKBOX_TAG_KEY = INVALID_POSITION - 4;

	protected Context context;
	protected List items;
	protected LayoutInflater inflater;
	protected boolean editMode;
	protected boolean smsStatusEnabled;
	/**
	 * Maps a boxed row position to its item. It is created anew by setEditMode(true) and is null
	 * before the first such call.
	 */
	protected HashMap selectedItems;
	protected Resources resources;
	protected Contact contact;

	/**
	 * Non-null only while getView binds a row in edit mode. bindClickListener reads it to decide
	 * whether a click should toggle this box.
	 */
	protected CheckBox currentCheckBox = null;
	protected boolean checkable = false;

	/**
	 * One listener serves all rows. It finds the box to toggle from the clicked view's
	 * CHECKBOX_TAG_KEY tag, not from currentCheckBox.
	 */
	View.OnClickListener checkBoxClickListener = new CheckBoxClickListener(this);

	public List getItems() {
		return items;
	}

	public ChatListBaseAdapter(Context context, List items, Contact contact) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.resources = context.getResources();
		this.contact = contact;
		editMode = false;
		// Read once into a primitive, so this adapter keeps the value it saw at construction.
		smsStatusEnabled = UtilConfig.getBoolean("SMSStatusEnable", true);
	}

	protected abstract void bindView(View convertView, ChatViewHolder holder, int position);

	/**
	 * Inflates without a parent and looks up every child once. getView then reuses the holder from
	 * the tag of recycled rows. The checkbox is left out here and is looked up by getView only in
	 * edit mode.
	 */
	private View createItemView() {
		View view = inflater.inflate(R.layout.chat_list_item, null);
		ChatViewHolder holder = new ChatViewHolder();

		holder.leftText = (TextView) view.findViewById(R.id.time_stamp);

		holder.rightBubble = (LinearLayout) view.findViewById(R.id.chat_receive_item);
		holder.leftBubble = view.findViewById(R.id.content);
		holder.leftIcon = view.findViewById(R.id.receive_decorator);
		holder.leftTagLayout = view.findViewById(R.id.receive_content_box);
		holder.leftTitle = (TextView) view.findViewById(R.id.recv_msg_content);
		holder.leftSimTag = (SimCardTagView) view.findViewById(R.id.receive_simcard_tag);
		holder.leftPicture = (PictureFrameView) view.findViewById(R.id.image_receive_frame);
		holder.checkBoxArea = view.findViewById(R.id.reveive_audio_layout);
		holder.subText = (TextView) view.findViewById(R.id.receive_audio_length);
		holder.rightAudioProgress = (Audio_ProcessView) view.findViewById(R.id.reveive_audio_process);
		holder.rightAudioIcon = view.findViewById(R.id.receive_audio_ready);
		holder.rightAudioState = (ImageView) view.findViewById(R.id.receive_audio_downloading);

		holder.centerBubble = (LinearLayout) view.findViewById(R.id.send_layout);
		holder.rightText = (TextView) view.findViewById(R.id.send_status);
		holder.playButton = (ImageButton) view.findViewById(R.id.resend_button);
		holder.audioContainer = view.findViewById(R.id.send_content_frame);
		holder.rightStatus = (TextView) view.findViewById(R.id.send_contact_name);
		holder.leftLayout = view.findViewById(R.id.send_content_layout);
		holder.rightIcon = view.findViewById(R.id.send_decorator);
		holder.rightTagLayout = view.findViewById(R.id.send_content_box);
		holder.rightTitle = (TextView) view.findViewById(R.id.send_content);
		holder.rightSimTag = (SimCardTagView) view.findViewById(R.id.send_simcard_tag);
		holder.rightPicture = (PictureFrameView) view.findViewById(R.id.image_send_frame);
		holder.rightAudioBlock = view.findViewById(R.id.send_audio_layout);
		holder.dateText = (TextView) view.findViewById(R.id.send_audio_length);
		holder.leftAudioProgress = (Audio_ProcessView) view.findViewById(R.id.send_audio_process);
		holder.leftAudioIcon = view.findViewById(R.id.send_audio_ready);

		// The row itself takes no clicks until getView enables them in edit mode.
		view.setClickable(false);
		// Both message text views report touches to onTouch, which presses their parent bubble.
		holder.rightTitle.setOnTouchListener(this);
		holder.leftTitle.setOnTouchListener(this);

		view.setTag(holder);
		return view;
	}

	/**
	 * Outside edit mode this stores the position under POSITION_TAG_KEY so the listener can read
	 * which row was long-pressed. In edit mode nothing is bound.
	 */
	protected void bindLongClick(View view, int index, View.OnLongClickListener listener) {
		if (view != null && !isEditMode()) {
			view.setTag(POSITION_TAG_KEY, index);
			view.setOnLongClickListener(listener);
		}
	}

	/**
	 * In edit mode with a current checkbox, the supplied listener is replaced by one that toggles
	 * the box. In edit mode without one, the view is left as it was. Otherwise the given listener
	 * is attached.
	 */
	protected void bindClickListener(View view, View.OnClickListener listener) {
		if (view != null) {
			if (isEditMode() && currentCheckBox != null) {
				view.setTag(CHECKBOX_TAG_KEY, currentCheckBox);
				view.setOnClickListener(checkBoxClickListener);
			} else if (!isEditMode()) {
				view.setOnClickListener(listener);
			}
		}
	}

	protected void bindTouchListener(View view, View.OnTouchListener listener) {
		if (view != null && !isEditMode()) {
			view.setOnTouchListener(listener);
		}
	}

	// **************************************************************
	// 功能：选中/取消选中
	// **************************************************************
	protected OnSelectedChangedListener selectedListener;

	public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
		this.selectedListener = listener;
	}

	/**
	 * Forwards to the registered listener, and does nothing if none is set.
	 */
	public void dispatchSelectedChanged(Object view, boolean checked, int position, int count) {
		if (selectedListener != null) {
			selectedListener.onSelectionChanged(this, view, checked, position, count);
		}
	}

	// **************************************************************
	// 功能：编辑模式
	// **************************************************************

	public void setItems(List items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Entering edit mode always discards any earlier selection. Leaving it keeps the map, but the
	 * isEditMode checks below stop it from being read.
	 */
	public void setEditMode(boolean value) {
		editMode = value;
		if (editMode) {
			selectedItems = new HashMap();
		}
	}

	/**
	 * Returns 0 outside edit mode, which also avoids touching selectedItems while it is still
	 * null.
	 */
	public int getSelectedCount() {
		int count = 0;
		if (isEditMode()) {
			count = selectedItems.size();
		}
		return count;
	}

	/**
	 * Works only in edit mode. It adds or drops every position from 0 to size-1, then redraws so
	 * getView sets each checkbox from the map.
	 */
	public void selectAll(boolean selectAll) {
		if (isEditMode()) {
			final int size = items.size();
			for (int index = 0; index < size; index++) {
				if (selectAll) {
					if (!selectedItems.containsKey(index)) {
						selectedItems.put(index, items.get(index));
					}
				} else {
					if (selectedItems.containsKey(index)) {
						// Keys are boxed positions, the same form getView checks with
						// containsKey(position).
						selectedItems.remove(Integer.valueOf(index));
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns a new list each call, empty outside edit mode. The order follows HashMap iteration,
	 * not row position.
	 */
	public List getSelectedItems() {
		final List selectedList = new LinkedList();
		if (isEditMode()) {
			for (Object item : selectedItems.values()) {
				selectedList.add((ChatMessage)item);
			}
		}
		return selectedList;
	}

	// **************************************************************
	// 功能：BaseAdapter接口实现
	// **************************************************************
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder = null;
		if (convertView == null) {
			convertView = createItemView();
		}
		holder = (ChatViewHolder)convertView.getTag();
		if (isEditMode()) {
			// Looked up on every bind because createItemView does not cache the checkbox.
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_muti_del_msglist);
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is attached before setChecked below, so a recycled box whose state
			// differs from the map fires onCheckedChanged under this row's new position tag.
			holder.checkBox.setOnCheckedChangeListener(this);
			holder.checkBox.setTag(Integer.valueOf(position));
			// Must be set before bindClickListener and bindView, and is cleared after bindView, so
			// only bindings made for this row redirect clicks to its box.
			currentCheckBox = holder.checkBox;
			bindClickListener(convertView, checkBoxClickListener);
			convertView.setClickable(true);
			// The box state is restored from selectedItems because a recycled row may still show
			// the state of another position.
			if (selectedItems.containsKey(position)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		}

		bindView(convertView, holder, position);
		currentCheckBox = null;
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.setChecked(isChecked);
		ChatMessage item;
		// The tag holds the position set in getView.
		Integer index = (Integer) buttonView.getTag();
		item = (ChatMessage) items.get(index);
		if (isChecked) {
			selectedItems.put(index, item);

		} else {
			selectedItems.remove(index);
		}
		// The third argument is the selected count, not a position. For example, ticking a third
		// box in a list of 10 sends (null, true, 3, 10).
		dispatchSelectedChanged(null, isChecked, selectedItems.size(), items.size());
	}

	@Override
	public boolean onTouch(View view, android.view.MotionEvent event) {
		int action = event.getAction();
		// Picture frames track their own pressed drawing through setPress. Other views, the
		// message text in practice, press their parent instead.
		if (R.id.image_receive_frame == view.getId() || R.id.image_send_frame == view.getId()) {
			switch (action) {
				case android.view.MotionEvent.ACTION_DOWN:
					((PictureFrameView) view).setPress(true);
					break;
				case android.view.MotionEvent.ACTION_UP:
					((PictureFrameView) view).setPress(false);
					break;
				case android.view.MotionEvent.ACTION_CANCEL:
					((PictureFrameView) view).setPress(false);
					break;
			}

		} else {
			switch (action) {
				case android.view.MotionEvent.ACTION_DOWN:
					((View) view.getParent()).setPressed(true);
					break;
				case android.view.MotionEvent.ACTION_UP:
					((View) view.getParent()).setPressed(false);
					// On release the pressed look moves from the parent to the text view itself.
					view.setPressed(true);
					break;
				case android.view.MotionEvent.ACTION_CANCEL:
					((View) view.getParent()).setPressed(false);
					break;
			}
		}
		// Returning false leaves the event unconsumed, so the view's own click and long-click
		// handling still runs.
		return false;
	}
}
