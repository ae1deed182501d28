/*
 * Debounces provider change notifications. Each change cancels any pending reloadTask on the
 * service's handler and schedules it again 650 ms later, so a burst of changes closer together
 * than that causes only one reload.
 */
package com.baidu.kx.service.contact;

import android.database.ContentObserver;
import android.os.Handler;

import com.baidu.sim.util.KxLog;

class ContactObserver extends ContentObserver {
    final ContactService contactService;

    public ContactObserver(ContactService contactservice, Handler handler) {
        super(handler);
        this.contactService = contactservice;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        KxLog.logVerbose("ContactService",
                (new StringBuilder()).append("Contact onChange:").append(System.currentTimeMillis()).toString());
        contactService.handler.removeCallbacks(contactService.reloadTask);
        contactService.handler.postDelayed(contactService.reloadTask, 650L);
    }
}
