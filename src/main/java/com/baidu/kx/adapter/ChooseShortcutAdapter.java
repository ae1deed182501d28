/*
 * Lists ContactField entries as checkable shortcut rows, each showing an icon resource from
 * field.id and a label from field.value. Each checkbox carries its field as a tag, and
 * ShortcutCheckedListener writes the checked state back into field.hasValue, so the list items
 * themselves hold the user's choices.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.sim.util.ContactField;

import java.util.List;

/**
 * 快捷方式选择列表的适配器
 * 
 * @category Adapter
 */
public class ChooseShortcutAdapter extends BaseAdapter {
	private final String TAG = "ChooseShortcutAdapter";
	Context context = null;
	LayoutInflater inflater;
	List items = null;

	public ChooseShortcutAdapter(Context context, List items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.choose_shortcut_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.name_check);
			holder.icon = (ImageView) convertView.findViewById(R.id.shortcut_logo);
			holder.label = (TextView) convertView.findViewById(R.id.shortcut_text_view);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		ContactField field = (ContactField) items.get(position);
		// Keeps the checkbox from taking focus, so the row itself can still receive clicks in the
		// list.
		holder.checkBox.setFocusable(false);
		holder.icon.setBackgroundResource(field.id);
		holder.label.setText(field.value);
		// The tag is set before the listener and setChecked, so a recycled box writes its state
		// into this row's field rather than the previous one.
		holder.checkBox.setTag(field);
		holder.checkBox.setOnCheckedChangeListener(new ShortcutCheckedListener(this));
		// If the state changes, the new listener fires and writes the same hasValue back into the
		// field.
		holder.checkBox.setChecked(field.hasValue);
		convertView.setOnClickListener(new CheckToggleListener(this));
		return convertView;
	}
}
