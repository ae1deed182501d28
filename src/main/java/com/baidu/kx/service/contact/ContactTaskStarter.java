/*
 * Starts an incremental contact comparison. While the service is syncing it keeps one
 * ContactChangeTask in helper instead of running it; otherwise it executes a new task at once.
 */
package com.baidu.kx.service.contact;

class ContactTaskStarter implements Runnable {

    final ContactService contactService;

    ContactTaskStarter(ContactService contactservice) {
        this.contactService = contactservice;
    }

    @Override
    public void run() {
        contactService.firstRun = true;
        if (contactService.syncing) {
            if (contactService.helper == null) {
                contactService.helper = new ContactChangeTask(contactService);
            }
        } else {
            (new ContactChangeTask(contactService)).execute();
        }
    }
}
