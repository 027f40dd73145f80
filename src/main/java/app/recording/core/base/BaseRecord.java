/*
 * Serializable base of recording rows holding a status and a call type; setRecordType writes the
 * call type.
 */
package app.recording.core.base;

import java.io.Serializable;

/**
 * Status 1 marks a record that cannot be played; call type 1 a placeholder row.
 */
public class BaseRecord implements Serializable {
    public int status;
    public int callType;

    public int getStatus() {
        return status;
    }

    public int getCallType() {
        return callType;
    }

    /**
     * Sets callType; getCallType reads the same field back.
     */
    public void setRecordType(int callType) {
        this.callType = callType;
    }
}
