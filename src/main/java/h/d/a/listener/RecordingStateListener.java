package h.d.a.listener;

import app.recording.list.RecordingListAdapter;

import h.d.a.model.Recording;

/**
 * Reports a row's changed boolean state with its adapter position and view holder.
 */
public interface RecordingStateListener {
    void onRecordingStateChanged(final Recording recording, final int position, final boolean state, final RecordingListAdapter.RecordingViewHolder recordingViewHolder);
}
