/*
 * A lazily made singleton that passes almost every call on to ContactService.getInstance(), adding
 * a few combinations of its own, such as find-or-create by number and the best online state across
 * a contact's numbers. Creating it registers it as the service's change listener, and each change
 * event is copied to the listeners added here. Contacts made for unknown numbers stay in the
 * service's pending list until release(), and beginBatch must be followed by endBatch to resume
 * watching the provider.
 */
package com.baidu.kx.people;

import android.accounts.Account;
import android.content.Context;

import com.baidu.contacts.AccountItem;
import com.baidu.kx.provider.ContactSyncHelper;
import com.baidu.kx.service.contact.ContactService;
import com.baidu.kx.service.contact.NormalContact;
import com.baidu.kx.smackx.vcard.VCardInfo;
import com.baidu.kx.sns.site.User;
import com.baidu.kx.sns.util.SnsUserUtils;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The phone's contacts as the screens use them. Lookups and changes are handed on to the running
 * ContactService; its change events are passed on to every registered listener.
 */
public class ContactManager implements ContactChangedListener {
    private static final String TAG = "ContactManager";

    private static ContactManager instance = null;

    /**
     * Guarded by its own monitor; every access below locks it.
     */
    private final List listeners = new ArrayList();

    /**
     * True between beginBatch and endBatch; it makes repeated calls of either harmless.
     */
    private boolean batching = false;

    private ContactManager() {
        // From here on the service reports its changes to this instance, which relays them.
        ContactService.getInstance().setContactChangedListener(this);
    }

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than kept, so each call reaches the service instance current
     * at that moment.
     */
    private ContactService service() {
        return ContactService.getInstance();
    }

    public void addListener(ContactChangedListener listener) {
        synchronized (listeners) {
            // Null and duplicates are ignored, so each listener gets each event once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ContactChangedListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private List copyListeners() {
        synchronized (listeners) {
            // The relays iterate over this copy without holding the lock, so a listener may add or
            // remove listeners during a call.
            return new ArrayList(listeners);
        }
    }

    @Override
    public void onSyncStart() {
        for (Iterator it = copyListeners().iterator(); it.hasNext();) {
            ((ContactChangedListener) it.next()).onSyncStart();
        }
    }

    @Override
    public void onContactsChanged(Set update, Set insert, Set delete) {
        for (Iterator it = copyListeners().iterator(); it.hasNext();) {
            ((ContactChangedListener) it.next()).onContactsChanged(update, insert, delete);
        }
    }

    @Override
    public void onSyncEnd() {
        for (Iterator it = copyListeners().iterator(); it.hasNext();) {
            ((ContactChangedListener) it.next()).onSyncEnd();
        }
    }

    /**
     * Tells the listeners that the contacts or groups were changed and should be shown again.
     */
    public void notifyListeners() {
        // Reuses the sync-end event, so listeners cannot tell a local change from the end of a
        // sync.
        onSyncEnd();
    }

    public List getAllContacts() {
        return service().getContacts();
    }

    public Contact getContactById(long id) {
        return service().getContactById(id);
    }

    public List<Contact> getContactsByIds(ArrayList<Integer> ids) {
        List<Contact> result = new ArrayList<Contact>();
        if (ids == null) {
            return result;
        }
        // Ids with no contact are skipped, so the result can be shorter than the input while
        // keeping its order.
        for (Integer id : ids) {
            Contact contact = getContactById(id.longValue());
            if (contact != null) {
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * The contacts that hold the number, or null when none does.
     */
    public List getContactsByPhone(String number) {
        return service().getContactsByKey(number);
    }

    public Contact findContactByPhone(String number) {
        List contacts = getContactsByPhone(number);
        // Null and an empty list both mean no match; with several matches, the first one the
        // service returned wins.
        if (contacts == null || contacts.size() == 0) {
            return null;
        }
        return (Contact) contacts.get(0);
    }

    public boolean hasContactPhone(String number) {
        return service().hasContact(number);
    }

    /**
     * The first contact that holds the number, else a contact made for the number alone. Such
     * contacts are kept as the service's pending contacts until release().
     */
    public Contact getOrCreateContact(String number) {
        Contact contact = findContactByPhone(number);
        if (contact != null) {
            return contact;
        }
        // A number asked for before gets back the same pending contact instead of a second one.
        List pending = service().getPendingContacts();
        if (pending != null) {
            for (Iterator it = pending.iterator(); it.hasNext();) {
                Contact c = (Contact) it.next();
                // Matches the exact string, so a differently formatted number gets a new pending
                // contact.
                if (c.getPhones().contains(number)) {
                    return c;
                }
            }
        }
        // The new contact is named after the number and has no id set.
        contact = new NormalContact();
        contact.setName(number);
        List phones = new ArrayList(1);
        phones.add(number);
        contact.setPhones(phones);
        // Registered with the service so that later calls find it until release().
        service().addPendingContact(contact);
        return contact;
    }

    /**
     * Drops the contacts made by getOrCreateContact.
     */
    public void release() {
        service().clearPendingContacts();
    }

    /**
     * For each number, the contacts that hold it, each contact once; a number no contact holds
     * gets a contact of its own.
     */
    public List getSingleContactsByPhones(List numbers) {
        List result = new ArrayList();
        if (numbers == null) {
            return result;
        }
        for (Iterator it = numbers.iterator(); it.hasNext();) {
            String number = (String) it.next();
            List contacts = getContactsByPhone(number);
            if (contacts == null || contacts.size() == 0) {
                // Unknown numbers go through getOrCreateContact, so they reuse an existing pending
                // contact for the same number.
                result.add(getOrCreateContact(number));
            } else {
                for (Iterator ci = contacts.iterator(); ci.hasNext();) {
                    Object contact = ci.next();
                    // contains uses equals, so a contact that holds several of the numbers is
                    // added only at its first number.
                    if (!result.contains(contact)) {
                        result.add(contact);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The contacts bound to an account of the given SNS site type.
     */
    public List<Contact> getContactsByType(int type) {
        return service().getContactsBySnsType(type);
    }

    /**
     * The starred contacts, ending with the "manage starred" entry.
     */
    public List getFavoriteContacts() {
        return service().getStarredContacts();
    }

    /**
     * The section index (letter to position) of the list getAllContacts returns.
     */
    public HashMap getContactMap() {
        return service().getPhoneIndex();
    }

    /**
     * The kx state of the number: 1 online, 2 offline, 0 when the number is no kx user.
     */
    public int getCountByPhone(String number) {
        if (number == null) {
            return 0;
        }
        HashMap states = service().getStatusMap();
        // Tries the formatted number first and falls back to the number as given, so states stored
        // under either form are found.
        Object state = states.get(Util.formatNumber(number));
        if (state == null) {
            state = states.get(number);
        }
        return state == null ? 0 : ((Integer) state).intValue();
    }

    /**
     * The best kx state among the contact's numbers: 1 if any is online, else 2 if any is a kx
     * user, else 0.
     */
    public int hasAnyCached(Contact contact) {
        int result = 0;
        if (contact == null || contact.getPhones() == null) {
            return result;
        }
        for (Iterator it = contact.getPhones().iterator(); it.hasNext();) {
            int state = getCountByPhone((String) it.next());
            // 1 is the best state, so the loop stops at the first online number; e.g. states 0, 2,
            // 1 return 1 at the third, and states 0, 2 return 2.
            if (state == 1) {
                return 1;
            }
            if (state == 2) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * The nickname of the first contact holding the number, or its name when it has none; null
     * when no contact holds the number.
     */
    public String getNickNameByPhone(String number) {
        Contact contact = findContactByPhone(number);
        if (contact == null) {
            return null;
        }
        // Loads the stored nicknames into this contact object, so the getter below reads the
        // stored value.
        queryNickNames(Collections.singletonList(contact));
        String nickname = contact.getNickname();
        // An empty nickname counts as none.
        if (nickname == null || nickname.length() == 0) {
            return contact.getName();
        }
        return nickname;
    }

    /**
     * Reads the stored nicknames into the given contacts.
     */
    public boolean queryNickNames(List contacts) {
        return service().loadNicknames(contacts);
    }

    /**
     * Applies the ContactRecord changes to the stored nicknames.
     */
    public void updateNickNames(List records) {
        service().updateNicknames(records);
    }

    /**
     * Saves the card as a new phone contact unless its number is already stored; returns the new
     * raw contact id or -1.
     */
    public long saveContact(VCardInfo card) {
        return service().saveContact(card);
    }

    public int deleteContact(Contact contact) {
        return service().deleteContact(contact);
    }

    public int deleteContacts(List contacts) {
        return service().deleteContacts(contacts);
    }

    public int removeContactById(long rawContactId) {
        return service().deleteRawContact(rawContactId);
    }

    /**
     * Marks the contact as being edited, so the next reload compares its stored rows first; null
     * clears the mark.
     */
    public void updateContact(Contact contact) {
        service().setCurrentContact(contact);
    }

    /**
     * Removes the binding of the contact to the SNS site of the given type.
     */
    public void updateContactType(long rawContactId, int type) {
        service().removeWeiboWebsite(rawContactId, type);
    }

    /**
     * Stars or unstars the contact and lets the listeners show the change.
     */
    public void setContactFlag(long rawContactId, boolean starred) {
        service().setStarred(rawContactId, starred);
        notifyListeners();
    }

    /**
     * Binds the contact to the weibo user: stores the user's profile address and, when the
     * contact has no photo yet, the user's picture.
     */
    public boolean connectSnsUser(long rawContactId, User user) {
        if (user == null) {
            return false;
        }
        // The profile address is built from the user's numeric id as text.
        String profileUrl = SnsUserUtils.buildWeiboProfileUrl(String.valueOf(user.getId()), 0);
        byte[] avatar = null;
        // Any avatar state but 2 converts the user's picture; with 2, the avatar passed on stays
        // null.
        if (service().getAvatarState(rawContactId) != 2) {
            avatar = ContactUtil.toJpegBytes(user.getProfileImage());
        }
        KxLog.logVerbose(TAG, "connectSnsUser " + rawContactId + " " + profileUrl);
        return service().saveContactExtras(rawContactId, profileUrl, avatar, 0);
    }

    /**
     * The phone's contact accounts, each with the number of its contacts in type.
     */
    public List<AccountItem> getAccountStats(Context context) {
        List<AccountItem> items = new ArrayList<AccountItem>();
        List accounts = service().getContactAccounts();
        for (Iterator it = accounts.iterator(); it.hasNext();) {
            AccountItem item = new AccountItem();
            // One item per account, in the service's order; each count comes from its own
            // raw-contact query.
            item.account = (Account) it.next();
            item.type = ContactSyncHelper.getInstance(context).countRawContacts(item.account)
                    .intValue();
            items.add(item);
        }
        return items;
    }

    /**
     * Stops reloading on every provider change until endBatch, for writes of many rows.
     */
    public synchronized void beginBatch() {
        // Calls do not nest: a single endBatch ends the batch however many beginBatch calls came
        // before it.
        if (!batching) {
            batching = true;
            service().unregisterContactObserver();
        }
    }

    public synchronized void endBatch() {
        if (batching) {
            batching = false;
            service().registerContactObserver();
        }
    }

    /**
     * Reads the provider again and applies what changed.
     */
    public void reload() {
        service().scheduleReload();
    }

    /**
     * Rebuilds the lists from the loaded contacts, for a changed display setting.
     */
    public void sync() {
        service().reloadContacts();
    }

    /**
     * Watches the provider again after a cancelled association.
     */
    public void restoreNotification() {
        service().resumeObserving();
    }
}
