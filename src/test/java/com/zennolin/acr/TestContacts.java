/*
 * A content provider registered under the contacts authority that answers every query from three
 * fixed contacts. A phone_lookup query returns only the name whose number equals the URI's last
 * segment exactly. Any other URI returns every contact as name and number.
 */
package com.zennolin.acr;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for the tests: name lookups by number (PhoneLookup) and the list of phone
 * numbers (Phone.CONTENT_URI).
 */
public class TestContacts extends ContentProvider {
    /**
     * Each row holds the name and then the number, in the order list queries return them.
     */
    public static final String[][] CONTACTS = {{"Asha Rao", "+15550101"}, {"Ben Ode", "+15550202"}, {"Chen Li", "+15550303"}};

    public static void install() {
        Robolectric.setupContentProvider(TestContacts.class, "com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The caller's projection sets the columns, so it needs one column for a lookup and two
        // otherwise, or addRow throws.
        MatrixCursor cursor = new MatrixCursor(projection);
        boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
        for (String[] contact : CONTACTS) {
            if (!lookup || contact[1].equals(uri.getLastPathSegment())) {
                // A lookup for "+15550202" gives one row, "Ben Ode", while a number that is not in
                // the list gives an empty cursor.
                cursor.addRow(lookup ? new Object[]{contact[0]} : contact);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
