/*
 * The recording state and elapsed time that the service checks.
 */
package media.audio.api

/**
 * A call recorder's state, as the recording service reads it.
 */
interface Recorder {
    val isRecording: Boolean

    fun getDuration(): Long
}
