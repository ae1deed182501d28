/*
 * Shows contacts that match a search keyword, one ContactMatchItem per row. setData supplies the
 * matches and the keyword. getView fills each row with an avatar, a name and a second line,
 * highlights the keyword in the field the item's rank selects, and tags the row and the call
 * button. The adapter is its own click listener: a row tap goes to the item listener or opens the
 * contact's details, and a call button tap shows contact options for the tagged phone text.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactMatchItem;
import com.baidu.sim.util.Util;

import java.lang.ref.SoftReference;
import java.util.List;

public class MatchContact_Adapter extends BaseAdapter implements
		View.OnClickListener {

	private final String TAG = "MatchContact_Adapter";

	private Context context = null;

	private List contacts = null;

	private String keyword;

	private LayoutInflater inflater;

	/**
	 * Optional; when it is null, a row tap opens the contact detail instead.
	 */
	private MatchContact_Adapter.MatchContactItemClickListener itemClickListener = null;

	/**
	 * Applies to every row once set.
	 */
	private boolean hideCallButton = false;

	public MatchContact_Adapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setItemClickListener(MatchContact_Adapter.MatchContactItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Replaces the list and the keyword without calling notifyDataSetChanged, so the caller must
	 * redraw the list.
	 */
	public void setData(List contacts, String key) {

		this.contacts = contacts;
		keyword = key;
	}

	public void setHideCallButton(boolean hide) {
		hideCallButton = hide;
	}

	public int getCount() {
		return (contacts != null) ? contacts.size() : 0;
	}

	public Object getItem(int position) {
		// contacts must have been set; unlike getCount, this does not handle null.
		return contacts.get(position);
	}

	public long getItemId(int position) {
		// Every item has the id 0.
		return 0;  
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		MatchContactViewHolder holder = null;

		ContactMatchItem contactItem = (ContactMatchItem) contacts
				.get(position);

		if (convertView == null) {

			view = inflater.inflate(R.layout.contact_matchlist_item, null);

		
			// The row's views and highlight colour are looked up only when the row is first
			// inflated.
			holder = new MatchContactViewHolder(this);
			holder.avatarButton = (ImageButton) view
					.findViewById(R.id.avatar_button);

			holder.nameText = (TextView) view
					.findViewById(R.id.contact_matchlist_item_name);

			holder.phoneText = (TextView) view
					.findViewById(R.id.contact_matchlist_item_phone);

			holder.callButton = (ImageView) view
					.findViewById(R.id.contact_matchlist_item_call);

			holder.highlightColor = context.getResources().getColor(
					R.color.highlight_color);

			holder.statusIcon = (ImageView) view
					.findViewById(R.id.contact_matchlist_item_status_icon);

			view.setTag(holder);

		} else {

			view = convertView;
			holder = (MatchContactViewHolder) view.getTag();

		}

		Bitmap bmp = contactItem.getPhoto(context);

		// The old reference is cleared first, so a reused row with no photo does not show the
		// previous contact's photo.
		if (holder.bitmapRef != null) 
		{
			holder.bitmapRef.clear();
			holder.bitmapRef = null;
		}
		if (bmp != null) 
		{
			holder.bitmapRef = new SoftReference<Bitmap>(bmp);
		}

		if (holder.bitmapRef != null && holder.bitmapRef.get() != null) {

			holder.avatarButton.setImageBitmap((Bitmap) holder.bitmapRef.get());

		} else {

			// Without a photo, the default icon is set as the background and the image is cleared.
			holder.avatarButton
					.setBackgroundResource(R.drawable.contact_default_icon_little);

			holder.avatarButton.setImageBitmap(null);

		}
		// A fresh tag on each bind carries the contact id, the display name and the phone text
		// that the call button passes on.
		ContactTagHolder contactTagHolder = new ContactTagHolder(this);
		contactTagHolder.contactId = contactItem.getContactId();

		// Rank 1 shows the name with the keyword highlighted; any other rank shows it plain. The
		// tag keeps the highlighted name as a plain string.
		if (1 != contactItem.rank)
		{
			holder.nameText.setText(contactItem.getName());

			contactTagHolder.name = contactItem.getName();
		} else
		{
			holder.nameText.setText(contactItem.buildHighlight(keyword,
					holder.highlightColor));
			contactTagHolder.name = contactItem.buildHighlight(keyword,
					holder.highlightColor) + "";
		}

		// Rank 2 shows the highlighted match on the second line; any other rank shows the pinyin
		// there. Either way, the text shown becomes the tag's phone.
		if (2 != contactItem.rank)
		{
			contactTagHolder.phone = contactItem.getPinyin();

			holder.phoneText.setText(contactTagHolder.phone);

			holder.callButton.setTag(contactTagHolder);

		} else

		{

			SpannableStringBuilder highlight = contactItem.buildHighlight(
					keyword, holder.highlightColor);

			contactTagHolder.phone = highlight + "";

			holder.phoneText.setText(highlight);

			holder.callButton.setTag(contactTagHolder);
		}

		// Hidden by default. The count for the phone text then picks the icon: 1 pending, 2 retry,
		// and any other count leaves it hidden.
		holder.statusIcon.setVisibility(View.INVISIBLE);

	
		switch (ContactManager.getInstance().getCountByPhone(
				contactTagHolder.phone)) {
		case 1:

			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.icon_contact_work_status_pending);
			break;

		case 2:

			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.icon_contact_work_status_retry);
			break;

		default:

			break;
		}

		holder.callButton.setOnClickListener(this);

		// A hidden button is not made visible again when the row is reused.
		if (hideCallButton)
			holder.callButton.setVisibility(View.GONE);

		view.setOnClickListener(this);
	
		// The item is stored under the layout id so it does not replace the holder kept as the
		// plain tag.
		view.setTag(R.layout.contact_matchlist_item, contactItem);

		return view;

	}

	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// A tap on the row view, matched by this id, goes to the item listener. Without a
		// listener, it opens the contact detail with the item's id and pinyin.
		case R.id.contact_matchlist_item:
			if (itemClickListener != null)
			{
				itemClickListener.onContactClick((ContactMatchItem) view .getTag(R.layout.contact_matchlist_item));
			} 
			else
			{

				ContactMatchItem item = (ContactMatchItem) view.getTag(R.layout.contact_matchlist_item);

				Util.openContactDetail(context,
						item.getContactId(), item.getPinyin());
			}

			break;

		case R.id.contact_matchlist_item_call:
			// The tag set in getView supplies the contact id and the phone text shown in the row.
			ContactTagHolder holder = (ContactTagHolder) view.getTag();
			Util.showContactOptions(context, holder.contactId, holder.phone);
			break;
		}

		return;
	}

    /**
     * Lets the host take over row taps.
     */
    public interface MatchContactItemClickListener {

    	public void onContactClick(ContactMatchItem item);

    }
}
