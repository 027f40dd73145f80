/*
 * Receives a loaded list of recordings, with a flag marking reloads.
 */
package h.d.a.listener;

import h.d.a.model.Recording;

import java.util.List;

public interface RecordListListener {
    void onRecordsLoaded(final List<Recording> recordings, final boolean reload);
}
