/*
 * Loads the device's contact groups off the calling thread and hands them to a
 * ContactGroupManager. onPreExecute sets the owner's loading flag. doInBackground then queries the
 * non-deleted Groups rows by _ID and turns them into ContactGroup objects keyed by display name.
 * onPostExecute clears the flag, notifies the owner's listener, calls reload and registers the
 * owner with GroupManager.
 */
package com.baidu.kx.service.contact;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.baidu.kx.people.ContactGroup;
import com.baidu.kx.people.ContactUtil;
import com.baidu.kx.people.GroupManager;
import com.baidu.sim.util.KxLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class GroupLoadTask extends AsyncTask {

    final ContactGroupManager owner;

    GroupLoadTask(ContactGroupManager o) {
        owner = o;
    }

    /**
     * Replaces the owner's groups and groupsByName only when the cursor is non-null. A null cursor
     * keeps the earlier values and leaves clearing the flag to onPostExecute.
     */
    protected void loadGroups(Cursor cursor) {
        HashMap groupsByName = new HashMap();
        List gs = new LinkedList();
        if (cursor == null) {
            KxLog.logVerbose("GroupService", "there are no groups in sys");
        } else {
            int titleIndex = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
            int idIndex = cursor.getColumnIndex(ContactsContract.Groups._ID);
            int groupSysIdIndex = cursor.getColumnIndex(ContactsContract.Groups.SYSTEM_ID);

            while (cursor.moveToNext()) {
                String groupName = "";
                String systemId = "";
                
                if (groupSysIdIndex > 0)
                    systemId = cursor.getString(groupSysIdIndex);
                if (titleIndex > 0)
                    groupName = cursor.getString(titleIndex);

                // Starred and My Contacts rows, and rows without a title, never become groups.
                if (groupName == null || groupName.equals(STARRED_GROUP_TITLE)
                        || groupName.equals(MY_CONTACTS_TITLE)) {
                    continue;
                }

                // 根據groupName導出groupDisplayName
                groupName = ContactUtil.getGroupDisplayName(owner.service.getResources(),
                        systemId, groupName);
                if (groupName == null || groupName.equals("")) {
                    continue;
                }

                long groupId = cursor.getLong(idIndex);

                // Rows arrive in _ID order, so when ids 3 and 8 both show as Family, 8 is appended
                // to the group made for 3.
                if (groupsByName.containsKey(groupName)) {
                    ((ContactGroup) groupsByName.get(groupName)).getMemberIds().add(
                            Long.valueOf(groupId));
                } else {
                    ContactGroup g = new ContactGroup(groupName, Long.valueOf(groupId));
                    groupsByName.put(groupName, g);
                    gs.add(g);
                }
            }
            owner.groupsByName = groupsByName;
            owner.groups = gs;
            owner.loading = false;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Cursor cursor = owner.service.getContentResolver().query(
                ContactsContract.Groups.CONTENT_URI, null, "deleted =? ", new String[] {
                    "0"
                }, ContactsContract.Groups._ID);
        loadGroups(cursor);
        if(cursor != null) {
            cursor.close();
        }
        return null;
    }
    
    private static final String STARRED_GROUP_TITLE = "Starred in Android";
    private static final String MY_CONTACTS_TITLE = "My Contacts";

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread after doInBackground, so any lists stored by loadGroups are
        // already in place before the listener is told. reload then resets the cached group
        // contacts.
        owner.loading = false;
        if (owner.listener != null)
            owner.listener.onInitComplete(this);
        owner.reload();
        // The loaded groups are handed to GroupManager, which tells the contact listeners.
        GroupManager.getInstance().setGroupService(owner);
        KxLog.logVerbose("GroupService", "GroupService finish");
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        owner.loading = true;
    }
}
