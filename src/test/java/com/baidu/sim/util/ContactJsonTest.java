/*
 * Builds one contact with every kind of data row and turns it and its group table into one package
 * JSON. It then parses that package back from plain text and checks the rows that recovery gets.
 * Named StructuredName columns become data1…data9 keys. Typed label -> value rows become a data1
 * value, a data2 type and a data3 custom label. Group ids are remapped through the group's name.
 */
package com.baidu.sim.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.baidu.kx.people.Contact2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A contact backed up and recovered: the Contact2 that ContactSyncHelper.loadContactDetails fills
 * goes through ContactJson to the backup's JSON text and back to the Contact2 whose data rows
 * ContactSyncHelper.saveContacts writes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJsonTest {

    @Test
    public void contactComesBackWithTheRowsRecoveryWrites() throws Exception {
        Contact2 backup = new Contact2();
        backup.localId = 7;
        backup.starred = 1;
        // Bytes above 127 and a zero are mixed in, so the assertArrayEquals at the end shows that
        // the photo survives the trip through JSON text byte for byte.
        backup.photo = new byte[] { (byte) 0xff, (byte) 0xd8, 0, 1, 2, (byte) 0x80, (byte) 0xd9 };
        // StructuredName: the backup puts every column, null where the phone has none.
        backup.info = new HashMap();
        backup.info.put("display_name", "Ann Lee");
        backup.info.put("given_name", "Ann");
        backup.info.put("family_name", "Lee");
        // A null column is dropped on recovery: the expected name map further down has no key for
        // middle_name.
        backup.info.put("middle_name", null);
        backup.info.put("phonetic_family_name", "li");
        // Typed rows are label -> value: a table label for a typed row, the row's own label otherwise.
        backup.phone = list(row("mobile", "13800138000"), row("Office line", "010-62345678"));
        backup.email = list(row("work", "ann@mail.example"));
        backup.website = list(row("blog", "http://blog.example/ann"));
        backup.event = list(row("birthday", "1990-05-04"));
        HashMap organization = row("type", "company");
        organization.put("company", "Acme");
        organization.put("job_title", "Engineer");
        // As with middle_name, the null department leaves no key in the expected company row.
        organization.put("department", null);
        backup.organization = list(organization);
        backup.nickname = new ArrayList(Arrays.asList("Annie"));
        // 5 is the group id on the phone that made the backup; it is linked to the new id only
        // through the group's name.
        backup.groupIds = new ArrayList(Arrays.asList(Integer.valueOf(5)));

        HashMap contacts = new HashMap();
        contacts.put(Long.valueOf(backup.localId), backup);
        JSONObject pkg = ContactJson.contactsToJson(contacts);
        Map groups = new HashMap();
        groups.put(Integer.valueOf(5), "Friends");
        // The group array is put into the same package object, so one text carries both
        // type_contact and type_group.
        pkg.put("type_group", ContactJson.groupsToJson(groups).optJSONArray("type_group"));

        // Recovery: the server's text, the groups made anew on this phone (name -> new row id).
        JSONObject json = new JSONObject(pkg.toString());
        ContactJson.parseGroups(json.optJSONArray("type_group"));
        Map localGroups = new HashMap();
        // Traced: backup group id 5 is named Friends in type_group, and Friends is row 42 here, so
        // groupIds comes back as [42].
        localGroups.put("Friends", Integer.valueOf(42));
        List parsed = ContactJson.parseContacts(json.optJSONArray("type_contact"), localGroups);

        assertEquals(1, parsed.size());
        Contact2 recovered = (Contact2) parsed.get(0);
        assertEquals(1, recovered.starred);
        assertArrayEquals(backup.photo, recovered.photo);
        Map name = new HashMap();
        name.put("data1", "Ann Lee");
        name.put("data2", "Ann");
        name.put("data3", "Lee");
        name.put("data9", "li");
        assertEquals(name, recovered.info);
        // data2 is the type (Phone.TYPE_MOBILE 2, Email.TYPE_WORK 2, Website.TYPE_BLOG 2,
        // Event.TYPE_BIRTHDAY 3, Organization.TYPE_WORK 1); 0 with data3 for a custom label.
        assertEquals(list(data("13800138000", "2", null), data("010-62345678", "0", "Office line")),
                recovered.phone);
        assertEquals(list(data("ann@mail.example", "2", null)), recovered.email);
        assertEquals(list(data("http://blog.example/ann", "2", null)), recovered.website);
        assertEquals(list(data("1990-05-04", "3", null)), recovered.event);
        HashMap company = data("Acme", "1", null);
        company.put("data4", "Engineer");
        assertEquals(list(company), recovered.organization);
        assertEquals(Arrays.asList("Annie"), recovered.nickname);
        assertEquals(Arrays.asList(Integer.valueOf(42)), recovered.groupIds);
    }

    private static HashMap row(String key, String value) {
        HashMap row = new HashMap();
        row.put(key, value);
        return row;
    }

    /**
     * data3 is put only when a label is given, matching the fact that recovered rows with a table
     * type carry no data3 key.
     */
    private static HashMap data(String data1, String data2, String data3) {
        HashMap row = row("data1", data1);
        row.put("data2", data2);
        if (data3 != null) {
            row.put("data3", data3);
        }
        return row;
    }

    /**
     * Raw mutable lists, so the expected rows compare with the recovered ones through List.equals,
     * element by element.
     */
    private static ArrayList list(Object... items) {
        return new ArrayList(Arrays.asList(items));
    }
}
