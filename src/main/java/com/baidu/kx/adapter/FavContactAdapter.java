/*
 * Shows favourite contacts in a grid of list rows, COLUMNS per row, from a list whose elements are
 * lists of Contact objects. The entry at flat index contactCount - 1 is an add tile that starts a
 * contact chooser instead of acting on a contact. A tap on a contact tile records its row and
 * column in expandedGroup and expandedChild, calls setDirty on it and redraws. getView then opens
 * the call, message and IP-call panel under whichever column's contact reports isLocal(). A long
 * press opens a bottom dialog of actions, handled by ContactMenuClickListener and
 * CancelClickListener through the shared dialog field.
 */
package com.baidu.kx.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.people.Contact;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Favorite contacts adapter, four contacts in a row.
 */
public class FavContactAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{

    private static final String TAG = "FavContactAdapter";

    /**
     * Columns per row; also the stride that turns a row and column into a flat entry index, row *
     * COLUMNS + column.
     */
    public static final int COLUMNS = 4;

    /**
     * Bottom dialog of the latest long press. The menu and cancel listeners dismiss or cancel
     * whatever instance is stored here, and each long press replaces it. It is null until the
     * first long press.
     */
    Dialog dialog = null;

    /**
     * The item at index count - 1 is the 'Add +' entry.
     */
    private int contactCount = 0;

    /**
     * Column of the contact last recorded by a tap; -1 when none is recorded.
     */
    private int expandedChild = -1;
    /**
     * Row of that contact; -1 when none. Both indices are reset together.
     */
    private int expandedGroup = -1;

    /**
     * Set through setListView and passed to Util.updateListView after each tile tap.
     */
    private ListView listView;

    /**
     * Shared by every dialog this adapter opens, for the cancel text button.
     */
    View.OnClickListener itemClickListener = new CancelClickListener(this);

    Context context;

    /**
     * Rows of the grid: each element is a List of up to COLUMNS Contact objects. This includes the
     * entry used for the add tile, whose name is still shown.
     */
    private List contacts;

    /**
     * count is the total number of entries including the add tile. For example, 6 contacts plus
     * the add tile gives 7, which puts the add tile at flat index 6, that is row 1, column 2.
     */
    public FavContactAdapter(Context context, List contacts, int count) {
        super();
        this.context = context;
        this.contacts = contacts;
        this.contactCount = count;
    }

    /**
     * Looks up the four column views and the expand panel once per inflated row, so getView can
     * rebind recycled rows without searching again; these ids must exist in fav_contact_3_row.
     */
    private FavViewHolder buildHolder(View view) {
        FavViewHolder holder = new FavViewHolder();
        holder.avatars = new ImageView[4];
        holder.avatars[0] = (ImageView)view.findViewById(R.id.ImageViewId00);
        holder.avatars[1] = (ImageView)view.findViewById(R.id.ImageViewId01);
        holder.avatars[2] = (ImageView)view.findViewById(R.id.ImageViewId02);
        holder.avatars[3] = (ImageView)view.findViewById(R.id.ImageViewId03);
        holder.nameTexts = new TextView[4];
        holder.nameTexts[0] = (TextView) view.findViewById(R.id.TextViewId00);
        holder.nameTexts[1] = (TextView) view.findViewById(R.id.TextViewId01);
        holder.nameTexts[2] = (TextView) view.findViewById(R.id.TextViewId02);
        holder.nameTexts[3] = (TextView) view.findViewById(R.id.TextViewId03);
        holder.markIcons = new ImageView[4];
        holder.markIcons[0] = (ImageView)view.findViewById(R.id.ImageViewMarkId00);
        holder.markIcons[1] = (ImageView)view.findViewById(R.id.ImageViewMarkId01);
        holder.markIcons[2] = (ImageView)view.findViewById(R.id.ImageViewMarkId02);
        holder.markIcons[3] = (ImageView)view.findViewById(R.id.ImageViewMarkId03);
        holder.rowLayouts = new RelativeLayout[4];
        holder.rowLayouts[0] = (RelativeLayout)view.findViewById(R.id.LoutId0);
        holder.rowLayouts[1] = (RelativeLayout)view.findViewById(R.id.LoutId1);
        holder.rowLayouts[2] = (RelativeLayout)view.findViewById(R.id.LoutId2);
        holder.rowLayouts[3] = (RelativeLayout)view.findViewById(R.id.LoutId3);
        holder.expandPanel = view.findViewById(R.id.ExpandPanelLout);
        holder.arrowIcon = (ImageView) view.findViewById(R.id.ArrowIcon);
        holder.callButton = view.findViewById(R.id.btn_phone_call);
        holder.msgButton = view.findViewById(R.id.btn_phone_message);
        holder.ipCallButton = view.findViewById(R.id.btn_ip_call);
        return holder;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        // Counts rows, not contacts; a null list gives an empty grid.
        return null == contacts ? 0 : contacts.size();
    }

    /**
     * Returns the whole row of contacts, not a single contact.
     */
    public List getGroup(int position) {
        return (List) contacts.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * There is only one view type, so every recycled view reaching getView carries a FavViewHolder
     * tag.
     */
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(int groupPosition, View convertView, ViewGroup viewGroup) {
        List group = (List) contacts.get(groupPosition);
        FavViewHolder holder = null;
        int clickIdx = -1;
        // A new row is inflated and gets its holder as the tag; a recycled row reuses its holder.
        if (convertView == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            convertView = factory.inflate(R.layout.fav_contact_3_row, null);
            holder = buildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FavViewHolder) convertView.getTag();
        }
        // Binds only the columns this row has, since the last row may be short.
        for (int i=0; i<group.size(); i++) {
            holder.rowLayouts[i].setVisibility(View.VISIBLE);
            Contact item = (Contact)group.get(i);
            // Hidden for each bound column so a recycled row starts collapsed; it is shown again
            // after the loop only when a column qualifies.
            holder.expandPanel.setVisibility(View.GONE);
            // Example: contactCount 7 puts the add tile at index 6, which is row 1 with i 2,
            // because 1 * 4 + 2 = 6.
            if (groupPosition*COLUMNS + i == contactCount-1) {
                holder.markIcons[i].setVisibility(View.GONE);
                holder.avatars[i].setBackgroundResource(R.drawable.fav_contact_icon_addcontact_selector);
                holder.avatars[i].setImageBitmap(null);
            } else {
                Bitmap bitmap = item.getAvatar(context);
                // The holder keeps a single soft reference that is replaced for each column, so it
                // only ever holds the bitmap of the latest column bound.
                if (holder.avatarCache != null) {
                    holder.avatarCache.clear();
                    holder.avatarCache = null;
                }
                if (bitmap != null) {
                    holder.avatarCache = new SoftReference<Bitmap>(bitmap);
                }
                if (holder.avatarCache != null && holder.avatarCache.get() != null) {
                    holder.avatars[i].setImageBitmap(holder.avatarCache.get());
                } else {
                    holder.avatars[i].setBackgroundResource(R.drawable.fav_contact_icon_avatar_l_selector);
                    holder.avatars[i].setImageBitmap(null);
                }
                // Every contact column ends with this background, which the expanded column below
                // then replaces.
                holder.avatars[i].setBackgroundResource(R.drawable.fav_contact_icon_area_selector);
                // If more than one column reports isLocal(), the last of them gets the panel.
                if (item.isLocal()) {
                    clickIdx = i;
                }
            }
            holder.nameTexts[i].setText(item.getName());
            // Row and column are stored under two view-id keys so that onClick and onLongClick can
            // map the view back to its contact.
            holder.rowLayouts[i].setTag(R.id.ImageViewId00, groupPosition);
            holder.rowLayouts[i].setTag(R.id.ImageViewId01, i);
            holder.rowLayouts[i].setOnClickListener(this);
            holder.rowLayouts[i].setOnLongClickListener(this);
            holder.avatars[i].setTag(R.id.ImageViewId00, groupPosition);
            holder.avatars[i].setTag(R.id.ImageViewId01, i);
            holder.avatars[i].setOnClickListener(this);
            holder.avatars[i].setOnLongClickListener(this);
        }
        // The three panel buttons carry the expanded Contact as their plain tag, which onClick
        // reads back in its button cases.
        if (clickIdx > -1) {
            holder.expandPanel.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lytParams = (ViewGroup.MarginLayoutParams) holder.arrowIcon.getLayoutParams();
            holder.avatars[clickIdx].setBackgroundResource(R.drawable.fav_contact_icon_avatar_l_select);
            // Centres the arrow under the column, less 10 pixels: a column at left 200 with width
            // 120 gives 200 + 60 - 10 = 250.
            lytParams.leftMargin = holder.rowLayouts[clickIdx].getLeft()+holder.rowLayouts[clickIdx].getWidth()/2-10;
            holder.callButton.setTag(group.get(clickIdx));
            holder.msgButton.setTag(group.get(clickIdx));
            holder.ipCallButton.setTag(group.get(clickIdx));
            holder.callButton.setOnClickListener(this);
            holder.msgButton.setOnClickListener(this);
            holder.ipCallButton.setOnClickListener(this);
        }
        // Missing columns of a short row are made INVISIBLE rather than GONE, so they still take
        // up their space; a row of 2 hides columns 2 and 3.
        for (int i=group.size(); i<COLUMNS; i++) {
            holder.rowLayouts[i].setVisibility(View.INVISIBLE);
        }
        KxLog.logDebug(TAG, "getView:end");
        return convertView;
    }

    public void setListView(ListView lv) {
        this.listView = lv;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Replaces both the rows and the entry count; nothing here calls notifyDataSetChanged, so it
     * does not redraw by itself.
     */
    public void setContacts(List contacts, int count) {
        this.contacts = contacts;
        this.contactCount = count;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    /**
     * Returns false when no tap is recorded. Otherwise, when the indices still point at a contact
     * in the current list, it calls setDirty(false) on that contact and resets both indices. It
     * returns true even when they do not point at a contact, and then leaves the indices
     * unchanged.
     */
    public boolean clearExpanded() {
        if (expandedGroup >= 0 && expandedChild >= 0) {
            if (null != contacts && contacts.size() > expandedGroup && contacts.get(expandedGroup) != null
                    && ((List)contacts.get(expandedGroup)).size() > expandedChild
                    && ((List)contacts.get(expandedGroup)).get(expandedChild) != null) {
                ((Contact)((List)contacts.get(expandedGroup)).get(expandedChild)).setDirty(false);
                expandedGroup = -1;
                expandedChild = -1;
            }
        } else {
            KxLog.logDebug(TAG, "clearExpandedStatus" + "false");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // The three panel buttons are matched by id; every other view with this listener is a tile
        // tagged in getView, and it falls to default.
        int id = view.getId();
        switch (id) {
            default:
            {
                int groupPosition = (Integer)view.getTag(R.id.ImageViewId00);
                int columnIndex = (Integer)view.getTag(R.id.ImageViewId01);
                KxLog.logDebug(TAG, expandedGroup + "," + expandedChild + "," + groupPosition + "," + columnIndex);
                // The add tile starts the chooser activity with request code 1018; the result goes
                // to the hosting Activity, so context must be an Activity.
                if ((groupPosition * COLUMNS) + columnIndex == contactCount-1) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.Linkman_ChooseActivity"));
                    ((Activity)context).startActivityForResult(intent, 1018);
                    KxStatisticsLog.increment("fav_add");
                } else {
                    List group = (List) contacts.get(groupPosition);
                    Contact item = (Contact) group.get(columnIndex);
                    // A contact with no phones only shows a toast. If a tap was recorded, its
                    // contact gets setDirty(false), the tapped position is recorded and the list
                    // is redrawn; break then skips the list update below.
                    if (item == null || item.getPhones() == null || item.getPhones().size() == 0) {
                        Toast.makeText(context, R.string.conatct_invalid_phone, Toast.LENGTH_SHORT).show();
                        if (expandedGroup > -1 && expandedChild > -1 && contacts.size() > expandedGroup && ((List)contacts.get(expandedGroup)).size() > expandedChild) {
                            ((Contact)((List)contacts.get(expandedGroup)).get(expandedChild)).setDirty(false);
                            expandedGroup = groupPosition;
                            expandedChild = columnIndex;
                            notifyDataSetChanged();
                        }
                        break;
                    } else if (groupPosition == expandedGroup && columnIndex == expandedChild) {
                        // Toggle the expanded state of the same item.
                        boolean currentStatus = ((Contact)((List)contacts.get(expandedGroup)).get(expandedChild)).isLocal();
                        ((Contact)((List)contacts.get(expandedGroup)).get(expandedChild)).setDirty(!currentStatus);
                        // Tapping the recorded tile flips its flag, based on isLocal(). When the
                        // flag was set, both indices end at -1, because expandedChild copies the
                        // just-reset expandedGroup.
                        if (currentStatus) {
                            expandedGroup = -1;
                            expandedChild = expandedGroup;
                        }
                    } else {
                        // On a different tile, the previously recorded contact, if still in range,
                        // is cleared before the new one is marked and recorded.
                        if (expandedGroup > -1 && expandedChild > -1 && contacts.size() > expandedGroup && ((List)contacts.get(expandedGroup)).size() > expandedChild) {
                            ((Contact)((List)contacts.get(expandedGroup)).get(expandedChild)).setDirty(false);
                        }
                        ((Contact)((List)contacts.get(groupPosition)).get(columnIndex)).setDirty(true);
                        expandedGroup = groupPosition;
                        expandedChild = columnIndex;
                    }
                    Util.updateListView(listView);
                    this.notifyDataSetChanged();
                }
                break;
            }
            // Panel buttons act on the Contact tag set in getView. The call and message cases here
            // pass -1L, where the long-press menu's call passes the contact id.
            case R.id.btn_phone_call:
                Contact item = (Contact) view.getTag();
                Util.handlePhoneAction(context, -1L, item.getPhones(), 1071);
                KxStatisticsLog.increment("fav_call");
                break;
            case R.id.btn_phone_message:
                item = (Contact) view.getTag();
                Util.handlePhoneAction(context, -1L, item.getPhones(), 1072);
                KxStatisticsLog.increment("fav_msg");
                break;
            case R.id.btn_ip_call:
                item = (Contact) view.getTag();
                Util.ipCall(context, item.getPhones());
                KxStatisticsLog.increment("fav_ipcall");
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Uses the same tags as onClick. The add tile returns false, so the long press is not
        // consumed and no menu opens.
        int groupPosition = (Integer)view.getTag(R.id.ImageViewId00);
        int columnIndex = (Integer)view.getTag(R.id.ImageViewId01);
        if ((groupPosition * COLUMNS) + columnIndex == contactCount-1) {
            return false;
        }
        List group = (List)contacts.get(groupPosition);
        Contact item = (Contact) group.get(columnIndex);
        LayoutInflater factory = LayoutInflater.from(context);
        View awin = factory.inflate(R.layout.edit_bottom_listview_phone, null);
        TextView nametv = (TextView) awin.findViewById(R.id.text_view_title);
        nametv.setText(item.getName());

        // A new dialog replaces the stored one each time, so the listeners attached below act on
        // this instance.
        dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(awin);
        dialog.show();

        String[] strItem = {};
        // The menu has six entries with phones and three without; ContactMenuClickListener shifts
        // positions by 3 in the second case, so both lists map to the same actions.
        if (item.getPhones() != null && item.getPhones().size() != 0) {
            strItem = new String[] {context.getString(R.string.call_out_text),
                                    context.getString(R.string.call_out_ipcall),
                                    context.getString(R.string.send_msg),
                                    context.getString(R.string.fav_edit_contact),
                                    context.getString(R.string.fav_add_icon),
                                    context.getString(R.string.fav_remove_icon)};
        } else {
            strItem = new String[] {context.getString(R.string.fav_edit_contact),
                                    context.getString(R.string.fav_add_icon),
                                    context.getString(R.string.fav_remove_icon)};
        }
        // Hides the default cancel button and shows the text container, whose button gets
        // itemClickListener below.
        awin.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        awin.findViewById(R.id.cancel_text_container).setVisibility(View.VISIBLE);

        ListView actionView = (ListView) awin.findViewById(R.id.list_view_phone);
        actionView.setAdapter(new ArrayAdapter<String>(context, R.layout.single_text_view, R.id.text_view_action, strItem));
        actionView.setOnItemClickListener(new ContactMenuClickListener(this, item));

        dialog.findViewById(R.id.btn_cancel_text).setOnClickListener(this.itemClickListener);
        return true;
    }
}
