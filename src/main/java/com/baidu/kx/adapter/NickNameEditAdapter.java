/*
 * Shows one row per contact, with its name and an editable nickname box, and writes edited
 * nicknames back to the Contact objects. Each bind records the box under its position and tags the
 * box with its contact. A box that loses focus is saved at once. saveAllNickNames saves every
 * recorded box, which also covers edits made in a box that still has focus.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.people.Contact;
import com.baidu.sim.util.KxLog;

import java.util.HashMap;
import java.util.List;

public class NickNameEditAdapter extends BaseAdapter implements View.OnFocusChangeListener {

    private static final String TAG = "NickNameEditAdapter";

    private Context context;

    private List contacts = null;

    /**
     * Maps Integer positions to the EditText last bound there. With recycling, one box can sit
     * under several positions, and each save goes to the contact in the box's current tag.
     */
    private HashMap editors = new HashMap();

    private LayoutInflater inflater;

    public NickNameEditAdapter(Context context, List contacts) {
        this.context = context;
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null boxes are ignored. Text is saved only when it is non-empty and differs from both the
     * name and the current nickname, so a box still showing the prefilled name writes nothing.
     */
    private void saveNickName(EditText v) {
        if (v != null) {
            Contact contact = (Contact) v.getTag();
            String differNickName = v.getText().toString();
            KxLog.logVerbose(TAG, "differNickName:" + differNickName + "," +
                    contact.getName() + "," + contact.getNickname());
            if (differNickName != null && differNickName.length() != 0 &&
                    !differNickName.equals(contact.getName()) && !differNickName.equals(contact.getNickname())) {
                contact.setNickname(differNickName);
            }
        }
    }

    public void saveAllNickNames() {
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                // Positions never bound give null, which saveNickName skips.
                saveNickName((EditText) editors.get(new Integer(i)));
            }
        }
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        if (contacts != null && position < contacts.size()) {
            return contacts.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NickNameViewHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.multi_edit_contact_row, null);
            holder = new NickNameViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.multi_edit_contact_title);
            holder.nickNameEdit = (EditText) convertView.findViewById(R.id.multi_edit_contact_nick);

            convertView.setTag(holder);
        }
        // Read from the tag in both cases, so a new row and a recycled row are bound the same way.
        holder = (NickNameViewHolder) convertView.getTag();
        Contact contact = (Contact) contacts.get(position);
        holder.titleView.setText(contact.getName());
        String hintText = contact.getName();
        String nickName = null;
        // With no nickname, the box is prefilled with the contact's name.
        if (contact.getNickname() == null || contact.getNickname().length() == 0) {
            nickName = hintText;
        } else {
            nickName = contact.getNickname();
        }
        holder.nickNameEdit.setText(nickName);
        holder.nickNameEdit.setTag(contact);
        holder.nickNameEdit.setOnFocusChangeListener(this);
        editors.put(new Integer(position), holder.nickNameEdit);
        return convertView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus loss saves; gaining focus does nothing.
        if (!hasFocus) {
            EditText text = (EditText) v;
            saveNickName(text);
            text.clearFocus();
        }
    }

}
