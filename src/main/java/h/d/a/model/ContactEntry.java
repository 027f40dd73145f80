/*
 * A serializable contact whose identity is its phone number alone. The number has its spaces
 * removed and only its last 10 characters are compared, so numbers that differ only in a leading
 * prefix count as the same entry. The transient selected flag is not saved and does not affect
 * equality.
 */
package h.d.a.model;

import java.io.Serializable;

public class ContactEntry implements Serializable {
    public String name;
    public String number;
    public transient boolean selected;

    /**
     * Example: "+91 98765 43210" becomes "+919876543210", is trimmed to "9876543210", and so
     * equals an entry stored as "9876543210". The argument must be a ContactEntry, and both
     * numbers must be non-null.
     */
    public boolean equals(final Object o) {
        final String replace = this.number.replace(" ", "");
        final String replace2 = ((ContactEntry)o).number.replace(" ", "");
        String substring = replace;
        if (replace.length() > 10) {
            substring = replace.substring(replace.length() - 10);
        }
        String substring2 = replace2;
        if (replace2.length() > 10) {
            substring2 = replace2.substring(replace2.length() - 10);
        }
        return substring.equals(substring2);
    }

    public int hashCode() {
        // Same normalization as equals: no spaces, last 10 characters
        final String replace = this.number.replace(" ", "");
        String substring = replace;
        if (replace.length() > 10) {
            substring = replace.substring(replace.length() - 10);
        }
        return substring.hashCode();
    }

    /**
     * Writes name and number joined by a semicolon.
     */
    public String toString() {
        return this.name + ";" + this.number;
    }
}
