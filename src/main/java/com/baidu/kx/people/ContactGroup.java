/*
 * Holds one contact group: its name, its member id list, and a contact list plus xing index map
 * that are filled in later. A loaded flag tracks whether contacts are present and a marked flag is
 * kept for callers. setContacts sets loaded, while clearLoaded drops the contacts so the group
 * must be filled again. Two groups are equal when their names match and their member ids match
 * position by position.
 */
package com.baidu.kx.people;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is a class that represents a contact group
 */
public class ContactGroup {
    private String groupName;
    private List memberIds;
    private List contacts = null;
    private HashMap xingIndex = null;
    private boolean loaded = false;
    private boolean marked = false;

    public static final long GROUP_ID_ALL = -1;
    public static final long GROUP_ID_KX = -2;
    public static final long GROUP_ID_WEIBO = -3;
    public static final String ALL_GROUP_KEY = "baidu-1all";
    public static final String KX_GROUP_KEY = "baidu-2kx";
    public static final String WEIBO_GROUP_KEY = "baidu-3weibo";

    /**
     * Builds a group whose member list holds only the given id. On a new object memberIds is
     * always null here, so a fresh list is created.
     */
    public ContactGroup(String groupName, Long groupId) {
        this.groupName = groupName;
        if (memberIds == null) {
            memberIds = new ArrayList<Long>();
        } else {
            memberIds.clear();
        }

        memberIds.add(groupId);
    }

    public ContactGroup() {
    }

    public ContactGroup(String groupName, List memberIds) {
        this.groupName = groupName;
        this.memberIds = memberIds;

    }

    /**
     * True only when both lists are non-null, the same length, and hold equal Long values in the
     * same order. For example, [1,2] and [2,1] are not the same.
     */
    private boolean sameMembers(List newIds, List oldIds) {
        if (newIds == null || oldIds == null) {
            return false;
        } else if (newIds.size() != oldIds.size()) {
            return false;
        } else {
            for (int i = 0; i < newIds.size(); i++) {
                if (!((Long) newIds.get(i)).equals(oldIds.get(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    private void clearContacts() {
        if (contacts != null) {
            contacts = null;
        }
    }

    public List getMemberIds() {
        return memberIds;
    }

    public void setGroupName(String aGroupMembers) {
        groupName = aGroupMembers;

    }

    public void setXingIndex(HashMap xingIndex) {
        this.xingIndex = xingIndex;
    }

    public void setMemberIds(List aMemIds) {
        memberIds = aMemIds;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setContacts(List aContacts) {
        contacts = aContacts;
        loaded = true;
    }

    public List getContacts() {
        return contacts;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void markLoaded() {
        loaded = true;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            ContactGroup group = (ContactGroup) o;
            if ((groupName == null ? group.groupName == null : groupName.equals(group.groupName))
                    && sameMembers(group.memberIds, memberIds)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * isLoaded returns false and getContacts returns null until setContacts or markLoaded is
     * called again. GroupManager calls this after membership changes so stale contacts are not
     * reused.
     */
    public void clearLoaded() {
        loaded = false;
        clearContacts();
    }

    public boolean isMarked() {
        return marked;
    }

    public HashMap getXingIndex() {
        return xingIndex;
    }

    @Override
    public int hashCode() {
        // Equal groups have equal names and element-wise equal lists, so they get equal sums here.
        return groupName.hashCode() + memberIds.hashCode();
    }
}
