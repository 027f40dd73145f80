/*
 * Events a recorder reports back to the service that runs it.
 */
package media.audio.processing;

public interface RecordingCallback {
    void onMaxAudioLimit();

    void onRecordingStarted();

    /** This way of recording failed too: the caller tries its fallback. */
    void onRecordingFallback();
}
