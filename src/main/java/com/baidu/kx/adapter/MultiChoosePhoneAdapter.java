/*
 * Lists phone rows with checkboxes for picking several numbers. Each row is a map of strings whose
 * contactPos and phonePos keys index a Contact in contacts and an AccountInfo in that contact's
 * getGroups() list. The enabled field of that AccountInfo is the check state, read by getView and
 * written by PhoneCheckChangeListener.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.people.AccountInfo;
import com.baidu.kx.people.Contact;

import java.util.HashMap;
import java.util.List;

public class MultiChoosePhoneAdapter extends BaseAdapter {

    private static final String KEY_NAME = "name";

    private static final String KEY_PHONE = "phone";

    private static final String KEY_CONTACT_POS = "contactPos";

    private static final String KEY_PHONE_POS = "phonePos";

    private final String TAG = "Mutiple_Choose_PhoneNumber_Adapter";

    Context context = null;

    List contacts = null;

    /**
     * HashMap rows with the keys name, phone, contactPos and phonePos; the two position values are
     * decimal strings.
     */
    List rows = null;

    LayoutInflater inflater;

    /**
     * A single holder shared by the adapter. It is replaced when a row is inflated, and its views
     * are looked up again on every call, so it only ever describes the row being bound.
     */
    PhoneViewHolder holder = null;

    public MultiChoosePhoneAdapter(Context context, List contacts, List rows) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, String> row = (HashMap) rows.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.multi_choose_phone_row, null);
            holder = new PhoneViewHolder(this);
        }
        holder.checkBox = (CheckBox)convertView.findViewById(R.id.multi_choose_phone_checkbox);
        holder.checkBox.setFocusable(false);
        holder.nameView = (TextView)convertView.findViewById(R.id.multi_choose_phone_name);
        holder.phoneView = (TextView)convertView.findViewById(R.id.multi_choose_phone_number);
        if (row.containsKey(KEY_NAME)) {
            holder.nameView.setText(row.get(KEY_NAME));
        }
        if (row.containsKey(KEY_PHONE)) {
            holder.phoneView.setText(row.get(KEY_PHONE));
        }
        // The tag and listener are set before setChecked, so any change event it fires writes this
        // row's own value back rather than touching a row the recycled view showed before. For
        // example, contactPos "2" with phonePos "0" reads
        // contacts.get(2).getGroups().get(0).enabled.
        holder.checkBox.setTag(row);
        holder.checkBox.setOnCheckedChangeListener(new PhoneCheckChangeListener(this));
        holder.checkBox.setChecked(((AccountInfo)((Contact) contacts.get(
                Integer.parseInt(row.get(KEY_CONTACT_POS)))).getGroups().get(
                        Integer.parseInt(row.get(KEY_PHONE_POS)))).enabled);
        convertView.setOnClickListener(new PhoneRowClickListener(this));
        return convertView;
    }

}
