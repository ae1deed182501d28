/*
 * Opens or closes one group when its expand button is tapped. The group's marked flag holds the
 * expanded state. The listener flips that flag, expands or collapses the group in the adapter's
 * ExpandableListView at the position it was built with, and swaps the button's right-hand icon to
 * match.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.Button;

import com.baidu.kx.people.ContactGroup;
import com.baidu.sim.util.KxLog;

class GroupExpandClickListener implements View.OnClickListener
{
    final LinkmanChooseGroupAdapter adapter;

    /**
     * The position getGroupView was drawing when it made this listener; a new listener is made on
     * each bind, so this stays current.
     */
    final int        groupPosition;

    GroupExpandClickListener(LinkmanChooseGroupAdapter adapter,int paramInt) 
    {
        this.adapter = adapter;
        groupPosition = paramInt;
    }

    public void onClick(View paramView) {
        ContactGroup groupItem = (ContactGroup) paramView.getTag();

        // A button with no group tag is only logged and changes nothing.
        if (groupItem == null)
        {
            KxLog.logVerbose("Linkman_Choose_Group_Adapter", "groupItem is null, on btn click");
        }
        else 
        {
            groupItem.setMarked(!groupItem.isMarked());
            Button localButton = (Button) paramView;

            if (groupItem.isMarked())
            {
                // setExpandableListView must have been called on the adapter before this runs, or
                // expandableListView is still null.
                adapter.expandableListView.expandGroup(groupPosition);

                localButton.setCompoundDrawablesWithIntrinsicBounds(null, null,adapter.expandedIcon, null);
            }
            else
            {
                adapter.expandableListView.collapseGroup(groupPosition);

                localButton.setCompoundDrawablesWithIntrinsicBounds(null, null, adapter.collapsedIcon, null);
            }
        }

    }
}
