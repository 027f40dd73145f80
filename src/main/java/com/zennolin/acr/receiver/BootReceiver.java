/*
 * Restarts the call recording service after the device boots, provided PREF_RECORD_CALLS and
 * PREF_RUNNING_NOTIFICATION are both enabled (each defaults to true when unset) and the device
 * runs API 28 or later.
 */
package com.zennolin.acr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zennolin.acr.services.CallRecordService;

import h.d.a.util.Prefs;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isRunningNotification = Prefs.getBoolean(context, "PREF_RUNNING_NOTIFICATION", true);
        boolean isRecordingCall = Prefs.getBoolean(context, "PREF_RECORD_CALLS", true);
        // A null intent and any action other than boot completed are ignored.
        if ((intent != null) && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (isRecordingCall && isRunningNotification) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    startCallRecordService(context);
                }
            }
        }
    }

    public final void startCallRecordService(Context context) {
        Intent intent = new Intent(context, CallRecordService.class);

        // From API 26 a start from the background must use startForegroundService, which requires
        // the service to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
