/* Stand-in for the Calldorado caller-ID SDK (not served from Maven Central): it reaches no caller-ID service; overlay checks and requests go to Android itself. */
package com.calldorado;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

    /**
     * Asks Android for the overlay permission: when it is not allowed yet, opens Android's overlay
     * page for this app and answers once the user is back in the activity.
     */
    public static void a(final Activity activity, final CalldoradoOverlayCallback callback) {
        if (Settings.canDrawOverlays(activity)) {
            callback.a(true);
            return;
        }
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    callback.a(Settings.canDrawOverlays(activity));
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }
        });
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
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
