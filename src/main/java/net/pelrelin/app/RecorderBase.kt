/*
 * Holds a recorder's state and start time for Recorder implementations; callers set both through
 * the setters, isRecording reads the state, and getDuration measures elapsed time from the start
 * time.
 */
package net.pelrelin.app

import media.audio.api.Recorder

abstract class RecorderBase : Recorder {

    enum class RecordState {
        RECORD, PAUSE, STOP
    }

    object Codes {
        val first = 1
        val second = 2
        val third = 3
    }

    class RecorderException : Exception {

        constructor(message: String, errorCode: Int) : super(message)
        constructor(message: String, cause: Throwable, errorCode: Int) : super(
            message,
            cause
        )
    }

    private var state = RecordState.STOP
    private var startTime: Long = -1

    /**
     * True only in RECORD, so a paused recorder reports false.
     */
    override val isRecording: Boolean
        get() = state === RecordState.RECORD

    /**
     * Expects a System.currentTimeMillis() value, since getDuration subtracts it from the current
     * clock.
     */
    fun setStartTime(startTime: Long) {
        this.startTime = startTime

    }

    fun getState(): RecordState {
        return state
    }

    fun setState(state: RecordState) {
        this.state = state
    }


    /**
     * State is not checked, so the result keeps growing while paused or stopped; a start of 1000
     * read at 4000 gives 3000.
     */
    override fun getDuration(): Long {
        // A start time of -1 means recording has not started yet
        return if (startTime == -1L) 0 else System.currentTimeMillis() - startTime

    }

}
