/*
 * Removes contacts in the background for the multi-choose delete screen, then reports the result
 * on the UI thread. It either deletes contacts outright or only takes them out of the current
 * group. The background step stores its outcome in fields instead of returning it, and
 * onPostExecute reads those fields. A positive count sets result code 1016 and finishes the
 * activity; otherwise a failure toast is shown and the screen stays open.
 */
package com.baidu.contacts;

import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.GroupManager;

import java.util.List;

// AsyncTask to delete selected contacts
class ContactDeleteTask extends AsyncTask<Object, Object, Object> {
    final MultiChooseDelActivity activity;
    final List                     contactList;

    final List                     selectedList;

    /**
     * Set to false only on the full-delete path, where it selects the plain success toast instead
     * of the multi-delete one.
     */
    boolean                        allSucceeded = true;
    int                            deleteCount  = -1;

    ContactDeleteTask(MultiChooseDelActivity activity, List contactList,
            List selectedList) {
        this.activity = activity;
        this.contactList = contactList;
        this.selectedList = selectedList;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // The fixed group name tested here deletes every contact in contactList; any other group
        // name only detaches selectedList from that group.
        if (activity.groupName.equals("baidu-1all")) {
            deleteCount = ContactManager.getInstance().deleteContacts(contactList);
            allSucceeded = false;
        } else {
            deleteCount = GroupManager.getInstance().removeContactsFromGroup(
                    activity.groupName, selectedList);
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Object result) {
        if (!activity.task.isCancelled() && activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        // Example: a group removal that returns 3 shows the multi-delete success toast, while a
        // full delete that returns 3 shows the plain success toast.
        if (deleteCount > 0) {
            if (allSucceeded) {
                Toast.makeText(activity, R.string.multi_delete_success, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT).show();
            }
            activity.setResult(1016);
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
