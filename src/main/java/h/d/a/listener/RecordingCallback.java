/*
 * Called with a Recording after a change, such as a successful AppUtils.renameRecording.
 */
package h.d.a.listener;

import h.d.a.model.Recording;

public interface RecordingCallback {
    void onRecordingUpdated(final Recording recording);
}
