/*
 * Click handler that closes a group-choice dialog after syncing each group's marked flag with the
 * parent's selectedGroups: groups found there are marked and all others are unmarked, so a null
 * selectedGroups unmarks every group.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

import com.baidu.kx.people.ContactGroup;

import java.util.List;

class ContactSelectListener implements View.OnClickListener {
    final ContactDetailActivity parent;
    final Dialog dialog;

    ContactSelectListener(ContactDetailActivity contactDetailActivity, Dialog dialog) {
        parent = contactDetailActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null groups list skips the sync, but the dialog is still dismissed.
        if (parent.groups != null) {
            for (ContactGroup group : (List<ContactGroup>) parent.groups) {
                if (parent.selectedGroups != null && parent.selectedGroups.contains(group)) {
                    group.setMarked(true);
                } else {
                    group.setMarked(false);
                }
            }
        }
        dialog.dismiss();
    }
}
