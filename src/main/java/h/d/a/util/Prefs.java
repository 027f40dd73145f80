/*
 * Reads and writes settings in the default SharedPreferences, with every call looking up that
 * store again through get. Writes use apply, so they go to memory at once and reach disk in the
 * background. Contact lists are kept as a single string with one entry per line.
 */
package h.d.a.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import h.d.a.model.ContactEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public class Prefs {

    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    /**
     * One "name;number" line per entry, as ContactEntry.toString writes it.
     */
    public static ArrayList<ContactEntry> getContactList(Context context, String key) {
        ArrayList<ContactEntry> list = new ArrayList<>();
        String stored = getString(context, key, "");
        // An empty stored string gives one empty line with no ';'. It is skipped, so a missing key
        // reads back as an empty list.
        for (String line : stored.split("\n")) {
            // The last ';' splits the line, so a name may itself contain ';'. For example, "A;B;+1
            // 555" gives the name "A;B" and the number "+1 555".
            int split = line.lastIndexOf(';');
            if (split < 0) {
                continue;
            }
            ContactEntry entry = new ContactEntry();
            entry.name = line.substring(0, split);
            entry.number = line.substring(split + 1);
            list.add(entry);
        }
        return list;
    }

    public static void putContactList(Context context, String key, List<ContactEntry> list) {
        // join writes each entry's toString, so getContactList can read the result back only if
        // that text ends in ";number". An empty list is stored as "".
        putString(context, key, TextUtils.join("\n", list));
    }
}
