/*
 * Backs a checkable contact list grouped by initial letter. getView binds each Contact row and
 * shows a section header on the first row of each initial. The header can hold up to four
 * quick-jump letter buttons, filled from that letter's ContactSection in selectedMap. Check state
 * lives in each Contact's deleted flag; ContactCheckListener and the click listeners route every
 * toggle through it and keep selectedCount current. notifyDataSetChanged marks a pending refresh
 * that refreshIfChanged consumes once. A minimum section size for showing buttons is chosen from
 * screen height during init.
 */
package com.baidu.kx.adapter.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.OnSelectedChangedListener;
import com.baidu.kx.controls.LinkmanList;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.contact.ContactIndexEntry;
import com.baidu.kx.service.contact.ContactSection;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.util.SnsUserUtils;
import com.baidu.sim.util.KxLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class ContactsAdapter extends ContactsBaseAdapter implements OnItemClickListener {

    protected static final String TAG3 = "ContactsAdapter";
    /**
     * Rows in display order; consecutive contacts with the same initial form one section. A null
     * list reads as empty in every method here.
     */
    private List contacts2;
    private LayoutInflater inflater;
    private Context context;
    String groupName = "";
    Dialog dialog = null;
    /**
     * Minimum section count needed before a header's letter buttons show; init sets 8, 7 or 6 by
     * screen height.
     */
    public int buttonCount = 8;
    /**
     * Set by notifyDataSetChanged and cleared by refreshIfChanged, so each data change triggers at
     * most one header redraw through that path.
     */
    private boolean refreshPending = false;

    OnSelectedChangedListener selectedListener;

    /**
     * Count of checked contacts, moved by one per toggle in ContactCheckListener or overwritten by
     * setSelectedIndex; it is never recounted from the list.
     */
    int selectedCount = 0;
    /**
     * Updated only as a side effect of getCount, so it holds the size seen by the last getCount
     * call.
     */
    int totalCount = 0;

    /**
     * One shared instance serves every row checkbox; it finds its contact through the checkbox's
     * tag.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new ContactCheckListener(this);

    View.OnClickListener dismissListener = new DismissClickListener(this);

    public ContactsAdapter(Context ctx, final List data, final HashMap map) {
        init(ctx, data, map);
    }

    /**
     * A null or empty name, or the all-contacts name "baidu-1all", leaves groupName empty.
     */
    public ContactsAdapter(final Context ctx, final List data, final HashMap map, String grName) {
        if (grName != null && !grName.equals("") && !grName.equals("baidu-1all")) {
            groupName = grName;
        } else {
            groupName = "";
        }
        KxLog.logVerbose(TAG3, "ChooseContactsAdapter:mgroupname" + groupName);
        init(ctx, data, map);
    }

    /**
     * Shared by both constructors. Screen height picks buttonCount only when the context is an
     * Activity; otherwise the default of 8 stays. For example, a height of 400 gives 7.
     */
    private void init(final Context ctx, final List data, final HashMap map) {

        this.context = ctx;
        inflater = LayoutInflater.from(context);

        contacts2 = data;
        selectedMap = map;

        if (context instanceof Activity) {
            int hei = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();

            // taller screens need more contacts in a section before the letter buttons show
            if (hei > 480) {
                buttonCount = 8;
            } else if (hei > 320) {
                buttonCount = 7;
            } else {
                buttonCount = 6;
            }
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedCount;
    }

    /**
     * Walks forward from the given letter until some section exists and returns its start row. '#'
     * jumps to 'A', a missing 'Z' returns getCount (one past the last row), and anything above 'Z'
     * returns 0. For example, 'C' with no C section but a D section starting at 12 returns 12.
     */
    @Override
    public int getPositionForChar(final char xing) {

        if (selectedMap == null)
            return 0;

        char c = xing;

        while (true) {
            ContactSection sec = (ContactSection) selectedMap.get("" + c);
            if (sec != null) {
                return sec.startIndex;
            } else if (c == '#')
                c = 'A';
            else if (c == 'Z')
                return getCount();
            else if (c > 'Z')
                return 0;
            else
                ++c;
        }
    }

    /**
     * Only the first call after notifyDataSetChanged redraws and returns applyButtonState's button
     * count; other calls touch no views and return 0.
     */
    @Override
    public int refreshIfChanged(final String xing, final Button b1, final Button b2, final Button b3, final Button b4, final ImageView[] icons,
            final ViewGroup parent) {

        if (refreshPending) {
            refreshPending = false;
            return applyButtonState(xing, b1, b2, b3, b4, icons, parent);
        }
        return 0;
    }

    /**
     * Applies one visibility to all four letter buttons and to every icon in the array.
     */
    @Override
    public void setButtonsVisibility(final int s, final Button b1, final Button b2, final Button b3, final Button b4, final ImageView[] icons) {
        b1.setVisibility(s);
        b2.setVisibility(s);
        b3.setVisibility(s);
        b4.setVisibility(s);
        for (ImageView i : icons) {
            i.setVisibility(s);
        }
    }

    @Override
    public void setOnSelectedChangedListener(final OnSelectedChangedListener listener) {
        this.selectedListener = listener;
    }

    @Override
    public void setKeyword(String g) {
        this.groupName = g;
    }

    /**
     * Swaps the list and index without notifying observers or resetting selectedCount.
     */
    public void setData(final List data, final HashMap idx) {
        this.contacts2 = data;
        this.selectedMap = idx;
    }

    /**
     * True only for the first row of each initial, compared by getInitial; false past the end or
     * with no list.
     */
    @Override
    public boolean isSelectable(int position) {
        if (contacts2 != null && position < contacts2.size()) {
            if (position > 0) {

                Contact c = (Contact) contacts2.get(position);
                Contact previous = (Contact) contacts2.get(position - 1);

                return c.getInitial() != previous.getInitial();

            } else
                return true;
        } else
            return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Returns 1030 for an empty list or a row without a sort key. It returns 1032 when the next
     * row's sort key starts with a different character. Otherwise it returns 1031, which covers
     * the last row and a next row without a sort key.
     */
    @Override
    public int getLayoutType(int position) {

        if (contacts2 == null || contacts2.size() == 0) {
            return 1030;
        }
        if (position < contacts2.size() && position + 1 < contacts2.size()) {
            Contact ct = (Contact) contacts2.get(position);
            if (ct != null && ct.getSortKey() != null) {
                String ss = null;
                char ctid = ct.getSortKey().charAt(0);

                Contact ct1 = (Contact) contacts2.get(position + 1);
                if (ct1 != null && ct1.getSortKey() != null) {
                    ss = ct1.getSortKey();
                    char ctid1 = ss.charAt(0);
                    if (ctid == ctid1) {
                        return 1031;
                    } else {
                        return 1032;
                    }
                } else {
                    return 1031;
                }
            } else {
                return 1030;
            }
        }
        return 1031;
    }

    /**
     * Fills the header buttons for the section keyed by xing and returns how many it filled, from
     * 0 to 4. All buttons hide when there is no map, or when the section's count is below
     * buttonCount or it has no entries. A missing section hides them only when parent is non-null.
     */
    @Override
    public int applyButtonState(final String xing, final Button b1, final Button b2, final Button b3, final Button b4, final ImageView[] icons, final ViewGroup parent) {

        if (selectedMap == null) {
            KxLog.logVerbose(TAG3, "setBtnText mXingMap is null");
            setButtonsVisibility(View.GONE, b1, b2, b3, b4, icons);
            return 0;
        }

        ContactSection section = (ContactSection) selectedMap.get(xing);

        if (null == section) {
            KxLog.logVerbose(TAG3, "char index is null" + xing);
            if (null != parent) {
                setButtonsVisibility(View.GONE, b1, b2, b3, b4, icons);
            }
            return 0;
        }

        List sectionList = section.entries;

        Integer sectionListCount = section.count;

        // With buttonCount 8, a section of 7 contacts shows no letter buttons.
        if (sectionListCount == null || sectionListCount.intValue() < buttonCount || sectionList == null || sectionList.size() <= 0) {
            setButtonsVisibility(View.GONE, b1, b2, b3, b4, icons);
            return 0;
        }

        KxLog.logVerbose(TAG3, "setBtnText:" + xing + ": " + sectionListCount + "," + sectionList.size());
        setButtonsVisibility(View.VISIBLE, b1, b2, b3, b4, icons);

        int showbtnnum = 0;

        // Entries are read from the last one backwards, so b1 gets the final entry; the check at
        // the top stops after four buttons.
        for (int j = sectionList.size() - 1; j >= 0; j--) {

            if (showbtnnum > 3)
                return showbtnnum;

            showbtnnum++;

            Button b = null;

            switch (showbtnnum) {
                case 1:
                    b = b1;
                    break;
                case 2:
                    b = b2;
                    break;
                case 3:
                    b = b3;
                    break;
                case 4:
                    b = b4;
                    break;

            }

            if (b != null) {
                // The button shows the first character of the entry's letter and carries the
                // entry's start row as its tag, which XingTouchListener reads on release.
                b.setText(((ContactIndexEntry) sectionList.get(j)).letter.subSequence(0, 1));
                b.setTag(new Integer(((ContactIndexEntry) sectionList.get(j)).startIndex));

                // Touch navigation is attached only when the host is a LinkmanList, because the
                // touch listener casts to it.
                if (null != parent && parent instanceof LinkmanList) {
                    b.setOnTouchListener(new XingTouchListener(this, parent));
                }
            }
        }

        // hide the unused buttons; a single letter shows no buttons at all
        switch (showbtnnum)

        {
            // The cases fall through, so each count also hides everything after it. With 2, b3 and
            // b4 hide; with 3, only b4 hides; with 4, nothing hides. icons[0] becomes INVISIBLE
            // rather than GONE, so it keeps its space.
            case 0:
            case 1:
                icons[0].setVisibility(View.INVISIBLE);
                icons[1].setVisibility(View.GONE);
                b1.setVisibility(View.GONE);
                icons[2].setVisibility(View.GONE);
                b2.setVisibility(View.GONE);
            case 2:
                icons[3].setVisibility(View.GONE);
                b3.setVisibility(View.GONE);
            case 3:
                icons[4].setVisibility(View.GONE);
                b4.setVisibility(View.GONE);
        }

        return showbtnnum;
    }

    /**
     * Returns the row's initial as a one-letter string for A to Z and "#" for any other character.
     * It returns an empty string with no list, a position past the end, or a contact without a
     * sort key.
     */
    @Override
    public String getItemKey(int position) {
        String result = "";
        if (contacts2 == null || contacts2.size() == 0) {
            return result;
        }

        if (position >= contacts2.size()) {
            return result;
        }

        Contact ct = (Contact) contacts2.get(position);
        if (ct == null || ct.getSortKey() == null) {
            return result;
        }

        char c = ct.getInitial();

        if ((c >= 'A' && c <= 'Z')) {
            result += c;
        } else {
            result += '#';
        }

        return result;
    }

    /**
     * Overwrites the checked-contact count without touching any contact's flag.
     */
    @Override
    public void setSelectedIndex(int selected) {

        selectedCount = selected;
    }

    /**
     * Also stores the size in totalCount, which selection callbacks report.
     */
    @Override
    public int getCount() {

        if (contacts2 != null) {
            totalCount = contacts2.size();
        } else {
            totalCount = 0;
        }

        return totalCount;
    }

    @Override
    public Object getItem(int arg0) {

        if (contacts2 == null || contacts2.size() == 0 || arg0 >= contacts2.size()) {
            return null;
        }

        return contacts2.get(arg0);

    }

    /**
     * Positions without a contact get id 0.
     */
    @Override
    public long getItemId(int arg0) {
        if (getItem(arg0) != null) {
            return ((Contact) getItem(arg0)).getId();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int arg0) {
        return 0;
    }

    /**
     * Returns null when the position has no contact. Recycled rows reuse the ViewHolder kept in
     * the view's tag instead of looking up children again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Contact ct = (Contact) getItem(position);

        View v = convertView;
        if (ct == null) {
            KxLog.logVerbose(TAG3, "contact is null, pos is:" + position);
            return null;
        }

        ViewHolder holder;

        if (v == null) {
            v = inflater.inflate(R.layout.contact_list_item_chatlist, null);
            holder = new ViewHolder(this);
            holder.statusIcon = (ImageView) v.findViewById(R.id.contacts_status);
            holder.smsIcon = (ImageView) v.findViewById(R.id.contacts_sms);
            holder.checkBox = (CheckBox) v.findViewById(R.id.contacts_check_box);
            holder.rowLayout = (LinearLayout) v.findViewById(R.id.contact_row_section);
            holder.clickArea = (RelativeLayout) v.findViewById(R.id.contacts_name_layout);
            holder.phoneText = (TextView) v.findViewById(R.id.contacts_all_users_phone);
            holder.avatar = (ImageButton) v.findViewById(R.id.contacts_all_users_avatar);
            holder.markIcon = (ImageView) v.findViewById(R.id.contacts_icon_mark);
            holder.nameText = (TextView) v.findViewById(R.id.contacts_name_partition);

            holder.letterButton1 = (Button) holder.rowLayout.findViewById(R.id.button_first_alphabet);
            holder.letterButton2 = (Button) holder.rowLayout.findViewById(R.id.button_second_alphabet);
            holder.letterButton3 = (Button) holder.rowLayout.findViewById(R.id.button_third_alphabet);
            holder.letterButton4 = (Button) holder.rowLayout.findViewById(R.id.button_fourth_alphabet);

            holder.letterIcons[0] = (ImageView) holder.rowLayout.findViewById(R.id.partition_icon_first);
            holder.letterIcons[1] = (ImageView) holder.rowLayout.findViewById(R.id.partition_icon_second);
            holder.letterIcons[2] = (ImageView) holder.rowLayout.findViewById(R.id.partition_icon_third);
            holder.letterIcons[3] = (ImageView) holder.rowLayout.findViewById(R.id.partition_icon_fourth);
            holder.letterIcons[4] = (ImageView) holder.rowLayout.findViewById(R.id.partition_icon_fifth);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        char initial = ct.getInitial();
        String nameUpper = "" + initial;
        // Only the first row of each initial shows the header, and its letter buttons are
        // refreshed each time such a row is bound.
        if (position == 0 || initial != ((Contact) contacts2.get(position - 1)).getInitial()) {

            if (holder.nameText != null) {
                holder.nameText.setText(nameUpper);
                applyButtonState(nameUpper, holder.letterButton1, holder.letterButton2, holder.letterButton3, holder.letterButton4, holder.letterIcons,
                        parent);
                holder.rowLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.rowLayout.setVisibility(View.GONE);
        }

        holder.phoneText.setText(ct.getName());

        // The value from hasAnyCached picks the mark: 0 hides it, while 1 and 2 each choose an
        // icon and show it.
        int markType = ContactManager.getInstance().hasAnyCached(ct);
        if (markType == 0) {
            holder.markIcon.setVisibility(View.GONE);
        } else if (markType == 1) {
            holder.markIcon.setImageResource(R.drawable.icon_mark_service);
            holder.markIcon.setVisibility(View.VISIBLE);
        } else if (markType == 2) {
            holder.markIcon.setImageResource(R.drawable.icon_mark_group);
            holder.markIcon.setVisibility(View.VISIBLE);
        }

        // Both icons are reset first so a recycled row drops its earlier contact's state; they
        // return only for a contact with a first phone number.
        holder.smsIcon.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);

        if (ct.getPhoneNumber(0) != null) {
            holder.statusIcon.setVisibility(View.VISIBLE);

            // Login state of site type 0 picks the status image; the sms icon additionally needs
            // the contact's first raw id to be a verified user.
            if (SiteManager.getInstance().getSiteByType(0).isLoggedIn()) {
                if (SnsUserUtils.isVerifiedUser(ct.getRawId(0), 0)) {
                    holder.smsIcon.setVisibility(View.VISIBLE);

                }
                holder.statusIcon.setImageResource(R.drawable.status_invited);
            } else {
                holder.statusIcon.setImageResource(R.drawable.status_invite);
            }
        }

        // The old soft reference is cleared before the new photo is wrapped; with no photo, the
        // default background shows and the image is cleared.
        Bitmap photo = ct.getAvatar(context);
        if (holder.avatarCache != null) {
            holder.avatarCache.clear();
            holder.avatarCache = null;
        }
        if (photo != null) {
            holder.avatarCache = new SoftReference(photo);
        }
        if (holder.avatarCache != null && holder.avatarCache.get() != null) {
            holder.avatar.setImageBitmap((Bitmap) holder.avatarCache.get());
        } else {
            holder.avatar.setBackgroundResource(R.drawable.default_header_rect);
            holder.avatar.setImageBitmap(null);
        }
        // The tag and checked state are set before the listener. A recycled box still carrying
        // checkListener may fire here, but the tag already points at this contact, whose flag
        // matches, so nothing changes.
        holder.checkBox.setTag(ct);
        holder.checkBox.setChecked(ct.isDeleted());
        holder.checkBox.setOnCheckedChangeListener(checkListener);

        // Clicking the name area flips this same checkbox, so the change still flows through
        // checkListener.
        holder.clickArea.setTag(holder.checkBox);
        holder.clickArea.setOnClickListener(new ToggleRowClickListener(this));

        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return contacts2 == null || contacts2.size() == 0;
    }

    @Override
    public boolean isEnabled(int arg0) {

        return true;
    }

    /**
     * refreshPending is set before the base notification so the next refreshIfChanged redraws the
     * header buttons.
     */
    @Override
    public void notifyDataSetChanged() {
        refreshPending = true;
        super.notifyDataSetChanged();
    }

    /**
     * Toggles the row's checkbox; the change goes through checkListener like a direct tap.
     */
    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        CheckBox cb = (CheckBox) view.findViewById(R.id.contacts_check_box);
        cb.setChecked(!cb.isChecked());
    }
}
