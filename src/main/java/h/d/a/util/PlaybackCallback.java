package h.d.a.util;

/**
 * Playback events of a recording row; RecordHolder keeps it weakly.
 */
public interface PlaybackCallback {
}
