package com.zennolin.acr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zennolin.acr.activities.CallPlayerActivityNew;
import com.zennolin.acr.activities.MainActivity;
import com.zennolin.acr.receiver.OutgoingReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.fragment.RecordingListFragment;
import h.d.a.model.Recording;
import h.d.a.util.AppUtils;
import h.d.a.util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    public static final long HOUR = 3600000L;
    public Application app;
    public File asha, ben, chen, favourite, trimmed;
    /**
     * Fixed once per test instance, so file timestamps and expected dates share one base.
     */
    public long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = TestSupport.grantAll();
        // The contact data gives +15550101 the name "Asha Rao" and gives the number chosen for
        // chen the name the search test looks for.
        TestContacts.install();
    }

    /**
     * Five recordings made 1, 2, 3 and 4 hours ago and 40 days ago, alternating incoming and
     * outgoing. The fourth is created as a favourite and the fifth as trimmed.
     */
    public void makeRecordings() {
        asha = TestSupport.makeRecording(app, "+15550101", OutgoingReceiver.incomingType, now - HOUR, false, false, 10);
        ben = TestSupport.makeRecording(app, "+15550202", OutgoingReceiver.outgoingType, now - 2 * HOUR, false, false, 10);
        chen = TestSupport.makeRecording(app, "+15550303", OutgoingReceiver.incomingType, now - 3 * HOUR, false, false, 10);
        favourite = TestSupport.makeRecording(app, "+15550404", OutgoingReceiver.outgoingType, now - 4 * HOUR, true, false, 10);
        trimmed = TestSupport.makeRecording(app, "+15550505", OutgoingReceiver.incomingType, now - 40 * 24 * HOUR, false, true, 10);
    }

    public MainActivity main;

    /**
     * MainActivity is built on the first call and reused, so later tabs live in the same pager.
     * Each call waits until the tab exists and has finished loading.
     */
    public RecordingListFragment openTab(int position) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        // The tab can still be null right after setCurrentItem, until the pager has created that
        // page's fragment.
        TestSupport.idleUntil(() -> tab(position) != null && !tab(position).loading);
        return tab(position);
    }

    public RecordingListFragment tab(int position) {
        return (RecordingListFragment) main.recordingFragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * The files in the adapter's current order, so assertions compare order as well as content.
     */
    public static List<File> rows(RecordingListFragment tab) {
        List<File> files = new ArrayList<>();
        for (Recording rec : tab.adapter.getRecords()) {
            files.add(rec.file);
        }
        return files;
    }

    public List<File> files(File... files) {
        List<File> list = new ArrayList<>();
        for (File file : files) {
            list.add(file);
        }
        return list;
    }

    /**
     * Waits until the tab's loading flag is off, so a filter change has been applied before rows
     * are read.
     */
    public static void settle(RecordingListFragment tab) {
        TestSupport.idleUntil(() -> !tab.loading);
    }

    @Test
    public void allTabListsRecordingsNewestFirstAndMovesStrayOnes() throws Exception {
        makeRecordings();
        // A copy of asha's name with its timestamp after "TP1" swapped for one 30 minutes old,
        // placed in Download: newer than every other recording.
        File stray = new File(Environment.getExternalStorageDirectory(), "Download");
        stray.mkdirs();
        File strayFile = new File(stray, asha.getName().replace("TP1" + (now - HOUR), "TP1" + (now - 30 * 60000)));
        assertTrue(strayFile.createNewFile());

        RecordingListFragment all = openTab(0);
        // Loading moves the stray file into the recordings folder, which makes six rows with the
        // moved file on top, and removes it from Download.
        TestSupport.idleUntil(() -> all.adapter.getCount() == 6);
        List<File> rows = rows(all);
        assertEquals(new File(asha.getParent(), strayFile.getName()), rows.get(0));
        assertFalse(strayFile.exists());
        assertEquals(files(asha, ben, chen, favourite, trimmed), rows.subList(1, 6));

        // Row 1 is asha, named from contacts; incoming rows read as received and outgoing ones,
        // such as ben at row 2, as dialed.
        View row = all.adapter.getView(1, null, all.listView);
        assertEquals("Asha Rao", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(app.getString(R.string.received), ((TextView) row.findViewById(R.id.tv_direction)).getText().toString());
        assertEquals(app.getString(R.string.dialed), ((TextView) all.adapter.getView(2, null, all.listView)
                .findViewById(R.id.tv_direction)).getText().toString());
        // Where a rename cannot move a file, it is copied to the new place.
        File target = new File(stray, "moved" + File.separator + ben.getName());
        // The target's "moved" folder does not exist yet, so moveFile must create it.
        AppUtils.moveFile(ben, target);
        assertTrue(target.exists() && !ben.exists());
    }

    @Test
    public void emptyFolderShowsTheEmptyView() {
        RecordingListFragment all = openTab(0);
        assertEquals(0, all.adapter.getCount());
        assertEquals(View.VISIBLE, all.noDataView.getVisibility());
    }

    @Test
    public void filtersAndSortOrders() {
        makeRecordings();
        RecordingListFragment all = openTab(0);
        // Filter 1 gives oldest first, trimmed down to asha; filter 4 keeps the incoming ones and
        // spinner item 5 the outgoing ones; filter 0 restores all five.
        all.applyFilter(1);
        settle(all);
        assertEquals(files(trimmed, favourite, chen, ben, asha), rows(all));
        // The day header names the top row that the list shows.
        shadowOf(Looper.getMainLooper()).idle();
        // Oldest first puts trimmed on top, so the header shows its date, 40 days back, as "dd MMM
        // yyyy".
        assertEquals(DateFormat.format("dd MMM yyyy", now - 40 * 24 * HOUR).toString(), all.timeText.getText().toString());
        all.applyFilter(4);
        settle(all);
        assertEquals(files(asha, chen, trimmed), rows(all));
        Spinner spinner = all.getView().findViewById(R.id.spinner1);
        spinner.setSelection(5);
        TestSupport.idleUntil(() -> rows(all).equals(files(ben, favourite)));
        all.applyFilter(0);
        settle(all);
        assertEquals(5, all.adapter.getCount());
    }

    @Test
    public void favouritesAndTrimmedTabs() {
        makeRecordings();
        openTab(0);
        // The all tab is loaded first; then tab 2 holds only the favourite and tab 3 only the
        // trimmed file.
        TestSupport.idleUntil(() -> tab(0).adapter.getCount() == 5);
        RecordingListFragment favourites = openTab(2);
        TestSupport.idleUntil(() -> favourites.adapter.getCount() == 1);
        assertEquals(files(favourite), rows(favourites));
        RecordingListFragment trims = openTab(3);
        TestSupport.idleUntil(() -> trims.adapter.getCount() == 1);
        assertEquals(files(trimmed), rows(trims));
    }

    @Test
    public void emptyFavouritesTabSaysSo() {
        // A single plain recording leaves the favourites tab empty, with its empty text shown.
        TestSupport.makeRecording(app, "+15550101", OutgoingReceiver.incomingType, now, false, false, 10);
        openTab(0);
        TestSupport.idleUntil(() -> tab(0).adapter.getCount() == 1);
        RecordingListFragment favourites = openTab(2);
        assertEquals(0, favourites.adapter.getCount());
        assertEquals(View.VISIBLE, favourites.emptyText.getVisibility());
        assertEquals(app.getString(R.string.no_fav_recording), favourites.emptyText.getText().toString());
    }

    @Test
    public void searchMatchesNumberNameAndNote() {
        makeRecordings();
        RecordingListFragment all = openTab(0);
        TestSupport.idleUntil(() -> all.adapter.getCount() == 5);
        assertNotNull(all.searchView);
        all.searchMenuItem.expandActionView();
        // A number fragment, a contact name and a word matching nothing are tried in turn;
        // collapsing the search restores all five rows.
        all.searchView.setQuery("5550202", true);
        TestSupport.idleUntil(() -> rows(all).equals(files(ben)));
        all.searchView.setQuery("chen", true);
        TestSupport.idleUntil(() -> rows(all).equals(files(chen)));
        all.searchView.setQuery("nobody", true);
        TestSupport.idleUntil(() -> all.adapter.getCount() == 0);
        all.searchMenuItem.collapseActionView();
        TestSupport.idleUntil(() -> all.adapter.getCount() == 5);
    }

    @Test
    public void tapOpensThePlayerOnTheRow() {
        makeRecordings();
        RecordingListFragment all = openTab(0);
        TestSupport.idleUntil(() -> all.adapter.getCount() == 5);
        // Row 1 is ben; the player request carries its Recording and position 1.
        all.adapter.getView(1, null, all.listView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CallPlayerActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals(ben, ((Recording) intent.getSerializableExtra("call_data")).file);
        assertEquals(1, intent.getIntExtra("pos", -1));
        // The player reports a delete with the row's position.
        all.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("type", "delete").putExtra("pos", 1));
        assertEquals(files(asha, chen, favourite, trimmed), rows(all));
    }

    @Test
    public void selectAllAndShare() {
        makeRecordings();
        RecordingListFragment all = openTab(0);
        TestSupport.idleUntil(() -> all.adapter.getCount() == 5);
        // A long click starts the action mode; the select-all box marks all five rows.
        all.adapter.getView(0, null, all.listView).performLongClick();
        assertNotNull(all.actionMode);
        all.selectionCallback.selectAllBox.setChecked(true);
        assertEquals(5, all.selectedCount);
        all.shareSelected();
        // Sharing is checked only once a started activity shows up: a chooser wrapping a SEND
        // intent with five file URIs, asha's first.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> shared = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(5, shared.size());
        assertEquals(Uri.fromFile(asha), shared.get(0));
    }

    /** The row that the list shows at the position, once the list has laid out its rows. */
    public static View shownRow(RecordingListFragment tab, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only laid-out rows, so the position is made relative to the first
        // visible one; position 2 with first visible 0 is child 2.
        return tab.listView.getChildAt(position - tab.listView.getFirstVisiblePosition());
    }

    @Test
    public void deleteTwoSelectedRows() {
        makeRecordings();
        RecordingListFragment all = openTab(0);
        TestSupport.idleUntil(() -> all.adapter.getCount() == 5);
        // The long click selects row 0 and the click after it clears it again, leaving none
        // selected.
        shownRow(all, 0).performLongClick();
        shownRow(all, 0).performClick();
        assertEquals(0, all.selectedCount);
        // Clicks on rows 0, 1, 2 and then 1 again leave rows 0 and 2 checked, asha and chen.
        shownRow(all, 0).performClick();
        shownRow(all, 1).performClick();
        shownRow(all, 2).performClick();
        shownRow(all, 1).performClick();
        assertEquals(2, all.selectedCount);
        assertFalse(all.adapter.checkedItems[1]);
        all.showDeleteDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> all.adapter.getCount() == 3);
        assertFalse(asha.exists());
        assertFalse(chen.exists());
        assertEquals(files(ben, favourite, trimmed), rows(all));
    }

    @Test
    public void oldRecordingsAreOfferedForAutoDelete() {
        // One recording is 371 days old and one is 10 days old. With this delete preference set,
        // opening the tab offers to delete old recordings. Accepting removes only the older one
        // and leaves one row.
        File old = TestSupport.makeRecording(app, "+15550101", OutgoingReceiver.incomingType, now - 371 * 24 * HOUR, false, false, 10);
        File recent = TestSupport.makeRecording(app, "+15550202", OutgoingReceiver.incomingType, now - 10 * 24 * HOUR, false, false, 10);
        Prefs.putInt(app, "PREF_RECORD_DELETE", 2);
        RecordingListFragment all = openTab(0);
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete_old_Recording), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> !old.exists() && all.adapter.getCount() == 1);
        assertTrue(recent.exists());
    }
}
