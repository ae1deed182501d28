/*
 * Adapter for the contact list. It shows each Contact's name in a recycled row and picks the
 * status icon and background from the contact's first raw id. It also maps an index letter to the
 * first row of the nearest section. Sections come from a map keyed by one-letter strings with
 * ContactSection values, and setData replaces that map together with the list.
 */
package com.baidu.kx.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.people.Contact;
import com.baidu.kx.service.contact.ContactSection;

import java.util.HashMap;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List items = null;

    private HashMap letterIndex;

    private int columnCount = -1;

    public ContactAdapter(Context context, List items, HashMap letterIndex) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.letterIndex = letterIndex;
        columnCount = context.getResources().getInteger(R.integer.phone_book_item_max_column_count);
    }

    /**
     * Walks forward from the requested letter until a section exists: '#' jumps to 'A', and any
     * other letter steps to the next char. Example: with no "C" section, 'C' moves to 'D' and
     * returns D's startIndex. A missing 'Z' returns getCount(), the end of the list. A letter past
     * 'Z' with no section, such as a lowercase one, returns 0, and so does a null map.
     */
    public int getPositionForLetter(char letter) {
        if (letterIndex == null) {
            return 0;
        }

        while (true) {
            ContactSection section = (ContactSection) letterIndex.get("" + letter);
            if(section != null){
                return section.startIndex;
            } else if (letter == '#'){
                letter = 'A'; // start number to alphabet
            } else if (letter == 'Z'){
                return getCount();
            }else if (letter > 'Z'){
                return 0;
            }else {
                letter++;
            }
        }

    }

    public Contact getContact(int position) {
        return (Contact) items.get(position);
    }
    
    /**
     * Replaces the row in place by removing it and then inserting at the same index, so the list
     * must be modifiable and position must be in range.
     */
    public void setContact(int position, Contact contact) {
        items.remove(position);
        items.add(position, contact);
    }

    /**
     * Does not call notifyDataSetChanged itself; the caller must refresh the list.
     */
    public void setData(List items, HashMap letterIndex) {
        this.items = items;
        this.letterIndex = letterIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder item = null;
        // Inflates the row and looks up its child views only for a new row; recycled rows reuse
        // the holder stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_item, null);
            item = new ContactViewHolder(this);
            // 不与行类型相关的元素初始化
            item.nameView = (TextView) convertView.findViewById(R.id.name);
            item.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);            
            convertView.setTag(item);
        } else {
            item = (ContactViewHolder) convertView.getTag();
        }

        Contact contact = getContact(position);
        item.nameView.setText(contact.getName());
        // A first raw id of -1 hides the status icon and uses the bottom-section background; any
        // other id shows the icon with the middle background. Both branches set both properties,
        // so a recycled row never keeps the previous contact's look.
        if(getContact(position).getRawId(0) == -1L) {
            item.statusIcon.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.child_section_bottom_bg);
        } else {
            item.statusIcon.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.child_section_middle_bg);
        }

        return convertView;
    }
}
