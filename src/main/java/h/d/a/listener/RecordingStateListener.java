package h.d.a.listener;

import app.recording.list.RecordingListAdapter;

import h.d.a.model.Recording;

/**
 * Reports a tap or long press on a row with its adapter position and view holder.
 */
public interface RecordingStateListener {
    void onRecordingStateChanged(final Recording recording, final int position, final boolean isLongClick, final RecordingListAdapter.RecordingViewHolder recordingViewHolder);
}
