/*
 * Database access to the search history: insert one row, read all rows.
 */
package app.core.common.db;

import app.call.recorder.data.PhoneRecord;

import java.util.List;

public interface TrackHistoryDao {
    void insert(PhoneRecord record);

    /** Newest first. */
    List<PhoneRecord> getAll();
}
