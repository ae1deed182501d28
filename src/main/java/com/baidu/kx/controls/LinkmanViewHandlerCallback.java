/*
 * Handler callback that refreshes a LinkmanView on its handler thread by message code. Code 2002
 * reloads the groups, rebuilds the group view, reloads favourites and recent calls, and logs the
 * time taken. Code 3001 only reshows the group contacts, and code 1 reveals the loading view if
 * one exists. Codes 2002 and 3001 reshow group contacts only in address-book mode.
 */
package com.baidu.kx.controls;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.kx.calllog.CallLogManager;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.GroupManager;
import com.baidu.sim.util.KxLog;

class LinkmanViewHandlerCallback implements Handler.Callback {
    final LinkmanView view;

    LinkmanViewHandlerCallback(final LinkmanView callsUniversal) {
        view = callsUniversal;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
        case 2002: {
            view.groups = GroupManager.getInstance().getGroups();
            final long start = System.currentTimeMillis();
            view.refreshGroupView();
            if (view.addressBookMode) {
                view.showGroupContactsView();
            }

            view.favContactView.setFavoriteContacts(ContactManager.getInstance().getFavoriteContacts());
            view.favContactView.setRecentCallLogs(CallLogManager.getInstance().getLatestCallLogs());
            KxLog.logDebug("LinkmanView",
                    "Time of DB_CHANTACT_CHANGE: " + (System.currentTimeMillis() - start));
            break;
        }
        case 3001: {
            if (view.addressBookMode) {
                view.showGroupContactsView();
            }
            break;
        }
        case 1: {
            if (view.loadingView != null) {
                view.loadingView.setVisibility(View.VISIBLE);
            }

            break;
        }

        default:
            break;
        }
        // Every message is reported as handled, known code or not, so the Handler's own
        // handleMessage never runs.
        return true;
    }
}
