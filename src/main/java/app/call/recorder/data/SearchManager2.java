/*
 * One shared instance routes every history change through the same path: each save or registration
 * reads the whole table back and hands it to the listener. Every call runs synchronously on the
 * calling thread, including the DAO's insert and query.
 */
package app.call.recorder.data;

import android.app.Activity;

import com.zennolin.acr.database.NumberTrackDatabase;

import app.core.common.db.TrackHistoryDao;
import h.d.a.listener.RecordSearchListener;

/**
 * The caller-ID search history, kept in NumberTrackDatabase and answered through
 * RecordSearchListener.onSearchResults.
 */
public class SearchManager2 {
    public static final SearchManager2 instance = new SearchManager2();

    public static SearchManager2 getInstance() {
        return instance;
    }

    public TrackHistoryDao dao(Activity activity) {
        // Looked up through the database singleton on every call; this class keeps no reference to
        // it.
        return NumberTrackDatabase.getInstance(activity).getTrackHistoryDao();
    }

    /** A new listener is answered with the history at once. */
    public void registerListener(Activity activity, RecordSearchListener listener) {
        loadHistory(activity, listener);
    }

    public void saveRecord(Activity activity, PhoneRecord record, RecordSearchListener listener) {
        dao(activity).insert(record);
        // The listener gets the full list again, with the new row first since getAll orders by id
        // descending.
        loadHistory(activity, listener);
    }

    public void loadHistory(Activity activity, RecordSearchListener listener) {
        listener.onSearchResults(dao(activity).getAll());
    }
}
