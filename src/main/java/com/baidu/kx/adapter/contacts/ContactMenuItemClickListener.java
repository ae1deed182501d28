/*
 * Handles taps on the items of a contact's popup menu, choosing an action by the tapped item index
 * and by the menu's row position. When the row is position 0 of the all-contacts list, items 0 and
 * 1 open or forward the personal card. For any other row, items 0 to 2 switch between phone-based
 * actions and edit, detail or delete actions, depending on whether the contact has any phone
 * numbers. Items 3 to 5 edit the contact, show its details, or ask to delete it. The adapter's
 * popup dialog is dismissed on every path, either at the end or just before the early return.
 */
package com.baidu.kx.adapter.contacts;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.contacts.Baidukx_NewMsgActivity;
import com.baidu.contacts.R;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactUtil;
import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilDialog;

class ContactMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    /**
     * Row position in the adapter's list when the menu was opened; 0 together with isAllGroup
     * selects the personal-card actions.
     */
    final int position; // 位置
    final Contact contact;
    final ContactsAdapter2 adapter;

    // 初始化 为传递的参数
    ContactMenuItemClickListener(ContactsAdapter2 contactsadapter, int i, Contact contact1) {
        adapter = contactsadapter;
        position = i;
        contact = contact1;
    }

    /**
     * The parameter i is the index of the tapped menu item, not the contact's row position, which
     * comes from the field.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        switch (i)
        {
            case 0:
                // 第一项：我的名片或联系人
                if (position == 0 && adapter.isAllGroup()) {
                    ContactUtil.openPersonalCard(adapter.context);
                } else {
                    // With no phone numbers, the first item edits the contact and then passes it
                    // to ContactManager.updateContact; otherwise a phone is picked with code 1071,
                    // which differs from item 2's 1072.
                    if (contact.getPhones().size() == 0) {
                        Util.editContact(adapter.context, contact.getId());
                        ContactManager.getInstance().updateContact(contact);
                    } else if (contact != null && contact.getPhones().size() > 0)
                        Util.choosePhone(adapter.context, contact.getId(), contact.getPhones(), 1071);
                }
                break;
            case 1:
                // 第二项：我的名片或联系人
                if (position == 0 && adapter.isAllGroup()) {
                    // The card text is computed before the username check but is only used when
                    // the username is non-empty.
                    String card_describe = PersonalCard.getInstance().describe(adapter.context);
                    // An empty username shows the alert and returns early, so the popup must be
                    // dismissed here because the final dismiss is skipped.
                    if (UserManager.getInstance().getUsername().equals("")) {
                        UtilDialog.showAlertDialog(adapter.context, null);
                        adapter.popupDialog.dismiss();
                        return;
                    } else if (card_describe != null && !card_describe.equals("")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(adapter.context, Baidukx_NewMsgActivity.class));
                        intent.putExtra("msg_content", card_describe);
                        adapter.context.startActivity(intent);
                    } else {
                        // With an empty description, a short toast is shown and the personal card
                        // screen is opened.
                        Toast toast = Toast.makeText(adapter.context, R.string.pcard_forward_nullex, Toast.LENGTH_SHORT);
                        toast.show();
                        ContactUtil.openPersonalCard(adapter.context);
                    }
                } else {
                    // Without phone numbers, this item opens the detail screen, passing an empty
                    // third argument; otherwise SMS is sent to all of the contact's phones.
                    if (contact.getPhones().size() == 0) {
                        Util.openContactDetail(adapter.context, contact.getId(), "");
                    } else if (contact.getPhones() != null && contact.getPhones().size() > 0)
                        Util.sendSmsToPhones(adapter.context, contact.getPhones());
                }
                break;
            case 2:
                // Item 2 picks a phone when numbers exist; a contact without numbers gets the
                // delete confirmation instead.
                if (contact != null && contact.getPhones().size() > 0) {
                    Util.choosePhone(adapter.context, contact.getId(), contact.getPhones(), 1072);
                } else if (contact.getPhones().size() == 0) {
                    adapter.showConfirmDialog(contact);
                }
                break;
            case 3:
                KxLog.logVerbose("ContactsAdapter", (new StringBuilder()).append("rawid:").append(contact.getId()).append("name:").append(contact.getName()).toString());
                Util.editContact(adapter.context, contact.getId());
                ContactManager.getInstance().updateContact(contact);
                break;
            case 4:
                Util.openContactDetail(adapter.context, contact.getId(), "");
                break;
            case 5:
                adapter.showConfirmDialog(contact);
                break;
            default:
                break;
        }
        // Runs after every item index, including unknown ones that fall to default.
        adapter.popupDialog.dismiss();
    }
}
