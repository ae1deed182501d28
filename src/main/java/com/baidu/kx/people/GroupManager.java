/*
 * Process-wide facade over a ContactGroupManager service for listing, finding, creating, renaming
 * and deleting contact groups and changing their members. Most operations first resolve a group
 * name through findGroup. Membership changes run between ContactManager beginBatch and endBatch
 * and then notify ContactManager listeners. Create and delete instead unregister the
 * ContactService observer around the service call. setGroupService must run before most methods,
 * because only getGroups and the list form of getGroupMembers check groupService for null.
 */
package com.baidu.kx.people;

import android.content.Context;

import com.baidu.contacts.R;
import com.baidu.kx.service.contact.ContactGroupManager;
import com.baidu.kx.service.contact.ContactService;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupManager {
    private static final String TAG = "GroupManager";
    private ContactGroupManager groupService;
    private static GroupManager instance;

    private GroupManager() {
    }

    /**
     * Creates the single instance on first use and returns the same one afterwards.
     */
    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                instance = new GroupManager();
            }
        }

        return instance;
    }

    public int addContactsToGroup(String group, List aIds) {
        // If findGroup returns null for the name, the overload below returns -1.
        return addContactsToGroup(findGroup(group), aIds);
    }

    /**
     * @param group
     *            the group to which the new contacts have to be added
     * @param newIds
     *            the ids of the contacts that have to be added
     * @return the status reported by the group service, a non-negative value
     *         indicates success; -1 if an argument is null
     */
    public int addContactsToGroup(ContactGroup group, List newIds) {
        //check for the validity of the arguments
        if (group == null || newIds == null) {
            KxLog.logVerbose(TAG, "group is null or newIds is null");
            return -1;
        }

        // The service write runs inside a batch. A non-negative status drops the group's cached
        // contacts so the next read reloads them. Listeners are notified whatever the status is.
        ContactManager.getInstance().beginBatch();
        int status = groupService.syncGroupMembers(group, newIds);
        if (status >= 0) {
            group.clearLoaded();
        }
        ContactManager.getInstance().endBatch();
        ContactManager.getInstance().notifyListeners();
        return status;
    }

    /**
     * Use to retrieve the contacts inside the group
     *
     * @param aGroupName
     *            the name of the group that has to be found
     * @return the list returned by the group service for the given name
     */
    public List getGroupMembers(String aGroupName) {

        return groupService.selectGroupByName(aGroupName);
    }

    public List getGroupMembers(List groupNames) {
        // Returns null when no service is set. Otherwise it returns the service's result after it
        // marks the named groups selected.
        if (groupService == null) {
            return null;
        } else {
            return groupService.markGroupsSelected(groupNames);
        }
    }

    /**
     * Use to retrieve the contacts inside the group
     *
     * @param group
     *            the unique identifier of the group that has to be found
     * @param getMembers
     *            indicates whether the contacts inside a group must
     *            be fetched or not
     * @param addDefaults
     *            indicates whether the default contacts are put in front
     * @return the list of contacts for the given group
     */
    public List getGroupMemberList(String group, boolean getMembers,
                                   boolean addDefaults) {
        ContactGroup g = findGroup(group);
        List members = null;
        // Members are fetched only when getMembers is true. For WEIBO_GROUP_KEY they are fetched
        // only if the site of type 0 reports being logged in.
        if (getMembers) {
            if (group.equals(ContactGroup.WEIBO_GROUP_KEY)) {
                if(SiteManager.getInstance().getSiteByType(0).isLoggedIn()){
                    members = groupService.getGroupContacts(g);
                }
            } else {
                members = groupService.getGroupContacts(g);
            }
        }

        // For the ALL key or an empty name with addDefaults, the default contacts are inserted at
        // the front of a copy, so the fetched list is left as it was. For example, 10 members and
        // 2 defaults give 12 entries with the defaults at indices 0 and 1.
        if (addDefaults
                && (group.equals(ContactGroup.ALL_GROUP_KEY) || group
                .equals(""))) {
            ArrayList defaultContacts;
            if (members != null) {
                defaultContacts = new ArrayList(members);
            } else {
                defaultContacts = new ArrayList(2);
            }

            defaultContacts.addAll(0, ContactService.getInstance()
                    .getDefaultContacts());
            members = defaultContacts;
        } else if(group.equals(ContactGroup.WEIBO_GROUP_KEY)){
            if(members == null){
                members = new ArrayList(1);
            }
            members.add(0,ContactService.getInstance().createWeiboContact());
        }

        return members;
    }

    /**
     * To get the contacts inside a group
     *
     * @param group
     *            the unique identifier of the group that has to be found
     * @param withGroupContacts
     *            indicates whether the contacts inside a group must
     *            be fetched; if not, 0 is returned
     * @return the total number of contacts inside a group
     */
    public int getGroupContactCount(String group, boolean withGroupContacts) {
        ContactGroup targetGroup = findGroup(group);
        return getGroupContactCount(targetGroup, withGroupContacts);
    }

    /**
     * To get the contacts inside a group
     *
     * @param group
     *            the group whose contacts are counted
     * @param withGroupContacts
     *            indicates whether the contacts inside a group must
     *            be fetched; if not, 0 is returned
     * @return the total number of contacts inside a group
     */
    public int getGroupContactCount(ContactGroup group,
                                    boolean withGroupContacts) {
        // Counting needs a fetch. When withGroupContacts is false, the group is null or the
        // service returns null, the result is 0.
        if (group == null) {
            KxLog.logVerbose(TAG, "getGroupContactCount failed, group is null");
            return 0;
        } else if (withGroupContacts) {
            List contacts = groupService.getGroupContacts(group);
            if (contacts == null) {
                return 0;
            } else {

                return contacts.size();
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns xing index for a group.
     *
     * @param group
     *            the group for which we are returning the xing index
     * @return the xing index of the group, or null
     */
    public HashMap getGroupXingIndex(String group, boolean withGroupContacts) {
        ContactGroup targetGroup = findGroup(group);
        // Returns only the xing index already stored on the group and loads nothing. It is null if
        // findGroup finds nothing or withGroupContacts is false.
        if (targetGroup == null) {
            KxLog.logVerbose(TAG, "getGroupXingIndex failed, group is null");
            return null;
        } else if (withGroupContacts) {
            return targetGroup.getXingIndex();
        }

        return null;
    }

    /**
     * @param group
     *            the unique identifier of the group that has to be found
     * @param contactIds
     *            the ids of the contacts that have to be removed from the
     *            existing group
     * @return the status reported by the group service
     */
    public int removeContactsFromGroup(String group, List contactIds) {
        ContactManager.getInstance().beginBatch();
        ContactGroup targetGroup = findGroup(group);
        int status = groupService.removeContactsFromGroup(targetGroup, contactIds);
        // Here only a status above 0 clears the loaded state, so a status of 0 leaves cached
        // contacts in place. Listeners are notified regardless.
        if (status > 0) {
            targetGroup.clearLoaded();
        }
        ContactManager.getInstance().endBatch();
        ContactManager.getInstance().notifyListeners();
        return status;
    }

    /**
     * @return Use to return a list of all groups for these accounts
     */
    public List getGroups() {
        KxLog.logVerbose(TAG, "getGroups called");
        if (groupService == null) {
            KxLog.logVerbose(TAG, "service is null");
            return null;
        } else {
            return groupService.getAllGroups();
        }
    }

    /**
     * @return Use to return the number of groups for these accounts
     */
    public long getGroupCount() {
        // getGroups is called twice, so the service is asked twice and the count comes from the
        // second list.
        return (getGroups() == null ? 0 : getGroups().size());
    }

    /**
     * Use to set the contact group service implementation that has to be used
     *
     * @param aOption
     *            set the appropriate value to the service
     */
    public void setGroupService(ContactGroupManager aOption) {
        groupService = aOption;
        // Listeners are notified only when a non-null service is installed, so they can re-read
        // group data from it.
        if (aOption != null) {
            KxLog.logVerbose(TAG, "setGroupService called" + aOption);
            ContactManager.getInstance().notifyListeners();
        }
    }

    /**
     * @param oldGroupIds
     *            the group ids from which the given contact has to be removed
     * @param newGroupIds
     *            the group ids to which the given contact has to be added
     * @param contactId
     *            the id of the contact which has to be moved between the groups
     */
    public void moveContacts(List oldGroupIds, List newGroupIds,
                             long contactId) {
        // The whole move is delegated in one service call without batching, then listeners are
        // notified.
        groupService.updateGroupMembership(oldGroupIds, newGroupIds, contactId);
        ContactManager.getInstance().notifyListeners();
    }

    /**
     * @param group
     *            the group which has to be deleted
     * @return boolean value indicating the success or failure
     */
    public boolean deleteGroup(ContactGroup group) {
        boolean result = false;

        // The ContactService observer is off while the delete runs and is registered again
        // afterwards.
        ContactService.getInstance().unregisterContactObserver();
        result = groupService.deleteGroup(group);
        ContactService.getInstance().registerContactObserver();

        return result;
    }

    public boolean deleteGroup(String group) {
        ContactGroup g = findGroup(group);
        return deleteGroup(g);
    }

    /**
     * @param group
     *            the group that has to be renamed
     * @param groupName
     *            the new name for the group
     * @return boolean value indicating the success or failure
     */
    public boolean renameGroup(ContactGroup group, String groupName) {
        boolean status = false;
        // Batched like membership changes, but no listeners are notified after a rename.
        ContactManager.getInstance().beginBatch();
        status = groupService.renameGroup(group, groupName);
        ContactManager.getInstance().endBatch();
        return status;
    }

    public boolean renameGroup(String group, String groupName) {
        ContactGroup targetGroup = findGroup(group);
        return renameGroup(targetGroup, groupName);
    }

    /**
     * @param aName
     *            is the name of group and the group will be found according to
     *            this name
     * @return ContactGroup selected from group list
     */
    public ContactGroup findGroup(String aName) {

        return groupService.getGroupByName(aName);
    }

    /**
     * @param name
     *            the name for the newly created group
     * @return the app specific group id
     */
    public Long createGroup(String name) {
        // Replaced by whatever id the service returns.
        Long appSpecificGroupId = -0L;

        ContactService.getInstance().unregisterContactObserver();
        appSpecificGroupId = groupService.createGroup(name);
        ContactService.getInstance().registerContactObserver();
        return appSpecificGroupId;
    }

    public boolean isReservedGroup(String groupName, Context context){
        // A name is reserved if it equals the localized all or KX group label, or already names an
        // existing group, so duplicates are refused too.
        if(groupName.equals(context.getString(R.string.group_all)) || groupName.equals(context.getString(R.string.group_kx)) || findGroup(groupName) != null ){
            return true;
        }
        return false;
    }
}
