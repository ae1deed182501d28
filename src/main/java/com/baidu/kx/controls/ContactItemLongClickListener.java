/*
 * Long-press handler for a phone row that opens a themed dialog listing call, SMS and copy actions
 * for the row's number. ContactMenuItemClickListener handles the menu list and
 * CancelDialogClickListener handles the single bottom button. Both receive the dialog so they can
 * close it.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.contacts.R;
import com.baidu.kx.people.ContactDetailItem;

class ContactItemLongClickListener implements View.OnLongClickListener {
    
    final ContactDetailBuilder owner;
    
    ContactItemLongClickListener(ContactDetailBuilder builder) {
        owner = builder;
    }

    @Override
    public boolean onLongClick(View v) {
        ContactDetailItem contactDetailItem = (ContactDetailItem) v.getTag();
        String phone = contactDetailItem.value;

        // Returning true still consumes the press, so a row without a number shows no menu.
        if (phone == null || phone.equals("")) {
            return true;
        }

        // Order matters: ContactMenuItemClickListener maps positions 0, 1 and 2 to call, SMS and
        // copy.
        String[] items = new String[] {
                owner.context.getString(R.string.linkman_call),
                owner.context.getString(R.string.linkman_edit_call),
                owner.context.getString(R.string.cdetail_copynumber)
        };

        View view = owner.inflater.inflate(R.layout.alertdialog_frame_layout, null);
        Dialog dialog = new Dialog(owner.context, R.style.BaiduKxDialogTheme);
        dialog.setContentView(view);
        dialog.show();
        // The shared frame layout has a one-button row and a two-button row; only the one-button
        // row is shown here.
        view.findViewById(R.id.dialog_twobtn_layout).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_onebtn_layout).setVisibility(View.VISIBLE);
        ListView menuListView = (ListView) view.findViewById(R.id.dialog_content_listview);
        ArrayAdapter adapter = new ArrayAdapter(owner.context, R.layout.alertdialog_frame_list_item, R.id.alertdialog_lst_item_text, items);
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(new ContactMenuItemClickListener(this, phone, dialog));
        // The one-button row's button is the cancel.
        dialog.findViewById(R.id.alertdialog_btn_one).setOnClickListener(new CancelDialogClickListener(this, dialog));

        // Returning true consumes the long press, so the row's click listener does not also dial
        // when the finger lifts.
        return true;
    }
}
