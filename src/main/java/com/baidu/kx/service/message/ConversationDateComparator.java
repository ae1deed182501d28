/*
 * Comparator that orders Chat2 conversations newest first by comparing their dates in reverse; the
 * arguments must be Chat2 objects with non-null dates.
 */
package com.baidu.kx.service.message;

import com.baidu.kx.chat.Chat2;

import java.util.Comparator;

class ConversationDateComparator implements Comparator {

    public int compareByDateDesc(Chat2 conv1, Chat2 conv2) {
        return conv2.getDate().compareTo(conv1.getDate());
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByDateDesc((Chat2) object1, (Chat2) object2);
    }
}
