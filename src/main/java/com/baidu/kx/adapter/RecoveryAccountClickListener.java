/*
 * Handles a tap on an account row's radio button: it reads the row index from the button's tag,
 * moves the selected flag from the previous account to the tapped one and refreshes the list;
 * tapping the current selection does nothing.
 */
package com.baidu.kx.adapter;

import android.view.View;

import com.baidu.contacts.AccountItem;

class RecoveryAccountClickListener implements View.OnClickListener {

    final RecoveryAccountSelectAdapter owner;

    RecoveryAccountClickListener(RecoveryAccountSelectAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View v) {
        int i = ((Integer) v.getTag()).intValue();
        if (i != owner.selectedIndex) {
            if (owner.selectedIndex != -1) {
                ((AccountItem) owner.accounts.get(owner.selectedIndex)).selected = false;
            }
            ((AccountItem) owner.accounts.get(i)).selected = true;
            owner.selectedIndex = i;
            owner.notifyDataSetChanged();
        }
    }
}
