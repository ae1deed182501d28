/*
 * Removes one contact from the adapter's current group on a background thread, then dismisses the
 * dialog and shows a result toast on the UI thread. The removal count passes between the two
 * phases through deletedCount. Any count of 0 or less, including the starting -1, produces the
 * failure toast.
 */
package com.baidu.kx.adapter.contacts;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.GroupManager;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.List;

class DeleteGroupItemTask extends AsyncTask {
    final Contact contact;
    int deletedCount = -1;
    final Dialog dialog;
    final ContactsAdapter2 adapter;

    DeleteGroupItemTask(ContactsAdapter2 contactsadapter, Contact contact1, Dialog dialog1) {
        adapter = contactsadapter;
        contact = contact1;
        dialog = dialog1;
    }

    // 在后台把联系人移出分组
    protected Object doInBackground(Object aobj[]) {
        KxLog.logDebug("ContactsAdapter", (new StringBuilder()).append("delete group item here: ").append(adapter.groupName).toString());
        // removeContactsFromGroup takes a list, so the single id is wrapped in a one-element list.
        List arraylist = new ArrayList();
        arraylist.add(Long.valueOf(contact.getId()));
        deletedCount = GroupManager.getInstance().removeContactsFromGroup(adapter.groupName, arraylist);
        return null;
    }

    // 使对话框消失并提示结果
    protected void onPostExecute(Object obj) {
        dialog.dismiss();
        KxLog.logDebug("ContactsAdapter", (new StringBuilder()).append("delete group item count num: ").append(deletedCount).toString());
        // Only a positive count counts as success; for example, a return of 0 shows Failed_remove.
        if (deletedCount > 0)
            Toast.makeText(adapter.context, R.string.Suc_delete_linkmanfrom_group, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(adapter.context, R.string.Failed_remove, Toast.LENGTH_SHORT).show();
        super.onPreExecute();
    }
}
