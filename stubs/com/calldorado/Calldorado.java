/* Stand-in for the Calldorado caller-ID SDK (not served from Maven Central): it reaches no caller-ID service; overlay checks ask Android itself. */
package com.calldorado;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;

import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.manual_search.CDOSearchProcessListener;

import java.util.HashMap;

public class Calldorado {

    public enum Condition {
        EULA, PRIVACY_POLICY
    }

    public interface CalldoradoOverlayCallback {
        void a(boolean granted);
    }

    /** Whether the given special permission (only the overlay one is asked for) is granted. */
    public static boolean a(Context context, String permission) {
        return Settings.canDrawOverlays(context);
    }

    public static void a(Activity activity, CalldoradoOverlayCallback callback) {
        callback.a(Settings.canDrawOverlays(activity));
    }

    /** Starts the caller-ID service: there is none here. */
    public static void b(Context context) {
    }

    /** Starts the SDK: there is none here. */
    public static void d(Context context) {
    }

    /** Records the accepted conditions: the stand-in keeps none. */
    public static void a(Activity activity, HashMap<Condition, Boolean> conditions) {
    }

    /** The caller-ID settings screen, as a plain dialog. */
    public static void a(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Caller ID")
                .setMessage("Caller ID settings")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** A number search: sent, then finished; no service answers it here. */
    public static void a(Activity activity, CDOPhoneNumber number, CDOSearchProcessListener listener) {
        listener.X();
        listener.Y();
    }
}
