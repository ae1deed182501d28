/*
 * Dispatches detail-screen messages by their what code to the activity on the handler's thread.
 * Some codes only redraw or close the screen, others first reload the contact detail from the
 * provider by raw contact id. Codes not listed are ignored.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;

import com.baidu.kx.people.ContactsDetail.ID_TYPE;
import com.baidu.kx.service.contact.ContactProvider;

class ContactDetailHandler extends Handler {

    final ContactDetailActivity activity;

    ContactDetailHandler(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case 300:
            activity.refreshDetail();
            break;

        case 301:
            activity.finish();
            break;

        // Replaces the activity's detail with a fresh RAWID lookup before redrawing, so
        // refreshDetail sees the new data.
        case 2002:
            activity.contactDetail = ContactProvider
                    .getInstance(activity.getApplicationContext())
                    .getContactDetail(activity.rawContactId, ID_TYPE.RAWID);
            activity.refreshDetail();
            break;
        case 2003:
            activity.contactDetail = ContactProvider
                    .getInstance(activity.getApplicationContext())
                    .getContactDetail(activity.rawContactId, ID_TYPE.RAWID);
            activity.refreshDetail();
            // Same reload as the case above, followed by the activity's onDetailReloaded hook,
            // which runs only after the new detail has been drawn.
            activity.onDetailReloaded();
            break;
        case 3001:
            activity.showErrorDialog();
            break;
        }
    }
}
