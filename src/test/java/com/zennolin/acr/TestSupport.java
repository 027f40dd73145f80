/*
 * Helpers shared by the tests. grantAll prepares a fresh, fully permitted app and clears what
 * earlier tests left behind. makeRecording writes a small AMR file under a name built like the
 * service's own, and idleUntil and follow step the main looper and the chain of started screens.
 */
package com.zennolin.acr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import com.zennolin.acr.database.NumberTrackDatabase;

import app.ads.AppOpenManager;
import h.d.a.util.AppUtils;
import h.d.a.util.RecordingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: a phone whose user granted every permission, and waiting. */
public final class TestSupport {
    /**
     * These are exactly the permissions grantAll grants, and any permission not listed stays
     * denied.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE, Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.INTERNET};

    public static Application grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Drawing over other apps is a separate setting, not a runtime permission, so it is
        // switched on here.
        ShadowSettings.setCanDrawOverlays(true);
        // Static state outlives a test in Robolectric: the recordings folder starts empty.
        File[] left = AppUtils.getRecordingsFolder(app).listFiles();
        // listFiles gives null when the folder is missing or unreadable, which is treated as
        // empty, and only the folder's direct entries are deleted.
        for (File file : left == null ? new File[0] : left) {
            file.delete();
        }
        // Clearing the cached record list and the singletons makes the next use build them afresh
        // for this test.
        RecordingManager.getInstance().records.clear();
        NumberTrackDatabase.instance = null;
        AppOpenManager.instance = null;
        return app;
    }

    /**
     * A recording as the service names it, dated at the given time: an AMR-NB file of the given
     * number of 20 ms frames.
     */
    public static File makeRecording(Context context, String number, String direction, long time,
                                     boolean favourite, boolean trimmed, int frames) {
        // Trimmed recordings get an .amr name, and the rest go through buildFilePath with 3 as the
        // code passes it.
        String path = trimmed ? AppUtils.buildFilePathWithExtension(context, number, direction, ".amr")
                : AppUtils.buildFilePath(context, number, direction, 3);
        // Puts the given time between the first TP1 and TP2 markers, so "TP1123TP2" with time 5000
        // becomes "TP15000TP2".
        path = path.replaceFirst("TP1\\d+TP2", "TP1" + time + "TP2");
        if (favourite) {
            // A favourite gets 1 instead of 0 between TP6 and TP7.
            path = path.replace("TP60TP7", "TP61TP7");
        }
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The header is followed by 32-byte frames that start with the byte written below and
            // are zero after it, so 50 frames, one second, make 6 + 1600 = 1606 bytes.
            out.write("#!AMR\n".getBytes());
            byte[] frame = new byte[32];
            frame[0] = 0x3c;
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            // The IOException becomes an AssertionError so the test fails and shows the cause.
            throw new AssertionError(e);
        }
        return file;
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void idleUntil(BooleanSupplier condition) {
        // Gives up after ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                // The short sleep lets background threads move forward between passes of the
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // This takes the intent off the queue, so a second call sees the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        System.out.println("screen: " + expected.getSimpleName());
        // Builds the activity from the started intent, so its extras reach it.
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
