/*
 * Feeds Robolectric's AudioRecord a generated tone, records with a two-second limit, and checks
 * the listener's event order, the reported level, and that the output file holds MPEG-2 Layer III
 * frames of about the expected size.
 */
package com.ixleria.mp3recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Mp3RecorderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // The audio source is held statically by ShadowAudioRecord, so it is cleared here to keep
        // it from reaching later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsMicrophoneToMp3UntilMaxDuration() throws Exception {
        // A 440 Hz tone at half scale stands for the microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // t counts samples across calls, so the sine wave stays continuous from one read to
            // the next; dividing by 16000.0 assumes 16000 samples per second, about 36 samples per
            // period at 440 Hz.
            private int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    data[offset + i] = (short) (16000 * Math.sin(2 * Math.PI * 440 * t / 16000.0));
                }
                // Every read is filled completely, so the recorder never sees a short read.
                return size;
            }
        });
        File file = new File(tmp.getRoot(), "voice.mp3");
        List<String> events = new ArrayList<>();
        Mp3Recorder recorder = new Mp3Recorder();
        recorder.setMaxDuration(2);
        recorder.setOutputPath(file.getPath());
        recorder.setRecordListener(new Mp3Recorder.RecordListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onRecording(double power, double totalTime) {
                // Half scale is about 84 dB on the recorder's scale.
                assertTrue(power > 80 && power < 90);
            }

            @Override
            public void onStop(int totalTime) {
                events.add("stop " + totalTime);
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onMaxDurationReached() {
                events.add("max");
                recorder.stop(3);
            }
        });

        recorder.start();
        long deadline = System.currentTimeMillis() + 20000;
        // Polls until three events have arrived or 20 seconds have passed; idling the main looper
        // runs anything posted to it, and the sleep gives the recording time to advance.
        while (events.size() < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Arrays.asList("start", "max", "stop 2"), events);
        byte[] mp3 = Files.readAllBytes(file.toPath());
        // MPEG-2 Layer III frames (sync FFF, version 2, layer III) from the first byte; 2 s at
        // 32 kbit/s is about 8000 bytes.
        assertEquals(0xFF, mp3[0] & 0xFF);
        // Masking with 0xFE drops the protection bit, so both 0xF2 and 0xF3 pass: 1111 ends the
        // sync, 0 marks MPEG-2 and 01 marks layer III.
        assertEquals(0xF2, mp3[1] & 0xFE);
        // The bounds allow 1000 bytes on either side of the 8000-byte estimate.
        assertTrue(mp3.length > 7000 && mp3.length < 9000);
    }
}
