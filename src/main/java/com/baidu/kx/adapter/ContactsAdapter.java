/*
 * List adapter for number entries (GroupItem, keyed by label) that resolves each number to a
 * contact and lets the user act on it. Tapping a row selects it and expands an inline panel of
 * call, message and IP-call buttons; their clicks come back to onClick with the number as the
 * button's tag. Tapping the row again collapses it, and selectedIndex keeps at most one row
 * selected at a time. A long press opens an action sheet whose rows are handled by
 * ContactActionListener, and its last row leads to showCallDialog, the remove-records
 * confirmation. setListView supplies the ListView that onItemClick refreshes.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.controls.GroupItem;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.phonelocation.PhoneLocator;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;

import java.util.List;

public class ContactsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        android.view.View.OnClickListener, AdapterView.OnItemLongClickListener {

    protected static final String TAG = "CommonContactsAdapter";

    /**
     * Shared with the listener classes, which use it to start calls and messages.
     */
    Context context;

    /**
     * Raw list of GroupItem entries, cast at each access. getCount and getContact treat null as
     * empty.
     */
    private List contacts;
    private LayoutInflater inflater;

    /**
     * The action sheet opened by the latest long press. It is replaced on each long press and
     * closed by CancelDialogListener or ContactActionListener.
     */
    Dialog actionDialog = null;
    private ListView listView;
    /**
     * Position of the row whose action panel is expanded, or -1 when none is.
     */
    private int selectedIndex = -1;
    /**
     * One cancel handler shared by every action sheet; it acts on whatever actionDialog holds at
     * the moment of the click.
     */
    View.OnClickListener cancelListener = new CancelDialogListener(this);

    public ContactsAdapter(Context context, List contacts1) {
        super();
        setup(context, contacts1);
    }

    /**
     * Looks up each child view of a freshly inflated row once; getView stores the result as the
     * row's tag.
     */
    private ContactHolder createHolder(View view) {
        ContactHolder holder = new ContactHolder(this);
        holder.nameText = (TextView) view.findViewById(R.id.contact_name);
        holder.photo = (ImageView) view.findViewById(R.id.contact_photo);
        holder.avatarButton = (ImageButton) view.findViewById(R.id.avatar_button);
        holder.numberText = (TextView) view.findViewById(R.id.contact_number);
        holder.actionsPanel = view.findViewById(R.id.action_panel);
        holder.callButton = view.findViewById(R.id.call_btn);
        holder.msgButton = view.findViewById(R.id.msg_btn);
        holder.ipCallButton = view.findViewById(R.id.ip_call_btn);
        return holder;
    }

    private void setup(Context context1, List contacts) {
        context = context1;
        inflater = LayoutInflater.from(context1);
        this.contacts = contacts;
    }

    /**
     * Opens the confirmation for removing a number's call records. The dialog is shown before its
     * window gets the content view, and the title, text and buttons are then looked up through the
     * dialog. The confirm button deletes the records and dismisses; the cancel button only
     * dismisses.
     */
    void showCallDialog(String number) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.calllog_options_panel, null);
        Dialog dialog = new Dialog(context, R.style.Theme_ActionSheet);
        dialog.show();
        dialog.getWindow().setContentView(view);

        // Falls back to the raw number when no contact has this phone. With several matches, the
        // first one's name is used in the warning.
        String name = number;
        List contactList = ContactManager.getInstance().getContactsByPhone(number);
        if (contactList != null && contactList.size() > 0) {
            name = ((Contact) contactList.get(0)).getName();
        }
        String warning = context.getString(R.string.kx_remove_calllog_warn, name);

        ((TextView) dialog.findViewById(R.id.title)).setText(context.getString(R.string.kx_remove_call_records));
        ((TextView) dialog.findViewById(R.id.content)).setText(warning);
        ((Button) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new CallLogRemoveListener(this, number, dialog));
        ((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new DismissDialogListener(this, dialog));
    }

    /**
     * Returns null for a null or empty list, or for a position at or past the end, instead of
     * throwing; getItem passes this result straight through.
     */
    public GroupItem getContact(int i) {
        if (contacts == null || contacts.size() == 0 || i >= contacts.size()) {
            return null;
        } else {
            return (GroupItem) contacts.get(i);
        }
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setContacts(List contacts) {
        this.contacts = contacts;
    }

    /**
     * Returns false when nothing is selected. Otherwise it unmarks the selected item if that item
     * is still within the list, and returns true. It leaves selectedIndex unchanged and does not
     * notify the list.
     */
    public boolean clearSelection() {
        if (selectedIndex < 0) {
            return false;
        }
        if (contacts.size() > selectedIndex) {
            if (contacts.get(selectedIndex) != null) {
                ((GroupItem) contacts.get(selectedIndex)).selected = false;
            }
        }
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        if (contacts != null) {
            return contacts.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; hasStableIds returns false alongside it.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        // 联系人
        ContactHolder holder;

        GroupItem gp = getContact(position);
        // A recycled row reuses the ContactHolder stored in its tag; a new row is inflated and
        // gets a fresh holder.
        if (view == null) {
            view = inflater.inflate(R.layout.contact_item_view, null);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            holder = (ContactHolder) view.getTag();
        }

        // The row's label is the phone number. The first contact with that number is shown; when
        // there is none, getOrCreateContact is asked for one.
        List contacts = ContactManager.getInstance().getContactsByPhone(gp.label);

        Contact t = null;
        if (contacts == null || contacts.size() == 0) {
            t = ContactManager.getInstance().getOrCreateContact(gp.label);
        } else {
            t = (Contact) contacts.get(0);
        }

        // 填充联系人信息
        holder.nameText.setText(t.getName());

        // 填充电话相关信息
        String location = PhoneLocator.getInstance().getLocationIfReady(gp.label);
        // The location suffix is added only once PhoneLocator has it ready, giving text of the
        // form "<number> <location>".
        if (location != null) {
            holder.numberText.setText(gp.label + " " + location);
        } else {
            holder.numberText.setText(gp.label);
        }

        // Without an avatar, the default head background is set and the image is cleared, so a
        // recycled row does not keep the previous contact's picture.
        if (t.getAvatar(context) != null) {
            holder.avatarButton.setImageBitmap(t.getAvatar(context));
        } else {
            holder.avatarButton.setBackgroundResource(R.drawable.kx_default_head_bg);
            holder.avatarButton.setImageBitmap(null);
        }

        // Only the selected row shows the action panel. Its buttons carry the number as their tag
        // so that onClick can read it back. Visibility is set on every bind because rows are
        // recycled.
        if (gp.selected) {
            holder.actionsPanel.setVisibility(View.VISIBLE);
            holder.callButton.setTag(gp.label);
            holder.msgButton.setTag(gp.label);
            holder.ipCallButton.setTag(gp.label);
            holder.callButton.setOnClickListener(this);
            holder.msgButton.setOnClickListener(this);
            holder.ipCallButton.setOnClickListener(this);
        } else {
            holder.actionsPanel.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Handles the inline panel buttons of the selected row. The number comes from the tag set in
     * getView, and the view id picks call, message or IP call, each with its own statistics
     * counter. Other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        String number = (String) v.getTag();
        switch (v.getId()) {
            case R.id.call_btn: {
                Util.call(context, number);
                KxStatisticsLog.increment("com_call");
            }
                break;
            case R.id.msg_btn: {
                Util.sendMessage(context, number);
                KxStatisticsLog.increment("com_msg");
            }
                break;
            case R.id.ip_call_btn: {
                Util.ipCall(context, number);
                KxStatisticsLog.increment("com_ipcall");
            }
                break;
        }
    }

    /**
     * Toggles the selection. Tapping the selected row flips it and clears selectedIndex when it
     * was on; tapping another row unmarks the old one and selects the new one. For example, with
     * row 2 selected, tapping row 5 clears row 2 and sets selectedIndex to 5; tapping row 5 again
     * collapses it and sets selectedIndex to -1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectedIndex == position) {
            boolean b = ((GroupItem) contacts.get(position)).selected;
            if (b) {
                selectedIndex = -1;
            }
            ((GroupItem) contacts.get(position)).selected = !b;
        } else {
            // The size check skips the old row when the list has shrunk since that row was
            // selected.
            if (selectedIndex > -1 && contacts.size() > selectedIndex) {
                ((GroupItem) contacts.get(selectedIndex)).selected = false;
            }
            ((GroupItem) contacts.get(position)).selected = true;
            selectedIndex = position;
        }
        // Redraws the rows so that the panel visibility set in getView follows the new selection.
        Util.refreshListView(listView);
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh action sheet for the pressed number, titled with its contact's name, and
     * stores it in actionDialog so the cancel button and ContactActionListener can close it.
     * Returning true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View arg1, int position, long arg3) {

        GroupItem t = (GroupItem) contacts.get(position);
        List contacts = ContactManager.getInstance().getContactsByPhone(t.label);

        Contact c = null;
        if (contacts == null || contacts.size() == 0) {
            c = ContactManager.getInstance().getOrCreateContact(t.label);
        } else {
            c = (Contact) contacts.get(0);
        }

        String number = t.label;
        LayoutInflater inflater = LayoutInflater.from(context);
        View cont = inflater.inflate(R.layout.action_sheet, null);
        ((TextView) cont.findViewById(R.id.sheet_title)).setText(c.getName());
        actionDialog = new Dialog(context, R.style.Theme_ActionSheet);
        actionDialog.setContentView(cont);
        actionDialog.show();

        // The title order must match the positions handled in ContactActionListener: 0 call, 1 IP
        // call, 2 message, 3 remove records.
        String[] titles = { context.getString(R.string.kx_call_action),
                context.getString(R.string.kx_local_call_action), context.getString(R.string.kx_send_message),
                context.getString(R.string.kx_remove_call_records)};
        // The sheet layout holds both a custom area and a list; only the list is used here.
        cont.findViewById(R.id.custom).setVisibility(View.GONE);
        cont.findViewById(R.id.listview).setVisibility(View.VISIBLE);

        ListView listView = (ListView) cont.findViewById(R.id.action_list);
        listView.setAdapter(new ArrayAdapter(context, R.layout.action_sheet_item, R.id.action_title, titles));
        listView.setOnItemClickListener(new ContactActionListener(this, number));

        // 取消按钮
        actionDialog.findViewById(R.id.cancel).setOnClickListener(cancelListener);

        return true;
    }
}
