/*
 * Routes clicks in the group strip. The new-group button opens the edit dialog, and a click on the
 * already selected group button opens that group's menu. A click on any other group button selects
 * it, makes its tag the current group and shows that group's contacts. It then hides the previous
 * group's view.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.contacts.R;
import com.baidu.sim.util.KxStatisticsLog;

class GroupButtonClickListener implements OnClickListener {
    final LinkmanView  view;

    GroupButtonClickListener(final LinkmanView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonnew) {
            view.showEditGroupDialog();
        } else {
            final GroupButton button = (GroupButton) v;
            if (button.isSelected()) {
                KxStatisticsLog.increment("con_grpmenu");
                view.showGroupMenu(v);
            } else {
                final String prevGroupName = view.currentGroup;
                view.selectGroupButton(v);
                // The button's tag holds the group name that becomes currentGroup.
                view.currentGroup = v.getTag().toString();
                final int[] location = new int[2];
                v.getLocationInWindow(location);
                view.showGroupContactsView();
                if (!prevGroupName.equals(view.currentGroup)) {
                    final View prevGroupView = view.getGroupView(prevGroupName);
                    if (prevGroupView != null) {
                        // The keyboard is closed before a list view is hidden, so it does not stay
                        // over the newly shown group.
                        if (prevGroupView instanceof LinkmanListView) {
                            ((LinkmanListView) prevGroupView).hideKeyboard();
                        }
                        prevGroupView.setVisibility(View.GONE);
                    }
                    view.selectGroupButton(v);
                }
            }
        }
    }
}
