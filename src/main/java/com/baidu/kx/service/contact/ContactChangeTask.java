/*
 * Finds incremental contact changes by comparing a fresh provider query with the raw rows the
 * service already knows, then applies the added and deleted rows to the service's sorting store
 * and lookup maps. onPreExecute copies the service's maps, re-syncs currentContact when one is
 * set, and fills previousContacts from pendingRemovals. parseCursor then computes the difference,
 * and onPostExecute publishes it through dispatchChanges. The working maps replace the service's
 * maps only when a change is dispatched.
 */
package com.baidu.kx.service.contact;

import android.database.Cursor;

import com.baidu.kx.people.Contact;
import com.baidu.kx.people.RawContactData;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ContactChangeTask extends ContactQueryTask {

    final ContactService contactService;

    /**
     * Rows known before this run. parseCursor removes every row that is still present, so what
     * remains at the end is the deleted set.
     */
    HashSet previousContacts = new HashSet();
    /**
     * Final added and deleted sets that parseCursor leaves for onPostExecute to dispatch.
     */
    Set addedContacts = new HashSet();
    Set deletedContacts;
    /**
     * Working copies of the service's phone-number-to-contacts map and raw-id-to-contact map.
     * applyChanges edits them and dispatchChanges installs them.
     */
    HashMap nameToContacts;
    HashMap idToContact;
    /**
     * Ensures the early batch in parseCursor is dispatched at most once per task.
     */
    boolean hasReloaded = false;

    ContactChangeTask(ContactService contactservice) {
        super(contactservice);
        this.contactService = contactservice;
    }

    /**
     * Does nothing unless a listener is registered and at least one set is non-empty. Otherwise it
     * rebuilds the service's list and section index from the store, installs the working maps,
     * reloads groups and notifies with null as the middle argument.
     */
    private void dispatchChanges(Set added, Set deleted) {
        if (contactService.changeListener != null
                && ((added != null && added.size() != 0) || (deleted != null && deleted.size() != 0))) {
            if (contactService.contacts != null) {
                contactService.contacts.clear();
            }
            if (contactService.contactIndex != null) {
                contactService.contactIndex.clear();
            }
            contactService.contacts = contactService.contactStore.getContactList();
            contactService.contactIndex = contactService.contactStore.getSectionIndex();
            contactService.contactsByName = nameToContacts;
            contactService.contactsById = idToContact;
            ContactGroupManager.getInstance().reload();
            contactService.changeListener.onContactsChanged(added, null, deleted);
        }
    }

    /**
     * Applies deletions (the second set) before additions (the first set), keeping pendingRemovals
     * in step. Deleted rows leave it, and added rows join it through the for-loop update clause. A
     * contact leaves idToContact only once it has no phones left, because one contact can own
     * several rows.
     */
    private synchronized void applyChanges(Set set, Set set1) {
        if (set1 != null) {
            RawContactData data;
            for (Iterator iterator = set1.iterator(); iterator.hasNext(); ) {
                data = (RawContactData) iterator.next();
                Contact contact = contactService.contactStore.removeContact(data);
                contactService.pendingRemovals.remove(data);
                if (contact != null
                        && (contact.getPhones() == null || contact.getPhones().size() == 0)) {
                    idToContact.remove(Long.valueOf(contact.getId()));
                }
                if (!data.phoneNumber.equals("")) {
                    contactService.removeFromMap(nameToContacts, data.phoneNumber, contact);
                }
            }

        }
        if (set != null) {
            RawContactData data;
            for (Iterator iterator1 = set.iterator(); iterator1.hasNext(); contactService.pendingRemovals
                    .add(data)) {
                data = (RawContactData) iterator1.next();
                Contact contact1 = contactService.contactStore.addContact(data);
                if (!data.phoneNumber.equals("")) {
                    contactService.addToMap(nameToContacts, data.phoneNumber, contact1);
                }
                // Keyed by rawId, so several rows of one contact map to the contact the store
                // returned.
                idToContact.put(Long.valueOf(data.rawId), contact1);
            }

        }
    }

    /**
     * Walks rows grouped by raw contact id. A phone or website row found in oldSet is removed from
     * it and is not new; any other such row is an addition. Example: old {A, B} with rows B and C
     * leaves newSet {C} and oldSet {A}, so C is added and A is deleted.
     */
    @Override
    protected Object parseCursor(Cursor cursor) {
        int count = cursor.getCount();
        HashSet newSet = new HashSet(count);
        HashSet oldSet = previousContacts;
        // Rows already matched in oldSet; a repeat of one of them later in the cursor is not taken
        // for a new row.
        HashSet useless = new HashSet();
        long prevId = -1L;
        boolean hasValue = false;
        RawContactData lastData = null;
        Set addSet = null;
        while (cursor.moveToNext()) {
            readRow(cursor);
            if (prevId != rawContactId) {
                // A contact with no phone or website rows is tracked through its first row.
                if (lastData != null && !hasValue) {
                    if (!oldSet.remove(lastData)) {
                        newSet.add(lastData);
                    }
                }
                prevId = rawContactId;
                hasValue = false;
                lastData = new RawContactData(displayName, phoneNumber, rawContactId,
                        websiteUrl, photoUri);
            }
            if (mimeType.equals("vnd.android.cursor.item/phone_v2")
                    || mimeType.equals("vnd.android.cursor.item/website")) {
                RawContactData data = new RawContactData(displayName, phoneNumber, rawContactId,
                        websiteUrl, photoUri);
                // The first row already known from the previous run triggers an early batch: the
                // additions collected so far are applied and dispatched at once. addSet keeps a
                // copy of them.
                if (oldSet.contains(data) && !hasReloaded) {
                    hasReloaded = true;
                    KxLog.logVerbose("ContactService", "newSet:" + newSet);
                    applyChanges(newSet, null);
                    addSet = new HashSet(newSet);
                    dispatchChanges(addSet, null);
                }
                if (!oldSet.remove(data)) {
                    if (!useless.contains(data)) {
                        newSet.add(data);
                    }
                } else {
                    useless.add(data);
                }
                hasValue = true;
            }
        }
        if (lastData != null && !hasValue) {
            if (!oldSet.remove(lastData)) {
                newSet.add(lastData);
            }
        }
        // Drops rows applied in the early batch so they are not applied twice.
        if (addSet != null) {
            newSet.removeAll(addSet);
        }
        // Whatever is left in oldSet was not seen in this query, so it is deleted.
        applyChanges(newSet, oldSet);
        KxLog.logVerbose("ContactService", (new StringBuilder()).append("addSet:").append(newSet)
                .append(",").append("oldSet:").append(oldSet).toString());
        addedContacts = newSet;
        deletedContacts = oldSet;
        return null;
    }

    /**
     * Publishes the final changes, then calls reset on every contact in the service's list before
     * the base handling runs.
     */
    @Override
    protected void onPostExecute(Object obj) {
        dispatchChanges(addedContacts, deletedContacts);
        Iterator iterator = contactService.contacts.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Contact contact = (Contact) iterator.next();
            if (contact != null) {
                contact.reset();
            }
        } while (true);
        super.onPostExecute(obj);
    }

    /**
     * Rows are requested in descending raw contact id order. previousContacts is filled last, so
     * it also includes rows applied for currentContact.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (contactService.contactsByName != null) {
            // Shallow copy: the map is new, but the lists and contacts in it are shared with the
            // service.
            nameToContacts = new HashMap(contactService.contactsByName);
        } else {
            nameToContacts = new HashMap();
        }
        if (contactService.contactsById != null) {
            idToContact = new HashMap(contactService.contactsById);
        } else {
            idToContact = new HashMap();
        }
        sortOrder = "raw_contact_id DESC";

        if (contactService.currentContact != null) {
            String selection = (new StringBuilder()).append("raw_contact_id = ")
                    .append(contactService.currentContact.getId()).toString();
            Cursor cursor = contactService.service.getContentResolver().query(uri, projection,
                    selection, null, null);
            if (cursor == null) {
                KxLog.logVerbose("ContactService", "doInBackground failed, cursor is null");
                // Returning here also skips filling previousContacts at the end.
                return;
            }
            // Holds the rows the provider has now. Rows left unmatched below count as added.
            Object old = new HashSet();
            Set delSet;
            RawContactData adminData = null;
            while (cursor.moveToNext()) {
                readRow(cursor);
                if (mimeType.equals("vnd.android.cursor.item/phone_v2")
                        || mimeType.equals("vnd.android.cursor.item/website")
                        || adminData == null) {
                    adminData = new RawContactData(displayName, phoneNumber, rawContactId,
                            websiteUrl, photoUri);
                    if (!phoneNumber.equals("")) {
                        ((Set) (old)).add(adminData);
                        continue;
                    }
                    if (!websiteUrl.equals(""))
                        ((Set) (old)).add(adminData);
                }
            }
            // No row carried a phone or website, so the last captured row stands for the contact.
            if (((Set) (old)).size() == 0 && adminData != null) {
                ((Set) (old)).add(adminData);
            }
            cursor.close();
            delSet = new HashSet();
            // An empty entry is appended so that a row without a phone number is also checked.
            List phones = new ArrayList(contactService.currentContact.getPhones());
            phones.add("");
            String account;
            RawContactData data;
            for (Iterator iterator = phones.iterator(); iterator.hasNext(); ) {
                account = (String) iterator.next();
                data = new RawContactData(contactService.currentContact
                        .getName(), account,
                        contactService.currentContact.getId(),
                        contactService.currentContact.getAvatarUri());
                // A row in memory with no match in the provider is a deletion. A matched row is
                // removed from old, so only new provider rows remain there.
                if (!((Set) (old)).contains(data)) {
                    delSet.add(data);
                    continue;
                }
                ((Set) (old)).remove(data);
            }

            phones = new ArrayList(contactService.currentContact.getAddresses());
            for (Iterator itr2 = phones.iterator(); itr2.hasNext(); ) {
                account = (String) itr2.next();
                data = new RawContactData(contactService.currentContact
                        .getName(), "", contactService.currentContact.getId(),
                        account, contactService.currentContact.getAvatarUri());
                if (!((Set) (old)).contains(data)) {
                    delSet.add(data);
                    continue;
                }
                ((Set) (old)).remove(data);
            }
            applyChanges(((Set) (old)), delSet);
            KxLog.logVerbose("ContactService", (new StringBuilder()).append("addSet:").append(old)
                    .append(",delSet:").append(delSet).toString());
            dispatchChanges(((Set) (old)), delSet);
            contactService.currentContact = null;
        }
        previousContacts.addAll(contactService.pendingRemovals);
    }

}
