/*
 * Records the microphone to an MP3 file. start opens an AudioRecord for 16 kHz 16-bit mono PCM and
 * a worker thread that reads it in 100 ms buffers and encodes them with jump3r (the Java port of
 * LAME) into the output path. The listener hears of the start and the stop on the caller's thread,
 * and of each buffer's level and the time so far on the main thread. Reaching the maximum duration
 * ends the recording and tells the listener, which still calls stop. stop waits until the file is
 * complete, so its path can be used at once.
 */
package com.ixleria.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {

    private static final String TAG = "Mp3Recorder";
    private static final int SAMPLE_RATE = 16000;
    private static final int BIT_RATE = 32;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int maxDuration;
    private RecordListener listener;
    private String outputPath;
    private Thread recordThread;
    private volatile boolean recording;
    private volatile double totalTime;

    /**
     * Longest recording in seconds; 0 records until stop.
     */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    /**
     * Does nothing while a recording runs, or when the microphone or the file cannot be opened.
     */
    public synchronized void start() {
        if (recordThread != null) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, SAMPLE_RATE / 5));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "microphone unavailable");
            audioRecord.release();
            return;
        }
        OutputStream out;
        try {
            out = new FileOutputStream(outputPath);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + outputPath, e);
            audioRecord.release();
            return;
        }
        audioRecord.startRecording();
        totalTime = 0;
        recording = true;
        recordThread = new Thread(() -> record(audioRecord, out), TAG);
        recordThread.start();
        if (Mp3RecorderConfig.debug) {
            Log.d(TAG, "recording to " + outputPath);
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Ends the recording and returns once the MP3 file is written. The action code of the caller
     * does not change that; a second call does nothing.
     */
    public void stop(int action) {
        Thread thread;
        synchronized (this) {
            thread = recordThread;
            recordThread = null;
        }
        if (thread == null) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (Mp3RecorderConfig.debug) {
            Log.d(TAG, "recorded " + totalTime + " s");
        }
        if (listener != null) {
            listener.onStop((int) totalTime);
        }
    }

    private void record(AudioRecord audioRecord, OutputStream out) {
        LameMp3 encoder = new LameMp3();
        short[] pcm = new short[SAMPLE_RATE / 10];
        int[] samples = new int[pcm.length];
        byte[] mp3 = new byte[pcm.length * 5 / 4 + 7200];
        long sampleCount = 0;
        try {
            while (recording) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                if (read < 0) {
                    Log.e(TAG, "read failed: " + read);
                    break;
                }
                double squares = 0;
                for (int i = 0; i < read; i++) {
                    samples[i] = pcm[i] << 16;
                    squares += (double) pcm[i] * pcm[i];
                }
                out.write(mp3, 0, encoder.encode(samples, read, mp3));
                sampleCount += read;
                totalTime = sampleCount / (double) SAMPLE_RATE;
                // Loudness in dB of the buffer's mean square, 0 for silence and about 90 at full scale.
                double power = read == 0 ? 0 : 10 * Math.log10(Math.max(squares / read, 1));
                notifyRecording(power, totalTime);
                if (maxDuration > 0 && totalTime >= maxDuration) {
                    notifyMaxDurationReached();
                    break;
                }
            }
            out.write(mp3, 0, encoder.flush(mp3));
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + outputPath, e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "cannot close " + outputPath, e);
            }
            audioRecord.stop();
            audioRecord.release();
        }
    }

    private void notifyRecording(double power, double time) {
        RecordListener l = listener;
        if (l != null) {
            mainHandler.post(() -> l.onRecording(power, time));
        }
    }

    private void notifyMaxDurationReached() {
        RecordListener l = listener;
        if (l != null) {
            mainHandler.post(l::onMaxDurationReached);
        }
    }

    public interface RecordListener {
        void onStart();

        void onRecording(double power, double totalTime);

        void onStop(int totalTime);

        void onResume();

        void onPause();

        void onMaxDurationReached();
    }

    /**
     * jump3r's encoder at constant bit rate for this recorder's mono input. Its modules are wired
     * here as jump3r's own LameEncoder wires them, which needs javax.sound and so cannot run on
     * Android.
     */
    private static class LameMp3 {
        private final Lame lame = new Lame();
        private final LameGlobalFlags flags;

        LameMp3() {
            GainAnalysis gainAnalysis = new GainAnalysis();
            BitStream bitStream = new BitStream();
            Presets presets = new Presets();
            QuantizePVT quantizePvt = new QuantizePVT();
            Quantize quantize = new Quantize();
            VBRTag vbrTag = new VBRTag();
            Version version = new Version();
            ID3Tag id3Tag = new ID3Tag();
            Reservoir reservoir = new Reservoir();
            Takehiro takehiro = new Takehiro();
            MPGLib mpgLib = new MPGLib();
            Interface mpgInterface = new Interface();
            Common common = new Common();
            lame.setModules(gainAnalysis, bitStream, presets, quantizePvt, quantize, vbrTag, version, id3Tag, mpgLib);
            bitStream.setModules(gainAnalysis, mpgLib, version, vbrTag);
            id3Tag.setModules(bitStream, version);
            presets.setModules(lame);
            quantize.setModules(bitStream, reservoir, quantizePvt, takehiro);
            quantizePvt.setModules(takehiro, reservoir, lame.enc.psy);
            reservoir.setModules(bitStream);
            takehiro.setModules(quantizePvt);
            vbrTag.setModules(lame, bitStream, version);
            mpgLib.setModules(mpgInterface, common);
            mpgInterface.setModules(vbrTag, common);

            flags = lame.lame_init();
            flags.num_channels = 1;
            flags.in_samplerate = SAMPLE_RATE;
            flags.mode = MPEGMode.MONO;
            flags.brate = BIT_RATE;
            id3Tag.id3tag_init(flags);
            flags.write_id3tag_automatic = false;
            lame.lame_init_params(flags);
        }

        /**
         * Encodes samples scaled to the full int range and returns the MP3 bytes written.
         */
        int encode(int[] samples, int count, byte[] mp3) throws IOException {
            return check(lame.lame_encode_buffer_int(flags, samples, samples, count, mp3, 0, mp3.length));
        }

        int flush(byte[] mp3) throws IOException {
            int bytes = check(lame.lame_encode_flush(flags, mp3, 0, mp3.length));
            lame.lame_close(flags);
            return bytes;
        }

        private static int check(int bytes) throws IOException {
            if (bytes < 0) {
                throw new IOException("MP3 encoder error " + bytes);
            }
            return bytes;
        }
    }
}
