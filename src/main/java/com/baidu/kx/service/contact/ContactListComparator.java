/*
 * Orders lists of contacts by size, with smaller lists first, then by the first contact's name.
 * Two lists of equal size where either one is empty compare equal.
 */
package com.baidu.kx.service.contact;

import com.baidu.kx.people.Contact;

import java.util.Comparator;
import java.util.List;

class ContactListComparator implements Comparator {

    public int compareLists(List list, List list1) {

        int compereResult;
        // Example: sizes 2 and 5 give -3, so the two-element list sorts first.
        if (list.size() != list1.size()) {
            compereResult = list.size() - list1.size();

            return compereResult;
        }
        if (list.size() == 0 || list1.size() == 0) {
            return 0;
        } else {
            Contact contact = (Contact) list.get(0);
            Contact contact1 = (Contact) list1.get(0);
            String s = contact.getName();
            String s1 = contact1.getName();
            compereResult = s.compareTo(s1);
            return compereResult;
        }
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareLists((List) obj, (List) obj1);
    }
}
