/*
 * Orders ContactDetailItem objects by ascending sortKey. The ContactsDetail passed to the
 * constructor is stored but never read by compare.
 */
package com.baidu.kx.people;

import java.util.Comparator;

/**
 * Class for comparing of ContactDetailItem
 *
 */
public class ContactDetailComparator implements Comparator {

    final ContactsDetail detail;

    public ContactDetailComparator(ContactsDetail aDetail) {
        detail = aDetail;
    }

    @Override
    public int compare(Object first, Object second) {
        final ContactDetailItem item1 = (ContactDetailItem) first;
        final ContactDetailItem item2 = (ContactDetailItem) second;

        // A three-way comparison instead of subtraction, so extreme sortKey values cannot
        // overflow. Equal keys give 0.
        return (item1.sortKey < item2.sortKey) ? -1 : ((item1.sortKey > item2.sortKey) ? 1 : 0);
    }

}
