/*
 * Exercises the launcher's contacts tab through touches and clicks and checks the outcomes in the
 * contacts provider, not in the views. setUp adds four contacts and two groups, puts Alice in
 * Friends, opens the contacts tab, waits until the Friends group button and a visible contact list
 * exist, and dismisses the first-use guide. row and position find a contact's row in the shown
 * list, while longPressAndConfirm and choose drive the long-press menu and the contact chooser.
 * names, rawId and members query the provider, and every test waits for the change there before it
 * asserts.
 */
package com.baidu.contacts;

import static com.baidu.kx.PhoneHost.touch;
import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.kx.PhoneHost;
import com.baidu.kx.controls.ChooseContactListView;
import com.baidu.kx.controls.LinkmanList;
import com.baidu.kx.controls.LinkmanListView;
import com.baidu.kx.people.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher's contacts tab, by touches on its rows: a tap opens the contact's detail; a
 * long-press delete in "All" deletes the contact and one inside a group only takes it out of the
 * group; the favourites' "Add" tile stars the chosen contacts; a group's "Choose members" makes the
 * chosen contacts its members.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    private ContentResolver resolver;
    private Baidukx activity;
    /**
     * Row id of the Friends group, parsed from its insert uri; members() filters on it.
     */
    private long friends;

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() throws Exception {
        PhoneHost.start();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String[] names = {"Alice", "Bob", "Carol", "Dave"};
        // The index is appended to the number, so Carol, at index 2, gets 13800000002.
        for (int i = 0; i < names.length; i++) {
            PhoneHost.addContact(names[i], "1380000000" + i);
        }
        ContentValues group = new ContentValues();
        group.put(Groups.TITLE, "Family");
        resolver.insert(Groups.CONTENT_URI, group);
        group.put(Groups.TITLE, "Friends");
        // The same values are reused with a new title, so Friends becomes a second group row;
        // Family's id is not kept.
        friends = ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, group));
        ContentValues member = new ContentValues();
        // Alice becomes a member of Friends through a group membership data row for her raw
        // contact.
        member.put(Data.RAW_CONTACT_ID, rawId("Alice"));
        member.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        member.put(GroupMembership.GROUP_ROW_ID, friends);
        resolver.insert(Data.CONTENT_URI, member);

        activity = Robolectric.buildActivity(Baidukx.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The wait covers both the group bar holding Friends and the contact list being ready.
        activity.findViewById(R.id.top_tab_contacts).performClick();
        waitFor(() -> activity.findViewById(R.id.group_layout).findViewWithTag("Friends") != null
                && shownList() != null);
        // the first-use guide over the launcher takes the first tap
        View guide = activity.findViewById(R.id.firstTimeUserGuide);
        // The guide exists only on first use; a touch with no hold dismisses it.
        if (guide != null) {
            touch(guide, 0);
        }
    }

    @Test
    public void aTapOnAContactsRowOpensItsDetail() throws Exception {
        // (the launch started the user guide screen)
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // A short touch on Bob's row, once row() finds it laid out, counts as a tap.
        touch(waitFor(() -> row("Bob")), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.kx.ContactDetailActivity", detail.getComponent().getClassName());
        // The detail intent must carry the raw contact id the provider holds for Bob.
        assertEquals(rawId("Bob"), detail.getLongExtra("raw_contact_id", 0));
    }

    @Test
    public void deleteInAllDeletesTheContactAndInAGroupOnlyRemovesItFromTheGroup() throws Exception {
        // In All, the menu's last entry deletes the contact, so rawId turns -1 once Dave is gone.
        longPressAndConfirm("Dave");
        waitFor(() -> rawId("Dave") < 0);
        assertEquals("[Alice, Bob, Carol]", names(null).toString());

        // Inside Friends the same last entry only removes membership, so all three contacts
        // remain.
        activity.findViewById(R.id.group_layout).findViewWithTag("Friends").performClick();
        longPressAndConfirm("Alice");
        waitFor(() -> members().isEmpty());
        assertEquals("[Alice, Bob, Carol]", names(null).toString());
    }

    @Test
    public void favouritesAddStarsTheChosenContacts() throws Exception {
        // The favourites title shows the favourites list.
        activity.findViewById(R.id.favorite_title).performClick();
        ListView favourites = (ListView) activity.findViewById(R.id.fav_contact_list);
        waitFor(() -> favourites.getAdapter() != null && favourites.getAdapter().getCount() > 0);
        // With no favourites yet the "Add" tile is the first cell.
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.LoutId0).performClick();

        // The Add tile started the chooser for a result; choose finishes it with Carol and Dave
        // ticked.
        choose(new String[] {"Carol", "Dave"});
        waitFor(() -> names(RawContacts.STARRED + "=1").size() == 2);
        assertEquals("[Carol, Dave]", names(RawContacts.STARRED + "=1").toString());
        // All four contacts still exist, so starring added or removed no contact.
        assertEquals("[Alice, Bob, Carol, Dave]", names(null).toString());
    }

    @Test
    public void chooseMembersMakesTheChosenContactsTheGroupsMembers() throws Exception {
        View button = activity.findViewById(R.id.group_layout).findViewWithTag("Friends");
        button.performClick();
        // A second click on the chosen group opens its menu.
        button.performClick();
        activity.findViewById(R.id.lmview_move_to_group).performClick();

        // Alice comes chosen already, as a member of the group.
        choose(new String[] {"Bob", "Carol"});
        // Alice, already a member, plus the two chosen make three; members() sorts by id, so the
        // expected string lists the ids in that order.
        waitFor(() -> members().size() == 3);
        assertEquals("[" + rawId("Alice") + ", " + rawId("Bob") + ", " + rawId("Carol") + "]",
                members().toString());
    }

    /** Long-presses the contact in the shown list, picks the menu's last entry and confirms. */
    private void longPressAndConfirm(String name) throws Exception {
        // Holding for twice the long-press timeout turns the touch into a long press, unlike the
        // zero-hold taps elsewhere.
        touch(waitFor(() -> row(name)), 2 * ViewConfiguration.getLongPressTimeout());
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_menu_item_list);
        // The last entry is the delete action both in All and inside a group.
        int last = menu.getAdapter().getCount() - 1;
        menu.performItemClick(menu.getAdapter().getView(last, null, menu), last, last);
        // The confirm dialog is now the latest dialog, no longer the menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    /** In the contact chooser the launcher started, ticks the contacts and confirms. */
    private void choose(String[] names) throws Exception {
        ShadowActivity launcher = shadowOf(activity);
        // Takes the intent the launcher started for a result, so choose needs the launcher to have
        // started one.
        Intent started = launcher.getNextStartedActivityForResult().intent;
        // The chooser is built from that same intent, so it sees whatever extras the launcher put
        // on it.
        Activity chooser = Robolectric.buildActivity(Linkman_ChooseActivity.class, started).setup().get();
        chooser.findViewById(R.id.btn_person).performClick();
        LinkmanList list = ((ChooseContactListView) chooser.findViewById(R.id.contact_list_view)).getLinkmanList();
        for (String name : names) {
            // Each name's row is built fresh from the adapter, and clicking its name layout ticks
            // it.
            list.getAdapter().getView(position(list, name), null, list)
                    .findViewById(R.id.contacts_name_layout).performClick();
        }
        chooser.findViewById(R.id.btn_confirm).performClick();
        // The chooser's result code and intent are handed to the launcher by hand, and idling the
        // looper then runs what the result posts.
        launcher.receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The contact's row in the shown list, scrolled into view; null until it is laid out. */
    private View row(String name) {
        LinkmanList list = shownList();
        int position = position(list, name);
        // A row below the last visible one is scrolled to; that requests layout, so null is
        // returned until the list has been laid out again.
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        // getChildAt counts laid-out children, so the position is offset by the first visible one;
        // position 5 with 3 visible first is child 2.
        return list.isLayoutRequested() ? null : list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The contact list the contacts tab shows. */
    private LinkmanList shownList() {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.list_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Several list views can sit in the container, and only the visible one is the list
            // the tab shows; null if none is visible yet.
            if (child instanceof LinkmanListView && child.getVisibility() == View.VISIBLE) {
                return ((LinkmanListView) child).getLinkmanList();
            }
        }
        return null;
    }

    private static int position(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Only Contact items match, so other kinds of rows are skipped; -1 means the name is
            // not in the list.
            if (item instanceof Contact && name.equals(((Contact) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The names of the phone's contacts that the selection picks, in name order. */
    private List<String> names(String selection) {
        List<String> names = new ArrayList<String>();
        // The selection is joined with AND after the deleted filter; passing STARRED=1 gives
        // deleted=0 AND starred=1.
        Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                RawContacts.DELETED + "=0" + (selection == null ? "" : " AND " + selection), null, null);
        while (c.moveToNext()) {
            // Each raw contact's name comes from the display name of its first data row.
            Cursor n = resolver.query(Data.CONTENT_URI, new String[] {Data.DISPLAY_NAME},
                    Data.RAW_CONTACT_ID + "=?", new String[] {c.getString(0)}, null);
            n.moveToFirst();
            names.add(n.getString(0));
            n.close();
        }
        c.close();
        // Sorted so the assertions compare names whatever order the provider returns.
        Collections.sort(names);
        return names;
    }

    private long rawId(String name) {
        // Matches by display name over data rows and returns the first raw contact id, or -1 once
        // no row has that name, as after Dave's deletion.
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] {Data.RAW_CONTACT_ID},
                Data.DISPLAY_NAME + "=?", new String[] {name}, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    /** The raw contact ids in the group Friends, in id order. */
    private List<Long> members() {
        List<Long> ids = new ArrayList<Long>();
        // Membership rows of Friends only, ordered by raw contact id.
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] {Data.RAW_CONTACT_ID},
                Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
                new String[] {GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(friends)},
                Data.RAW_CONTACT_ID);
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
        }
        c.close();
        return ids;
    }
}
