/*
 * Lets an object keep a PlaybackCallback through a weak reference and receive replacement
 * Recording values.
 */
package h.d.a.listener;

import h.d.a.model.Recording;
import h.d.a.util.PlaybackCallback;

import java.lang.ref.WeakReference;

public interface RecordHolder {
    WeakReference<PlaybackCallback> getReference();

    void setReference(final WeakReference<PlaybackCallback> reference);

    void updateRecording(final Recording recording);
}
