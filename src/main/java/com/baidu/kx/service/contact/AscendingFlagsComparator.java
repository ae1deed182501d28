/*
 * Orders contact match items by their flags value, smallest first, and returns 0 when the flags
 * are equal.
 */
package com.baidu.kx.service.contact;

import com.baidu.kx.people.ContactMatchItem;

import java.util.Comparator;

class AscendingFlagsComparator implements Comparator<ContactMatchItem>
{
    final ContactMatchService service;

    AscendingFlagsComparator(ContactMatchService service_)
    {
        service = service_;
    }

    @Override
    public int compare(ContactMatchItem lhs, ContactMatchItem rhs)
    {
        // Comparing with > and < rather than returning a difference cannot overflow, whatever the
        // two flag values are.
        if (lhs.flags > rhs.flags)
        {
            return 1;
        }
        else if (lhs.flags < rhs.flags)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }
}
