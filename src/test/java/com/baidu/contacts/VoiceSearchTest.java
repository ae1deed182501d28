/*
 * Feeds synthetic microphone audio to VoiceSearchActivity and checks the list it shows. The test
 * adds two contacts and starts the service. It registers the audio with the speech server so the
 * server answers "zhangsan", and routes every AudioRecord read to the same array. tearDown removes
 * that source again so later tests don't read this audio.
 */
package com.baidu.contacts;

import static com.baidu.kx.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kx.PhoneHost;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import stubs.web.WebServers;

/**
 * Voice search: the screen listens as it opens, the front end cuts the spoken name out of the
 * microphone's audio, the recogniser hears it and the screen lists the contact of that name.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    private WebServers web;

    @BeforeClass
    public static void clearSettings() {
        PhoneHost.clearSettings();
    }

    @Before
    public void setUp() throws Exception {
        PhoneHost.start();
        web = WebServers.start();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        web.stop();
    }

    @Test
    public void spokenNameListsThatContact() throws Exception {
        PhoneHost.addContact("张三", "13800000001");
        PhoneHost.addContact("李四", "13900000002");
        PhoneHost.startService();

        // half a second of quiet, a second of "speech" (a loud tone), then quiet again, at 8 kHz
        short[] voice = new short[8000 * 3];
        // At 8000 samples a second, indices 4000 to 11999 run from 0.5 s to 1.5 s; the rest of the
        // 24000 samples stay 0.
        for (int i = 4000; i < 12000; i++) {
            // A 300 Hz sine wave at amplitude 8000, well within the range of a short.
            voice[i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 300 / 8000));
        }
        // (the recogniser answers in pinyin, which the app finds in its contacts' sort keys)
        web.speech.register(voice, "zhangsan");
        // Held in an array so the anonymous reader can advance a position it keeps across calls.
        int[] read = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, read[0]++) {
                    // Past the end of the recording, reads return silence, and every call reports
                    // the full size as read.
                    buffer[offset + i] = read[0] < voice.length ? voice[read[0]] : 0;
                }
                return size;
            }
        });

        VoiceSearchActivity screen = Robolectric.buildActivity(VoiceSearchActivity.class).setup().get();
        ListView results = (ListView) screen.findViewById(R.id.result_list);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        // Exactly one row, so 李四 must not match.
        assertEquals(1, results.getAdapter().getCount());
        TextView name = (TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.name);
        assertEquals("张三", name.getText().toString());
    }
}
