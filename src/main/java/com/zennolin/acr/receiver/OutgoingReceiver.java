/*
 * Turns call state events into starts and stops of CallRecordService. Answered incoming calls and
 * started outgoing calls start the service with the number and a call type. Ended and missed calls
 * stop it directly when CallRecordService.isServiceRunning is false, and otherwise after a
 * one-second delay that is abandoned if another call starts in between.
 */
package com.zennolin.acr.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.zennolin.acr.services.CallRecordService;

import h.d.a.receiver.CallStateReceiver;
import h.d.a.util.AppLog;

public class OutgoingReceiver extends CallStateReceiver {


    /**
     * Extra keys and call-type values that startRecording puts on the service intent.
     */
    public static String mobNoKey = "mob_no";
    public static String incomingType = "incomming";
    public static String outgoingType = "outgoing";
    public static String callTypeKey = "call_type";
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the receiver.
     */
    public Handler handler = new Handler();
    public boolean callStarted;

    @Override
    public void onIncomingCallRinging(Context ctx, String number) {

    }

    @Override
    public void onCallEnded(Context ctx, String number) {
        AppLog.log("OutgoingReceiver", "Hello OutgoingReceiver.onCallEnded " + number);
        scheduleStopRecording(ctx);
    }

    @Override
    public void onIncomingCallAnswered(Context ctx, String number) {
        AppLog.log("OutgoingReceiver", "Hello OutgoingReceiver.onIncomingCallStarted " + number);
        startRecording(ctx, number, incomingType);
    }

    @Override
    public void onMissedCall(Context ctx, String number) {
        AppLog.log("OutgoingReceiver", "Hello OutgoingReceiver.onMissedCall " + number);
        scheduleStopRecording(ctx);
    }

    @Override
    public void onOutgoingCallStarted(Context ctx, String number) {
        AppLog.log("OutgoingReceiver", "Hello OutgoingReceiver.onOutgoingCallStarted " + number);
        startRecording(ctx, number, outgoingType);
    }

    @Override
    public void onCallStarted(Context ctx, String number) {

    }

    public final void startRecording(Context context, String number, String type) {
        AppLog.log("OutgoingReceiver", "Callrecording service startService checking.." + number + "  " + type);
        // Set before the empty-number check, so even a call with no number cancels a pending
        // delayed stop.
        callStarted = true;
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(context, CallRecordService.class);
        intent.putExtra(mobNoKey, number);
        intent.putExtra(callTypeKey, type);
        // Marked running before the start, so a call that ends right away takes the delayed stop
        // path.
        CallRecordService.isServiceRunning = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

    }

    public final void scheduleStopRecording(final Context context) {
        callStarted = false;
        AppLog.log("OutgoingReceiver", "Callrecording service stopService checking.." + CallRecordService.isServiceRunning + "  " + callStarted);
        if (!CallRecordService.isServiceRunning) {
            stopRecording(context);
        } else {
            if (handler != null) {
                // For example, a call ends and another outgoing call starts 400 ms later;
                // startRecording sets callStarted back to true, so after the 1000 ms delay this
                // runnable skips the stop.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!callStarted) {
                            stopRecording(context);
                        }
                    }
                }, 1000);
            }
        }

        AppLog.log("OutgoingReceiver", "Hello in stopService " + context);
    }

    public final void stopRecording(Context context) {
        if (context != null) {
            // Below API 28 the service is stopped directly; from API 28 a broadcast with action
            // ACTION_STOP_RECORDING_INTERNAL is sent instead of calling stopService.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                context.stopService(new Intent(context, CallRecordService.class));
            } else {
                Intent tempIntent = new Intent();
                tempIntent.setAction("ACTION_STOP_RECORDING_INTERNAL");
                context.sendBroadcast(tempIntent);
            }

        }
    }

}
