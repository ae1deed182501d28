/*
 * Fills in CallLogDetailView on the UI thread for three message codes: 2002 resolves the contact
 * and sets up the name and action views, 2008 loads the call records for the number into the
 * adapter, and 3001 shows an online or offline icon for the contact. The handler writes directly
 * into the view's fields, so 3001 shows an icon only after 2002 has set contact.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;

import com.baidu.kx.adapter.CallRecordAdapter;
import com.baidu.kx.calllog.CallLogManager;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.List;

class CallLogHandler extends Handler {
    CallLogHandler(CallLogDetailView view) {
        this.view = view;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;

            // A known contactId takes priority; the phone lookup runs only when contactId is -1,
            // and it uses the normalized number.
            case 2002:
                if (view.contactId != -1L) {
                    view.contact = ContactManager.getInstance().getContactById(view.contactId);
                } else {
                    // The first match is taken, if any.
                    List<Contact> queryList = ContactManager.getInstance().getContactsByPhone(Util.normalizePhoneNumber(view.phoneNumber));
                    if (queryList != null && queryList.size() > 0)
                        view.contact = (Contact) queryList.get(0);
                }
                if (view.contact != null) {
                    view.contactName = view.contact.getName();
                    view.starred = view.contact.isStarred();
                } else {
                    // When no contact is found, the id is reset to -1 and starred is set to true,
                    // so both action views below are shown.
                    view.contactId = -1L;
                    view.starred = true;
                }
                // The name row is set to GONE when there is no name or when the name equals the
                // phone number, for example the name "5551234" for the number "5551234".
                if (view.contactName == null || view.contactName.equals("") || view.contactName.equals(view.phoneNumber)) {
                    view.nameView.setVisibility(8);
                } else {
                    view.nameView.setVisibility(0);
                    view.nameView.setText(view.contactName);
                }
                if (view.starred) {
                    view.firstActionView.setVisibility(0);
                    view.secondActionView.setVisibility(0);
                } else {
                    view.firstActionView.setVisibility(8);
                    view.secondActionView.setVisibility(8);
                }
                break;

            // A null list only writes to the log: the count text keeps its old value, but the null
            // list is still passed to the adapter.
            case 2008:
                view.callRecords = CallLogManager.getInstance().getCallLogsByPhoneNum(view.phoneNumber);
                if (view.callRecords == null) {
                    KxLog.logVerbose("Call_Log_Detail", "handleMessage, mCallRecordList is null");
                } else {
                    view.recordCount = view.callRecords.size();
                    view.countView.setText(view.getString(R.string.total_call_log, Integer.valueOf(view.recordCount)));
                }
                // The adapter is created only once; later messages pass it the new records and
                // call notifyDataSetChanged to redraw the list.
                if (view.recordAdapter == null) {
                    view.recordAdapter = new CallRecordAdapter(view.getApplicationContext());
                    view.recordAdapter.setRecords(view.callRecords);
                } else {
                    view.recordAdapter.setRecords(view.callRecords);
                    view.recordAdapter.notifyDataSetChanged();
                }
                break;

            case 3001:
                if (view.contact != null) {
                    // A result of 1 shows the online icon and 2 shows the offline icon; any other
                    // value leaves starIcon unchanged.
                    switch (ContactManager.getInstance().hasAnyCached(view.contact)) {
                        case 1:
                            view.starIcon.setVisibility(0);
                            view.starIcon.setImageResource(R.drawable.online_status);
                            break;

                        case 2:
                            view.starIcon.setVisibility(0);
                            view.starIcon.setImageResource(R.drawable.offline_status);
                            break;

                        default:
                            break;
                    }
                }
                break;
        }
    }

    final CallLogDetailView view;
}
