/*
 * Adds the chosen contacts to the current group away from the UI thread, then dismisses the
 * progress dialog and shows the group's contacts again.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.os.AsyncTask;

import com.baidu.kx.people.GroupManager;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;

class MoveLinkmanTask extends AsyncTask {
    int                result = -1;

    final ArrayList    linkmen;

    final Dialog       dialog;

    final LinkmanView  view;

    MoveLinkmanTask(final LinkmanView viewIn, final ArrayList arrayList, final Dialog dialogIn) {
        super();
        view = viewIn;
        linkmen = arrayList;
        dialog = dialogIn;
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        // currentGroup is read on the background thread, so the group the contacts go to is the
        // one current when this line runs.
        result = GroupManager.getInstance().addContactsToGroup(view.currentGroup, linkmen);
        KxLog.logVerbose("LinkmanView", "operate num: " + result);
        return null;
    }

    @Override
    protected void onPostExecute(Object rs) {
        dialog.dismiss();
        // result stays -1 unless the add returns a value; the refresh runs only for a result of
        // zero or more.
        if (result >= 0) {
            view.showGroupContactsView();
        }
    }
}
