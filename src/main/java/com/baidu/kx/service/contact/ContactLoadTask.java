/*
 * Performs the full load. It walks the query cursor, builds one NormalContact per raw contact id,
 * and adds each contact to a fresh ContactSortingHelper. Every phone and website row is also
 * recorded as a RawContactData. Once the cursor is exhausted it sorts the store and installs the
 * list, section index, row set and lookup maps on the service. onPostExecute then marks the
 * service loaded and fires the one-shot listeners.
 */
package com.baidu.kx.service.contact;

import android.database.Cursor;

import com.baidu.kx.people.AccountInfo;
import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.RawContactData;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

class ContactLoadTask extends ContactQueryTask {

    final ContactService contactService;

    ContactLoadTask(ContactService contactservice) {
        super(contactservice);
        this.contactService = contactservice;
    }

    @Override
    protected Object parseCursor(Cursor cursor) {
        // Every tracked row. It becomes pendingRemovals, which ContactChangeTask later compares
        // against.
        HashSet removeSet = new HashSet();
        HashMap contactsByAccount = new HashMap();
        Map contactsById = new HashMap();
        // A fresh store replaces any earlier one, so a reload starts empty.
        contactService.contactStore = new ContactSortingHelper();
        long lastRawContactId = -1L;
        RawContactData pendingRemoval = null;
        NormalContact contact = null;
        do {
            if (!cursor.moveToNext()) {
                break;
            }
            readRow(cursor);
            // Rows of one raw contact must arrive together; the same id appearing again after a
            // gap would start a second contact.
            if (rawContactId != lastRawContactId) {
                // The contact just finished had no phone or website rows, so its first row is kept
                // as its only tracked record.
                if (contact != null && pendingRemoval != null
                        && contact.getPhones().size() == 0
                        && contact.getAddresses().size() == 0) {
                    removeSet.add(pendingRemoval);
                }
                contact = new NormalContact();
                pendingRemoval = new RawContactData(displayName, phoneNumber,
                        rawContactId, websiteUrl, photoUri);
                contact.setName(displayName);
                contact.setId(rawContactId);
                contact.setAvatarUri(photoUri);
                lastRawContactId = rawContactId;
                // The pinyin of the name is stored through setPhoneNumber. The initial comes from
                // getSortKey via pinyinToLetter; for example, a key starting with z gives Z.
                contact.setPhoneNumber(UtilPinyin.toPinyin(contact
                        .getName()));
                contact.setInitial(ContactSortingHelper
                        .pinyinToLetter(contact.getSortKey()));
                contact.setStarred(false);
                contactsById.put(Long.valueOf(lastRawContactId), contact);
                // Indexed before its phones are read. Later rows change the same object, so the
                // index sees them.
                contactService.contactStore.addToIndex(contact);
            }
            if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
                RawContactData data = new RawContactData(contact.getName(),
                        phoneNumber, rawContactId, contact.getAvatarUri());
                removeSet.add(data);
                contact.getPhones().add(phoneNumber);
                AccountInfo accountinfo = new AccountInfo(phoneNumber);
                contact.getGroups().add(accountinfo);
                // One number can belong to several contacts, so each key maps to a list.
                List contacts = (List) contactsByAccount
                        .get(phoneNumber);
                if (contacts == null) {
                    contacts = new ArrayList(1);
                    contactsByAccount.put(phoneNumber, contacts);
                }
                contacts.add(contact);
                continue;
            }
            if (mimeType.equals("vnd.android.cursor.item/website")) {
                RawContactData data = new RawContactData(contact.getName(),
                        phoneNumber, rawContactId, websiteUrl,
                        contact.getAvatarUri());
                removeSet.add(data);
                contact.getAddresses().add(websiteUrl);
                continue;
            }
        } while (true);
        // No id change follows the last contact, so the same check runs once more after the loop.
        if (contact != null && pendingRemoval != null
                && contact.getPhones().size() == 0
                && contact.getAddresses().size() == 0) {
            removeSet.add(pendingRemoval);
            KxLog.logDebug("ContactService",
                    "read all:" + pendingRemoval);
        }
        contactService.contacts = contactService.contactStore.sortContacts();
        contactService.contactIndex = contactService.contactStore
                .getSectionIndex();
        contactService.pendingRemovals = removeSet;
        contactService.contactsByName = contactsByAccount;
        contactService.contactsById = contactsById;
        contactService.addAdminEntries();
        if(contactService.service != null) {
            PersonalCard.getInstance().stopSync(contactService.service.getApplicationContext());
        }
        return null;
    }

    /**
     * Each listener is cleared after it is called, so it fires only once per registration.
     */
    @Override
    protected void onPostExecute(Object obj) {
        contactService.loaded = true;
        if (contactService.initListener != null) {
            contactService.initListener.onInitComplete(this);
            contactService.initListener = null;
        }
        if (contactService.completeListener != null) {
            contactService.completeListener.onInitComplete(this);
            contactService.completeListener = null;
        }
        super.onPostExecute(obj);
    }
}
