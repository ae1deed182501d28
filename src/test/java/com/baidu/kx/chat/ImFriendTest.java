/*
 * Checks sending to an IM friend who is offline. beforeStart adds Carol's account on the server
 * and a phone contact for her before the service starts, and the test waits until the app marks
 * her known. It then drives the real ChatActivity to send a text, a recorded voice clip and a
 * gallery photo. Only afterwards does Carol sign in, and her inbox must hold all three, told apart
 * by attachment and file type. Finally the IM server is stopped, and a text sent through the model
 * must still reach its listener.
 */
package com.baidu.kx.chat;

import static com.baidu.kx.chat.MessageHost.result;
import static com.baidu.kx.chat.MessageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.contacts.ChatActivity;
import com.baidu.contacts.R;
import com.baidu.kx.PhoneHost;
import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * IM friends from the contact upload: Carol, a contact whose number is an IM account, is not
 * online. Once the server has added her to the roster she is a kx user; her chat sends a text, a
 * voice message and a picture over IM, which she gets when she signs in. With the server gone, a
 * message waits for its timeout and the app goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImFriendTest.Microphone.class)
public class ImFriendTest extends ImHost {

    /**
     * Used both as Carol's IM account name and as her contact's phone number, so the two can be
     * matched.
     */
    static final String CAROL = "13500000004";

    /** The phone's recorder writes the file it records to (here an AMR header alone). */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // The shadow's own start runs first; the file is then written at the output path the
            // app set, so the upload has a file to read.
            super.start();
            try {
                Files.write(Paths.get(getOutputPath()), "#!AMR\n".getBytes("US-ASCII"));
            } catch (IOException e) {
                // Wrapped because start cannot throw a checked exception.
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    void beforeStart() {
        // Called from ImHost.setUp before KxService starts, so the account and the contact already
        // exist when the service comes up.
        im.addUser(CAROL, "c-pass");
        PhoneHost.addContact("Carol", CAROL);
    }

    @Test
    public void offlineFriendGetsTextVoiceAndPictureOverIm() throws Exception {
        // the contact upload makes her a roster entry: a kx user, offline
        waitFor("Carol known", () -> Util.getKxState(CAROL) == 2);
        // her new conversation, with no message yet, takes its empty SMS side's date
        assertEquals(new Date(0), MessageManager.getInstance().findConversationByAddress(CAROL).getDate());
        Application app = RuntimeEnvironment.getApplication();
        // sendSms starts the chat screen; Robolectric only records the intent, which the next line
        // builds into the activity.
        Util.sendSms(app, CAROL);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ListView rows = chat.findViewById(R.id.chat_listview);
        // The adapter is set once the chat has loaded, and lastRow reads it from then on.
        waitFor("chat loaded", () -> rows.getAdapter() != null);

        ((EditText) chat.findViewById(R.id.msg_input)).setText("hi carol");
        // The text is typed in and sent the way a user would send it.
        chat.findViewById(R.id.btn_send).performClick();

        // a voice message: the record key held for two seconds and let go
        chat.findViewById(R.id.btn_input_voice).performClick();
        chat.findViewById(R.id.audio_msg_send).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // A real sleep of 2.2 seconds between press and release, which gives the recorded length
        // of 2 that both the row and Carol's copy must report.
        Thread.sleep(2200);
        chat.findViewById(R.id.msg_send_layout).dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // A holder, so the waiting lambda can keep the row it found for the next wait.
        AudioMessage[] voice = {null};
        waitFor("voice row", () -> (voice[0] = lastRow(rows, AudioMessage.class)) != null);
        waitFor("voice uploaded", () -> voice[0].getProgress() == 101);
        // its row stays, with its length
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(voice[0], lastRow(rows, AudioMessage.class));
        // getStatus2 holds the clip's length here: 2 for the 2.2 second hold.
        assertEquals(2, voice[0].getStatus2());

        // a photo picked from the gallery
        File photo = new File(Util.getImageDir(), "beach.jpg");
        // A real JPEG in the app's image directory, so the picker's answer points at a readable
        // file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.btn_take_sms_image).performClick();
        // The picker is only recorded, so the test answers its request itself with RESULT_OK and
        // the photo's file URI.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The preview shows once the chosen image is ready to send.
        waitFor("photo ready", () -> chat.findViewById(R.id.image_preview).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("photo row", () -> lastRow(rows, PictureMessage.class) != null);
        // No multipart text went through SmsManager, so none of the three messages left as SMS.
        assertNull("no text message sent", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

        // Carol signs in and gets them
        Peer carol = peer(CAROL, "c-pass");
        // next drops every message it skips, so these three calls rely on the stored messages
        // arriving in the order they were sent: text, voice, photo.
        assertEquals("hi carol", carol.next(m -> m.getBody() != null && m.getAttach() == null).getBody());
        // File type 1 picks out the voice clip.
        assertEquals(2, carol.next(m -> m.getFileType() == 1).getAudioSeconds());
        assertEquals("beach.jpg", carol.next(m -> m.getFileType() == 0).getBody());

        // the server goes away: a message sent now waits for its timeout (it is not lost to a
        // dead thread)
        im.stop();
        // Waits until the app sees that the connection is lost, so the send below runs offline.
        waitFor("app offline", () -> !UserManager.getInstance().isConnected());
        Chat2 conversation = MessageManager.getInstance().findConversationByAddress(CAROL);
        KxMessage late = MessageFactory.createText(CAROL, new Date(), "anyone there");
        // result returns only once the listener has been called, which must happen after the
        // send's timeout and within waitFor's ten seconds.
        assertEquals(late, result(l -> MessageManager.getInstance().sendKxMessage(conversation, late, l)));
        // The message is left with status 8 after that timeout.
        assertEquals(8, late.getStatus());
    }

    /**
     * Builds a single-point event at (10, 10), stamped with the current uptime; the same helper
     * makes both the down and the up event.
     */
    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    /** The chat's newest message of that kind, or null. */
    private static <T> T lastRow(ListView rows, Class<T> kind) {
        ListAdapter adapter = rows.getAdapter();
        // Scans from the end because the newest row is last, and returns the first row of that
        // kind it meets.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (kind.isInstance(adapter.getItem(i))) {
                return kind.cast(adapter.getItem(i));
            }
        }
        return null;
    }
}
