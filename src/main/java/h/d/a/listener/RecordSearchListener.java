/*
 * Delivers either the PhoneRecord results of a search or an error message.
 */
package h.d.a.listener;

import app.call.recorder.data.PhoneRecord;

import java.util.List;

public interface RecordSearchListener {
    void onSearchResults(final List<PhoneRecord> records);

    void onSearchError(final String message);
}
