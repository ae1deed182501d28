/*
 * Checkbox click handler for MultiChooseGroupAdapter. The clicked view's tag must be the row's
 * ContactGroup. The flag is flipped rather than copied from the box, so box and flag agree only if
 * they started equal.
 */
package com.baidu.kx.adapter;

import android.view.View;

import com.baidu.kx.people.ContactGroup;

/**
 * Toggles the marked flag when the checkbox itself is tapped; the box has already changed its own
 * checked state.
 */
class GroupMarkClickListener implements View.OnClickListener {
    final MultiChooseGroupAdapter adapter;

    GroupMarkClickListener(MultiChooseGroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ContactGroup scg = (ContactGroup) v.getTag();
        scg.setMarked(!scg.isMarked());
    }
}
