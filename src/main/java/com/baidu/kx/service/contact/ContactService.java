/*
 * Keeps an in-memory view of the device address book and writes changes back to the Android
 * contacts provider. It is a lazily created singleton: `init` supplies the `KxService` that every
 * provider call needs, starts the load task and a roster-sync thread, and registers a content
 * observer that reloads on the main-thread handler. Cached collections (the `contacts` list, the
 * by-id map, the key-to-contacts map and the section index) are refreshed from `contactStore`, and
 * deletions prune them through `updateContactsFromList` before notifying `changeListener`. XMPP
 * roster and presence callbacks fill `statusByAccount`, and bursts of presence updates are
 * collapsed into one delayed flush. Inserts are built as `ContentProviderOperation` batches whose
 * data rows point back to the raw contact created first.
 */
package com.baidu.kx.service.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.baidu.contacts.R;
import com.baidu.kx.kxservice.IRosterListener;
import com.baidu.kx.kxservice.KxXmppFacade;
import com.baidu.kx.kxservice.Presence;
import com.baidu.kx.kxservice.PresenceUtils;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactChangedListener;
import com.baidu.kx.people.ContactUtil;
import com.baidu.kx.people.RawContactData;
import com.baidu.kx.people.StringHolder;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.service.KxService;
import com.baidu.kx.smackx.vcard.VCardInfo;
import com.baidu.kx.sns.util.SnsUserUtils;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Registered as a roster listener on the XMPP facade in `setXmppFacade`, so presence and
 * roster-entry callbacks arrive here; as an `InitCompleteListener` it forwards `onInitComplete` to
 * the change listener's sync-end event.
 */
public class ContactService implements IRosterListener, InitCompleteListener {
    private static final String TAG = "ContactService";
    /**
     * Quiet period after the most recent presence change before `PeriodicFlushTask` runs; each new
     * presence restarts it.
     */
    private static final int SCHEDULE_DELAY_MS = 2000;
    private static ContactService instance;
    KxService service;
    /**
     * Contact list as last read from `contactStore`; replaced wholesale by
     * `updateContactsFromList` and `reloadContacts`, never edited in place here.
     */
    List contacts;
    /**
     * Raw contact id (boxed `Long`) to `Contact`; lookups fall back to a linear scan of `contacts`
     * when an id is absent.
     */
    Map contactsById;
    /**
     * Normalized address or phone key to the list of contacts holding it; a key's list is dropped
     * by `removeFromMap` once it becomes empty, and `addAdminEntries` puts fixed entries under
     * "admin" and "admin_recommend".
     */
    HashMap contactsByName;
    /**
     * Section index taken from `contactStore` together with `contacts`, so the two always come
     * from the same snapshot; returned by `getPhoneIndex`.
     */
    HashMap contactIndex;
    ContactSortingHelper contactStore;
    ContactChangedListener changeListener;
    InitCompleteListener completeListener;
    InitCompleteListener initListener;
    /**
     * Set for the duration of a provider delete in `deleteRawContact`, `deleteContact` and
     * `deleteContacts`, and cleared when the delete returns.
     */
    boolean busy = false;
    /**
     * Makes the first `setXmppFacade` call, and only that one, try a contact upload, even when
     * that call passes a null facade.
     */
    boolean firstRun = true;

    private KxXmppFacade xmppFacade;

    private boolean initialized;

    /**
     * Created on the first `addPendingContact`; `getPendingContacts` returns null until then, and
     * `clearPendingContacts` empties it without dropping it.
     */
    private List pendingContacts;
    private List defaultContacts = null;

    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Raw entries waiting to be removed; every entry that `updateContactsFromList` builds is taken
     * out of this set.
     */
    HashSet pendingRemovals;

    /**
     * Account name (the part before '@' of an XMPP address) to status: 1 when a presence carries a
     * mode, 2 otherwise and after `resetStatuses`.
     */
    HashMap statusByAccount = new HashMap();
    // The main thread's, also when a worker thread (the statistics upload) is the first to ask
    // for the service.
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read from other threads; while set, `init` does not start another `ContactLoadTask` and
     * `resetStatuses` does not signal sync start.
     */
    volatile boolean syncing = false;

    /**
     * Returned by `isLoaded`; volatile so a load finished on another thread becomes visible to
     * callers on the main thread.
     */
    volatile boolean loaded = false;
    private boolean loading = false;
    private ContactObserver contactObserver;

    Contact currentContact = null;

    /**
     * Posted on `handler` by `scheduleReload`; the same instance is removed before each post, so
     * at most one run is pending.
     */
    ContactTaskStarter reloadTask = new ContactTaskStarter(this);

    String title = "";
    ContactQueryTask helper = null;

    /**
     * The observer is bound to the main-thread handler built in the field initializer, so its
     * change callbacks run on the main thread whichever thread first calls `getInstance`.
     */
    private ContactService() {
        contactObserver = new ContactObserver(this, handler);
    }

    /**
     * Sets the nickname on the first contact in `list` whose id equals `rawId` and stops; a list
     * without that id is left unchanged.
     */
    private void updateContactName(List list, long rawId, String nickname) {
        Iterator iter = list.iterator();
        Contact contact = null;
        while (iter.hasNext()) {
            contact = (Contact) iter.next();
            if (contact.getId() == rawId) {
                contact.setNickname(nickname);
                break;
            }
        }
    }

    /**
     * Synchronized so two threads asking at once cannot both see null and build two instances.
     */
    public static synchronized ContactService getInstance() {
        if (instance == null) {
            instance = new ContactService();
        }
        return instance;
    }

    /**
     * Despite the name, this removes each given contact from every cache: the by-id map, the key
     * map, `pendingRemovals` and `contactStore`. It then re-reads the list and index and reloads
     * groups. The returned set holds one `RawContactData` per phone (plus the empty phone) and one
     * per address, and `deleteContact` and `deleteContacts` pass it to `onContactsChanged`. For a
     * contact with phones A and B and one address U the set gets four entries: A, B, "", and one
     * with an empty phone and address U.
     */
    private synchronized Set updateContactsFromList(List entries) {
        Set entriesAdded = new HashSet();
        Iterator addedIter = entries.iterator();
        while (addedIter.hasNext()) {
            Contact entry = (Contact) addedIter.next();
            contactsById.remove(entry.getId());
            List phones = new ArrayList(entry.getPhones());
            // The extra empty phone also clears the entry kept under the "" key and yields one raw
            // entry for a contact with no phones at all.
            phones.add("");
            Iterator phoneIter = phones.iterator();
            while (phoneIter.hasNext()) {
                String add = (String) phoneIter.next();
                removeFromMap(contactsByName, add, entry);
                RawContactData adding = new RawContactData(entry.getName(),
                        add,
                        entry.getId(),
                        entry.getAvatarUri());
                pendingRemovals.remove(adding);
                // Each raw entry is taken out of the sorted store before the list and index are
                // re-read below, so the refreshed snapshot no longer contains it.
                contactStore.removeContact(adding);
                entriesAdded.add(adding);
            }
            List addresses = new ArrayList(entry.getAddresses());
            Iterator addrIter = addresses.iterator();
            while (addrIter.hasNext()) {
                String add = (String) addrIter.next();
                RawContactData adding = new RawContactData(entry.getName(),
                        "",
                        entry.getId(),
                        add, entry.getAvatarUri());
                pendingRemovals.remove(adding);
                contactStore.removeContact(adding);
                entriesAdded.add(adding);
            }
        }
        // List and index are re-read only after every contact has been removed from the store, so
        // listeners see one consistent snapshot.
        contacts = contactStore.getContactList();
        contactIndex = contactStore.getSectionIndex();
        ContactGroupManager.getInstance().reload();
        // Clears again any entry built in the loops, after the store and group reload have run.
        pendingRemovals.removeAll(entriesAdded);
        return entriesAdded;
    }

    /**
     * Runs `RosterSyncTask` on a plain new thread each call; nothing here keeps a reference to the
     * thread or stops it.
     */
    private void startBackgroundLoad() {
        (new Thread(new RosterSyncTask(this))).start();
    }

    /**
     * Needs `service` and `contactsByName` to be set. Each fixed entry has no raw id set here, and
     * its single "phone" is the account name, so `getContactsByKey("admin")` finds it.
     */
    final synchronized void addAdminEntries() {
        // Add "admin" manually (Kexin Account)
        Contact entry = new NormalContact();
        entry.setName(service.getResources().getString(R.string.kingkong_admin_name));
        entry.setStarred(false);
        List phones = new ArrayList(1);
        phones.add("admin");
        entry.setPhones(phones);
        List entries = new ArrayList(1);
        entries.add(entry);
        // `put` replaces whatever list was under this key, so calling this twice leaves one admin
        // entry rather than two.
        contactsByName.put("admin", entries);

        // Add "admin_recommend" manually (Kexin Account)
        entry = new NormalContact();
        entry.setName(service.getResources().getString(R.string.kingkong_admin_recommend));
        entry.setStarred(false);
        phones = new ArrayList(1);
        phones.add("admin_recommend");
        entry.setPhones(phones);
        entries = new ArrayList(1);
        entries.add(entry);
        contactsByName.put("admin_recommend", entries);
    }

    /**
     * Unlike `deleteContact`, this leaves every in-memory cache and listener untouched; the caller
     * or the content observer must refresh them.
     */
    public int deleteRawContact(long rawContactId) {
        int deleted = 0;
        busy = true;
        String where = ContactsContract.RawContacts._ID + "=?";
        String[] selectionArgs = new String[] { String.valueOf(rawContactId) };
        // The `caller_is_syncadapter=true` parameter makes the provider delete the raw contact row
        // outright instead of only marking it deleted; the result is the number of rows removed, 0
        // when the id is unknown.
        deleted = service.getContentResolver().delete(Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString() + "?caller_is_syncadapter=true"), where, selectionArgs);
        busy = false;

        return deleted;
    }

    /**
     * Returns the new raw contact id, or -1 when a data row with a matching phone already exists
     * or the batch fails. The first operation inserts the raw contact with null account type and
     * name; every later operation refers back to its result index 0 for its raw contact id, so all
     * rows land on that one contact in a single batch.
     */
    public long saveContact(VCardInfo vCardInfo) {
        long contactId = -1;
        // The duplicate check is a substring match in `hasPhoneNumber`, so a card whose phone
        // appears inside any stored number is not saved.
        if (hasPhoneNumber(vCardInfo.getPhone())) {
            KxLog.logVerbose(TAG,
                    "saveContactWithKxCard, contact is exist, phoneNbr is: " + vCardInfo.getPhone());
        } else {
            KxLog.logVerbose(TAG,
                    "saveContactWithKxCard, name:" + vCardInfo.getName()
                            + "phone:" + vCardInfo.getPhone());

            ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                    ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                            Integer.valueOf(3));
            operationsList.add(builder.build());

            // add name
            if (vCardInfo.getName() != null && !vCardInfo.getName().equals("")) {
                ContentValues values = new ContentValues(2);
                values.put(ContactsContract.Data.MIMETYPE,
                        "vnd.android.cursor.item/name");
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        vCardInfo.getName());

                // `withValueBackReference(..., 0)` fills the raw contact id from the result of
                // operation 0 when the batch runs, which is why the raw contact insert must stay
                // first in the list.
                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                0).withValues(values);
                operationsList.add(builder3.build());
            }

            // add phone
            if (vCardInfo.getPhone() != null && !vCardInfo.getPhone().equals("")) {
                ContentValues values = new ContentValues(3);
                values.put(ContactsContract.Data.MIMETYPE,
                        "vnd.android.cursor.item/phone_v2");
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                        vCardInfo.getPhone());
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValues(values);
                operationsList.add(builder3.build());
            }

            // add email
            if (vCardInfo.getEmail() != null && !vCardInfo.getEmail().equals("")) {
                ContentValues values = new ContentValues(3);
                values.put(ContactsContract.Data.MIMETYPE,
                        "vnd.android.cursor.item/email_v2");
                values.put(ContactsContract.CommonDataKinds.Email.DATA,
                        vCardInfo.getEmail());
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK);

                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                        .withValues(values);
                operationsList.add(builder3.build());
            }

            // add company
            int i = 0;
            // One organization row per company entry; each element is read as a `StringHolder` and
            // its `value` stored as the company name. A null list adds nothing.
            while (vCardInfo.getCompanys() != null && i < vCardInfo.getCompanys().size()) {
                ContentValues values = new ContentValues(3);
                values.put(ContactsContract.Data.MIMETYPE,
                        "vnd.android.cursor.item/organization");
                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
                        ((StringHolder) vCardInfo.getCompanys().get(i)).value);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Organization.TYPE_WORK);

                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
                        .withValues(values);
                operationsList.add(builder3.build());
                i++;
            }

            // add school
            int j = 0;
            // Schools are stored as organization rows too, with a custom type and the localized
            // school label, and each element is cast to `String`.
            while (vCardInfo.getSchools() != null && j < vCardInfo.getSchools().size()) {
                ContentValues values = new ContentValues(3);
                values.put(ContactsContract.Data.MIMETYPE,
                        "vnd.android.cursor.item/organization");
                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
                        (String) vCardInfo.getSchools().get(j));
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM);
                values.put(ContactsContract.CommonDataKinds.Organization.LABEL,
                        service.getResources().getString(R.string.kx_school));

                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
                        .withValues(values);
                operationsList.add(builder3.build());
                j++;
            }

            // add birthday
            if (vCardInfo.getBirthday() != null && !vCardInfo.getBirthday().equals("")) {
                ContentValues values = new ContentValues(3);
                values.put(ContactsContract.Data.MIMETYPE,
                        "vnd.android.cursor.item/contact_event");
                values.put(ContactsContract.CommonDataKinds.Event.START_DATE,
                        vCardInfo.getBirthday());
                values.put(ContactsContract.CommonDataKinds.Event.TYPE,
                        ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);

                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                        .withValues(values);
                operationsList.add(builder3.build());
            }

            // add photo
            byte[] photoByte = ContactUtil.toJpegBytes(vCardInfo.getPhoto());
            if (photoByte != null) {
                ContentValues values = new ContentValues(2);
                values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/photo");
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoByte);

                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
                                0)
                        .withValues(values);
                operationsList.add(builder3.build());
            }

            try {
                ContentProviderResult[] results = service.getContentResolver().applyBatch(
                        ContactsContract.AUTHORITY, operationsList);
                // `results[0]` belongs to the raw contact insert, so its URI ends in the new raw
                // contact id, which `ContentUris.parseId` returns.
                if (results != null && results.length > 0) {
                    contactId = ContentUris.parseId(results[0].uri);
                }
            } catch (Exception e) {
                KxLog.logVerbose(TAG, e.toString());
            }
        }

        return contactId;
    }

    public List getContacts() {
        return contacts;
    }

    /**
     * Looks the contact up by raw contact id; null when it is not loaded.
     */
    public Contact getContactById(long rawContactId) {
        if (contactsById == null) {
            return null;
        }
        return (Contact) contactsById.get(Long.valueOf(rawContactId));
    }

    /**
     * Keeps, in list order, the loaded contacts whose addresses yield a non-empty profile URL from
     * `SnsUserUtils.findWeiboProfileUrl` for `type`; returns an empty list, not null, before any
     * load.
     */
    public List getContactsBySnsType(int type) {
        List contactsList = new ArrayList();
        if (contacts == null) {
            return contactsList;
        } else {
            Iterator iter = contacts.iterator();
            while (iter.hasNext()) {
                Contact item = (Contact) iter.next();
                List url = item.getAddresses();
                String profileUrl = SnsUserUtils.findWeiboProfileUrl(type, url);
                if (profileUrl != null && !profileUrl.equals("")) {
                    contactsList.add(item);
                }
            }
            return contactsList;
        }
    }

    /**
     * The key is normalized with `Util.normalizeAddress` before the lookup, the same normalization
     * `hasContact` uses; returns null for a null key, before loading, or when nothing is filed
     * under it.
     */
    public List getContactsByKey(String key) {
        List contactsList = null;
        if (key != null && contactsByName != null) {
            String formatAdd = Util.normalizeAddress(key);
            contactsList = (List) contactsByName.get(formatAdd);
        }
        return contactsList;
    }

    /**
     * A null facade is ignored for registration but still consumes the one-time upload below.
     */
    public void setXmppFacade(KxXmppFacade xmppFacade) {
        if (xmppFacade != null) {
            this.xmppFacade = xmppFacade;
            this.xmppFacade.addRosterListener(this);
        }

        if (firstRun) {
            firstRun = false;

            // `uploadContacts` needs both a facade and a loaded list; if either is missing on this
            // first call no upload is started from here, because `firstRun` is already false.
            uploadContacts();
        }
    }

    @Override
    public void onPresenceChanged(Presence presence) {
        // 1 when the presence has a mode according to `PresenceUtils.hasMode`, otherwise 2.
        int status = PresenceUtils.hasMode(presence.getMode()) ? 1 : 2;
        String from = presence.getFrom();
        if (from != null && from.length() > 0) {
            // 64 is the character '@'; the account is the trimmed text before it. An address with
            // no '@' or starting with '@' (index -1 or 0) is ignored, with no status change and no
            // flush.
            int i = from.indexOf(64);
            if (i > 0) {
                String e = from.substring(0, i).trim();
                this.putStatus(e, status);
                // Canceling the pending task and timer before scheduling a new one debounces the
                // flush: ten presences within two seconds produce one `PeriodicFlushTask` run,
                // 2000 ms after the last of them.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // A daemon timer thread, so a pending flush does not keep the process alive.
                timer = new Timer(true);
                timerTask = new PeriodicFlushTask(this);
                timer.schedule(timerTask, SCHEDULE_DELAY_MS);
            }
        }
    }

    public void setContactChangedListener(ContactChangedListener listener) {
        changeListener = listener;
    }

    public synchronized void setCurrentContact(Contact contact) {
        currentContact = contact;
    }

    public void setCompleteListener(InitCompleteListener listener) {
        completeListener = listener;
    }

    /**
     * Must run before any method that uses `service`, since all provider access and resource
     * lookups go through it. It records the listener and service, marks the instance initialized,
     * starts a `ContactLoadTask` unless a sync is running, registers the observer, then starts the
     * roster-sync thread.
     */
    public void init(InitCompleteListener listener, KxService service) {
        initListener = listener;
        this.service = service;
        initialized = true;
        // Skipping the load while `syncing` is set avoids running two loads at once; the
        // roster-sync thread below starts either way.
        if (!this.syncing) {
            (new ContactLoadTask(this)).execute();
        }
        this.registerContactObserver();
        this.startBackgroundLoad();
        // Read from `service` after it has been assigned above; the roster-sync thread may already
        // be running when `title` is set.
        title = this.service.getString(R.string.contact_groups_default);
    }

    @Override
    public void onInitComplete(Object result) {
        if (changeListener != null) {
            changeListener.onSyncEnd();
        }
    }

    /**
     * Synchronized like `onEntriesAdded` and `resetStatuses`, which also write `statusByAccount`,
     * so these writers do not interleave.
     */
    protected synchronized void putStatus(String account, int status) {
        statusByAccount.put(account, status);
    }

    /**
     * Appends `entry` to the list under `key`, creating and storing an empty list first; the same
     * contact added twice appears twice.
     */
    protected void addToMap(HashMap map, String key, Contact entry) {
        List entries;
        if (map.containsKey(key)) {
            entries = (List) map.get(key);
        } else {
            entries = new ArrayList();
            map.put(key, entries);
        }
        entries.add(entry);

    }

    @Override
    public void onRosterChanged(List entries) {
    }

    /**
     * Roster entries the server adds (the contact upload's IM users) are known as kx users,
     * offline (2) until their presence says more, as RosterSyncTask files the stored roster.
     */
    @Override
    public synchronized void onEntriesAdded(List addresses) {
        for (Iterator iter = addresses.iterator(); iter.hasNext();) {
            String account = StringUtils.parseName((String) iter.next());
            // Existing statuses are kept, so an account already marked online by a presence is not
            // turned back to 2; an address with an empty local part is skipped.
            if (account.length() > 0 && !statusByAccount.containsKey(account)) {
                statusByAccount.put(account, 2);
            }
        }
    }

    @Override
    public void onEntriesDeleted(List addresses) {
    }

    /**
     * Marks the current user and the "admin" account together as 1 (online) or 2, then signals
     * sync start so listeners redraw.
     */
    public void updateOnlineStatus(boolean status) {
        String username = UserManager.getInstance().getUsername();
        if (status) {
            putStatus(username, 1);
            // Kexin Account
            putStatus("admin", 1);
        } else {
            putStatus(username, 2);
            // Kexin Account
            putStatus("admin", 2);
        }

        if (changeListener != null) {
            changeListener.onSyncStart();
        }
    }

    /**
     * Removes from the provider every website row of this raw contact whose URL contains the weibo
     * profile path, then drops the same addresses from the cached contact; returns true even when
     * no row matched.
     */
    public boolean removeWeiboWebsite(long contactId, int snsId) {
        // remove m.weibo.cn/u
        String where = ContactsContract.Data.MIMETYPE
                + " = 'vnd.android.cursor.item/website'"
                + " and "
                + ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID
                + "="
                + contactId + " and " + ContactsContract.CommonDataKinds.Website.URL + " like '%";
        // The pattern is the same for every snsId.
        where += "m.weibo.cn/u%'";
        service.getContentResolver().delete(
                ContactsContract.Data.CONTENT_URI,
                where,
                null);

        Contact c = (Contact) contactsById.get(contactId);
        if (c != null) {
            // The cached contact's address list is edited through its iterator, which allows
            // removal while walking it.
            for (Iterator iter = c.getAddresses().iterator(); iter.hasNext();) {
                String element = (String) iter.next();
                if (element.contains("m.weibo.cn/u")) {
                    iter.remove();
                }
            }
        }

        return true;
    }

    /**
     * Inserts a website row and/or a photo row pointing straight at the existing raw contact
     * `contactId`, with no back-reference. When both inputs are empty the batch is empty,
     * `applyBatch` yields no results, and the method returns false.
     */
    public boolean saveContactExtras(long contactId, String weiboProfile, byte[] avatarData,
            int snsId) {
        ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();

        // add website
        if (weiboProfile != null && !weiboProfile.equals("")) {
            ContentValues values = new ContentValues(3);
            values.put(ContactsContract.Data.MIMETYPE,
                    "vnd.android.cursor.item/website");
            values.put(ContactsContract.CommonDataKinds.Event.DATA1,
                    weiboProfile);
            values.put(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
                    contactId);
            ContentProviderOperation.Builder builder3 = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValues(values);
            operationsList.add(builder3.build());
        }

        // add photo
        if (avatarData != null) {
            ContentValues values = new ContentValues(3);
            values.put(ContactsContract.Data.MIMETYPE,
                    "vnd.android.cursor.item/photo");
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO,
                    avatarData);
            values.put(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
                    contactId);
            if (snsId == 0) {
                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValues(values);
                operationsList.add(builder3.build());
            } else {
                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValues(values);
                operationsList.add(builder3.build());
            }
        }

        try {
            ContentProviderResult[] results = service.getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, operationsList);
            // The cache is only updated after the provider accepted the batch, and only with a
            // non-empty profile URL, keeping memory in step with stored rows.
            if (results != null && results.length > 0) {
                Contact c = (Contact) contactsById.get(contactId);
                if (c != null && weiboProfile != null && !weiboProfile.equals("")) {
                    c.getAddresses().add(weiboProfile);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            KxLog.logVerbose(TAG, e.toString());
        }
        return false;
    }

    /**
     * Writes STARRED as 1 or 0 on the raw contact URI. The check `n2 > -1` is true whenever
     * `update` returns, including when it changed 0 rows.
     */
    public boolean setStarred(long rawContactId, boolean starred) {
        int contactStarred = starred ? 1 : 0;
        Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId);
        ContentValues values = new ContentValues(1);
        values.put(ContactsContract.Contacts.STARRED, Integer.valueOf(contactStarred));
        int n2 = service.getContentResolver().update(uri, values, null, null);
        return n2 > -1;
    }

    /**
     * Adds a new photo row for the raw contact; returns false when `avatarData` is null (the batch
     * is empty) or when the batch throws.
     */
    public boolean savePhoto(long contactId, byte[] avatarData, int snsId) {
        ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();

        // add photo
        if (avatarData != null) {
            ContentValues values = new ContentValues(3);
            values.put(ContactsContract.Data.MIMETYPE,
                    "vnd.android.cursor.item/photo");
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO,
                    avatarData);
            values.put(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
                    contactId);
            if (snsId == 0) {
                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValues(values);
                operationsList.add(builder3.build());
            } else {
                ContentProviderOperation.Builder builder3 = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValues(values);
                operationsList.add(builder3.build());
            }
        }

        try {
            ContentProviderResult[] results = service.getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, operationsList);
            if (results != null && results.length > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            KxLog.logVerbose(TAG, e.toString());
        }

        return false;
    }

    /**
     * Always inserts a name row and a mobile phone row, even for null or empty values. The result
     * is true whenever `applyBatch` does not throw; the new id is not returned and no cache is
     * updated here.
     */
    public boolean createContact(String name, String phoneNbr) {
        boolean result = false;

        ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                        Integer.valueOf(3));
        operationsList.add(builder.build());

        // add name
        ContentValues values = new ContentValues(2);
        values.put(ContactsContract.Data.MIMETYPE,
                "vnd.android.cursor.item/name");
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                name);

        ContentProviderOperation.Builder builder3 = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        0).withValues(values);
        operationsList.add(builder3.build());

        // add phone
        ContentValues values2 = new ContentValues(3);
        values2.put(ContactsContract.Data.MIMETYPE,
                "vnd.android.cursor.item/phone_v2");
        values2.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                phoneNbr);
        values2.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

        ContentProviderOperation.Builder builder2 = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                .withValues(values2);
        operationsList.add(builder2.build());

        try {
            service.getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, operationsList);
            result = true;
        } catch (Exception e) {
            KxLog.logDebug(TAG, e.toString());
        }
        return result;
    }

    /**
     * Returns 0 when the raw contact has no photo row or the query yields no cursor; only the
     * first photo row is examined.
     */
    public int getAvatarState(long contactId) {
        int result = 0;
        final String WHERE = ContactsContract.Data.MIMETYPE
                + " = 'vnd.android.cursor.item/photo'"
                + " and "
                + ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID
                + "="
                + contactId;

        Cursor avatarCursor = service.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {
                    ContactsContract.CommonDataKinds.Photo.PHOTO
                },
                WHERE,
                null,
                null);
        if (avatarCursor != null) {
            if (avatarCursor.getCount() > 0) {
                avatarCursor.moveToFirst();
                byte[] avatar = avatarCursor.getBlob(0);
                if (avatar != null) {
                    result = 2; // photo row with image data
                } else {
                    result = 1; // photo row without image data
                }
            }
            avatarCursor.close();
        }

        KxLog.logDebug(TAG, "isContactHasAvatar:" + result);

        return result;
    }

    /**
     * Requires `changeListener` to be set whenever the delete succeeds, since it is called without
     * a null check. On success the contact is removed from every cache through
     * `updateContactsFromList` before listeners are told.
     */
    public int deleteContact(Contact contact) {
        int deleted = 0;
        busy = true;
        String where = ContactsContract.RawContacts._ID + "=?";
        String[] selectionArgs = new String[] { String.valueOf(contact.getId()) };
        deleted = service.getContentResolver().delete(Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString() + "?caller_is_syncadapter=true"), where, selectionArgs);
        if (deleted > 0) {
            List removed = new ArrayList(1);
            removed.add(contact);
            Set changedContacts = updateContactsFromList(removed);
            // The first two arguments are null; only the set of removed raw entries is passed.
            changeListener.onContactsChanged(null, null, changedContacts);
        }
        busy = false;
        return deleted;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * True only when the normalized key has a non-empty contact list; false for a null name or
     * before the key map exists.
     */
    public boolean hasContact(String name) {
        boolean has = false;
        if (name == null || contactsByName == null) {
            return has;
        }
        String key = Util.normalizeAddress(name);
        List phones = (List) contactsByName.get(key);
        if (phones != null) {
            if (phones.size() > 0) {
                has = true;
            }
        }
        return has;
    }

    /**
     * An emptied list is removed from the map so that later lookups return null rather than an
     * empty list, which `hasContact` and `getContactsByKey` rely on.
     */
    protected boolean removeFromMap(HashMap map, String key, Contact entry) {
        List entries = (List) map.get(key);
        boolean removed = false;
        if (entries != null) {
            removed = entries.remove(entry);
            if (entries.size() == 0) {
                map.remove(key);
            }
        }
        return removed;
    }

    /**
     * Clears `initialized`, then registers the same observer on phone data again.
     */
    public void resumeObserving() {
        initialized = false;
        service.getContentResolver().registerContentObserver(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false,
                contactObserver);
    }

    public void addPendingContact(Contact c) {
        if (pendingContacts == null) {
            pendingContacts = new ArrayList();
        }

        pendingContacts.add(c);
    }

    /**
     * Matches with LIKE on a pattern wrapped in '%', so any stored number that contains `number`
     * counts: "1380" matches a stored "13800138000". Both branches close the cursor.
     */
    public boolean hasPhoneNumber(String number) {
        boolean isExist = false;
        final String WHERE = ContactsContract.Data.MIMETYPE
                + " = 'vnd.android.cursor.item/phone_v2'"
                + " and " + ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?";
        Cursor nameCursor = service.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {
                    ContactsContract.Data._ID
                },
                WHERE,
                new String[] {
                    "%" + number + "%"
                },
                null);

        if (nameCursor != null && nameCursor.getCount() > 0) {
            nameCursor.close();
            isExist = true;
        } else {
            if (nameCursor != null) {
                nameCursor.close();
            }
            isExist = false;
        }

        return isExist;
    }

    /**
     * Deletes all given raw contacts with one IN query; returns 0 for a null or empty list. Like
     * `deleteContact`, it needs `changeListener` set whenever rows are deleted.
     */
    public int deleteContacts(List deletes) {
        int deleted = 0;
        if (deletes == null || deletes.size() == 0) {
            return deleted;
        }
        busy = true;
        StringBuilder where = new StringBuilder();
        where.append("( ");

        // For ids 5 and 9 the loop builds "( 5, 9 )", giving the selection "_id in ( 5, 9 )";
        // `count` puts the separator before every id but the first.
        int count = 0;
        for (Iterator iter = deletes.iterator(); iter.hasNext();) {
            Contact c = (Contact) iter.next();

            if (count != 0) {
                where.append(", ");
            }

            where.append(c.getId());

            count++;
        }

        where.append(" )");
        if (count != 0) {
            String whereString = ContactsContract.RawContacts._ID + " in " + where.toString();
            deleted = service.getContentResolver().delete(Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString() + "?caller_is_syncadapter=true"), whereString, null);
            if (deleted > 0) {
                // The caches are pruned for every contact in `deletes`, even when the provider
                // removed fewer rows than were passed.
                Set changedContacts = updateContactsFromList(deletes);
                changeListener.onContactsChanged(null, null, changedContacts);
            }
            busy = false;
        }

        return deleted;
    }

    /**
     * Watches phone data only, not descendant URIs; `init` calls this, and
     * `unregisterContactObserver` must get the same observer instance to remove it.
     */
    public void registerContactObserver() {
        service.getContentResolver().registerContentObserver(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false,
                contactObserver);
    }

    public void unregisterContactObserver() {
        service.getContentResolver().unregisterContentObserver(contactObserver);
    }

    /**
     * Fills nicknames on the given contacts from provider nickname rows. Contacts with id -1 are
     * skipped; for ids 3, -1 and 7 the clause ends "in (3,7)". When every contact is skipped,
     * including an empty list, it returns true without querying; false only when the query gives
     * no cursor.
     */
    public boolean loadNicknames(List data) {
        boolean valid = false;
        final String[] PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Nickname.NAME
        };
        StringBuilder where = new StringBuilder();
        where.append(ContactsContract.Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                + "' and ");
        where.append(ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID
                + " in (");
        int skipCount = 0;
        Iterator iter = data.iterator();
        while (iter.hasNext()) {
            Contact item = (Contact) iter.next();
            long rawId = item.getId();
            if (rawId != -1) {
                where.append(rawId + ",");
            } else {
                skipCount++;

                KxLog.logDebug(TAG,
                        "queryContactsNickName stranger:" + item.getName() + ","
                                + item.getNickname());
            }
        }

        // Skipping the query when every id was skipped avoids an empty "in (" clause, which would
        // not be valid SQL.
        if (skipCount == data.size()) {
            valid = true;
        } else {
            where.deleteCharAt(where.length() - 1);
            where.append(")");

            Cursor nickNameCursor = service.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    PROJECTION,
                    where.toString(),
                    null,
                    null);
            if (nickNameCursor != null) {
                while (nickNameCursor.moveToNext()) {
                    // Each row overwrites the nickname of the first contact with that raw id, so
                    // when a raw contact has several nickname rows the last one read wins.
                    updateContactName(data, nickNameCursor.getLong(0), nickNameCursor.getString(1));
                }
                nickNameCursor.close();
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Each `ContactRecord` is read as: `name` holds the current nickname and `number` the new one.
     * Both set updates the matching nickname row, `name` alone deletes it, and `number` alone
     * inserts a new nickname row. Records with neither are skipped. All operations run in one
     * batch.
     */
    public void updateNicknames(List changes) {
        ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;
        Iterator iter = changes.iterator();
        while (iter.hasNext()) {
            ContactRecord e = (ContactRecord) iter.next();
            // A record where both fields are null or empty is skipped, so it adds no operation.
            if (e.number == null || e.number.equals("")) {
                if (e.name == null || e.name.equals("")) {
                    continue;
                }
            }
            if (e.name != null && !e.name.equals("")) {
                if (e.number != null && !e.number.equals("")) {
                    // update nickname
                    ContentValues values = new ContentValues(1);
                    values.put(ContactsContract.CommonDataKinds.Nickname.NAME,
                            e.number);
                    // The update matches on raw contact id, nickname mime type and the old
                    // nickname text, so only a row whose nickname equals `e.name` is changed.
                    builder = ContentProviderOperation.newUpdate(
                            ContactsContract.Data.CONTENT_URI)
                            .withSelection(
                                    ContactsContract.Data.RAW_CONTACT_ID + "=?"
                                            + " and " + ContactsContract.Data.MIMETYPE + "=?"
                                            + " and "
                                            + ContactsContract.CommonDataKinds.Nickname.NAME + "=?",
                                    new String[] {
                                            String.valueOf(e.contactId),
                                            ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                                            e.name
                                    })
                            .withValues(values);
                    operationsList.add(builder.build());
                } else {
                    // delete nickname
                    builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                            .withSelection(
                                    ContactsContract.Data.RAW_CONTACT_ID + "=?"
                                            + " and " + ContactsContract.Data.MIMETYPE + "=?"
                                            + " and "
                                            + ContactsContract.CommonDataKinds.Nickname.NAME + "=?",
                                    new String[] {
                                            String.valueOf(e.contactId),
                                            ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                                            e.name
                                    });
                    operationsList.add(builder.build());
                }
            } else {
                // insert nickname
                ContentValues values = new ContentValues(3);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.Data.RAW_CONTACT_ID,
                        e.contactId);
                values.put(ContactsContract.CommonDataKinds.Nickname.NAME,
                        e.number);
                builder = ContentProviderOperation.newInsert(
                        ContactsContract.Data.CONTENT_URI).withValues(values);
                operationsList.add(builder.build());
            }
        }

        // A failing batch is only logged; callers get no result.
        try {
            @SuppressWarnings("unused")
            ContentProviderResult[] results = service.getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, operationsList);
        } catch (Exception e) {
            KxLog.logDebug(TAG, e.toString());
        }
    }

    /**
     * Each element must be a `Long` raw contact id. The return is the row count of the last update
     * only, not a total, and 0 for a null or empty list.
     */
    public int starContacts(List selected) {
        int result = 0;
        for (int i = 0; selected != null && i < selected.size(); i++) {
            long contactId = (Long) selected.get(i);
            Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, contactId);
            ContentValues values = new ContentValues(1);
            values.put(ContactsContract.Contacts.STARRED, Integer.valueOf(1));
            result = service.getContentResolver().update(uri, values, null, null);
        }
        return result;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public HashMap getContactsByNameMap() {
        return contactsByName;
    }

    public HashMap getStatusMap() {
        return statusByAccount;
    }

    public List getPendingContacts() {
        return pendingContacts;
    }

    public void clearPendingContacts() {
        if (pendingContacts != null) {
            pendingContacts.clear();
        }
    }

    public void logContacts() {
        int count = 0;
        for (Iterator it = contacts.iterator(); it.hasNext(); count++) {
            Contact c = (Contact) it.next();
            StringBuilder msgText = new StringBuilder();
            msgText.append(count);
            msgText.append(" RawID=");
            msgText.append(c.getId());
            msgText.append(", id=");
            msgText.append(", name=");
            msgText.append(c.getName());
            msgText.append(", num=");

            List phones = c.getPhones();
            Iterator iter = phones.iterator();
            while (iter.hasNext()) {
                String num = (String) iter.next();
                msgText.append(num);
                msgText.append("|");
            }
        }
    }

    /**
     * Replacing the value of an existing key is not a structural change to a `HashMap`, so `put`
     * inside the key-set iteration does not throw `ConcurrentModificationException`.
     */
    public synchronized void resetStatuses() {
        Set statusColl = statusByAccount.keySet();
        Iterator iter = statusColl.iterator();
        while (iter.hasNext()) {
            String who = (String) iter.next();
            statusByAccount.put(who, 2);
        }

        // While a sync is running, the sync-start signal is left out.
        if (changeListener != null && !syncing) {
            changeListener.onSyncStart();
        }
    }

    /**
     * Removing the pending task before posting debounces reloads: several calls within 650 ms lead
     * to one `reloadTask` run, 650 ms after the last call, on the main thread.
     */
    public void scheduleReload() {
        KxLog.logDebug(TAG, "reloadContact");

        handler.removeCallbacks(reloadTask);
        handler.postDelayed(reloadTask, 650);
    }

    /**
     * Starts a new `ContactUploader` with the current list reference each time both a facade and
     * contacts exist; otherwise it only logs.
     */
    public void uploadContacts() {
        if (xmppFacade != null && contacts != null) {
            new ContactUploader(service, xmppFacade, contacts).start();
        } else {
            KxLog.logVerbose("ContactService", "fireContactUploader xmppFacade is null or contacts is null");
        }
    }

    public HashMap getPhoneIndex() {
        return contactIndex;
    }

    /**
     * Re-reads list and index from `contactStore` without removing anything, reloads groups, then
     * signals sync end.
     */
    public void reloadContacts() {
        contacts = contactStore.getContactList();
        contactIndex = contactStore.getSectionIndex();
        ContactGroupManager.getInstance().reload();

        if (changeListener != null) {
            changeListener.onSyncEnd();
        }
    }

    /**
     * Built once and cached: a single "add new contact" entry whose only phone is the current
     * username. It is rebuilt only when the cached list is null or empty; `count` sets capacity
     * only.
     */
    public List getDefaultContacts() {
        if (defaultContacts == null || defaultContacts.size() == 0) {
            int count = 2;
            defaultContacts = new ArrayList(count);
            Contact c = new NormalContact();
            c.setName(service.getResources().getString(R.string.add_new_contact));
            c.setStarred(false);

            List phones = new ArrayList(1);
            phones.add(UserManager.getInstance().getUsername());
            c.setPhones(phones);

            defaultContacts.add(c);
        }

        return defaultContacts;
    }

    /**
     * Builds a new entry every call; its only phone is the fixed key "admin_weibo", and it is not
     * added to any cache.
     */
    public Contact createWeiboContact() {
        Contact c = new NormalContact();
        c.setName(service.getResources().getString(R.string.add_weibo_friend));
        c.setStarred(false);

        List phones = new ArrayList(1);
        phones.add("admin_weibo");
        c.setPhones(phones);

        return c;
    }

    /**
     * Returns the loaded contacts whose raw contacts are starred, ordered by contact id, each
     * marked not dirty and followed by one unnamed "manage starred" entry. Returns null when the
     * by-id map is missing or the query gives no cursor.
     */
    public List getStarredContacts() {
        if (contactsById == null) {
            return null;
        }
        List result = null;
        List starreds = new ArrayList();
        // Query all starred contacts
        final String[] PROJECTION = new String[] {
                ContactsContract.RawContacts._ID
        };
        Cursor cursor = service.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                PROJECTION, ContactsContract.Contacts.STARRED + " =  "
                        + 1 + " ", null,
                ContactsContract.Contacts._ID);
        if (cursor != null && contactsById != null) {
            Contact contact = null;
            while (cursor.moveToNext()) {
                long rawContactId = cursor.getLong(0);
                // Raw ids not in the by-id map are searched in `contacts`; starred raw contacts
                // found in neither are left out.
                contact = (Contact) contactsById.get(rawContactId);
                if (contact == null) {
                    Iterator iter = contacts.iterator();
                    while (iter.hasNext()) {
                        Contact element = (Contact) iter.next();
                        if (element.getId() == rawContactId) {
                            contact = element;
                            break;
                        }
                    }
                }
                if (contact != null) {
                    contact.setDirty(false);
                    starreds.add(contact);
                }
            }
            // add "manage starred contacts"
            Contact item = new NormalContact();
            item.setName(service.getString(R.string.contact_title_manage_starred));
            starreds.add(item);
            cursor.close();
            result = starreds;
        } else {
            starreds.add(new NormalContact());
        }
        return result;
    }

    /**
     * Returns accounts that appear in the contacts settings table but are unknown to
     * `AccountManager`, then every `AccountManager` account. A settings row matches only when both
     * name and type are equal.
     */
    public List getContactAccounts() {
        int j = 0;
        List accountList = new ArrayList();
        Account accts[] = AccountManager.get(service).getAccounts();

        final String[] SYNC_PROJECTION = new String[] {
                ContactsContract.Settings.ACCOUNT_NAME,
                ContactsContract.Settings.ACCOUNT_TYPE
        };
        Cursor cursor = service.getContentResolver().query(ContactsContract.Settings.CONTENT_URI, SYNC_PROJECTION,
                null, null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String accName = cursor.getString(0);
                String accType = cursor.getString(1);
                // Rows with a null or empty account name are ignored.
                if (accName != null && !accName.equals("")) {
                    Account dbAccount = new Account(accName, accType);
                    boolean findMatch = false;
                    int k = 0;
                    while (k < accts.length) {
                        if (accName.equals(accts[k].name) && accType.equals(accts[k].type)) {
                            findMatch = true;
                            break;
                        }
                        k++;
                    }
                    if (!findMatch) {
                        accountList.add(dbAccount);
                    }
                }
            }
            cursor.close();
        }
        // Here, add real accounts
        for (; j < accts.length; j++) {
            accountList.add(accts[j]);
        }
        return accountList;
    }

    /**
     * Returns up to 11 raw contacts with a non-zero contact count, most contacted first, as found
     * in the caches. It returns null when the query gives no cursor or the by-id map is missing.
     */
    public List getCommonContacts() {
        List commons = new ArrayList();
        // Query the most contacted contacts
        final String[] PROJECTION = new String[] {
                ContactsContract.RawContacts._ID, ContactsContract.Contacts.TIMES_CONTACTED
        };
        Cursor cursor = service.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                PROJECTION, ContactsContract.Contacts.TIMES_CONTACTED + " !=  "
                        + 0 + " ", null,
                ContactsContract.Contacts.TIMES_CONTACTED + " DESC");
        if (cursor != null && contactsById != null) {
            Contact contact = null;
            int count = 0;
            // `count` is tested before it is incremented, so rows are read while it is 0 through
            // 10: eleven rows at most. Rows with no loaded contact still use up a slot.
            while (cursor.moveToNext() && count <= 10) {
                long rawContactId = cursor.getLong(0);
                KxLog.logDebug(TAG, "getCommonContacts:" + cursor.getInt(1));
                count++;

                contact = (Contact) contactsById.get(rawContactId);
                if (contact == null) {
                    Iterator iter = contacts.iterator();
                    while (iter.hasNext()) {
                        Contact element = (Contact) iter.next();
                        if (element.getId() == rawContactId) {
                            contact = element;
                            break;
                        }
                    }
                    // Only contacts found by the linear fallback are marked not dirty; those found
                    // in the by-id map keep their dirty flag.
                    if (contact != null) {
                        contact.setDirty(false);
                    }
                }
                if (contact != null) {
                    commons.add(contact);
                }
            }
            cursor.close();
        } else {
            commons = null;
        }
        return commons;
    }
}
