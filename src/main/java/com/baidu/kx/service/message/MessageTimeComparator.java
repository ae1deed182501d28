/*
 * Orders chat messages by date: oldest first by default, newest first when constructed with true.
 * compare casts both arguments to ChatMessage and hands them to compareTimes.
 */
package com.baidu.kx.service.message;

import com.baidu.kx.chat.ChatMessage;

import java.util.Comparator;

class MessageTimeComparator implements Comparator {
    private boolean descending = false;
    
    public MessageTimeComparator() {

    }
    
    public MessageTimeComparator(boolean desc) {
        descending = desc;
    }

    /**
     * Swapping the operands reverses the order, so in descending mode a later date sorts before an
     * earlier one.
     */
    public int compareTimes(ChatMessage one, ChatMessage two) {
        // 从大到小,最大(最新及未来即将发送的)的在最前
        if (descending)
            return two.getDate().compareTo(one.getDate());
        else
            return one.getDate().compareTo(two.getDate());
    }

    @Override
    public int compare(Object object1, Object object2) {
        ChatMessage one = (ChatMessage) object1;
        ChatMessage two = (ChatMessage) object2;
        return compareTimes(one, two);
    }
}
