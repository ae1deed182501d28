/*
 * Keeps the app's contact groups and edits their membership in the Android contacts provider. init
 * stores the service and listener, builds three in-memory groups with negative ids (all, kx,
 * weibo) and starts a GroupLoadTask, which later fills groups and groupsByName from the provider's
 * Groups table. getAllGroups then lists the in-memory groups ahead of the loaded ones. Membership
 * edits go to the Data table as GroupMembership rows whose DATA1 holds a group row id. A loaded
 * group can stand for several such row ids that share one display name. getGroupContacts reads
 * those rows, maps raw contact ids to Contact objects through a map built on demand, sorts them
 * and caches the result on the group until reload clears it.
 */
package com.baidu.kx.service.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactGroup;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.service.KxService;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class ContactGroupManager {
    /**
     * Set by init. Every method that reads or writes the provider goes through its content
     * resolver, and the list getters return null while it is unset.
     */
    KxService service = null;
    /**
     * Loaded groups, in the order GroupLoadTask met their first row. The task writes it,
     * createGroup appends to it and deleteGroup removes from it.
     */
    List groups = null;
    /**
     * Display name to loaded group, kept in step with groups by createGroup, deleteGroup and
     * renameGroup. It is null until the first load finishes, so lookups of user groups must come
     * after that.
     */
    HashMap groupsByName = null;
    InitCompleteListener listener = null;
    /**
     * Written from GroupLoadTask: true in onPreExecute, false once loadGroups stores the lists and
     * again in onPostExecute.
     */
    volatile boolean loading = false;
    private final static String TAG = "GroupService";
    private static ContactGroupManager instance = null;
    /**
     * Raw contact id to Contact, built by loadRawContactMap for getGroupContacts.
     */
    private HashMap rawContactMap = null;
    /**
     * Cleared by reload, so the next getGroupContacts rebuilds the map from the current contact
     * list.
     */
    private boolean rawContactMapLoaded = false;
    private ContactGroup allGroup = null;
    private ContactGroup kxGroup = null;
    private ContactGroup weiboGroup = null;
    private final static String STARRED_GROUP_TITLE = "Starred in Android";
    private final static String MY_CONTACTS_TITLE = "My Contacts";

    private boolean started = false;

    public final static String ALL_GROUP_NAME = "baidu-1all";
    public final static String KXGROUP_NAME = "baidu-2kx";
    public final static String WEIBOGROUP_NAME = "baidu-3weibo";

    /**
     * Negative, so they stay apart from provider row ids, which createGroup only accepts when
     * above zero.
     */
    public final static long ALL_GROUP_ID = -1;
    public final static long KX_GROUP_ID = -2;
    public final static long WEIBO_GROUP_ID = -3;

    /**
     * Index of the member id used as the group's own row id, both when inserting membership rows
     * and when checking that a group is persisted.
     */
    private static final int IN_GROUP_ID = 0;
    /**
     * Largest number of inserts that addContactsToGroup sends in one applyBatch call.
     */
    private static final int CURSOR_BATCH_SIZE = 300;

    private ContactGroupManager() {
    }

    /**
     * 獲取單例
     * @return 該單例物件
     */
    public synchronized static ContactGroupManager getInstance() {
        // Created on first use. The method is synchronized so two first callers cannot make two
        // instances.
        if (instance == null)
            instance = new ContactGroupManager();
        return instance;
    }

    /**
     * 開始載入群組
     */
    private void startLoading() {
        KxLog.logVerbose(TAG, "start");
        // isStarted reports this flag and reset clears it.
        started = true;
        GroupLoadTask task = new GroupLoadTask(this);
        // The Groups query runs off the calling thread, and groups and groupsByName are replaced
        // only when it ends. Until then they keep their earlier values, which are null on the
        // first start.
        task.execute();
    }
    
    /**
     * 建立聯絡人map
     *
     */
    private void loadRawContactMap() {
        // Built once and reused until reload clears the flag.
        if (rawContactMapLoaded)
            return;
        List contacts = ContactService.getInstance().getContacts();
        // With no contact list the map stays null and the flag stays unset, so the next call tries
        // again.
        if (contacts == null) {
            KxLog.logVerbose(TAG, "getRawContactMap: contacts is null");
            rawContactMap = null;
            return;
        }
        /* 以聯絡人的RawContact id為key, contact為值 ，建立Map*/
        rawContactMap = new HashMap(contacts.size());
        ListIterator iter = contacts.listIterator();
        while (iter.hasNext()) {
            Contact c = (Contact) iter.next();
            rawContactMap.put(c.getId(), c);
        }
        rawContactMapLoaded = true;
    }

    /**
     * 更新群組成員
     * @param group 群組對象
     * @param newIds 新id列表
     * @return 成功，失敗
     */
    public int syncGroupMembers(ContactGroup group, List newIds) {
        // Diffs the group's current members against newIds, then deletes and inserts only the
        // difference. newIds must hold Integer raw contact ids and is changed in place: ids
        // already in the group are removed from it. For members {5, 7} and newIds [7, 9], 5 is
        // deleted, 7 is dropped from newIds, and only 9 is inserted.
        int contactNum = 0;

        // A group with no cached contacts skips the diff, and every id in newIds is inserted.
        if(group.getContacts() != null && group.getContacts().size() != 0) {
            List oldIds = new ArrayList (group.getContacts().size());
            Iterator iterator = group.getContacts().iterator();
            while (iterator.hasNext()) {
                Contact contact = (Contact)iterator.next();
                // Narrowed to Integer so these ids match the Integer keys of newIdsMap.
                oldIds.add(Integer.valueOf((int) contact.getId()));
            }
            
            // The stored positions are never read; the map only gives fast lookups of the new ids.
            HashMap newIdsMap = new HashMap();
            List toDelIds = new ArrayList();
            
            for(int i=0; i<newIds.size(); i++) {
                newIdsMap.put(newIds.get(i), new Integer(i));
            }
            
            // An old id that is missing from newIds is deleted. One that is present is dropped
            // from newIds, so it is not inserted a second time. The ids are Integer, as the
            // contact chooser hands them back.
            for(int i=oldIds.size()-1; i>=0; i--) {
                Integer id = (Integer) oldIds.get(i);
                Object idObject = newIdsMap.get(id);
                if(idObject == null) {
                    toDelIds.add(id);
                }else{
                    // id is an Integer object, so this calls List.remove(Object) and removes by
                    // value, not by position.
                    newIds.remove(id);
                }
            }
            
            KxLog.logVerbose(TAG, "group personidToDelete:"+toDelIds.size());
            if(toDelIds.size() != 0) {
                // Takes the provider's count of deleted membership rows.
                contactNum = removeContactsFromGroup(group, toDelIds);
                KxLog.logVerbose(TAG, "deleted num:" + contactNum);
            }else{
                contactNum = -1;
            }
            KxLog.logVerbose(TAG, "group newPersonid:"+newIds.size());
            if(newIds.size() != 0) {
                int num = addContactsToGroup(group, newIds);
                contactNum += num;
                KxLog.logVerbose(TAG, "added num:" + num);
            }
        }else{
            KxLog.logVerbose(TAG, "group add Ids size:"+newIds.size());
            contactNum = addContactsToGroup(group, newIds);
        }
        return contactNum;
    }
    /**
     * 獲取所有群組列表
     * @return 群組列表
     */
    public List getAllGroups() {
        // Returns null before init has set the service and the all group. Otherwise the all, kx
        // and weibo groups come first, then the loaded groups, of which there may be none while
        // the load runs.
        List rtgroups = new ArrayList();
        if(service == null || allGroup == null){
            KxLog.logVerbose(TAG, "getGroups, mService or allGroup or is null");
            rtgroups = null;
        }else{
            rtgroups.add(allGroup);
            rtgroups.add(kxGroup);
            rtgroups.add(weiboGroup);
            if (null != groups && groups.size() != 0) {
                rtgroups.addAll(groups);
            }
        }
        return rtgroups;
    }
    /**
     * 獲取群組列表, 同時將groupName群組中的聯絡人設為已選狀態
     * @param groupName 指定群組名稱
     * @return 群組列表
     */
    public List selectGroupByName(String groupName) {
        // Returns the loaded groups with null entries skipped. Every contact of the group whose
        // name equals groupName is flagged through setDeleted(true). Only groups in the loaded
        // list are searched, not the three in-memory groups. A null service gives null, and
        // unloaded groups give an empty list.
        List resultGroups = new ArrayList();
        if (service == null) {
            KxLog.logVerbose(TAG, "getChooseGroups, mService is null");
            resultGroups = null;
        } else if (groups != null) {
            Iterator i = groups.iterator();
            while (i.hasNext()) {
                ContactGroup group = (ContactGroup)i.next();
                if(null != group) {
                    resultGroups.add(group);
                    if(group.getGroupName().equals(groupName)){
                        List groupContacts = group.getContacts();
                        if(null != groupContacts) {
                            Iterator j = groupContacts.iterator();
                            while (j.hasNext()) {
                                Contact contact = (Contact)j.next();
                                if(null != contact) {
                                    contact.setDeleted(true);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            KxLog.logVerbose(TAG, "getGroups: mGroups is null");
        }
        return resultGroups;
    }
    /**
     * 獲取群組列表, 將指定id群組設為已選狀態
     * @param ids 指定群組ID列表
     * @return 群組列表
     */
    public List markGroupsSelected(List ids) {
        // A group is marked when any of its member ids equals any entry of ids. Every group is
        // unmarked first, so marks from an earlier call do not linger. With ids [4], a group
        // holding [3, 4] is marked and one holding [5] is not; a null ids list unmarks them all.
        List resultGroups = new ArrayList();
        if (service == null) {
            KxLog.logVerbose(TAG, "getChooseGroups, mService is null");
            resultGroups = null;
        } else if (groups != null) {
            Iterator i = groups.iterator();
            while (i.hasNext()) {
                ContactGroup group = (ContactGroup)i.next();
                if(null != group) {
                    group.setMarked(false);
                    for(int k = 0;ids!=null && k<ids.size();k++) {
                        for(int j=0;j<group.getMemberIds().size();j++) {
                            if(group.getMemberIds().get(j).equals(ids.get(k))) {
                                group.setMarked(true);
                                break;
                            }
                        }
                    }
                    resultGroups.add(group);
                }
            }
        } else {
            KxLog.logVerbose(TAG, "getGroups: mGroups is null");
        }
        return resultGroups;
    }
    /**
     * 初始化並開始載入群組
     * @param listener 初始化完成時的回報物件
     * @param svr 上下文
     * @param contacts 聯絡人清單
     */
    public void init(InitCompleteListener listener, KxService svr, List contacts) {
        // Must run before any method that uses service. Each call replaces the listener, rebuilds
        // the three in-memory groups, gives allGroup the passed contacts until reload swaps them,
        // and starts a new group load.
        KxLog.logVerbose(TAG, "GroupServiceListener:start");
        this.listener = listener;
        this.service = svr;
        allGroup = new ContactGroup(ALL_GROUP_NAME, ALL_GROUP_ID);
        allGroup.setContacts(contacts);
        kxGroup = new ContactGroup(KXGROUP_NAME, KX_GROUP_ID);
        weiboGroup = new ContactGroup(WEIBOGROUP_NAME, WEIBO_GROUP_ID);   
        startLoading();
    }
    /**
     * 更新聯絡人group歸屬
     * @param oldIds 舊群組列表
     * @param newIds 新群組列表
     * @param rawContactId 聯絡人ID
     */
    public void updateGroupMembership(List oldIds, List newIds,long rawContactId) {
        
        // Both lists hold ContactGroup objects, since the removal and insert helpers cast their
        // entries to that type. With no new groups, every old group's rows are removed; with no
        // old groups, every new group's rows are added.
        if(newIds==null || newIds.size()==0) {
            removeGroupIdsFromRawContact(rawContactId, oldIds);
            return;
        }
        if(oldIds==null || oldIds.size()==0) {
            addGroupIdsToRawContact(rawContactId, newIds);
            return;
        }
        // Groups found in both lists are dropped from both, in place, so only real changes reach
        // the provider: old [A, B] and new [B, C] leave A to remove and C to add. Walking backward
        // keeps remove(i) from shifting indexes not yet visited.
        for(int i=newIds.size()-1;i>-1;i--) {
            if(oldIds.contains(newIds.get(i))) {
                oldIds.remove(newIds.get(i));
                newIds.remove(i);
            }
        }
        removeGroupIdsFromRawContact(rawContactId, oldIds);
        addGroupIdsToRawContact(rawContactId, newIds);
        return;     
    }
    /**
     * 從RawContact中移除groupId
     * @param rawId 聯絡人ID
     * @param delIds 要移除的群組列表
     * @return 刪除的行數，失敗時為-1
     */
        private int removeGroupIdsFromRawContact(long rawId, List delIds){
            // A group may cover several provider group rows, so the member ids of all groups are
            // pooled into one IN list. One delete then removes this raw contact's membership rows
            // for any of them.
            int delRes = -1;
            if (null == delIds || delIds.size() == 0) {
                KxLog.logVerbose(TAG, "group is null or delIds is null");
                return delRes;
            }
            
            List ids = new ArrayList();
            for(int i=0; i < delIds.size(); i++) {
                ids.addAll(((ContactGroup)delIds.get(i)).getMemberIds());
            }
            
            String ids_tostring = "( ";
            for(int i=0; i<ids.size()-1; i++) {
                ids_tostring += ids.get(i) + ", ";
            }
            // The last id is appended after the loop without a comma, so the pooled list must hold
            // at least one id.
            ids_tostring = ids_tostring + ids.get(ids.size()-1) + " )";
            
            String inExternalGroupIds = Data.DATA1 + " in " + ids_tostring;
            String rawId_tostring = Long.toString(rawId);
            // GroupMembership rows keep the group row id in DATA1, which the IN test matches.
            String whereClause = Data.MIMETYPE + " = '" + GroupMembership.CONTENT_ITEM_TYPE + "'"
            + " AND " + inExternalGroupIds + " AND " + Data.RAW_CONTACT_ID + " = " + rawId_tostring;

            delRes = service.getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
                    whereClause, null);
            return delRes;
        }
        /**
         * 向RawContact中添加groupId
         * @param rawContactId 聯絡人ID
         * @param groups 要添加的群組列表
         * @return 添加的行數，失敗時為-1
         */
    private int addGroupIdsToRawContact(long rawContactId, List groups) {
        // Inserts one membership row per pooled group row id in a single applyBatch, with each id
        // cast to Long. An exception is logged and leaves the result at 0, and a null batch result
        // gives -1.
        int result = 0;
        ArrayList<ContentProviderOperation> operationList;
        ContentValues[] newContactValues;
        if (null == groups || groups.size() == 0) {
            KxLog.logVerbose(TAG, "group is null or newIds is null");
            return -1;
        }
        
        List newIds = new ArrayList();
        for(int i=0; i < groups.size(); i++) {
            newIds.addAll(((ContactGroup)groups.get(i)).getMemberIds());
        }
        
        String RawContactId_STRING = Long.toString(rawContactId);

        int contactNum = newIds.size();

        operationList = new ArrayList<ContentProviderOperation>();
        newContactValues = new ContentValues[contactNum];
        for (int i = 0; i < contactNum; i++) {
            newContactValues[i] = new ContentValues();
            newContactValues[i].put(GroupMembership.GROUP_ROW_ID, (Long)newIds.get(i));
            newContactValues[i].put(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            // Converted to text and back, which yields rawContactId itself.
            newContactValues[i].put(GroupMembership.RAW_CONTACT_ID, Long.valueOf(RawContactId_STRING));
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValues(newContactValues[i]).build());
        }
        try {
        ContentProviderResult[] rs = null;
        // applyBatch gives one result per operation, so the array length counts the inserted rows.
        rs = service.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
        if (rs != null) {
            result += rs.length;
        } else {
            result = -1;
        }
        } catch (Exception e) {
            KxLog.logVerbose(TAG, "add contacts to group failed," + e.toString());
        }
        return result;
    }
    /**
     * 向指定群組添加聯絡人
     * @param group 要添加聯絡人的群組
     * @param newIds 要添加聯絡人ID列表
     * @return 添加的聯絡人數目
     */
    private int addContactsToGroup(ContactGroup group, List newIds) {
        // Adds raw contacts to the group's row at IN_GROUP_ID in batches of at most
        // CURSOR_BATCH_SIZE. newIds must hold Integer raw contact ids. A null group or list, or a
        // group without member ids, gives -1.
        int contactNum = 0;
        ArrayList<ContentProviderOperation> operationList;
        ContentValues[] newContactValues;
        if (null == group || null == newIds || group.getMemberIds().size() == 0) {
            KxLog.logVerbose(TAG, "group is null or newIds is null");
            return -1;
        }
        long groupId = ((Long)group.getMemberIds().get(IN_GROUP_ID)).longValue();
        int start = 0;
        int add_num = 0;
        // Runs size / CURSOR_BATCH_SIZE full batches plus one more for the remainder. 650 ids run
        // as 300, 300 and 50, while 600 ids run as 300, 300 and an empty third batch.
        int cursor_num = newIds.size() / CURSOR_BATCH_SIZE;
        for (int j = 0; j < cursor_num + 1; j++) {
            if ((newIds.size() - start) < CURSOR_BATCH_SIZE) {
                add_num = newIds.size() - start;
            } else {
                add_num = CURSOR_BATCH_SIZE;
            }
            operationList = new ArrayList<ContentProviderOperation>();
            newContactValues = new ContentValues[add_num];
            for (int i = 0; i < add_num; i++) {
                newContactValues[i] = new ContentValues();
                newContactValues[i].put(GroupMembership.GROUP_ROW_ID, Long.valueOf(groupId));
                newContactValues[i].put(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                newContactValues[i].put(GroupMembership.RAW_CONTACT_ID, Long.valueOf(((Integer) newIds.get(start + i)).longValue()));
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValues(newContactValues[i]).build());
            }
            // Moves start past this batch, so the next pass reads the following ids.
            start += add_num;
            try {
                ContentProviderResult[] rs = null;
                rs = service.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                if (rs != null) {
                    contactNum += rs.length;
                } else {
                    // A null result returns -1 at once, even after earlier batches were counted.
                    // An exception only skips this batch's count, and the loop goes on.
                    return -1;
                }
            } catch (Exception e) {
                KxLog.logVerbose(TAG, "add contacts to group failed," + e.toString());
            }
        }
        return contactNum;
    }
    /**
     * 刪除群組
     * @param group 要刪除的群組
     * @return 是否成功刪除
     */
    public boolean deleteGroup(ContactGroup group) {
        // Deletes every provider group row behind this group. Once at least one row is gone, the
        // group is also dropped from groupsByName and groups.
        boolean result = false;
        if (isGroupPersisted(group)) {
            List groupIds = group.getMemberIds();

            /* 以要刪除的群組id為where條件，刪除群組表中對應的行 */
            String ids = "( ";
            for(int i = 0; i < groupIds.size()-1 ; i++) {
                ids += groupIds.get(i) + ", ";
            }
            ids += groupIds.get(groupIds.size()-1) + " )";
            String where = Groups._ID + " in " + ids;
            // The caller_is_syncadapter flag has the provider remove the rows rather than only set
            // their deleted column.
            int rows = service.getContentResolver().delete(
                    Uri.parse(Groups.CONTENT_URI + "?caller_is_syncadapter=true"),
                    where, null);
            
            /* 若刪除成功, 並在已加載群組map, 群組列表中移除 */
            if (rows > 0) {
                groupsByName.remove(group.getGroupName());
                groups.remove(group);
            }
            if (rows > 0)
                result = true;
        }
        return result;
    }
    /**
     * 群組是否已載入且對應系統群組表中的群組
     */
    private boolean isGroupPersisted(ContactGroup group) {
        // True only after the load has set groupsByName, for a non-null group whose member id list
        // is non-empty and whose first id is not -1.
        return groupsByName != null && group != null && group.getMemberIds() != null
            && group.getMemberIds().size() != 0
            && ((Long)group.getMemberIds().get(IN_GROUP_ID)).longValue() != -1;
    }
    /**
     * 重新命名群組
     * @param group 要命名的群組
     * @param newName 新名
     * @return 是否成功
     */
    public boolean renameGroup(ContactGroup group, String newName) {
        boolean result = false;

        // Skipped when the name is unchanged. Otherwise the title of every provider row behind the
        // group is set, and the same object is re-keyed in groupsByName under the new name.
        if (isGroupPersisted(group) && !group.getGroupName().equals(newName)) {
            List groupIds = group.getMemberIds();

            /* 需要重新命名的群組表id條件 */
            String ids = "( ";
            for(int i = 0; i < groupIds.size()-1 ; i++) {
                ids += groupIds.get(i) + ", ";
            }
            ids += groupIds.get(groupIds.size()-1) + " )";
            String where = Groups._ID + " in " + ids;
            ContentValues values = new ContentValues();
            values.put(Groups.TITLE, newName);
            /* 從群組表中更新成新名 */
            int rows = service.getContentResolver().update(Groups.CONTENT_URI, values,
                    where, null);
            
            /* 若更新成功，在群組map中，群組新名到原對象的映射，在群組名查詢表中更新成新名 */
            if (rows >= 0) {
                groupsByName.remove(group.getGroupName());
                group.setGroupName(newName);
                groupsByName.put(newName, group);
            }
            if (rows >= 0)
                result = true;
        }
        return result;
    }

    /**
     * 從指定群組中移除聯絡人
     * @param group 從該群組移除
     * @param delIds 被移除聯絡人id列表
     * @return 移除的聯絡人數
     */
    public int removeContactsFromGroup(ContactGroup group, List delIds){
        // One delete removes the membership rows that tie any raw contact in delIds to any
        // provider row of the group, and the provider's deleted row count is returned. A null
        // group, delIds or member id list gives -1. Both lists must be non-empty, since each one's
        // last element is read after its loop.
        int delRes = -1;
        if (null == group || null == delIds) {
            KxLog.logVerbose(TAG, "group is null or delIds is null");
            return delRes;
        }

        List ids = group.getMemberIds();
        if (ids == null) {
            KxLog.logVerbose(TAG, "group ids is null or size is 0");
            return delRes;
        }
        String ids_tostring = "( ";
        for(int i=0; i<ids.size()-1; i++) {
            ids_tostring += ids.get(i) + ", ";
        }
        ids_tostring = ids_tostring + ids.get(ids.size()-1) + " )";
        String ids_delIds = "";
        ids_delIds = Data.DATA1 + " in " + ids_tostring;

        // Builds the second IN list, of raw contact ids, reusing the string once the group id
        // clause is built.
        ids_tostring = " ( ";
        for(int i=0; i<delIds.size()-1; i++) {
            ids_tostring += delIds.get(i) +", ";
        }
        ids_tostring = ids_tostring + delIds.get(delIds.size()-1) + " ) ";

        String delcondition = "'" + GroupMembership.CONTENT_ITEM_TYPE +"'";
        String rawContactId = Data.RAW_CONTACT_ID;
        String whereClause = Data.MIMETYPE + " = " + delcondition
        + " AND " + ids_delIds + " AND " + rawContactId + " in " + ids_tostring;
        delRes = service.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, whereClause, null);
        return delRes;
    }

    /**
     * 創建群組
     * @param newname 群組名，不能已存在
     * @return >0:成功,<=0:聯絡人庫中的錯誤，=-2:不能使用指定名稱
     */
    public Long createGroup(String newname) {
        // A name already in use gives -2 and writes nothing; this includes the three in-memory
        // names that getGroupByName resolves. Otherwise a visible group row is inserted, and the
        // row id that ContentUris.parseId reads from the returned uri becomes the result. A
        // positive id also adds the new group to groupsByName and groups, so the load must have
        // finished first.
        Long result = 0l;
        ContactGroup group = getGroupByName(newname);
        if (group != null) {
            KxLog.logVerbose(TAG, "duplicate group name");
            result  = -2l;
            return result;
        }
        /* 若未存在 */
        ContentValues values = new ContentValues();
        values.put(Groups.GROUP_VISIBLE, 1);
        values.put(Groups.TITLE, newname);
        /* 作為新群組 插入群組對應的 群組表中 */
        Uri uri = service.getContentResolver().insert(Groups.CONTENT_URI, values);
        result = ContentUris.parseId(uri);
        if (result > 0) {
            /* 以群組名，群組map id對應 保存到群組map，群組列表中 */
            ContactGroup newgroup = new ContactGroup(newname, result);
            groupsByName.put(newname, newgroup);
            groups.add(newgroup);
        }
        return result;
    }

    /**
     * 獲取指定群組內的聯絡人
     * @param group 要取得聯絡人的群組
     * @return 群組的聯絡人列表
     */
    public List getGroupContacts(ContactGroup group) {
        // The all, kx and weibo groups are rebuilt on each call, and the all group takes its
        // section index from ContactManager's map. A loaded user group returns its cached list.
        // Any other group reads its membership rows from the provider.
        List contacts = null;
        if (group == null) {
            KxLog.logVerbose(TAG, "group is null");
        } else if (group.getGroupName().equals(ALL_GROUP_NAME)) {
            group.setXingIndex(ContactManager.getInstance().getContactMap());
            contacts = ContactService.getInstance().getContacts();
        } else if(group.getGroupName().equals(KXGROUP_NAME)) {
            contacts = getKxGroupContacts();
        } else if(group.getGroupName().equals(WEIBOGROUP_NAME)) {
            contacts = getWeiboGroupContacts();
        } else if (group.isLoaded()) {
            contacts = group.getContacts();
        } else {
            /* 用來去除重複的RawContact id集合 */
            Set idset = new HashSet();
            
            String[] projection = new String[] {
                    CommonDataKinds.GroupMembership.CONTACT_ID,
                    CommonDataKinds.GroupMembership.RAW_CONTACT_ID,
            };

            List ids = group.getMemberIds();
            String ids_tostring = "( ";
            for(int i = 0; i < ids.size()-1 ; i++) {
                ids_tostring += ids.get(i) + ", ";
            }
            ids_tostring += ids.get(ids.size()-1) + " )";
            String from = Data.DATA1 + " in " + ids_tostring;
            
            /* 
             * 按查詢目標群組的聯絡人順序 以所有聯絡人map 獲取
             * 聯絡人指定排序
             */
            String where = Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "' and " +
                        from;
            Cursor cursor = service.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    projection, where, null, null);
            // With no cursor the group stays unloaded and null is returned, so the next call
            // queries again.
            if (cursor == null) {
                KxLog.logVerbose(TAG, "there are no contacts in " + group.getGroupName());
            } else {
                int rawContactIdIndex = cursor.getColumnIndex(CommonDataKinds.GroupMembership.RAW_CONTACT_ID);
                ContactSortingHelper sorting_helper = new ContactSortingHelper();
                KxLog.logVerbose(TAG, "there are " + cursor.getCount() + "in group" + group.getGroupName());
                loadRawContactMap();
                // With an empty or null map no rows are read, yet the group is still marked loaded
                // with the helper's result for no contacts.
                if(rawContactMap!=null && rawContactMap.size()>0) {
                    while (cursor.moveToNext()) {
                        long rawContactId = cursor.getLong(rawContactIdIndex);
                        // A raw contact linked to two provider rows of one merged group comes back
                        // twice, and idset keeps only its first row. Raw ids missing from the map
                        // are skipped.
                        if (!idset.contains(rawContactId)) {
                            idset.add(rawContactId);
                            Contact contact = (Contact)rawContactMap.get(rawContactId);
                            if(contact==null){
                                KxLog.logVerbose(TAG, "getGroupContacts contact is null, rawid="+rawContactId);
                                continue;
                            }
                            sorting_helper.addToIndex(contact);
                        }
                    }
                }
                cursor.close();
                contacts = sorting_helper.sortContacts();
                group.setXingIndex(sorting_helper.getSectionIndex());
                // The sorted list and section index stay cached until reload clears the loaded
                // flag.
                group.markLoaded();
                group.setContacts(contacts);
            }
        }
        return contacts;
    }

    public boolean isStarted() {
        return started;
    }

    public ContactGroup getGroupByName(String groupName) {
        ContactGroup contactGroup = null;
        // Null or empty names give null, and the three reserved names give the in-memory groups.
        // Any other name needs groupsByName from a finished load.
        if (groupName == null || groupName.equals("")) {
            KxLog.logVerbose(TAG, "getGroupByName, groupName is null");
        } else if(groupName.equals(ALL_GROUP_NAME)) {
            contactGroup = allGroup;
        } else if(groupName.equals(KXGROUP_NAME)) {
            contactGroup = kxGroup;
        } else if(groupName.equals(WEIBOGROUP_NAME)) {
            contactGroup = weiboGroup;
        } else {
            contactGroup = (ContactGroup)groupsByName.get(groupName);    
        }
                
        return contactGroup;
    }

    public void reset() {
        // Clears only the listener and the started flag; the service, the groups and their caches
        // are kept.
        listener = null;
        started = false;
    }
    
    /**
     * 刷新顯示聯絡人
     */
    public void reload() {
        // Makes each loaded group and the all group be read again on next use, and the raw contact
        // map be rebuilt. The kx and weibo groups need no reset, since their getters rebuild them
        // on every call.
        if (null != groups && groups.size() > 0) {
            Iterator i = groups.iterator();
            while (i.hasNext()) {
                ContactGroup group = (ContactGroup)i.next();
                group.clearLoaded();
            }
        }
        if (null != allGroup) {
            allGroup.clearLoaded();
            allGroup.setContacts(ContactService.getInstance().getContacts());
        }
        rawContactMapLoaded = false;
    }
    
    /**
     * 獲取Kx群組聯絡人
     * @return kx群組聯絡人列表
     */
    public List getKxGroupContacts(){
        // The keys of ContactService's status map are used as display names. Every contact stored
        // under each name in the name map joins one set, with repeats dropped as Contact equality
        // decides, and the set is sorted. With no names or no contacts, the kx group's contacts
        // and index are cleared and null is returned.
        List contacts = null;
        List allContacts = ContactService.getInstance().getContacts();
        Set idset = new HashSet();
        Set friendNameSet = ContactService.getInstance().getStatusMap().keySet();
        if(friendNameSet == null || friendNameSet.size() == 0 || allContacts == null || allContacts.size() == 0) {
            kxGroup.setXingIndex(null);
            kxGroup.setContacts(null);
        } else {
            Iterator iter = friendNameSet.iterator();
            while(iter.hasNext()) {
                String displayName = (String)iter.next();
                List samelist = (List)ContactService.getInstance().getContactsByNameMap().get(displayName);
                if(samelist!=null) {
                idset.addAll(samelist);
                }
            }
            ContactSortingHelper sorting_helper = new ContactSortingHelper();
            Iterator i = idset.iterator();
            while (i.hasNext()) {
                Contact c = (Contact)i.next();
                    sorting_helper.addToIndex(c);
            }
            contacts = sorting_helper.sortContacts();
            kxGroup.setXingIndex(sorting_helper.getSectionIndex());
            kxGroup.setContacts(contacts);
            kxGroup.markLoaded();
        }
        return contacts;
    }
    
    /**
     * 獲取Weibo群組聯絡人
     * @return weibo群組聯絡人列表
     */
    public List getWeiboGroupContacts(){
        List contacts = null;
        
        // Takes ContactService's contacts for SNS type 0, sorts them, and caches the list and
        // section index on the weibo group. A null list clears the group instead.
        contacts = ContactService.getInstance().getContactsBySnsType(0);
        if (contacts == null) {
            weiboGroup.setXingIndex(null);
            weiboGroup.setContacts(null);
        } else {
            ContactSortingHelper sorting_helper = new ContactSortingHelper();
            Iterator i = contacts.iterator();
            while (i.hasNext()) {
                Contact contact = (Contact)i.next();
                sorting_helper.addToIndex(contact);
            }
            contacts = sorting_helper.sortContacts();
            weiboGroup.setXingIndex(sorting_helper.getSectionIndex());
            weiboGroup.setContacts(contacts);
            weiboGroup.markLoaded();
        }
        return contacts;
    }
}
