/*
 * Orders contact match items by position, highest first, the reverse of
 * AscendingPositionComparator.
 */
package com.baidu.kx.service.contact;

import com.baidu.kx.people.ContactMatchItem;

import java.util.Comparator;

class DescendingPositionComparator implements Comparator<ContactMatchItem>
{
    final ContactMatchService matchService;

    DescendingPositionComparator(ContactMatchService service_)
    {
        matchService = service_;
    }

    @Override
    public int compare(ContactMatchItem lhs, ContactMatchItem rhs)
    {
        // For example, positions 2 and 5 give 1, so the item at 5 sorts ahead; equal positions
        // return 0.
        if (lhs.position < rhs.position)
        {
            return 1;
        }
        else if (lhs.position > rhs.position)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }
};
