/*
 * Tests of the call player and of the note, trim and completion screens it opens. setUp writes
 * three recordings made one, two and three seconds ago and gives each a three-second media entry.
 * It reads them back with RecordingManager and registers that list, so the player can step through
 * it and deletion shows in its size. openFromList opens the player as a list row would, with a
 * Recording and its position; the notification tests pass only a file path. Result screens are
 * built from the player's for-result intents, and their results are handed back with
 * receiveResult.
 */
package com.zennolin.acr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zennolin.acr.activities.AddNoteActivity;
import com.zennolin.acr.activities.CallPlayerActivityNew;
import com.zennolin.acr.activities.CallPlayerComplete;
import com.zennolin.acr.filetrim.TrimActivity;
import com.zennolin.acr.receiver.OutgoingReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.fragment.RecordingListFragment;
import h.d.a.model.Recording;
import h.d.a.util.AppUtils;
import h.d.a.util.RecordingManager;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    public Application app;
    /**
     * Made newest first, which is also the order of the list read back, so list index 0 is first
     * and index 1 is second.
     */
    public File first, second, third;
    public List<Recording> list;

    @Before
    public void setUp() {
        app = TestSupport.grantAll();
        long now = System.currentTimeMillis();
        first = TestSupport.makeRecording(app, "+15550101", OutgoingReceiver.incomingType, now - 1000, false, false, 150);
        second = TestSupport.makeRecording(app, "+15550202", OutgoingReceiver.outgoingType, now - 2000, false, false, 150);
        third = TestSupport.makeRecording(app, "+15550303", OutgoingReceiver.incomingType, now - 3000, false, false, 150);
        // The media framework knows each recording as three seconds long.
        for (File file : new File[]{first, second, third}) {
            // The second MediaInfo argument is the preparation delay; zero lets prepare complete
            // without waiting on the clock.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        list = RecordingManager.readRecordings(app);
        // Registering the list gives the player its Next and Prev order; the delete test expects
        // its size to drop from 3 to 2.
        RecordingManager.getInstance().updateRecords(list);
    }

    public CallPlayerActivityNew openFromList(int position) {
        // The list row form: a Recording in "call_data" and its index in "pos".
        Intent intent = new Intent(app, CallPlayerActivityNew.class)
                .putExtra("call_data", list.get(position)).putExtra("pos", position);
        CallPlayerActivityNew player = Robolectric.buildActivity(CallPlayerActivityNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    public static boolean playing(CallPlayerActivityNew player) {
        // Asks the shadow media player whether playback is really running, which is the state each
        // play, pause and step check relies on.
        return shadowOf(player.player.mediaPlayer).isReallyPlaying();
    }

    @Test
    public void playsPausesAndStepsThroughTheList() {
        CallPlayerActivityNew player = openFromList(1);
        assertEquals(second, player.recording.file);
        assertEquals("+15550202", player.toolbar.getTitle().toString());
        Recording shown = list.get(1);
        // Date and time are joined by two spaces.
        assertEquals(AppUtils.formatDate(shown.date) + "  " + AppUtils.formatTime(shown.date), player.appNameText.getText().toString());
        // The 3000 ms media entry is shown as "00:03".
        assertEquals("00:03", player.totalDurationText.getText().toString());
        assertEquals(1, player.adsBannerLayout.getChildCount());
        player.playButton.performClick();
        assertTrue(playing(player));
        player.playButton.performClick();
        assertFalse(playing(player));

        // Next from position 1 loads and plays position 2, the last entry, where the next image is
        // not selected.
        player.nextLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(third, player.recording.file);
        assertTrue(playing(player));
        assertFalse(player.nextImage.isSelected());
        // Two Prev clicks go 2, then 1, then 0; at position 0 the prev image is not selected.
        player.prevLayout.performClick();
        player.prevLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, player.recording.file);
        assertFalse(player.prevImage.isSelected());
    }

    @Test
    public void opensFromTheNotificationOnItsFile() {
        Intent intent = new Intent(app, CallPlayerActivityNew.class)
                .putExtra("PARAM_FILE_PATH", third.getPath()).putExtra("PARAM_FROM_NOTI", true);
        CallPlayerActivityNew player = Robolectric.buildActivity(CallPlayerActivityNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(third, player.recording.file);
        assertEquals("+15550303", player.toolbar.getTitle().toString());
        player.playButton.performClick();
        assertTrue(playing(player));
        // Opened alone, it has no list to step through: Next does nothing.
        player.nextLayout.performClick();
        assertEquals(third, player.recording.file);
    }

    @Test
    public void missingFileShowsNoMediaAndCloses() {
        File missing = first;
        assertTrue(missing.delete());
        // With the file deleted and its data source set to throw IOException, setup shows the
        // no-media toast and finishes the player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing.getPath()), new IOException("no such file"));
        Intent intent = new Intent(app, CallPlayerActivityNew.class)
                .putExtra("PARAM_FILE_PATH", missing.getPath()).putExtra("PARAM_FROM_NOTI", true);
        CallPlayerActivityNew player = Robolectric.buildActivity(CallPlayerActivityNew.class, intent).setup().get();
        assertEquals(app.getString(R.string.no_media), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void endOfPlaybackOffersToPlayAgain() {
        CallPlayerActivityNew player = openFromList(0);
        player.playButton.performClick();
        // Four seconds passes the three-second duration, so playback ends and the player starts
        // CallPlayerComplete for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(playing(player));
        Intent complete = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(CallPlayerComplete.class.getName(), complete.getComponent().getClassName());
        CallPlayerComplete screen = Robolectric.buildActivity(CallPlayerComplete.class, complete).setup().get();
        screen.findViewById(R.id.btn_play_again).performClick();
        // The play-again result from the completion screen, returned to the player, starts
        // playback again.
        shadowOf(player).receiveResult(complete, shadowOf(screen).getResultCode(), null);
        assertTrue(playing(player));
    }

    @Test
    public void favouriteToggleRenamesTheFile() {
        CallPlayerActivityNew player = openFromList(0);
        // Favouriting renames the file: the old path is gone, the new name is marked favourite,
        // and the label changes to the remove text. A second toggle removes the mark.
        player.favLayout.performClick();
        File renamed = player.recording.file;
        assertFalse(first.exists());
        assertTrue(renamed.exists());
        assertTrue(AppUtils.isFavorite(renamed.getName()));
        assertEquals(app.getString(R.string.remove_to_fav), player.favText.getText().toString());
        player.favLayout.performClick();
        assertFalse(AppUtils.isFavorite(player.recording.file.getName()));
    }

    @Test
    public void noteIsSavedIntoTheFileName() {
        // Cleared first, so the final assertion shows that saving the note set it.
        RecordingListFragment.sRefreshNeeded = false;
        CallPlayerActivityNew player = openFromList(0);
        player.noteLayout.performClick();
        Intent request = shadowOf(player).getNextStartedActivityForResult().intent;
        // The note screen is built from the player's request intent; its OK result, passed back,
        // renames the recording with the note as its tag.
        AddNoteActivity note = Robolectric.buildActivity(AddNoteActivity.class, request).setup().get();
        ((EditText) note.findViewById(R.id.et_note)).setText("call back");
        note.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        Intent result = shadowOf(note).getResultIntent();
        shadowOf(player).receiveResult(request, Activity.RESULT_OK, result);

        assertEquals("call back", AppUtils.getTag(player.recording.file.getName()));
        assertTrue(player.recording.file.exists());
        assertFalse(first.exists());
        assertTrue(RecordingListFragment.sRefreshNeeded);
    }

    @Test
    public void trimWritesTheChosenSecondAsAMarkedFile() throws Exception {
        CallPlayerActivityNew player = openFromList(0);
        player.trimButton.performClick();
        Intent request = shadowOf(player).getNextStartedActivityForResult().intent;
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, request).setup().get();
        // After one key press on each marker, start reads 00:00:01 and end reads 00:00:02, a
        // one-second span to save.
        trim.startMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        trim.endMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("00:00:01", trim.startText.getText().toString());
        assertEquals("00:00:02", trim.endText.getText().toString());
        trim.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());

        // A saved trim is a new file in the recordings folder whose name is marked as trimmed.
        File[] marked = first.getParentFile().listFiles((dir, name) -> AppUtils.isMarked(name));
        assertEquals(1, marked.length);
        byte[] bytes = Files.readAllBytes(marked[0].toPath());
        // A 6-byte AMR header plus one second of AMR-NB frames: 50 frames of 20 ms, 32 bytes each
        // at the 12.2 kbit/s mode, giving 6 + 1600 = 1606 bytes.
        assertEquals(6 + 50 * 32, bytes.length);
        assertEquals("#!AMR\n", new String(bytes, 0, 6));
        // The trimmed file keeps the source's phone number in its name.
        assertEquals("+15550101", AppUtils.getPhoneNumber(marked[0].getName()));
    }

    @Test
    public void cancelledTrimWritesNothing() {
        CallPlayerActivityNew player = openFromList(0);
        player.trimButton.performClick();
        Intent request = shadowOf(player).getNextStartedActivityForResult().intent;
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, request).setup().get();
        trim.findViewById(R.id.btn_cancel).performClick();
        assertTrue(trim.isFinishing());
        // Only the three files from setUp remain in the folder after a cancel.
        assertEquals(3, first.getParentFile().listFiles().length);
    }

    @Test
    public void deleteRemovesTheFileAndReportsThePosition() {
        CallPlayerActivityNew player = openFromList(1);
        // Delete asks for confirmation first; the positive button removes the file and sets the
        // result.
        player.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertEquals("delete", shadowOf(player).getResultIntent().getStringExtra("type"));
        // The result tells the list which row to drop: type "delete" and the row's position.
        assertEquals(1, shadowOf(player).getResultIntent().getIntExtra("pos", -1));
        assertTrue(player.isFinishing());
        assertEquals(2, RecordingManager.getInstance().getRecordings().size());
    }
}
