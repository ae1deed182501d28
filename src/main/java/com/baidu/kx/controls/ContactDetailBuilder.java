/*
 * Fills LinearLayout containers with rows for a contact's details. bindContactList builds
 * phone-number rows with location text, a match icon and a call button; bindDetailList builds rows
 * for other details with type labels and per-type click actions. Each call empties the container
 * and inflates fresh rows, and a row's first, last or only position picks its rounded background
 * selectors. The listener classes hold this builder and read its context and inflater fields,
 * which is why those fields are package-visible.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.people.ContactDetailItem;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.phonelocation.PhoneLocator;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.Iterator;
import java.util.List;

public class ContactDetailBuilder {
    
    /**
     * Used only as the log tag.
     */
    private static final String TAG = "ContactDetailItemView";

    /**
     * Read by the listener classes to start calls, dialogs and toasts.
     */
    Context context = null;
    LayoutInflater inflater = null;
    
    /**
     * Left padding in pixels for every text view of a detail row, read once from the dimension
     * resource.
     */
    private int padding = 0;
    
    public ContactDetailBuilder(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        padding = (int) context.getResources().getDimension(R.dimen.cdetail_text_item_padding);
    }

    /**
     * Only types 0, 6 and 2 get a click action; other types leave the value text without one.
     */
    private void bindClickListener(ContactDetailItem item, View valueTextView) {

        if ((item == null) || (valueTextView == null)) {
            KxLog.logVerbose(TAG, "bindClickView item or valueTextView is null");
        }
        if (item.type == 0) {
            // Email
            valueTextView.setOnClickListener(new TextCopyClickListener(this));
        } else if (item.type == 6) {
            // web address
            valueTextView.setOnClickListener(new TextActionClickListener(this));
        } else if (item.type == 2) {
            // street address
            valueTextView.setTag(item.tag);
            // The item's tag is stored on the view because TagActionClickListener reads the map
            // target from the view's tag, not from its text.
            valueTextView.setOnClickListener(new TagActionClickListener(this));
        }
    }

    /**
     * Returns 0 when the list is null, when there are no items, or when no number had a count of 1
     * or 2. It returns 1 if any number had a count of 1, and otherwise 2 if any had a count of 2.
     * For counts [2, 1, 0], ret becomes 2 and then 1, so 1 is returned.
     */
    public int bindContactList(LinearLayout list, List<ContactDetailItem> items, long accountId) {
        
        int ret = 0;

        if (list == null) {
            return ret;
        }

        // Old rows are removed first, so calling this again replaces the rows rather than
        // appending to them.
        list.removeAllViews();

        if (items == null || items.size() == 0) {
            list.setVisibility(View.GONE);
            return ret;
        }
        
        list.setVisibility(View.VISIBLE);

        for (int i = 0; i < items.size(); i++) {
            ContactDetailItem item = items.get(i);
            // Inflated without a parent, so the row takes the list's default layout params when it
            // is added.
            View v = inflater.inflate(R.layout.contact_detail_number_item, null);

            TextView typeTextView = (TextView) v.findViewById(R.id.contact_detail_type);
            typeTextView.setText(item.label);

            TextView valueTextView = (TextView) v.findViewById(R.id.contact_detail_value);
            valueTextView.setText(item.value);
            
            TextView locationTextView = (TextView)v.findViewById(R.id.contact_detail_location);
            // The number is normalized before the lookup; the location text that comes back is
            // shown unchanged.
            String location = PhoneLocator.getInstance().getLocation(context, Util.normalizeNumber(item.value));
            locationTextView.setText(location);

            RelativeLayout textTable = (RelativeLayout) v
                    .findViewById(R.id.contact_detail_phone_textbg);
            ImageView imageView = (ImageView) v.findViewById(R.id.contact_detail_phone_image);

            ImageButton imageButton = (ImageButton) v.findViewById(R.id.contact_detail_detail_dail);
            // A single row gets the full-body selectors; the first of several gets the top ones
            // and the last gets the bottom ones. Middle rows keep the layout's own backgrounds: in
            // three rows, only indexes 0 and 2 change.
            if (items.size() == 1) {
                imageButton.setBackgroundResource(R.drawable.cdetail_rightbody_selector);
                textTable.setBackgroundResource(R.drawable.cdetail_leftbody_selector);
            } else if (i == 0) {
                imageButton.setBackgroundResource(R.drawable.cdetail_righttop_selector);
                textTable.setBackgroundResource(R.drawable.cdetail_lefttop_selector);
            } else if (i == items.size() - 1) {
                imageButton.setBackgroundResource(R.drawable.cdetail_rightbottom_selector);
                textTable.setBackgroundResource(R.drawable.cdetail_leftbottom_selector);
            }
            
            int matchCount = ContactManager.getInstance().getCountByPhone(item.value);

            // A count of 0 hides the icon, 1 shows online_status and 2 shows offline_status.
            // Higher counts leave the icon as the layout set it and do not change ret.
            switch (matchCount) {
            case 0:
                imageView.setVisibility(View.GONE);
                break;
            case 1:
                ret = 1;
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.online_status);
                break;
            case 2:
                // A 1 already recorded outranks 2, so later rows with a count of 2 cannot lower
                // it.
                if (ret != 1) {
                    ret = 2;
                }
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.offline_status);
                break;
            default:
                break;
            }

            // The row body holds the item as its tag so ContactItemClickListener and
            // ContactItemLongClickListener can read the number back.
            ContactItemClickListener listener = new ContactItemClickListener(this);
            textTable.setTag(item);
            textTable.setOnClickListener(listener);

            textTable.setOnLongClickListener(new ContactItemLongClickListener(this));

            // The account id goes under a keyed tag so it can sit beside the item, which uses the
            // plain tag on the same button.
            imageButton.setTag(R.id.contact_detail_detail_dail, accountId);
            imageButton.setTag(item);
            imageButton.setOnClickListener(new ContactCallClickListener(this));

            list.addView(v);
        }
        
        return ret;
    }
    
    /**
     * Removes filtered entries from the caller's own list, so the caller also sees them gone
     * afterwards.
     */
    public void bindDetailList(LinearLayout list, List<ContactDetailItem> items) {
        
        if (list == null) {
            return;
        }
        
        // Indexed by item.type below, so every item's type must be a valid index into this array.
        String[] typeLabels = context.getResources().getStringArray(R.array.contactinfo_type);

        list.removeAllViews();
       
        // 微博特殊处理，去掉网址这一项
        Iterator<ContactDetailItem> i = items.iterator();
        // Iterator.remove is used here because removing through the list itself during iteration
        // would throw ConcurrentModificationException.
        while (i.hasNext()) {
            ContactDetailItem item = i.next();
            // Only type 6 items are tested. An item of that type whose value contains the
            // substring is dropped before any row is built.
            if (item.type == 6) {
                if (item.value.contains("m.weibo.cn/u")) {
                    i.remove();
                }
            } 
        }
        
        if (items == null || items.size() == 0) {
            list.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.VISIBLE);
        }

        // Visibility was set from the filtered size, so a list where every item was filtered out
        // is hidden and this loop adds nothing.
        for (int i1 = 0; i1 < items.size(); i1++) {

            ContactDetailItem item = items.get(i1);
            View v = inflater.inflate(R.layout.contact_detail_other_item, null);
            LinearLayout textTable = (LinearLayout) v.findViewById(R.id.contact_detail_other_bg);
            TextView labelTextView = (TextView) v.findViewById(R.id.contact_detail_other_label);
            TextView valueTextView = (TextView) v.findViewById(R.id.contact_detail_other_value);
            TextView typeTextView = (TextView) v.findViewById(R.id.contact_detail_other_type);

            // Same position rule as bindContactList, except the value text takes the right-side
            // selector because there is no call button.
            if (items.size() == 1) {
                textTable.setBackgroundResource(R.drawable.cdetail_leftbody_selector);
                valueTextView.setBackgroundResource(R.drawable.cdetail_rightbody_selector);
            } else if (i1 == 0) {
                textTable.setBackgroundResource(R.drawable.cdetail_lefttop_selector);
                valueTextView.setBackgroundResource(R.drawable.cdetail_righttop_selector);
            } else if (i1 == items.size() - 1) {
                textTable.setBackgroundResource(R.drawable.cdetail_leftbottom_selector);
                valueTextView.setBackgroundResource(R.drawable.cdetail_rightbottom_selector);
            }

            String typeLabel = typeLabels[item.type];
            // A null or empty label hides the label view; otherwise the view shows the label.
            if (item.label == null || item.label.equals("")) {
                labelTextView.setVisibility(View.GONE);
            } else {
                labelTextView.setText(item.label);
            }
            // For type 9 the type column shows the custom label if there is one, else the array
            // label, and the separate label view is always hidden.
            if (item.type == 9) {
                if(item.label == null || item.label.equals("")) {
                    typeTextView.setText(typeLabel);
                } else {
                    typeTextView.setText(item.label);
                }
                labelTextView.setVisibility(View.GONE);
            } else {
                typeTextView.setText(typeLabel);
            }
            valueTextView.setText(item.value);
            
            // Set in code on each row so that all three text views share the same left padding.
            labelTextView.setPadding(padding, 0, 0, 0);
            typeTextView.setPadding(padding, 0, 0, 0);
            valueTextView.setPadding(padding, 0, 0, 0);

            // Attaches the per-type action to the value text.
            bindClickListener(item, valueTextView);

            list.addView(v);
        }
    }
}
