/*
 * Tests call recording end to end under Robolectric. A phone-state broadcast goes to the receiver,
 * the main looper is idled, and any service the receiver starts is built and started by hand
 * through a ServiceController. The tests then check the recording flags, the file name, the
 * notification and the player intent. Other tests start CallRecordService directly to check the
 * contact modes, the on/off switch and the fallback to RecordingProcessor. The rest check the
 * processor's time limit, the WAV header bytes, call-state dispatch and boot start.
 */
package com.zennolin.acr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zennolin.acr.activities.AppNotificationActivity;
import com.zennolin.acr.activities.CallPlayerActivityNew;
import com.zennolin.acr.receiver.BootReceiver;
import com.zennolin.acr.receiver.OutgoingReceiver;
import com.zennolin.acr.services.CallRecordService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.image.FileHeader;
import h.d.a.model.ContactEntry;
import h.d.a.receiver.CallStateReceiver;
import h.d.a.util.AppUtils;
import h.d.a.util.Prefs;
import media.audio.processing.RecordingCallback;
import media.audio.processing.RecordingProcessor;
import net.pelrelin.app.ProcessingBase;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {
    public Application app;
    /**
     * Holds the last service built, so tearDown can destroy it and no service runs on into the
     * next test.
     */
    public ServiceController<CallRecordService> controller;

    /** A phone whose call audio cannot be opened by MediaRecorder. */
    @Implements(MediaRecorder.class)
    public static class NoVoiceCallMediaRecorder extends ShadowMediaRecorder {
        @Override
        @Implementation
        protected void start() {
            // Makes every MediaRecorder start fail, which pushes the service onto its fallback
            // path.
            throw new IllegalStateException("VOICE_CALL is not available");
        }
    }

    @Before
    public void setUp() {
        app = TestSupport.grantAll();
        // A static flag that would otherwise carry one test's call direction into the next.
        CallStateReceiver.mIsCalledIn = false;
        // Call audio arrives in real time, not as fast as the test can read it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // The sleep also keeps the recording loop from spinning and the file from
                    // growing without limit. The returned length is a full buffer, even though
                    // nothing is written into it.
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                return sizeInBytes;
            }
        });
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    public void phoneState(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15550100");
        app.sendBroadcast(intent);
        // Idling the main looper lets the receiver handle the broadcast before the test checks for
        // a started service.
        shadowOf(Looper.getMainLooper()).idle();
        // The service the receiver asked for is created as Android would.
        Intent started = shadowOf(app).getNextStartedService();
        // When the receiver starts nothing, controller stays null, and the ringing-only test
        // depends on that.
        if (started != null) {
            controller = Robolectric.buildService(CallRecordService.class, started).create().startCommand(0, 1);
        }
    }

    public CallRecordService startService(String number) {
        Intent intent = new Intent(app, CallRecordService.class)
                .putExtra(OutgoingReceiver.mobNoKey, number)
                .putExtra(OutgoingReceiver.callTypeKey, OutgoingReceiver.incomingType);
        controller = Robolectric.buildService(CallRecordService.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    public void assertRecordedAndNotified(File file, String direction) {
        String name = file.getName();
        // The file name is checked for "Private Number", not for the number given to the service
        // or broadcast.
        assertEquals("Private Number", AppUtils.getPhoneNumber(name));
        assertEquals(direction, AppUtils.getDirection(name));
        Date date = AppUtils.parseDate(name);
        // The date in the file name must be within a minute of now, so it is the time of the
        // recording.
        assertTrue(Math.abs(System.currentTimeMillis() - date.getTime()) < 60000);
        assertEquals(AppUtils.getRecordingsDirectoryPath(app), file.getParent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The new-recording notification is looked up under id 1.
        assertNotNull("new recording notification", shadowOf(nm).getNotification(1));
    }

    @Test
    public void incomingCallIsRecordedUntilHangUp() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // Ringing alone starts no service. Recording waits for the call to be answered.
        assertNull(controller);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        CallRecordService service = controller.get();
        assertTrue(service.isRecording);
        // MediaRecorder must be writing to the same file that the service reports.
        assertEquals(service.outputFile.getAbsolutePath(), shadowOf(service.mediaRecorder).getOutputPath());
        File file = service.outputFile;

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(service.isRecording);
        // After hang-up the recorder is released and cleared, and the audio mode returns to
        // normal.
        assertNull(service.mediaRecorder);
        assertEquals(AudioManager.MODE_NORMAL, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getMode());
        assertRecordedAndNotified(file, OutgoingReceiver.incomingType);

        // The notification's tap opens the player on the new file.
        PendingIntent tap = PendingIntent.getActivity(app, 0, new Intent(app, AppNotificationActivity.class), PendingIntent.FLAG_NO_CREATE);
        AppNotificationActivity opener = Robolectric.buildActivity(AppNotificationActivity.class, shadowOf(tap).getSavedIntent()).setup().get();
        Intent player = shadowOf(opener).getNextStartedActivity();
        assertEquals(CallPlayerActivityNew.class.getName(), player.getComponent().getClassName());
        // The player is told which file to open under PARAM_FILE_PATH.
        assertEquals(file.getPath(), player.getStringExtra("PARAM_FILE_PATH"));
    }

    @Test
    public void outgoingCallIsRecordedUntilHangUp() {
        // Going off-hook with no ringing first is how the test makes an outgoing call.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        CallRecordService service = controller.get();
        assertTrue(service.isRecording);
        File file = service.outputFile;
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(service.isRecording);
        assertRecordedAndNotified(file, OutgoingReceiver.outgoingType);
    }

    @Test
    public void onlySelectedContactsAreRecordedInModeOne() {
        ContactEntry entry = new ContactEntry();
        entry.name = "Asha";
        entry.number = "+91 98765 43210";
        Prefs.putContactList(app, "PREF_LIST_SELECTED", new ArrayList<>(Arrays.asList(entry)));
        // Mode 1 records only numbers on the selected list.
        Prefs.putInt(app, "PREF_CONTACT_RECORD_ID", 1);

        CallRecordService stranger = startService("5550001111");
        assertFalse(stranger.isRecording);
        // A number that is not recorded also gets no output file.
        assertNull(stranger.outputFile);
        // The first service is destroyed before a second one is built in the same test.
        controller.destroy();

        // The last ten digits decide, whatever the prefix and spacing.
        CallRecordService listed = startService("09876543210");
        // Compared by their last ten digits, "+91 98765 43210" and "09876543210" both give
        // 9876543210, so this one is recorded.
        assertTrue(listed.isRecording);
    }

    @Test
    public void ignoredContactsAreNotRecordedInModeTwo() {
        ContactEntry entry = new ContactEntry();
        entry.name = "Asha";
        entry.number = "98765 43210";
        Prefs.putContactList(app, "PREF_LIST_IGNORED", new ArrayList<>(Arrays.asList(entry)));
        // Mode 2 records everyone except numbers on the ignored list. "+919876543210" ends in the
        // same ten digits as "98765 43210", so it is skipped.
        Prefs.putInt(app, "PREF_CONTACT_RECORD_ID", 2);
        assertFalse(startService("+919876543210").isRecording);
        controller.destroy();
        assertTrue(startService("5550001111").isRecording);
    }

    @Test
    public void nothingIsRecordedWhileRecordingIsSwitchedOff() {
        Prefs.putBoolean(app, "PREF_RECORD_CALLS", false);
        CallRecordService service = startService("5550001111");
        assertFalse(service.isRecording);
        assertNull(service.outputFile);
        // When recording is off, there is no file and no notification either.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    @Config(shadows = NoVoiceCallMediaRecorder.class)
    public void recordingFallsBackToTheProcessorWhenMediaRecorderFails() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        CallRecordService service = controller.get();
        // The processor exists as soon as MediaRecorder fails, but it reports recording only once
        // it has started, so the test polls.
        assertNotNull(service.recordingProcessor);
        TestSupport.idleUntil(() -> service.isRecording);
        File file = service.outputFile;
        // Gives the processor about 200 ms of 5 ms reads, so the file holds data.
        Thread.sleep(200);

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // The header at the front starts as zeros and is rewritten only after the processor's loop
        // ends. Waiting for the 'R' of RIFF shows that the rewrite has happened.
        TestSupport.idleUntil(() -> readHeader(file)[0] == 'R');
        byte[] bytes = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size field is the file length minus the 8 bytes before it. The data size field
        // is the length minus the 44-byte header.
        assertEquals(bytes.length - 8, header.getInt(4));
        assertEquals(bytes.length - 44, header.getInt(40));
        // 16-bit mono uses 2 bytes per frame, so a file of 1044 bytes holds 500 frames.
        int frames = (bytes.length - 44) / 2;
        assertTrue(frames > 0);
        assertArrayEquals(FileHeader.create(8000, 1, frames), Arrays.copyOf(bytes, 44));
        assertRecordedAndNotified(file, OutgoingReceiver.outgoingType);
    }

    @Test
    @Config(shadows = NoVoiceCallMediaRecorder.class)
    public void aRetryStillWaitingIsDroppedWhenRecordingStops() {
        CallRecordService service = startService("5550001111");
        // The processor could not record either, so MediaRecorder is tried again in 2 s.
        service.onRecordingFallback();
        service.stopRecording();
        // Three seconds takes the looper past the 2 s retry, so a retry that was still queued
        // would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(service.mediaRecorder);
    }

    @Test
    public void idleEndsAnsweredAndDialledCallsAndMissesUnansweredOnes() {
        final List<String> events = new ArrayList<>();
        CallStateReceiver receiver = new CallStateReceiver() {
            public void onIncomingCallRinging(Context context, String number) {
            }

            public void onIncomingCallAnswered(Context context, String number) {
            }

            public void onOutgoingCallStarted(Context context, String number) {
            }

            public void onCallEnded(Context context, String number) {
                events.add("ended");
            }

            public void onMissedCall(Context context, String number) {
                events.add("missed");
            }

            public void onCallStarted(Context context, String number) {
            }
        };
        // With TelephonyManager's CALL_STATE numbers (0 idle, 1 ringing, 2 off-hook), this is
        // ringing then idle, which is missed. Then off-hook then idle is a dialled call that ends.
        // Then ringing, off-hook, idle is an answered call that ends.
        int[] states = {1, 0, 2, 0, 1, 2, 0};
        for (int state : states) {
            receiver.dispatchState(app, state, "5550100");
        }
        assertEquals(Arrays.asList("missed", "ended", "ended"), events);
    }

    public static byte[] readHeader(File file) {
        try {
            // copyOf pads a file shorter than 44 bytes with zeros, so polling never reads past the
            // end.
            return Arrays.copyOf(Files.readAllBytes(file.toPath()), 44);
        } catch (Exception e) {
            // A file that is missing or cannot be read counts as zeros, so idleUntil keeps polling
            // instead of throwing.
            return new byte[44];
        }
    }

    @Test
    public void processorStopsAtTheTimeLimit() throws Exception {
        File file = new File(app.getCacheDir(), "limit.wav");
        final boolean[] events = new boolean[2];
        RecordingProcessor processor = new RecordingProcessor();
        processor.setCallback(new RecordingCallback() {
            public void onMaxAudioLimit() {
                events[1] = true;
            }

            public void onRecordingStarted() {
                events[0] = true;
            }

            public void onRecordingFallback() {
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString(ProcessingBase.Arguments.keys.filePath(), file.getPath());
        // A limit of 0 minutes means the first pass through the loop already meets the limit, and
        // process returns at once.
        bundle.putInt(ProcessingBase.Arguments.keys.timeLimit(), 0);
        // process blocks, so both events have already happened by the time it returns.
        processor.process(bundle);
        assertTrue(events[0] && events[1]);
        assertFalse(processor.isRecording());
        // Byte 8 starts "WAVE", which shows that the final header was written over the zero
        // placeholder.
        assertEquals('W', readHeader(file)[8]);
    }

    @Test
    public void fileHeaderIsAWholeWavHeader() {
        byte[] header = FileHeader.create(8000, 1, 100);
        assertEquals("RIFF", new String(header, 0, 4));
        // The RIFF size is 36 plus the data size. 100 frames of 2 bytes are 200 bytes, so the
        // field holds 236.
        assertEquals(236, header[4] & 0xff);
        assertEquals("WAVEfmt ", new String(header, 8, 8));
        // These bytes are the fmt chunk in little-endian order. The chunk size is 16 and the
        // format code is 1 (PCM), for 1 channel. The sample rate is 8000 (0x1f40) and the byte
        // rate is 16000 (0x3e80), with a block align of 2 and 16 bits per sample.
        assertArrayEquals(new byte[]{16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, (byte) 0x80, 0x3e, 0, 0, 2, 0, 16, 0},
                Arrays.copyOfRange(header, 16, 36));
        assertEquals(44, header.length);
        assertEquals("data", new String(header, 36, 4));
        assertEquals(200, header[40] & 0xff);
        // toString prints the header bytes in hex, starting with the four bytes of "RIFF".
        assertTrue(new FileHeader(8000, 1, 1).toString().startsWith("52494646 "));
    }

    @Test
    public void bootStartsTheServiceOnlyWhenBothPrefsAllow() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With default settings, a finished boot starts the service.
        assertNotNull(shadowOf(app).getNextStartedService());
        Prefs.putBoolean(app, "PREF_RUNNING_NOTIFICATION", false);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Turning PREF_RUNNING_NOTIFICATION off is enough to stop the service from starting at
        // boot.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
