/*
 * Keeps contacts grouped for an alphabetical list in two linked structures. indexMap maps a letter
 * index (0 for '#', 1 to 26 for A to Z) to a map from a display name's first character to a
 * name-ordered contact list. sections maps the same index to those same list objects, ordered by
 * ContactListComparator. Contacts are first filed with addToIndex, then sortContacts builds
 * sections; only after that do addContact, removeContact and updateContact work, editing both
 * structures through the shared lists. getContactList and getSectionIndex read sections.
 */
package com.baidu.kx.service.contact;

import com.baidu.kx.people.AccountInfo;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.RawContactData;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;
import com.baidu.sim.util.UtilPinyin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContactSortingHelper {
    private static final String TAG = "ContactSortingHelper";
    /**
     * Maps a letter index to a first-character map, which maps to a contact list. Filled by
     * addToIndex.
     */
    private HashMap indexMap;
    /**
     * Set by sortContacts. The mutators and the readers return null until then.
     */
    private boolean sorted;
    /**
     * Maps a letter index to an ordered list of the same group lists that indexMap holds.
     */
    private HashMap sections;

    public ContactSortingHelper() {
        sorted = false;
        indexMap = new HashMap();
    }

    /**
     * Inverse of letterToIndex: 0 gives '#', and any other value has 64 added, so 1 gives 'A' and
     * 26 gives 'Z'.
     */
    public static char indexToLetter(int i) {
        char letter = '#';
        if (i != 0) {
            letter = (char) (i + '@');
        }

        return letter;

    }

    /**
     * Turns the first character into an uppercase initial. Lowercase letters are shifted up by
     * 0x20 and uppercase letters are kept; anything else, and null, becomes '#'. Example: "li"
     * gives 'L' and "3d" gives '#'.
     */
    public static char pinyinToLetter(String str) {
        char letter;
        if (str != null) {
            letter = str.charAt(0);
        } else {
            letter = ' ';
        }
        if (letter >= 'a' && letter <= 'z') {
            letter -= '\u0020';
        } else if (letter < 'A' || letter > 'Z') {
            letter = '#';
        }
        return letter;
    }



    /**
     * '#' maps to 0; any other character has 64 subtracted, so 'A' is 1 and 'Z' is 26.
     */
    public static int letterToIndex(char c) {
        int i = c != '#' ? c - 64 : 0;
        return i;
    }

    /**
     * Finds or creates the group for index i and first character s. It reuses a contact already
     * there with the same rawId, so several rows of one raw contact collect on one object. A new
     * contact is inserted in name order and the section is re-sorted, because group size decides
     * the group order. The row's website and non-empty phone are then added, and the affected
     * contact is returned.
     */
    private Contact insertIntoSection(RawContactData data, String str, char c,
            int i, String s) {
        HashMap hashmap;
        List list;
        List list1;
        Contact contact;
        Iterator iterator;
        hashmap = (HashMap) indexMap.get(i);
        list = (List) sections.get(i);
        // A new index gets one group list, shared by both maps.
        if (hashmap == null || list == null) {
            hashmap = new HashMap();
            list = new LinkedList();
            list1 = new LinkedList();
            hashmap.put(s, list1);
            list.add(list1);
            indexMap.put(i, hashmap);
            sections.put(i, list);
            contact = null;
        } else {
            list1 = (List) hashmap.get(s);
            if (list1 != null) {
                contact = null;
                Contact contact1;
                for (iterator = list1.iterator(); iterator.hasNext();) {
                    contact1 = (Contact) iterator.next();
                    if (contact1.getId() == data.rawId) {
                        contact = contact1;
                        break;
                    }
                }

            } else {
                list1 = new LinkedList();
                hashmap.put(s, list1);
                list.add(list1);
                contact = null;
            }
        }

        boolean flag;
        if (contact == null) {
            contact = new NormalContact();
            flag = true;
        } else {
            flag = false;
        }
        contact.setName(data.displayName);
        contact.setAvatarUri(data.photoUri);
        contact.setId(data.rawId);
        contact.setPhoneNumber(str);
        contact.setInitial(c);
        contact.setStarred(false);

        if (!data.website.equals(""))
            contact.getAddresses().add(data.website);
        if (flag) {
            insertSorted(list1, contact);
            Collections.sort(list, new ContactListComparator());
        }

        if (!data.phoneNumber.equals("")) {
            contact.getPhones().add(data.phoneNumber);
            AccountInfo accountinfo = new AccountInfo(
                    data.phoneNumber);
            contact.getGroups().add(accountinfo);
        }
        contact.reset();
        return contact;

    }

    /**
     * For each index from 0 to 27 present in the first map, puts the group lists themselves into
     * the second map, sorted by ContactListComparator. Sharing the lists is what lets later edits
     * through indexMap appear in sections.
     */
    private static void collectSections(HashMap hashmap, HashMap hashmap1) {
        List list;
        if (hashmap == null || hashmap.size() == 0) {
            return;
        }
        for (int i = 0; i <= 27; i++) {
            HashMap hashmap2 = (HashMap) hashmap.get(i);
            if (hashmap2 == null) {
                continue;
            }
            list = new ArrayList();
            list.addAll(hashmap2.values());
            Collections.sort(list, new ContactListComparator());
            if (hashmap1 != null)
                hashmap1.put(i, list);
        }

    }

    /**
     * A linear scan counts the names less than or equal to the new one, so an equal name goes
     * after the existing ones. Example: names ["a", "c"] with new "b" give position 1.
     */
    private static void insertSorted(List list, Contact contact) {
        String s = contact.getName();
        int i = 0;
        Iterator iterator = list.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Contact contact1 = (Contact) iterator.next();
            String s1 = contact1.getName();
            if (s1.compareTo(s) <= 0) {
                i++;
            } else {
                break;
            }
        } while (true);
        list.add(i, contact);
    }

    /**
     * Finds the contact with the row's rawId in group i/s. It strips the row's website, phone and
     * the first AccountInfo with that name. The contact leaves its group only when it has no
     * phones and no addresses left. An emptied group is dropped from both maps; otherwise the
     * section is re-sorted. Returns the contact, which may still be listed, or null if there is no
     * match.
     */
    private Contact removeFromSection(RawContactData data, String str, char c,
            int i, String s) {
        Contact contact = null;
        List list;
        HashMap hashmap = (HashMap) indexMap.get(i);
        if (hashmap != null) {
            list = (List) hashmap.get(s);
            Contact contact1;
            if (list != null) {
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    contact1 = (Contact) iterator.next();
                    if (contact1.getId() == data.rawId) {
                        contact = contact1;
                        break;
                    }
                }

            } else {
                contact = null;
            }
            if (contact == null) {
                KxLog.logVerbose("ContactSortingHelper",
                        (new StringBuilder()).append("can't find match for ")
                                .append(data).toString());
                return contact;
            }
            contact1 = contact;
            if (!data.website.equals(""))
                contact1.getAddresses().remove(data.website);

            // Removes only the first equal number.
            contact.getPhones().remove(data.phoneNumber);

            for (Iterator iterator1 = contact.getGroups().iterator();;) {
                if (!iterator1.hasNext())
                    break;
                AccountInfo accountinfo = (AccountInfo) iterator1.next();
                if (accountinfo.name.equals(data.phoneNumber)) {
                    iterator1.remove();
                    break;
                }
            }

            if (contact.getPhones().size() == 0
                    && contact.getAddresses().size() == 0) {
                list.remove(contact);
                if (list.size() == 0)
                    hashmap.remove(s);
            }
        } else {
            contact = null;
            list = null;
        }
        List list2 = (List) sections.get(i);
        if (list2 != null) {
            if (list.size() == 0)
                list2.remove(list);
            else
                Collections.sort(list2, new ContactListComparator());
        }
        return contact;

    }

    /**
     * Requires a non-empty displayName, since charAt(0) is read. The index comes from the name's
     * pinyin, and the group key is the name's first raw character. Example: pinyin starting with
     * 'w' gives initial 'W' and index 23.
     */
    public Contact addContact(RawContactData data) {
        if (!sorted) {
            KxLog.logVerbose("ContactSortingHelper",
                    "insertContactInternal ERROR: contacts has not been sorted");
            return null;
        }
        String s = UtilPinyin.toPinyin(data.displayName);
        char c = pinyinToLetter(s);
        int i = letterToIndex(c);
        String s1 = String.valueOf(data.displayName.charAt(0));
        return insertIntoSection(data, s, c, i, s1);
    }

    /**
     * Rebuilds sections from indexMap and enables the mutators. Call it after the initial
     * addToIndex calls.
     */
    public List sortContacts() {
        sections = new HashMap();
        collectSections(indexMap, sections);
        sorted = true;
        return getContactList();
    }

    /**
     * Files the contact by its already-set initial and the first character of its name, keeping
     * each group in name order. sections is not touched, so a contact filed after sortContacts
     * appears only after sortContacts runs again.
     */
    public void addToIndex(Contact contact) {
        HashMap hashmap = indexMap;
        int i = letterToIndex(contact.getInitial());
        String s = String.valueOf(contact.getName().charAt(0));
        HashMap hashmap1 = (HashMap) hashmap.get(i);
        if (hashmap1 != null) {
            List list = (List) hashmap1.get(s);
            if (list == null) {
                list = new ArrayList();
                hashmap1.put(s, list);
            }
            insertSorted(list, contact);
        } else {
            hashmap1 = new HashMap();
            List list = new ArrayList();
            list.add(contact);
            hashmap1.put(s, list);
            hashmap.put(i, hashmap1);
        }
    }

    public void addAllToIndex(List list) {
        if (list != null) {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); addToIndex((Contact) iterator
                    .next()))
                ;
        }
    }

    /**
     * Requires the same rawId in both rows. When the old and new names share the index and the
     * first character, the contact is edited in place and returned in both slots. Otherwise slot 0
     * holds the removal result and slot 1 the insertion result. Returns null when not sorted, when
     * the ids differ, or when the in-place contact is missing.
     */
    public Contact[] updateContact(RawContactData data, RawContactData data1) {
        if (!sorted) {
            KxLog.logVerbose("ContactSortingHelper",
                    "updateContactInternal ERROR: contacts has not been sorted");
            return null;
        }
        if (data.rawId != data1.rawId)
            return null;
        Contact contacts[] = new Contact[2];
        String s = UtilPinyin.toPinyin(data.displayName);
        char c = pinyinToLetter(s);
        int i = letterToIndex(c);
        String s1 = String.valueOf(data.displayName.charAt(0));
        String s2 = UtilPinyin.toPinyin(data1.displayName);
        char c1 = pinyinToLetter(s2);
        int j = letterToIndex(c1);
        String s3 = String.valueOf(data1.displayName.charAt(0));
        if (j == i && s3.equals(s1)) {
            HashMap hashmap = (HashMap) indexMap.get(j);
            Contact contact = null;
            if (hashmap != null) {
                List list = (List) hashmap.get(s3);
                if (list != null) {
                    Contact contact1;
                    for (Iterator iterator = list.iterator(); iterator
                            .hasNext();) {
                        contact1 = (Contact) iterator.next();
                        if (contact1.getId() != data.rawId)
                            continue;
                        contact = contact1;
                        break;
                    }

                }

            }
            if (contact != null) {
                contact.setAvatarUri(data1.photoUri);
                contact.setName(data1.displayName);
                contact.setPhoneNumber(s2);
                List list1 = contact.getPhones();
                list1.remove(data.phoneNumber);
                if (!data.website.equals(""))
                    contact.getAddresses().remove(data.website);
                for (Iterator iterator1 = contact.getGroups().iterator(); iterator1.hasNext();) {
                    AccountInfo accountinfo = (AccountInfo) iterator1.next();
                    if (accountinfo.name.equals(data.phoneNumber)) {
                        iterator1.remove();
                        break;
                    }
                }
                if (!data1.phoneNumber.equals("")) {
                    list1.add(data1.phoneNumber);
                    contact.getGroups().add(new AccountInfo(data1.phoneNumber));
                }
                if (!data1.website.equals(""))
                    contact.getAddresses().add(data1.website);
                contacts[1] = contact;
                contacts[0] = contact;
            } else {
                KxLog.logVerbose("ContactSortingHelper",
                        (new StringBuilder()).append("can't find match contact for")
                                .append(data).toString());
                return null;
            }
        } else {
            contacts[0] = removeFromSection(data, s, c, i, s1);
            contacts[1] = insertIntoSection(data1, s2, c1, j, s3);
        }
        return contacts;

    }

    /**
     * Uses the same index and group key as addContact, so the row is looked up where it was filed.
     */
    public Contact removeContact(RawContactData data) {
        if (!sorted) {
            KxLog.logVerbose("ContactSortingHelper",
                    "removeContactInternal ERROR: contacts has not been sorted");
            return null;
        } else {
            String s = UtilPinyin.toPinyin(data.displayName);
            char c = pinyinToLetter(s);
            int i = letterToIndex(c);
            String s1 = String.valueOf(data.displayName.charAt(0));
            return removeFromSection(data, s, c, i, s1);
        }
    }

    /**
     * Flattens sections in index order, group by group. With setting_linkman_num_only on, contacts
     * without a phone are skipped. The list is new, but it holds the stored contact objects.
     */
    public List getContactList() {
        LinkedList linkedlist;
        if (!sorted) {
            KxLog.logVerbose("ContactSortingHelper",
                    "getNewContactList ERROR: contacts has not been sorted");
            return null;
        }
        linkedlist = new LinkedList();
        boolean setting_linkman_num_only = UtilConfig.getBoolean(
                    "setting_linkman_num_only", false);

        for (int i = 0; i <= 27; i++) {
            List list1 = (List) sections.get(i);
            int j = 0;
            while (list1 != null && j < list1.size()) {
                if(setting_linkman_num_only) {
                    for(int n = 0; n < ((List)list1.get(j)).size(); n++) {
                        Contact contact = (Contact)((List)list1.get(j)).get(n);
                        if (contact!= null && contact.getPhones().size() > 0) {
                            linkedlist.add(contact);
                        }
                    }
                } else {
                    linkedlist.addAll((Collection) list1.get(j));
                }
                j++;
            }
        }
        return linkedlist;

    }

    /**
     * Maps each section letter to a ContactSection whose startIndex and count are offsets into the
     * list getContactList returns under the same setting. Groups left empty by filtering add
     * nothing. Example: '#' with groups of 2 and 3 and 'A' with one group of 4 give '#' start 0
     * count 5 and 'A' start 5 count 4.
     */
    public HashMap getSectionIndex() {
        if (!sorted) {
            KxLog.logVerbose("ContactSortingHelper",
                    "getNewContactList ERROR: contacts has not been sorted");
            return null;
        }
        Object object1;
        HashMap hashmap = new HashMap();
        int i = 0;
        boolean setting_linkman_num_only = UtilConfig.getBoolean(
                    "setting_linkman_num_only", false);
        for (int j = 0; j <= 27; j++) {
            List list1 = (List) sections.get(j);
            List list = (List) sections.get(j);
            if (list1 != null) {
                ContactSection contactsection = new ContactSection();
                contactsection.entries = new ArrayList();
                String s = String.valueOf(indexToLetter(j));
                hashmap.put(s, contactsection);
                contactsection.startIndex = i;
                int k = list.size();
                for (int i1 = 0; i1 < k; i1++) {
                    List list2 = (List) list.get(i1);
                    int l = list2.size();
                    if(setting_linkman_num_only) {
                        object1 = new ArrayList(l);
                        for (int n = 0; n < l; n++) {
                            Contact contact = (Contact) list2.get(n);
                            if (contact != null && contact.getPhones().size() > 0) {
                                ((List) object1).add(contact);
                            }
                        }
                    } else {
                        object1 = list2;
                    }
                    int i2 = ((List) object1).size();
                    if (i2 == 0)
                        continue;
                    // Only the last four groups of a section, counted by position before
                    // filtering, get a ContactIndexEntry. Its letter is the first character of the
                    // group's first trimmed name.
                    if (k - i1 <= 4) {
                        String s1 = ((Contact)((List) object1).get(0))
                                .getName();
                        s1 = s1.trim();
                        ContactIndexEntry contactindexentry = new ContactIndexEntry();
                        contactindexentry.count = i2;
                        contactindexentry.letter = s1.substring(0, 1);
                        contactindexentry.startIndex = i;
                        contactsection.entries.add(contactindexentry);
                    }
                    // i runs across all sections, so each start is the number of visible contacts
                    // before it.
                    i += i2;
                    contactsection.count += i2;
                }

            }
        }

        return hashmap;

    }
}
