/*
 * Supplies rows for a list of contact search matches, each a ContactMatchItem, built from the
 * match_contact layout and recycled through ContactViewHolder. setContacts stores the list and the
 * highlight keyword. getView then renders the name and a second line, highlighting whichever field
 * the item's rank selects. A ContactTag holding the row's id, name and number is set on the chat
 * icon, whose click opens contact options. Photos are skipped while the base class reports
 * scrolling, and its scroll-finished callback redraws the rows.
 */
package com.baidu.kx.adapter.contacts;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactMatchItem;
import com.baidu.sim.util.Util;

import java.util.List;

public class ContactsAdapter3 extends ContactsBaseAdapter implements
		View.OnClickListener {
	protected static final String TAG5 = "ContactsAdapter";
	private Context context;
	private List contacts4;
	private LayoutInflater inflater;
	/**
	 * Keyword passed to buildHighlight; only setContacts assigns it.
	 */
	private String highlightKeyword;
	String emptyText;

	public ContactsAdapter3(Context context, String keyword) {
		super();
		this.emptyText = "";
		this.context = context; // 上下文
		this.inflater = LayoutInflater.from(context);
		selectedMap = null;
	}

	/**
	 * Applies one visibility value to four buttons and to every element of the image array; the
	 * array and all its elements must be non-null.
	 */
	public void setButtonsVisibility(int visibility, Button paramButton,
			Button paramButton2, Button paramButton3,
			Button paramButton5, ImageView[] paramArrayOfImageView) {
		paramButton.setVisibility(visibility);
		paramButton2.setVisibility(visibility);
		paramButton3.setVisibility(visibility);
		paramButton5.setVisibility(visibility);
		ImageView[] arrayOfImageView = paramArrayOfImageView;
		int i = arrayOfImageView.length;
		for (int j = 0; j < i; j++)
			arrayOfImageView[j].setVisibility(visibility);

	}

	/**
	 * Replaces the list and keyword without calling notifyDataSetChanged, so observers are not
	 * told of the change here.
	 */
	public void setContacts(List contacts2, String highlightKeyword2) {
		contacts4 = contacts2;
		highlightKeyword = highlightKeyword2;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public int getCount() {
		return contacts4 != null ? contacts4.size() : 0;
	}

	public Object getItem(int i) {
		// Returns null for a missing list or an index at or past the end; for example, index 3 of
		// a 3-item list gives null.
		return contacts4 == null || contacts4.size() == 0
				|| i >= contacts4.size() ? null : contacts4.get(i);
	}

	public long getItemId(int i) {
		// Any position without an item reports id 0.
		if (getItem(i) != null)
			return ((ContactMatchItem) getItem(i)).getContactId();
		else
			return 0L;
	}

	public int getItemViewType(int i) {
		return 0;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// Unlike getItem, this indexes the list directly, so the list must be set and the position
		// must be in range.
		ContactMatchItem localContactMatchItem = (ContactMatchItem) this.contacts4
				.get(paramInt);
		ContactViewHolder localContactViewHolder = null;
		// A null convertView means a fresh row: inflate it and cache its children in a new holder
		// stored as the view's tag; otherwise the holder is read back from the tag.
		if (paramView == null) {
			// 填充视图依据布局
            paramView = this.inflater.inflate(R.layout.match_contact, null);
			localContactViewHolder = new ContactViewHolder(this);
			localContactViewHolder.avatarButton = ((ImageButton) paramView //图片
                    .findViewById(R.id.match_head));
			localContactViewHolder.nameView = ((TextView) paramView  //人名字
                    .findViewById(R.id.match_contact_names));
			localContactViewHolder.numberView = ((TextView) paramView
                    .findViewById(R.id.match_contact_number));
			localContactViewHolder.actionView = ((ImageView) paramView
                    .findViewById(R.id.chat_icon));
			localContactViewHolder.highlightColor = this.context.getResources()
                    .getColor(R.color.mark_color);
			localContactViewHolder.statusIcon = ((ImageView) paramView
                    .findViewById(R.id.matchonline));
			paramView.setTag(localContactViewHolder);
		} else {
			ContactViewHolder localContactViewHolder2 = (ContactViewHolder) paramView
					.getTag();
			localContactViewHolder = localContactViewHolder2;
		}
		// While scrolling, or when the item has no photo, the placeholder background is shown and
		// the bitmap cleared, so a recycled row does not keep the previous contact's photo.
		if ((this.scrolling)
				|| (localContactMatchItem.getPhoto(this.context) == null)) {
			// 设置背景
            localContactViewHolder.avatarButton.setBackgroundResource(R.drawable.toys);
            localContactViewHolder.avatarButton.setImageBitmap(null);  //将头像设空
		} else {
			// 图像配置位图（图片）
            localContactViewHolder.avatarButton.setImageBitmap(localContactMatchItem
                    .getPhoto(this.context));
		}
		// A new tag is built on every bind, so the action view's tag matches the current item even
		// in recycled rows.
		ContactTag localContactTag = new ContactTag(this);
		localContactTag.contactId = localContactMatchItem.getContactId();
		// For rank 1 the name is shown as the highlighted builder from buildHighlight, and its
		// plain text without spans is stored in the tag.
		if (1 != localContactMatchItem.rank) {
			localContactViewHolder.nameView.setText(localContactMatchItem
					.getName()); //设置显示的人名
			localContactTag.name = localContactMatchItem.getName();
		} else {
			localContactViewHolder.nameView
					.setText(localContactMatchItem.buildHighlight(highlightKeyword,
							localContactViewHolder.highlightColor));
			localContactTag.name = ""
					+ localContactMatchItem.buildHighlight(highlightKeyword,
							localContactViewHolder.highlightColor);
		}
		// For rank 2 the second line is the highlighted text and its plain string becomes the tag
		// number; any other rank shows getPinyin unhighlighted.
		if (2 != localContactMatchItem.rank) {
			localContactTag.number = localContactMatchItem.getPinyin();
			localContactViewHolder.numberView.setText(localContactTag.number);
			localContactViewHolder.actionView.setTag(localContactTag);
		} else {
			SpannableStringBuilder localSpannableStringBuilder = localContactMatchItem
					.buildHighlight(this.highlightKeyword,
							localContactViewHolder.highlightColor);
			localContactTag.number = ("" + localSpannableStringBuilder);
			localContactViewHolder.numberView
					.setText(localSpannableStringBuilder);
			localContactViewHolder.actionView.setTag(localContactTag);
		}
		// The icon is made invisible, keeping its space, and is shown only when getCountByPhone
		// returns 1 (online drawable) or 2 (offline drawable); any other count leaves it hidden.
		localContactViewHolder.statusIcon.setVisibility(4);
		localContactViewHolder.actionView.setOnClickListener(this);
		switch (ContactManager.getInstance().getCountByPhone(
				localContactTag.number)) {
        case 1:
			localContactViewHolder.statusIcon.setVisibility(View.VISIBLE);
			localContactViewHolder.statusIcon.setImageResource(R.drawable.online_status);
			break;
		case 2:
			localContactViewHolder.statusIcon.setVisibility(View.VISIBLE);
			localContactViewHolder.statusIcon.setImageResource(R.drawable.offline_status);
			break;
		}
		localContactViewHolder.actionView.setOnClickListener(this);
		return paramView;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isEmpty() {
		return (this.contacts4 == null) || (this.contacts4.size() == 0);
	}

	public boolean isEnabled(int paramInt) {
		return true;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// The tag is read only for the row's action view; every other view is ignored.
		case R.id.chat_icon:
			ContactTag localContactTag = (ContactTag) view.getTag();
			// The number passed is the tag's plain text, so for rank 2 rows it is the highlighted
			// string without its spans.
			Util.showContactOptions(this.context, localContactTag.contactId,
					localContactTag.number);
		default:
			return;
		}
	}

	// 第0项不是联系人，所以位置减一
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// For example, a tap on position 1 opens the first match, and a tap on position 0 does
		// nothing.
		if (paramInt != 0) {
			ContactMatchItem localContactMatchItem = (ContactMatchItem) this.contacts4
					.get(paramInt - 1);
			Util.openContactDetail(this.context, localContactMatchItem.getContactId(),
					localContactMatchItem.getPinyin());
		}
	}

}
