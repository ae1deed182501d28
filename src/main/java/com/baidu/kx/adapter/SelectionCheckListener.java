/*
 * Keeps a row's CallLogItem.checked and the adapter's selectedCount in step with its checkbox,
 * then reports the change to the adapter's selection listener. The checkbox tag must hold the row
 * position, which getView sets.
 */
package com.baidu.kx.adapter;

import android.widget.CompoundButton;

import com.baidu.kx.calllog.CallLogItem;

class SelectionCheckListener implements CompoundButton.OnCheckedChangeListener {

    final DialpadCallLogAdapter adapter;

    SelectionCheckListener(DialpadCallLogAdapter dialpadcalllogadapter) {
        super();
        adapter = dialpadcalllogadapter;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean isSelected) {
        compoundbutton.setChecked(isSelected);
        int tag = ((Integer) compoundbutton.getTag()).intValue();
        CallLogItem callLogItem = (CallLogItem) adapter.items.get(tag);
        // The count moves only when the item's flag actually flips, so a repeated callback for the
        // same state is not counted twice; the listener is told either way.
        if (isSelected && !callLogItem.checked) {
            callLogItem.checked = isSelected;
            adapter.selectedCount++;
        }
        if (!isSelected && callLogItem.checked) {
            callLogItem.checked = isSelected;
            adapter.selectedCount--;
        }
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onSelectionChanged(adapter, callLogItem,
                    isSelected, adapter.selectedCount, adapter.itemCount);
        }
    }
}
