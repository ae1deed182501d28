/*
 * Plays the recommend-friends flow end to end against the IM server that ImHost provides. A peer
 * connection uploads an address book containing the user's number, the app posts a notification,
 * and the list opened from it drives a card exchange whose messages the test reads and answers as
 * the peer. The test then deletes the saved contact, opens the card's detail screen from the list,
 * has a second peer recommended, and returns the detail screen's reload result so the list loads
 * again. App work runs off the test thread, so each step is followed by waitFor polling of the
 * notifications, the list or the contact store.
 */
package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.B;
import static com.baidu.kx.PhoneHost.texts;
import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.contacts.RecommendFriendsActivity;
import com.baidu.contacts.VCardDetailActivity;
import com.baidu.kx.adapter.RecommendFriendsAdapter;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.smackx.packet.KxAuthPacket;
import com.baidu.kx.smackx.packet.VCardMessageExtension;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Friend recommendations: the phone's user is signed in over IM (ImHost); another user,
 * B, uploads an address book that holds the user's number, and the IM server recommends B. The
 * recommend list exchanges cards with B, and shows the card of B's once B is no longer in the phone.
 * C is recommended after the exchange; the list loaded again shows B's card and C's recommendation.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFriendsTest extends ImHost {

    /**
     * Namespace of the card-exchange extension; the peer's collector and the inquiry lookup both
     * match the "x" element in it.
     */
    static final String VCARDX = "http://jabberd.org/protocol/vcardx";
    static final String C = "13900000003";

    @Test
    public void peerHoldingMyNumberIsRecommendedAndExchangesCards() throws Exception {
        // Signs in as B, saves B's card and uploads the address book that leads the server to
        // recommend B.
        XMPPConnection peer = recommend(B, "b-pass", "Bob Peer");
        // The collector is created before the exchange click so the inquiry is caught rather than
        // missed.
        PacketCollector inbox = peer.createPacketCollector(new PacketExtensionFilter("x", VCARDX));

        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The recommendation arrives asynchronously, shown by the first posted notification.
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // the notification opens the recommend list
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ActivityController<RecommendFriendsActivity> controller =
                Robolectric.buildActivity(RecommendFriendsActivity.class, open).setup();
        Activity list = controller.get();
        ListView listView = (ListView) list.findViewById(R.id.recommend_friends_listview);
        // Waits until the adapter holds exactly the one recommendation.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        // opening the list cleared its notification
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        View row = row(listView, 0);
        assertEquals("Bob Peer", text(row, R.id.text_name));

        row.findViewById(R.id.button_exchange).performClick();
        // Waits up to 10 seconds for the app's inquiry to reach B; a timeout gives null and fails
        // the next check.
        Message inquiry = (Message) inbox.nextResult(10000);
        assertNotNull("inquiry not received by B", inquiry);
        VCardMessageExtension asked = (VCardMessageExtension) inquiry.getExtension("x", VCARDX);
        assertEquals("inquire", asked.getAction());
        // The inquiry names the user, ME, as the one asking.
        assertEquals(ME, asked.getFrId());

        // B agrees: the app saves B as a contact
        Message agree = new Message("admin_recommend@" + DOMAIN, Message.Type.chat);
        agree.addExtension(new VCardMessageExtension("agree", ME, null));
        peer.sendPacket(agree);
        Contact[] saved = {null};
        // The one-element array lets the lambda keep the contact it found for the checks after the
        // wait.
        waitFor(() -> (saved[0] = ContactManager.getInstance().findContactByPhone(B)) != null);
        assertEquals("Bob Peer", saved[0].getName());

        // once B is no longer in the phone, B's card opens in the card's detail screen
        ContactManager.getInstance().deleteContact(saved[0]);
        waitFor(() -> ContactManager.getInstance().findContactByPhone(B) == null);
        // After B's contact is gone, the last row shows its delete button; the test waits for that
        // before clicking it.
        waitFor(() -> row(listView, listView.getAdapter().getCount() - 1)
                .findViewById(R.id.button_delete).getVisibility() == View.VISIBLE);
        // The current adapter is kept so the reload can be detected later as a new adapter
        // instance.
        ListAdapter before = listView.getAdapter();
        row(listView, before.getCount() - 1).findViewById(R.id.button_delete).performClick();
        // The click starts the detail screen for a result; the test builds it from the recorded
        // intent.
        Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(VCardDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(VCardDetailActivity.class, detailIntent).setup().get();
        assertEquals("Bob Peer", text(detail.getWindow().getDecorView(), R.id.contact_detail_vcard_name));
        // The card's information view holds B's number among its texts.
        assertTrue(texts(detail.findViewById(R.id.contact_detail_vcard_information)).contains(B));

        // C is recommended too, after the exchange
        im.addUser(C, "c-pass");
        recommend(C, "c-pass", "Carol Peer");
        // C's recommendation reaches the already open list, making two rows.
        waitFor(() -> listView.getAdapter().getCount() == 2);

        // its reload answers the list, which loads again
        detail.findViewById(R.id.contact_detail_vcard_reload).performClick();
        // The reload button sets REQUEST_CODE_THREE as the detail screen's result code.
        assertEquals(RecommendFriendsAdapter.REQUEST_CODE_THREE, shadowOf(detail).getResultCode());
        // Pausing and then resuming around the result plays the list's return to the foreground
        // from the detail screen.
        controller.pause();
        shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        controller.resume();
        // A new adapter instance shows the list has loaded again.
        waitFor(() -> listView.getAdapter() != before);
        // the list loaded again: B's card, and C's recommendation to exchange cards with (not the inquiry)
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Bob Peer", text(row(listView, 0), R.id.text_name));
        assertEquals("Carol Peer", text(row(listView, 1), R.id.text_name));
        // C's row still offers the exchange button, since no inquiry went to C.
        assertEquals(View.VISIBLE, row(listView, 1).findViewById(R.id.button_exchange).getVisibility());
    }

    /** A peer with a card of that name uploads an address book holding the user's number. */
    private XMPPConnection recommend(String user, String password, String name) throws Exception {
        // The connection of ImHost's peer signed in as the given user.
        XMPPConnection peer = peer(user, password).connection;
        VCard card = new VCard();
        card.setField("FN", name);
        // The card's FN field is the name the list rows and the detail screen show.
        card.save(peer);
        // the address book goes up as the app uploads one: number and name masked with the peer's session
        RosterPacket upload = new RosterPacket();
        upload.setVersion("1");
        // A single entry: the user's number ME and the name "Me", each masked.
        upload.addRosterItem(new RosterPacket.Item(mask(ME), mask("Me")));
        peer.getRoster().uploadEntries(upload);
        return peer;
    }

    /** As the app's contact upload: base64 of the text xor'ed with the session token. */
    private static String mask(String text) {
        // The text and the token are both turned into bytes with the platform's default charset.
        byte[] data = text.getBytes();
        byte[] key = KxAuthPacket.INSTANCE.getSessionToken().getBytes();
        for (int i = 0; i < data.length; i++) {
            // The key repeats over the data: byte i is xor'ed with key[i % key.length], so with a
            // 4-byte key, data byte 5 uses key byte 1.
            data[i] ^= key[i % key.length];
        }
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static View row(ListView listView, int position) {
        // A null convertView makes the adapter inflate a new row on each call, so the row reflects
        // the adapter's current data.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
