/*
 * Holds the display and file data of one recorded call. Identity follows the file: two recordings
 * whose File values are equal are equal and share a hash. A recording with no file falls back to
 * BaseRecord's equality. Most text fields are filled from the file name by AppUtils.
 */
package h.d.a.model;

import android.graphics.Bitmap;

import com.amulyakhare.textdrawable.TextDrawable;
import app.recording.core.base.BaseRecord;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * Bitmap and avatar are transient, so they are skipped when serialized and come back null.
 */
public class Recording extends BaseRecord implements Serializable {
    public transient Bitmap bitmap;
    public transient TextDrawable avatar;
    public String contactName;
    public Date date;
    public boolean deleted;
    public boolean expired;
    public boolean favorite;
    /**
     * Filled from the TP3–TP4 slot of the file name by AppUtils.populateRecording, and changed
     * together with the file by renameRecording.
     */
    public String phoneNumber;
    public String durationText;
    public boolean incoming;
    public boolean marked;
    /**
     * The TP5–TP6 slot of the file name, which saveNote writes.
     */
    public String tag;
    public File file;
    public String dateText;
    public String timeText;

    /**
     * Only this object's file is checked for null; o is cast to Recording, so it must be one.
     */
    public boolean equals(final Object o) {
        if (this.file == null) {
            return super.equals(o);
        }
        return this.file.equals(((Recording)o).file);
    }

    public int hashCode() {
        if (this.file == null) {
            return super.hashCode();
        }
        return this.file.hashCode();
    }
}
