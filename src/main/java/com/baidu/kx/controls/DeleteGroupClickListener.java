/*
 * Confirm handler for deleting the current group. On success it removes the group's button and
 * view, resets currentGroup to a fixed key, shows that group's contacts, scrolls the button strip
 * to the top and selects the first button. Success and failure each show a toast, and the dialog
 * is always dismissed.
 */
package com.baidu.kx.controls;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.people.GroupManager;

class DeleteGroupClickListener implements OnClickListener {
    final LinkmanView view;

    final AlertDialog dialog;

    DeleteGroupClickListener(final LinkmanView view, final AlertDialog dialog) {
        super();
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (GroupManager.getInstance().deleteGroup(view.currentGroup)) {
            // Both removals look up the group by currentGroup, so they must run before it is
            // overwritten.
            view.deleteGroupButton(view.currentGroup);
            view.removeGroupView(view.currentGroup);
            view.currentGroup = "baidu-1all";
            view.showGroupContactsView();
            ((ScrollView) view.groupContainer.getParent()).scrollTo(0, 0);
            view.selectGroupButton(view.groupContainer.getChildAt(0));
            Toast.makeText(view.context, R.string.group_delete_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(view.context, R.string.group_delete_fail, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
