/*
 * readFrames loads the whole file into memory and records the start offset of every frame plus one
 * end offset, so a frame number maps straight to a byte position. startFrame and endFrame are
 * frame numbers that drag and D-pad callbacks change only through moveMarker, and updateMarkers
 * turns them into pixel positions and times. Save copies the byte range between the two offsets.
 */
package com.zennolin.acr.filetrim;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolin.acr.R;
import com.zennolin.acr.filetrim.edit.MarkerView;

import h.d.a.util.AppUtils;
import recorder.core.app.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a part out of an AMR-NB recording. Two markers choose the first and the last frame; Save
 * writes the AMR header and the whole frames between them to a new file marked as trimmed.
 */
public class TrimActivity extends BaseActivity implements MarkerView.MarkerListener {
    /**
     * Magic text at the start of single-channel AMR-NB files; readFrames checks it and save writes
     * it again.
     */
    public static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    /** Bytes of one AMR-NB frame, header byte included, by its frame type. */
    public static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Every AMR-NB frame covers 20 ms, so frame n starts at n × 20 ms, e.g. frame 150 at 3
     * seconds.
     */
    public static final int FRAME_MS = 20;
    /** A D-pad step moves a marker by one second. */
    public static final int FRAMES_PER_STEP = 1000 / FRAME_MS;

    public File file;
    public byte[] audio;
    /**
     * Offset of each frame in audio, followed by one end offset, so size minus 1 is the frame
     * count; e.g. three 32-byte frames give 6, 38, 70, 102.
     */
    public final List<Integer> frameOffsets = new ArrayList<>();
    /**
     * Frame numbers from 0 to the frame count; save treats endFrame as exclusive, so the kept
     * frames are startFrame to endFrame − 1.
     */
    public int startFrame, endFrame;
    public MarkerView startMarker, endMarker;
    public TextView startText, endText;
    public View track;
    /**
     * Set by onPressed and read by onDragged, so a drag is measured from where the press began
     * rather than added up in small steps.
     */
    public float touchStartX;
    public int touchStartFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        setToolbarTitle(getString(R.string.trim));
        file = new File(getIntent().getStringExtra("PARAM_FILE_PATH"));
        try {
            readFrames();
        } catch (IOException e) {
            Toast.makeText(this, R.string.no_media, Toast.LENGTH_LONG).show();
            // The return keeps the rest of onCreate from running without an index of frames.
            finish();
            return;
        }
        // Starting at the end offset selects the whole recording.
        endFrame = frameOffsets.size() - 1;
        track = findViewById(R.id.trim_track);
        startMarker = findViewById(R.id.marker_start);
        endMarker = findViewById(R.id.marker_end);
        startText = findViewById(R.id.tv_trim_start);
        endText = findViewById(R.id.tv_trim_end);
        startMarker.setListener(this);
        endMarker.setListener(this);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        // Marker positions depend on the track's width, which is 0 until layout, so they are
        // placed again whenever the track is laid out.
        track.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateMarkers());
        updateMarkers();
    }

    public void readFrames() throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The whole file is read at once; save later copies a slice of this array.
            audio = new byte[(int) in.length()];
            in.readFully(audio);
        }
        for (int i = 0; i < AMR_HEADER.length; i++) {
            // The length check comes first, so a file shorter than the header is refused rather
            // than read past its end.
            if (audio.length < AMR_HEADER.length || audio[i] != AMR_HEADER[i]) {
                throw new IOException("not an AMR-NB file");
            }
        }
        int offset = AMR_HEADER.length;
        while (offset < audio.length) {
            // The frame type sits in bits 3 to 6 of the frame's first byte, and the mask keeps the
            // index in 0..15 even for a negative byte; e.g. 0x3C gives (0x3C >> 3) & 0x0f = 7, so
            // 32 bytes.
            int size = FRAME_SIZES[(audio[offset] >> 3) & 0x0f];
            if (offset + size > audio.length) {
                // A last frame cut short by the end of the file is left out of the index.
                break;
            }
            frameOffsets.add(offset);
            offset += size;
        }
        // The end offset closes the last whole frame, so offsets.get(i + 1) − offsets.get(i) is
        // frame i's size.
        frameOffsets.add(offset);
    }

    public void save() {
        String name = file.getName();
        // The new name is built from the phone number and direction parsed from the old name.
        String path = AppUtils.buildFilePathWithExtension(this, AppUtils.getPhoneNumber(name), AppUtils.getDirection(name), ".amr");
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(AMR_HEADER);
            int from = frameOffsets.get(startFrame);
            // The count is end offset minus start offset, e.g. frames 50 to 100 of 32-byte frames
            // give 1600 bytes, 50 frames or one second.
            out.write(audio, from, frameOffsets.get(endFrame) - from);
        } catch (IOException e) {
            // On failure the screen stays open with a message, so the user can save again or
            // cancel.
            Toast.makeText(this, R.string.error_in_file, Toast.LENGTH_LONG).show();
            return;
        }
        // Reached only after the stream has been written and closed.
        setResult(RESULT_OK);
        finish();
    }

    /** Moves a marker to the frame, keeping the start before the end. */
    public void moveMarker(MarkerView marker, int frame) {
        // frames is also the largest value endFrame may take, the end offset.
        int frames = frameOffsets.size() - 1;
        if (marker == startMarker) {
            // The start stays at least one frame before the end and never below 0, e.g. with
            // endFrame 300 a request for 400 becomes 299.
            startFrame = Math.max(0, Math.min(frame, endFrame - 1));
        } else {
            // The end stays at least one frame after the start and never past the end offset.
            endFrame = Math.min(frames, Math.max(frame, startFrame + 1));
        }
        updateMarkers();
    }

    public void updateMarkers() {
        // At least 1 so a file with no whole frames does not divide by zero.
        int frames = Math.max(1, frameOffsets.size() - 1);
        // Markers travel the track width less one marker width, so the end marker stays inside the
        // track.
        int width = track.getWidth() - startMarker.getWidth();
        // E.g. width 960 px, 500 frames and startFrame 250 give 960 × 250 / 500 = 480 px.
        startMarker.setTranslationX((float) width * startFrame / frames);
        endMarker.setTranslationX((float) width * endFrame / frames);
        // Times are frame × 20 ms, e.g. frame 250 is 5000 ms, formatted by
        // AppUtils.formatDuration.
        startText.setText(AppUtils.formatDuration((long) startFrame * FRAME_MS));
        endText.setText(AppUtils.formatDuration((long) endFrame * FRAME_MS));
    }

    public int frameAt(MarkerView marker) {
        return marker == startMarker ? startFrame : endFrame;
    }

    @Override
    public void onPressed(MarkerView marker, float x) {
        touchStartX = x;
        touchStartFrame = frameAt(marker);
    }

    @Override
    public void onDragged(MarkerView marker, float x) {
        int width = track.getWidth() - startMarker.getWidth();
        // Before layout the width is 0 or less and no pixel-to-frame ratio exists, so the drag is
        // ignored.
        if (width > 0) {
            // Pixels become frames by the ratio updateMarkers uses: 96 px on a 960 px track with
            // 500 frames is round(96 × 500 / 960) = 50 frames, then clamped by moveMarker.
            moveMarker(marker, touchStartFrame + Math.round((x - touchStartX) * (frameOffsets.size() - 1) / width));
        }
    }

    @Override
    public void onKeyStepLeft(MarkerView marker, int stepSize) {
        // Each step is FRAMES_PER_STEP frames, so a stepSize of 2 moves 100 frames, two seconds,
        // before moveMarker clamps it.
        moveMarker(marker, frameAt(marker) - stepSize * FRAMES_PER_STEP);
    }

    @Override
    public void onKeyStepRight(MarkerView marker, int stepSize) {
        moveMarker(marker, frameAt(marker) + stepSize * FRAMES_PER_STEP);
    }

    /**
     * The remaining MarkerListener callbacks need no action here.
     */
    @Override
    public void onReleased(MarkerView marker) {
    }

    @Override
    public void onClick(MarkerView marker) {
    }

    @Override
    public void onKeyReleased() {
    }

    @Override
    public void onFocused(MarkerView marker) {
    }

    @Override
    public void onDrawn() {
    }
}
