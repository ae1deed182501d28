/*
 * Dispatches clicks in the group popup menu by view id. The four ids open the new-group dialog,
 * send a group message, ask to confirm deletion or start choosing contacts to move into the group.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.contacts.R;
import com.baidu.sim.util.KxLog;

class PopupMenuClickListener implements OnClickListener {
    final LinkmanView view;
    
    PopupMenuClickListener(final LinkmanView viewIn) {
        super();
        view = viewIn;
    }

    @Override
    public void onClick(View v) {
        KxLog.logDebug("LinkmanView", "PopupwindowClick onClick");
        switch (v.getId()) {
        case R.id.lmview_add_group: {
            view.showNewGroupDialog();
            break;
        }
        case R.id.lmview_sendgroupsms: {
            view.sendGroupMsg();
            break;
        }
        case R.id.lmview_delete_group: {
            view.showDeleteConfirm();
            break;
        }
        case R.id.lmview_move_to_group: {
            view.chooseLinkman();
            break;
        }
        default:
            break;
        }

        // The popup is hidden after every click, including ids that match no action.
        view.hidePopup();
    }
}
