/*
 * Runs the action picked from the long-press menu on the stored phone number: call it, send an
 * SMS, or copy it to the clipboard with a toast. It reaches the context through its long-click
 * listener's builder.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.sim.util.Util;

class ContactMenuItemClickListener implements AdapterView.OnItemClickListener {
    
    final ContactItemLongClickListener owner;
    final String phone;
    final Dialog dialog;
    
    ContactMenuItemClickListener(ContactItemLongClickListener listener, 
            String phone, Dialog dialog) {
        owner = listener;
        this.phone = phone;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Positions follow the item array built in ContactItemLongClickListener.onLongClick.
        switch (position) {
        case 0:
            Util.call(owner.owner.context, phone);
            break;

        case 1:
            Util.sendSms(owner.owner.context, phone);

            break;

        case 2:
            // "clipboard" is the value of Context.CLIPBOARD_SERVICE; this older text
            // ClipboardManager holds plain text.
            ClipboardManager cmb = (ClipboardManager)
                    owner.owner.context.getSystemService("clipboard");

            cmb.setText(phone);

            Toast.makeText(owner.owner.context, R.string.phone_save_to_clipeboard, Toast.LENGTH_SHORT).show();

            break;

        default:
            break;
        }

        // The dialog closes after every pick, including positions the switch does not handle.
        dialog.dismiss();
    }
}
