/*
 * Confirm handler for the rename dialog. It trims the typed name, shows a toast for an empty or
 * reserved name, and asks GroupManager to rename the current group. On success the group's button,
 * its groupViews key, currentGroup and a list view's adapter keyword all take the new name, and
 * the shared dialog closes. If the rename fails, a toast is shown and the dialog stays open.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.people.GroupManager;

class RenameGroupClickListener implements OnClickListener {
    final LinkmanView view;

    final View        dialogView;

    RenameGroupClickListener(LinkmanView view, View dialogView) {
        super();
        this.view = view;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(View v) {
        final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_edit);
        final String newName = editText.getText().toString().trim();
        if (newName == null || newName.length() == 0) {
            Toast.makeText(view.context, R.string.group_name_empty, Toast.LENGTH_SHORT).show();
        } else {
            if (GroupManager.getInstance().isReservedGroup(newName, view.context)) {
                Toast.makeText(view.context, R.string.group_name_conflict, Toast.LENGTH_SHORT).show();
            } else if (GroupManager.getInstance().renameGroup(view.currentGroup, newName)) {
                // The button is found by its tag, which still holds the old name, so this lookup
                // must come before setTag.
                final GroupButton groupButton = (GroupButton) view.groupContainer.findViewWithTag(view.currentGroup);
                groupButton.setText(newName);
                groupButton.setTag(newName);

                final View linkmanView = (View) view.groupViews.get(view.currentGroup);
                // put runs before remove, and currentGroup changes last, because each step still
                // needs the old name.
                view.groupViews.put(newName, linkmanView);
                view.groupViews.remove(view.currentGroup);
                view.currentGroup = newName;

                // Only a LinkmanListView has an adapter keyword to update; any other view is just
                // re-keyed.
                if (linkmanView instanceof LinkmanListView) {
                    ((LinkmanListView) linkmanView).getContactAdapter().setKeyword(newName);
                }

                view.dialog.dismiss();
            } else {
                Toast.makeText(view.context, R.string.Failed_rename_group, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
