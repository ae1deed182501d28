/*
 * Converts contacts and groups between the sync JSON format and in-memory collections.
 * parseContacts and parseContactsPage turn each JSON contact into a Contact2 whose multi-valued
 * fields are lists of maps keyed data1, data2 and data3, and contactsToJson and groupsToJson do
 * the reverse. Type labels become numeric indices through getTypeIndex and the label tables in
 * ContactFieldTables, and index 0 means a custom label kept as text. Two static fields carry state
 * between calls. parseGroups must run before contacts are parsed, so that server group ids can be
 * mapped to local ids, and each parse replaces the cached result list.
 */
package com.baidu.sim.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.kx.people.Contact2;

/**
 * @note methods below will parse an jsonArray to ArrayList<HashMap<String, Object>> of readable
 *       data collection
 */
public class ContactJson {
    /**
     * Maps server group id to group name. parseGroups sets it and parseGroupIds reads it; it keeps
     * its last value across calls and stays null until groups are first parsed.
     */
    private static Map groupMap = null;
    /**
     * Last list returned by parseContacts or parseContactsPage. Each call replaces it with a new
     * list, so a list a caller got earlier is not cleared.
     */
    private static ArrayList contactCache = null;
    /**
     * Upper bound on the number of contacts read per parseContactsPage call.
     */
    private static final int PAGE_SIZE = 10;

    private static final String LOG_TAG = "UtilJson";

    /**
     * @note Returns the index of the type label in the label table of the typed key, or 0 if
     *       it is not found
     * @param type Type
     * @param typedKey Type key
     */
    private static int getTypeIndex(String type, String typedKey) {
        // The result stays 0 when typedKey is null, when the key is not one handled here, or when
        // the label is absent. Callers read 0 as a custom label and keep the raw text in data3, so
        // a label that really sits at position 0 of its table looks the same as an unknown one.
        int index = 0;
        if (typedKey == null) {
            index = 0;
        } else if (typedKey.equals("type_phone")) {
            // mobile_home has no entry of its own and is looked up as mobile, so both map to the
            // same index.
            if (type.equals("mobile_home")) {
                type = "mobile";
            }
            for (int i = 0; i < ContactFieldTables.PHONE_TYPE_LABELS.length; ++i) {
                if (ContactFieldTables.PHONE_TYPE_LABELS[i].equals(type)) {
                    index = i;
                    return index;
                }
            }
        } else if (typedKey.equals("type_email")
                || typedKey.equals("type_postal")
                || typedKey.equals("type_sip_addr")
                || typedKey.equals("type_im")) {
            // Postal, SIP and IM types share the email label table. A label at position 2 of
            // EMAIL_TYPE_LABELS yields 2 for all four keys.
            for (int i = 0; i < ContactFieldTables.EMAIL_TYPE_LABELS.length; ++i) {
                if (ContactFieldTables.EMAIL_TYPE_LABELS[i].equals(type)) {
                    index = i;
                    return index;
                }
            }
        } else if (typedKey.equals("type_event")) {
            for (int i = 0; i < ContactFieldTables.EVENT_TYPE_LABELS.length; ++i) {
                if (ContactFieldTables.EVENT_TYPE_LABELS[i].equals(type)) {
                    index = i;
                    return index;
                }
            }
        } else if (typedKey.equals("type_organization")) {
            for (int i = 0; i < ContactFieldTables.ORGANIZATION_TYPE_LABELS.length; ++i) {
                if (ContactFieldTables.ORGANIZATION_TYPE_LABELS[i].equals(type)) {
                    index = i;
                    return index;
                }
            }
        } else if (typedKey.equals("type_relation")) {
            for (int i = 0; i < ContactFieldTables.RELATION_TYPE_LABELS.length; ++i) {
                if (ContactFieldTables.RELATION_TYPE_LABELS[i].equals(type)) {
                    index = i;
                    return index;
                }
            }
        } else if (typedKey.equals("type_website")) {
            // indexOf gives -1 for an unknown label, and Math.max turns that into 0, so websites
            // follow the same custom-label rule as the loops above.
            index = Math.max(0, java.util.Arrays.asList(ContactFieldTables.WEBSITE_TYPE_LABELS).indexOf(type));
        } else if (typedKey.equals("type_im")) {
            for (int i = 0; i < ContactFieldTables.EMAIL_TYPE_LABELS.length; ++i) {
                if (ContactFieldTables.EMAIL_TYPE_LABELS[i].equals(type)) {
                    index = i;
                    return index;
                }
            }
        } else if (typedKey.equals("type_postal")) {
            for (int i = 0; i < ContactFieldTables.EMAIL_TYPE_LABELS.length; ++i) {
                if (ContactFieldTables.EMAIL_TYPE_LABELS[i].equals(type)) {
                    index = i;
                    return index;
                }
            }
        }

        return index;
    }

    /**
     * @param data Data
     * @param typedKey Type key
     */
    private static ArrayList parseTypedList(JSONArray data, String typedKey) {
        // Builds one map per JSON object. data1 comes from the key named by internalKey, data2 is
        // the type index as text, data3 is the raw label when the index is 0, and every extra
        // column listed in columnsKey is added. Null input returns null; an empty array returns an
        // empty list.
        ArrayList singleContact = null;
        if (data == null || typedKey == null) {
            singleContact = null;
        } else {
            int len = data.length();
            String type = new String();
            HashMap dataField = null;
            Integer typeIndex = 0;

            singleContact = new ArrayList();
            JSONObject itemData = null;

            String[][] columnsKey = null;
            String internalKey = null;

            // Postal reads address, IM reads imid, and any other key reads company with the
            // organization columns.
            if (typedKey.equals("type_postal")) {
                columnsKey = ContactFieldTables.POSTAL_COLUMNS;
                internalKey = "address";
            } else if (typedKey.equals("type_im")) {
                columnsKey = ContactFieldTables.IM_COLUMNS;
                internalKey = "imid";
            } else {
                columnsKey = ContactFieldTables.ORGANIZATION_COLUMNS;
                internalKey = "company";
            }

            for (int i = 0; i < len; ++i) {
                // Null slots are skipped. An entry that is not an object throws, is logged and is
                // dropped without stopping the loop.
                if (data.isNull(i)) {
                    continue;
                }
                try {
                    itemData = data.getJSONObject(i);
                    dataField = new HashMap();

                    // An entry with a missing or empty type gets index 1 rather than 0, so it is
                    // not stored as a custom label. For example, {"address":"x"} becomes data1=x,
                    // data2="1".
                    typeIndex = 1;
                    type = "";
                    if (itemData.has("type")) {
                        type = itemData.getString("type");
                    }

                    if (type != null && !type.equals("")) {
                        typeIndex = getTypeIndex(type, typedKey);
                    }

                    // For an unknown label, index 0 plus data3 keeps the text so it can be written
                    // back later.
                    if (typeIndex == 0) {
                        dataField.put("data3", type);
                    }

                    if (itemData.has(internalKey)) {
                        dataField.put("data1", itemData.getString(internalKey));
                    }

                    dataField.put("data2", "" + typeIndex);

                    // Each columnsKey row pairs an internal key at [0] with its JSON key at [1].
                    // Only keys present in the object are copied, and they are copied as strings.
                    for (int x = 0; columnsKey != null && x < columnsKey.length; x++) {
                        if (itemData.has(columnsKey[x][1])) {
                            dataField.put(columnsKey[x][0], itemData.getString(columnsKey[x][1]));
                        }
                    }

                    singleContact.add(dataField);
                } catch (JSONException e) {
                    KxLog.logVerbose(LOG_TAG, e.toString());
                }
            }
        }

        return singleContact;
    }

    /**
     * @param contacts Contacts
     * @param groups Groups
     */
    public static synchronized ArrayList parseContacts(JSONArray contacts, Map groups) {
        // contacts must not be null, since its length is read before anything else.
        int contactsLength = contacts.length();
        if (contactCache != null) {
            contactCache = null;
        }

        // The static cache is replaced while the class lock is held, so two parses cannot mix
        // entries. The capacity is the raw array length, even though null and non-object entries
        // are skipped.
        contactCache = new ArrayList(contactsLength);
        for (int i = 0; i < contactsLength; ++i) {
            if (contacts.isNull(i)) {
                continue;
            }

            Contact2 contact = new Contact2();
            // optJSONObject returns null for non-object entries, and these are skipped like null
            // ones.
            JSONObject cObject = contacts.optJSONObject(i);
            if (cObject != null) {
                try {
                    // The photo is a Base64 string under type_photo.photo. Any lookup or decode
                    // failure is logged and leaves the photo unset, and the rest of the contact is
                    // still parsed.
                    JSONObject photoObject = cObject.optJSONObject("type_photo");
                    if (photoObject != null) {
                        String photo = photoObject.getString("photo");
                        if (photo != null && !photo.equals("")) {
                            contact.photo = Base64.decode(photo);
                        }
                    }
                } catch (Exception e) {
                    KxLog.logVerbose(LOG_TAG, e.toString());
                }

                // info is kept in a variable because group_id lives inside type_info and is read
                // again below.
                JSONObject info = cObject.optJSONObject("type_info");
                contact.info = parseContactInfo(info);
                try {
                    if (cObject.has("starred")) {
                        contact.starred = cObject.getInt("starred");
                    }
                } catch (Exception e) {
                    KxLog.logVerbose(LOG_TAG, e.toString());
                }
                // Phone, event, email, relation and website entries are objects keyed by their
                // label, so they go through parseTypedObjects. IM, postal and organization entries
                // carry a type field and several columns, so they go through parseTypedList.
                contact.phone = parseTypedObjects(cObject.optJSONArray("type_phone"), "type_phone");
                contact.event = parseTypedObjects(cObject.optJSONArray("type_event"), "type_event");
                contact.email = parseTypedObjects(cObject.optJSONArray("type_email"), "type_email");
                contact.relation = parseTypedObjects(cObject.optJSONArray("type_relation"), "type_relation");

                // group ids are mapped to local ids through the group names
                contact.groupIds = null;
                // groups maps a group name to a local id. Without it, or without type_info,
                // groupIds stays null.
                if (info != null && groups != null) {
                    contact.groupIds = parseGroupIds(info.optJSONArray("group_id"), groups);
                }

                contact.note = parseStringList(cObject.optJSONArray("type_note"));
                contact.nickname = parseStringList(cObject.optJSONArray("type_nickname"));

                contact.website = parseTypedObjects(cObject.optJSONArray("type_website"), "type_website");
                contact.im = parseTypedList(cObject.optJSONArray("type_im"), "type_im");
                contact.postal = parseTypedList(cObject.optJSONArray("type_postal"), "type_postal");
                contact.organization = parseTypedList(cObject.optJSONArray("type_organization"), "type_organization");

                contactCache.add(contact);
            }
        }
        return contactCache;
    }

    /**
     * Parse page data
     * 
     * @param contacts Contacts
     * @param groups Groups
     * @param from From
     * @param to To
     */
    public static synchronized ArrayList parseContactsPage(JSONArray contacts, Map groups, int from,
            int to) {
        // Reads entries from index from up to but not including to, capped at PAGE_SIZE. For
        // example, from=20, to=25 reads indices 20 to 24, while from=0, to=40 reads only indices 0
        // to 9.
        int contactsLength = PAGE_SIZE;
        if (to - from < PAGE_SIZE) {
            contactsLength = to - from;
        }
        // A null array or a range of zero or less returns null and leaves the previous cache
        // untouched.
        if (contacts != null && contactsLength > 0) {
            if (contactCache != null) {
                contactCache = null;
            }

            contactCache = new ArrayList(contactsLength);
            for (int i = 0; i < contactsLength; ++i) {
                // isNull is also true for an index past the end of the array, so a to beyond the
                // array length just yields fewer contacts.
                if (contacts.isNull(i + from)) {
                    continue;
                }

                Contact2 contact = new Contact2();
                // Each entry is parsed exactly as in parseContacts; a change to one must be made
                // in both to keep the two outputs alike.
                JSONObject cObject = contacts.optJSONObject(i + from);
                if (cObject != null) {
                    try {
                        JSONObject photoObject = cObject.optJSONObject("type_photo");
                        if (photoObject != null) {
                            String photo = photoObject.getString("photo");
                            if (photo != null && !photo.equals("")) {
                                contact.photo = Base64.decode(photo);
                            }
                        }
                    } catch (Exception e) {
                        KxLog.logVerbose(LOG_TAG, e.toString());
                    }

                    JSONObject info = cObject.optJSONObject("type_info");
                    contact.info = parseContactInfo(info);
                    try {
                        if (cObject.has("starred")) {
                            contact.starred = cObject.getInt("starred");
                        }
                    } catch (Exception e) {
                        KxLog.logVerbose(LOG_TAG, e.toString());
                    }
                    contact.phone = parseTypedObjects(
                            cObject.optJSONArray("type_phone"),
                            "type_phone");
                    contact.event = parseTypedObjects(
                            cObject.optJSONArray("type_event"),
                            "type_event");
                    contact.email = parseTypedObjects(
                            cObject.optJSONArray("type_email"),
                            "type_email");
                    contact.relation = parseTypedObjects(
                            cObject.optJSONArray("type_relation"),
                            "type_relation");

                    // group ids are mapped to local ids through the group names
                    contact.groupIds = null;
                    if (info != null && groups != null) {
                        contact.groupIds = parseGroupIds(info.optJSONArray("group_id"), groups);
                    }

                    contact.note = parseStringList(cObject.optJSONArray("type_note"));
                    contact.nickname = parseStringList(cObject
                            .optJSONArray("type_nickname"));

                    contact.website = parseTypedObjects(
                            cObject.optJSONArray("type_website"),
                            "type_website");
                    contact.im = parseTypedList(cObject.optJSONArray("type_im"),
                            "type_im");
                    contact.postal = parseTypedList(
                            cObject.optJSONArray("type_postal"),
                            "type_postal");
                    contact.organization = parseTypedList(
                            cObject.optJSONArray("type_organization"),
                            "type_organization");

                    contactCache.add(contact);
                }
            }

            return contactCache;
        } else {
            return null;
        }
    }

    /**
     * @note This will convert an simple JSON to HashMap<K, V>
     * @param data Data
     */
    public static HashMap jsonToMap(JSONObject data) {
        if (data == null) {
            return null;
        }

        int length = data.length();
        KxLog.logDebug(LOG_TAG, "data.length: " + length);

        // Every value is read with getString. A JSONException ends the loop, and the entries
        // copied so far are returned.
        HashMap res = new HashMap(length);
        try {
            for (Iterator iter = data.keys(); iter.hasNext();) {
                String key = (String)iter.next();
                res.put(key, data.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
    
    /**
     * @param groups
     *            array of objects with an "id" and a "name"
     * @return map from group id to group name, or null if there are no groups
     */
    public static Map parseGroups(JSONArray groups) {
        // A null or empty array returns null without touching groupMap, so the previously parsed
        // groups stay in effect for parseGroupIds.
        if (groups == null || groups.length() == 0) {
            return null;
        }

        // Replaces the shared map. Ids are stored as autoboxed Integers, which parseGroupIds
        // relies on when it looks them up with an int.
        groupMap = new HashMap(groups.length());
        JSONObject temp = null;

        for (int i = 0; i < groups.length(); ++i) {
            temp = groups.optJSONObject(i);
            // optInt and optString never throw: a missing id becomes 0 and a missing name an empty
            // string. A repeated id keeps the last name.
            groupMap.put(temp.optInt("id"), temp.optString("name"));
        }

        return groupMap;
    }

    /**
     * Turns each map in the list into a JSONObject with the same keys and values, in list order.
     * Keys must be Strings, and a pair that put rejects is logged and left out.
     */
    public static JSONArray groupMapsToJson(ArrayList groupMaps)
    {
        Iterator iter;
        JSONArray result = new JSONArray();
        JSONObject temp = null;
        Map.Entry entry;
        String pushKey = "";

        for(int i=0;i<groupMaps.size();i++)
        {
            iter = ((HashMap)groupMaps.get(i)).entrySet().iterator();
            temp = new JSONObject();

            while(iter.hasNext())
            {
                entry = (Map.Entry)iter.next();
                pushKey = (String)entry.getKey();
                try{
                    temp.put(pushKey, entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            result.put(temp);
        }

        return result;
    }

    /**
     * Copies each element into a JSONArray in list order, as is.
     */
    public static JSONArray listToJson(List objects)
    {
        JSONArray result = new JSONArray();

        for(int i=0;i<objects.size();i++)
        {
            result.put(objects.get(i));
        }

        return result;
    }

    /**
     * Only the map's values are used, as Contact2 objects; the keys are ignored. The output has
     * the form {"type_contact":[...]} with one object per contact.
     */
    public static JSONObject contactsToJson(HashMap contacts)
    {
        JSONObject result = new JSONObject();
        JSONArray tempArr = new JSONArray();
        Contact2 tempContact = null;
        JSONObject tempObj = null;

        try {
            for(Iterator i = contacts.entrySet().iterator();i.hasNext();)
            {
                tempContact = (Contact2)((Map.Entry)i.next()).getValue();

                tempObj = new JSONObject();
                tempObj.put("local_id", tempContact.localId);
                // roster_id is always written as -1.
                tempObj.put("roster_id", -1);
                tempObj.put("starred", tempContact.starred);
                // Photo bytes are Base64-encoded into the same type_photo.photo shape that
                // parseContacts decodes.
                if (null != tempContact.photo)
                {
                    JSONObject photoObj = new JSONObject();
                    photoObj.put("photo", Base64.encodeBytes(tempContact.photo));
                    tempObj.put("type_photo", photoObj);
                }
                // Each list is written only when it is non-null and non-empty, so a reader sees
                // absent and empty fields the same way.
                if (null != tempContact.phone && tempContact.phone.size() > 0) {
                    tempObj.put("type_phone", groupMapsToJson(tempContact.phone));
                }
                if (null != tempContact.info && tempContact.info.size() > 0) {
                    JSONObject info1 = mapToJson(tempContact.info);
                    // Group ids are written inside type_info, which is where parseContacts reads
                    // them.
                    if (info1 != null && tempContact.groupIds != null && tempContact.groupIds.size() != 0) {
                        info1.put("group_id", groupIdsToJson(tempContact.groupIds));
                    }

                    tempObj.put("type_info", info1);
                } else {
                    // When there are no info fields but there are group ids, type_info is created
                    // just to hold group_id.
                    if (tempContact.groupIds != null && tempContact.groupIds.size() != 0) {
                        JSONObject info = new JSONObject();
                        info.put("group_id", groupIdsToJson(tempContact.groupIds));
                        tempObj.put("type_info", info);
                    }
                }
                if (null != tempContact.email && tempContact.email.size() > 0) {
                    tempObj.put("type_email", groupMapsToJson(tempContact.email));
                }
                if (null != tempContact.im && tempContact.im.size() > 0) {
                    tempObj.put("type_im", groupMapsToJson(tempContact.im));
                }
                if (null != tempContact.organization && tempContact.organization.size() > 0) {
                    tempObj.put("type_organization", groupMapsToJson(tempContact.organization));
                }
                if (null != tempContact.event && tempContact.event.size() > 0) {
                    tempObj.put("type_event", groupMapsToJson(tempContact.event));
                }
                if (null != tempContact.relation && tempContact.relation.size() > 0) {
                    tempObj.put("type_relation", groupMapsToJson(tempContact.relation));
                }
                if (null != tempContact.postal && tempContact.postal.size() > 0) {
                    tempObj.put("type_postal", groupMapsToJson(tempContact.postal));
                }
                if (null != tempContact.note && tempContact.note.size() > 0) {
                    tempObj.put("type_note", listToJson(tempContact.note));
                }
                if (null != tempContact.website && tempContact.website.size() > 0) {
                    tempObj.put("type_website", groupMapsToJson(tempContact.website));
                }
                if (null != tempContact.nickname && tempContact.nickname.size() > 0) {
                    tempObj.put("type_nickname", listToJson(tempContact.nickname));
                }
                tempArr.put(tempObj);
            }
            // If any put above throws, this line is never reached, and the returned object is
            // empty rather than partly filled.
            result.put("type_contact", tempArr);
        } catch (JSONException e) {
            KxLog.logVerbose(LOG_TAG, "getJSONByContacts failed, " + e.toString());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes each map entry as {"id": key, "name": value} under type_group. The array is always
     * present, and it is empty when groups is null or empty.
     */
    public static JSONObject groupsToJson(Map groups)
    {
        JSONObject result = new JSONObject();
        JSONArray tempArr = new JSONArray();
        Iterator iter;
        JSONObject tempObj = null;
        Map.Entry entry;

        try {
            if (groups != null && groups.size() != 0) {
                iter = groups.entrySet().iterator();
                while (iter.hasNext()) {
                    tempObj = new JSONObject();
                    entry = (Map.Entry)iter.next();
                    tempObj.put("id", entry.getKey());
                    tempObj.put("name", entry.getValue());
                    tempArr.put(tempObj);
                }
            }
            result.put("type_group", tempArr);
        } catch (JSONException e) {
            KxLog.logVerbose(LOG_TAG, "getJSONByGroups failed, " + e.toString());
        }

        return result;
    }

    /**
     * @note Converts a JSON array into a list of its non-null string entries
     * @param data Data
     */
    private static ArrayList parseStringList(JSONArray data) {
        if (data == null) {
            return null;
        }

        int len = data.length();
        // Null input gives null, while an empty array gives an empty list. An entry that getString
        // rejects is logged and skipped.
        ArrayList list = new ArrayList(len);

        for (int i = 0; i < len; ++i) {
            if (data.isNull(i)) {
                continue;
            }

            try {
                list.add(data.getString(i));
            } catch (JSONException e) {
                KxLog.logVerbose(LOG_TAG, e.toString());
            }
        }

        return list;
    }

    /**
     * @param data Data
     * @param typedKey Type key
     */
    private static ArrayList parseTypedObjects(JSONArray data, String typedKey) {
        // Each entry is an object whose key is the label and whose value is the data. For example,
        // {"mobile":"123"} becomes data1=123, with data2 set to the index of mobile as text. Null
        // input returns null.
        if (data == null) {
            return null;
        }

        int len = data.length();
        ArrayList list = new ArrayList(len);
        HashMap dataField = null;
        Iterator iter = null;
        JSONObject line = null;
        String tempKey = null;
        Integer typeIndex = 0;

        for (int i = 0; i < len; ++i) {
            if (data.isNull(i)) {
                continue;
            }

            try {
                line = data.getJSONObject(i);
                iter = line.keys();
                dataField = new HashMap();

                // data1 and data2 are overwritten for every key, so the map ends with the values
                // of the last key the iterator returns. data3 is set only by keys whose index is
                // 0.
                while (iter.hasNext()) {
                    try {
                        tempKey = (String)iter.next();
                        // The key itself is the label passed to getTypeIndex.
                        typeIndex = getTypeIndex(tempKey, typedKey);
                        dataField.put("data1", line.get(tempKey).toString());
                        dataField.put("data2", "" + typeIndex);

                        if (typeIndex == 0) {
                            dataField.put("data3", tempKey);
                        }
                    } catch (JSONException e) {
                        KxLog.logVerbose(LOG_TAG, e.toString());
                    }
                }

                // An empty object still adds an empty map to the list.
                list.add(dataField);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * @param data data to parse
     * @param groups group mapping to associate
     */
    private static ArrayList parseGroupIds(JSONArray data, Map groups) {
        // Uses the shared groupMap, not its groups argument, to turn a server id into a name, then
        // uses groups to turn that name into a local id. Returns null if parseGroups has not yet
        // produced a map.
        if (data == null || groupMap == null) {
            return null;
        }
        int len = data.length();
        ArrayList list = new ArrayList(len);
        String name;
        int id;

        for (int i = 0; i < len; ++i) {
            if (data.isNull(i)) {
                continue;
            }

            try {
                id = data.getInt(i);
                // Ids unknown to groupMap, and names with no local group, are dropped. For
                // example, id 3 named Family, with Family mapped to 12, adds 12.
                if (!groupMap.containsKey(id)) {
                    continue;
                }
                name = (String)groupMap.get(id);
                if (groups.get(name) == null) {
                    continue;
                }
                // Values in groups must be Integers, or the cast throws.
                list.add(((Integer)groups.get(name)).intValue());
            } catch (JSONException e) {
                KxLog.logVerbose(LOG_TAG, e.toString());
            }
        }

        return list;
    }

    /**
     * parse a simple JSON into HashMap
     * @param info infomation of a contact object
     */
    private static HashMap parseContactInfo(JSONObject info) {
        if (info == null) {
            return null;
        }
        // Copies only the columns listed in NAME_COLUMNS, renamed from the JSON key at [1] to the
        // internal key at [0] and turned into strings. When info is present but has none of them,
        // the result is an empty map, not null.
        HashMap infoMap = new HashMap();
        try {
            for (int i = 0; i < ContactFieldTables.NAME_COLUMNS.length; ++i) {
                if (info.has(ContactFieldTables.NAME_COLUMNS[i][1])) {
                    infoMap.put(ContactFieldTables.NAME_COLUMNS[i][0], info.get(ContactFieldTables.NAME_COLUMNS[i][1])
                            .toString());
                }
            }
        } catch (JSONException e) {
            KxLog.logVerbose(LOG_TAG, e.toString());
        }

        return infoMap;
    }

    /**
     * Copies the ids in order and logs each one; groupIds must not be null.
     */
    public static JSONArray groupIdsToJson(List groupIds)
    {
        JSONArray jsonArr = new JSONArray();

        for (int i=0;i<groupIds.size();i++)
        {
            jsonArr.put(groupIds.get(i));
            KxLog.logVerbose(LOG_TAG, "group_id: "+ groupIds.get(i));
        }
        return jsonArr;
    }

    /**
     * Copies each pair into a JSONObject. Keys must be Strings, and a pair that put rejects is
     * logged and skipped.
     */
    public static JSONObject mapToJson(HashMap items)
    {
        JSONObject jOResult = new JSONObject();
        Iterator iter = items.entrySet().iterator();
        Map.Entry entry = null;
        String pushKey = "";

        while (iter.hasNext())
        {
            entry = (Map.Entry)iter.next();
            pushKey = (String)entry.getKey();
            try {
                jOResult.put(pushKey, entry.getValue());
            } catch (JSONException e) {
                KxLog.logVerbose(LOG_TAG, "getJSONObjectByMap failed, " + e.toString());
            }
        }
        return jOResult;
    }
}
