/*
 * Binds voice search matches to rows showing a name, a number and a photo, and also handles the
 * list's taps. One private copy of the results feeds getCount, getView and both click handlers, so
 * a list position indexes straight into it. setResults replaces that copy. The adapter has to be
 * registered as the list's item click and long-click listener, as well as its adapter, for the
 * call and the options to work.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.people.ContactMatchItem;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the contacts that a voice search matched (ContactMatchItem, as ContactMatchService
 * builds them: the number is in the pinyin slot). A tap calls the number; a long press offers
 * message, call and copy.
 */
public class VoiceResultAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private final Context context;
	private final LayoutInflater inflater;
	private List results;

	public VoiceResultAdapter(Context context, List results) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setResults(results);
	}

	/**
	 * The list is copied; the caller refreshes the view.
	 */
	public void setResults(List results) {
		// Null becomes an empty list, so getCount returns 0 instead of throwing; later changes to
		// the caller's list do not reach the rows.
		this.results = results != null ? new ArrayList(results) : new ArrayList();
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id holds only until setResults replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every field below is set again, so no value from its
		// previous item stays.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.voicesearch_list_item, parent, false);
		}
		ContactMatchItem item = (ContactMatchItem) results.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.number)).setText(item.getPinyin());
		ImageView photoView = (ImageView) convertView.findViewById(R.id.contact_photo);
		// Without a photo the default portrait is set explicitly; otherwise a recycled row would
		// keep another contact's picture.
		Bitmap photo = item.getPhoto(context);
		if (photo != null) {
			photoView.setImageBitmap(photo);
		} else {
			photoView.setImageResource(R.drawable.contact_listview_head_portrait);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ContactMatchItem item = (ContactMatchItem) results.get(position);
		// The number shown in the row is the one called.
		Util.call(context, item.getPinyin());
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		ContactMatchItem item = (ContactMatchItem) results.get(position);
		Util.showContactOptions(context, item.getContactId(), item.getPinyin());
		// Returning true consumes the long press, so the item click does not also fire and start a
		// call.
		return true;
	}
}
