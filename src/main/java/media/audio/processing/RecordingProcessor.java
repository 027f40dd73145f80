/*
 * Records in process, which blocks the calling thread. It opens AudioRecord on the call's audio at
 * 8000 Hz, 16-bit mono, and copies each buffer it reads into the file. Recording goes on until
 * stop() or the time limit sets STOP. When AudioRecord cannot start, only onRecordingFallback is
 * called and no file is opened. setCallback must be called before process, because every path
 * calls the callback.
 */
package media.audio.processing;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;

import app.image.FileHeader;

import net.pelrelin.app.ProcessingBase;
import net.pelrelin.app.RecorderBase;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The second way to record a call, used when MediaRecorder cannot start: reads the call's audio
 * with AudioRecord and writes it to the given file as 16-bit mono PCM WAV.
 */
public class RecordingProcessor extends RecorderBase {
    /**
     * These values must match what the samples really are. They feed both the AudioRecord setup
     * and the header's frame count.
     */
    public static final int SAMPLE_RATE = 8000;
    public static final int CHANNELS = 1;
    /**
     * The size of a standard PCM WAV header. It is written as zeros first and filled in at the
     * end.
     */
    public static final int HEADER_SIZE = 44;

    public RecordingCallback callback;

    public void setCallback(RecordingCallback callback) {
        this.callback = callback;
    }

    /**
     * Records until stop() or the time limit; blocks the calling thread.
     */
    public void process(Bundle arguments) {
        String path = arguments.getString(ProcessingBase.Arguments.keys.filePath());
        int limitMinutes = arguments.getInt(ProcessingBase.Arguments.keys.timeLimit(), -1);
        // The buffer is at least 1600 bytes. That is 800 samples of 2 bytes, or 100 ms at 8000 Hz.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1600);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_CALL, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            callback.onRecordingFallback();
            return;
        }
        // A recorder can be created without throwing and still not be recording. It is released
        // here, because the finally below never runs on this path.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            callback.onRecordingFallback();
            return;
        }
        // The start time is set only after recording has really begun, so getDuration counts from
        // the first sample.
        setStartTime(System.currentTimeMillis());
        setState(RecordState.RECORD);
        callback.onRecordingStarted();
        long dataSize = 0;
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(0);
            // Placeholder space for the header. Its real values depend on dataSize, which is known
            // only once the loop ends.
            out.write(new byte[HEADER_SIZE]);
            byte[] buffer = new byte[bufferSize];
            while (isRecording()) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    dataSize += read;
                }
                // The limit is in minutes, and 60000L makes the product a long. A limit of 0 stops
                // on the first pass, and 2 stops once getDuration reaches 120000.
                if (limitMinutes != -1 && getDuration() >= limitMinutes * 60000L) {
                    setState(RecordState.STOP);
                    callback.onMaxAudioLimit();
                }
            }
            out.seek(0);
            // The frame count is the bytes divided by 2 bytes per mono sample. For example, 16000
            // data bytes give 8000 frames, which is one second.
            out.write(FileHeader.create(SAMPLE_RATE, CHANNELS, (int) (dataSize / (2 * CHANNELS))));
        } catch (IOException e) {
            // On a write error the header at the front is not rewritten.
            setState(RecordState.STOP);
        } finally {
            audioRecord.stop();
            audioRecord.release();
            // Runs on every path after recording started, so the AudioRecord is always released
            // and the start time cleared.
            setStartTime(-1);
        }
    }

    public void stop() {
        setState(RecordState.STOP);
    }
}
