/*
 * Robolectric tests of the number-tracking tab, page 1 of the main pager. setUp builds
 * MainActivity, moves the pager to page 1 and looks up the LocationFragment by its pager tag.
 * track() types a number, clicks the track button and idles. stored() reads the saved PhoneRecord
 * history back through the database DAO. The tests check the order and format of stored records,
 * the rows in the tab's result list, and the error shown for blank input.
 */
package com.zennolin.acr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zennolin.acr.activities.MainActivity;
import com.zennolin.acr.database.NumberTrackDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.call.recorder.data.PhoneRecord;
import app.fragment.LocationFragment;

@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {
    /**
     * The tab under test, set in setUp and shared by track() and every test.
     */
    public LocationFragment tab;

    @Before
    public void setUp() {
        // Grants run before the activity is built, so its setup already sees them.
        TestSupport.grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        TestSupport.idleUntil(() -> true);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // tag finds the fragment for page 1 that the pager created.
        tab = (LocationFragment) main.recordingFragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
    }

    /**
     * The idle after the click gives the tab's work a chance to finish before a test reads the
     * database or the list.
     */
    public void track(String number) {
        tab.numberField.setText(number);
        tab.trackButton.performClick();
        TestSupport.idleUntil(() -> true);
    }

    public static List<PhoneRecord> stored() {
        // Clearing the static instance makes getInstance build a new database object, so the read
        // goes through a new instance and not the one the tab already holds.
        NumberTrackDatabase.instance = null;
        return NumberTrackDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getTrackHistoryDao().getAll();
    }

    @Test
    public void trackedNumbersAreKeptNewestFirst() {
        track("+15550101");
        track("+15550202");
        // Two-digit day, two-digit month and four-digit year joined by dashes, in the default
        // locale, which is what the newest record's date must equal.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        List<PhoneRecord> history = stored();
        assertEquals(2, history.size());
        assertEquals("+15550202", history.get(0).getNumber());
        assertEquals("+15550101", history.get(1).getNumber());
        assertEquals(today, history.get(0).getDate());
        // Two digits, a colon, two digits, a space and one run of non-space characters, such as
        // "07:05 PM"; the time itself is the failure message.
        assertTrue(history.get(0).getTime(), history.get(0).getTime().matches("\\d\\d:\\d\\d \\S+"));

        ListView list = tab.resultList;
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds row 0 on its own, without laying out the
        // ListView, so its text1 can be read directly.
        TextView first = tab.resultAdapter.getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("+15550202", first.getText().toString());
        // The number field is cleared after a successful track.
        assertEquals("", tab.numberField.getText().toString());
    }

    @Test
    public void tappedHistoryRowIsTrackedAgain() {
        track("+15550101");
        track("+15550202");
        // Row 1 holds the older number, +15550101; tapping it stores that number again as a third
        // record, now at the top.
        tab.resultAdapter.getView(1, null, tab.resultList).performClick();
        TestSupport.idleUntil(() -> true);
        List<PhoneRecord> history = stored();
        assertEquals(3, history.size());
        assertEquals("+15550101", history.get(0).getNumber());
        assertEquals(3, tab.resultList.getAdapter().getCount());
    }

    @Test
    public void emptyNumberIsRefused() {
        // A number made only of spaces sets the blank-number error on the field and stores
        // nothing.
        track("  ");
        assertEquals(tab.getString(R.string.error_valid_number_blank), tab.numberField.getError().toString());
        assertEquals(0, stored().size());
    }
}
