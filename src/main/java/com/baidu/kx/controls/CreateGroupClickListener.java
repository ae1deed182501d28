/*
 * Handles the confirm button of the new-group dialog. It reads the name from the dialog's edit
 * field and shows a toast for an empty name, a reserved name or a failed create. Otherwise it
 * creates the group through GroupManager and switches the LinkmanView to the new group, selecting
 * its button and hiding the previous group's view. It then closes the shared dialog.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.people.GroupManager;

class CreateGroupClickListener implements OnClickListener {
    final LinkmanView view;

    final View        dialogView;

    CreateGroupClickListener(LinkmanView view, View dialogView) {
        super();
        this.view = view;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(View v) {
        final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_edit);
        // Whitespace is trimmed, so a name made only of spaces counts as empty.
        final String groupName = editText.getText().toString().trim();
        if (groupName == null || groupName.length() == 0) {
            Toast.makeText(view.context, R.string.group_name_empty, Toast.LENGTH_SHORT).show();
        } else {
            // A reserved name is refused before the group is created.
            if (GroupManager.getInstance().isReservedGroup(groupName, view.context)) {
                Toast.makeText(view.context, R.string.group_name_conflict, Toast.LENGTH_SHORT).show();
            } else if (GroupManager.getInstance().createGroup(groupName) <= 0) {
                Toast.makeText(view.context, R.string.group_name_exist, Toast.LENGTH_SHORT).show();
            } else {
                // The old name is saved before currentGroup changes so the old group's view can
                // still be found and hidden.
                final String prevGroupName = view.currentGroup;
                view.currentGroup = groupName;
                final GroupButton newGroupButton = view.createGroupButton(view.currentGroup);
                view.selectGroupButton(newGroupButton);
                // A null value records the new group in groupViews before it has a view.
                view.groupViews.put(groupName, null);
                view.updateEmptyView();
                final View prevGroupView = view.getGroupView(prevGroupName);
                if (prevGroupView != null) {
                    prevGroupView.setVisibility(View.GONE);
                }
                view.dialog.dismiss();
            }
        }
    }
}
