/*
 * Orders contact match items by position, lowest first, and returns 0 when two positions are
 * equal.
 */
package com.baidu.kx.service.contact;

import com.baidu.kx.people.ContactMatchItem;

import java.util.Comparator;

class AscendingPositionComparator implements Comparator<ContactMatchItem>
{
    final ContactMatchService service;

    AscendingPositionComparator(ContactMatchService service_)
    {
        service = service_;
    }

    @Override
    public int compare(ContactMatchItem lhs, ContactMatchItem rhs)
    {
        // For example, positions 2 and 5 give -1, so the item at 2 sorts first. Relational tests
        // avoid the overflow that subtracting positions could hit.
        if (lhs.position < rhs.position)
        {
            return -1;
        }
        else if (lhs.position > rhs.position)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
}
