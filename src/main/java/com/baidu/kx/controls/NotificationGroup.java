/*
 * Holds one notification, its controller and a map of unread counts, and sums the counts into a
 * single total; the map starts empty, so the total starts at zero.
 */
package com.baidu.kx.controls;

import android.app.Notification;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

class NotificationGroup {
    final NotificationController controller;
    Notification notification;
    Map unreadCounts;
    NotificationGroup(NotificationController controller) {
        this.controller = controller;
        unreadCounts = new Hashtable();
    }
    
    public int getTotalUnreadCount() {
    	int count = 0;
    	for (Iterator itr = unreadCounts.values().iterator();itr.hasNext();) {
    		int c = ((Integer)itr.next()).intValue();
    		// Zero and negative counts are skipped, so values 3, -1 and 2 total 5.
    		if (c > 0) {
    			count += c;
    		} 
    	}
    	return count;
    }
}
