/*
 * Runs call recording as an Android service: each start command that carries a call type tries to
 * record that call to a file, and stopRecording tears everything down and stops the service.
 * startRecording applies the record-calls switch and the selected or ignored contact lists, can
 * raise the call volume, and then prepareRecorder starts a MediaRecorder. If that start throws,
 * the work passes to a RecordingProcessor on a background thread, which reports back through
 * onRecordingStarted, onRecordingFallback and onMaxAudioLimit. While recording, a one-second Timer
 * refreshes an elapsed-time notification under id 2, and its stop button sends a broadcast that
 * StopRecordingReceiver turns into stopRecording. The stop path, reached from that button,
 * recorder errors, the duration limit or onDestroy, posts a completion notification under id 1 if
 * a recording ran, then releases the recorder, restores audio settings and clears the cached
 * state.
 */
package com.zennolin.acr.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.zennolin.acr.R;
import com.zennolin.acr.activities.AppApplication;
import com.zennolin.acr.activities.AppNotificationActivity;
import com.zennolin.acr.activities.SplashActivityV3;
import com.zennolin.acr.receiver.OutgoingReceiver;

import app.fragment.RecordingListFragment;
import h.d.a.util.AppLog;
import h.d.a.util.AppUtils;
import h.d.a.util.Prefs;
import h.d.a.util.RecordingManager;
import h.d.a.model.ContactEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import media.audio.processing.RecordingProcessor;
import media.audio.processing.RecordingCallback;

import net.pelrelin.app.ProcessingBase;

/**
 * Acts as its own MediaRecorder info and error listener and as the processor's RecordingCallback,
 * so results from both recording paths land in the methods of this class.
 */
public class CallRecordService extends Service implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener, RecordingCallback {

    public static boolean isServiceRunning = false;
    public int outputFormat;
    /**
     * Minutes before the recorder stops itself; -1 means no limit, and processRecordingFile also
     * sends -1 when noCallLimit is set.
     */
    public int timeLimitMinutes;

    /**
     * Read again in prepareRecorder on every prepare; when true, no max duration is set on the
     * recorder.
     */
    public boolean noCallLimit;
    public boolean recordCalls = true;
    public MediaRecorder mediaRecorder = null;
    public boolean isRecording = false;
    public File outputFile = null;
    public String phoneNumber = null;
    public String callType = null;
    /**
     * A value of -1 means nothing was saved, so stopRecording leaves the volume or the audio mode
     * untouched.
     */
    public int originalVolume = -1;
    public int originalMode = -1;
    public Timer timer;
    /**
     * Set in onDestroy so that a late start report from the retry handler or the processor can
     * neither mark a recording nor start the timer.
     */
    public boolean destroyed;
    /**
     * Main-looper handler, created only for a delayed retry; stopRecording removes its pending
     * work and drops it.
     */
    public Handler handler;
    public int elapsedSeconds = 0;
    /**
     * Built lazily by buildRunningNotification and cleared in stopRecording, so the next recording
     * builds fresh views.
     */
    public RemoteViews runningNotificationViews;
    public Notification runningNotification;

    public RemoteViews completeNotificationViews;
    public RecordingProcessor recordingProcessor;
    public StopRecordingReceiver stopReceiver;
    public boolean showNotification = true;
    public AudioManager audioManager;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a started service must call startForeground soon after starting, so
            // a default notification is shown under id 2, the same id the running and default
            // notifications reuse later.
            startForeground(2, AppApplication.getDefaultNotification(this));
        }

        Prefs.getBoolean(this, "PREF_RUNNING_NOTIFICATION", true);

        // Read once per service instance; both startRecording and the completion notification
        // check it.
        recordCalls = Prefs.getBoolean(this, "PREF_RECORD_CALLS", true);

        stopReceiver = new StopRecordingReceiver(this);
        // The receiver is unregistered in updateRunningNotification when recording stops.
        registerReceiver(stopReceiver, new IntentFilter("ACTION_STOP_RECORDING_INTERNAL"));
        isServiceRunning = false;
        destroyed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("OutgoingReceiver", "Callrecording service onDestroy in App.." + isRecording);
        // Set before stopRecording so that callbacks arriving after teardown are ignored by
        // onRecordingStarted.
        destroyed = true;
        stopRecording();
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // stopRecording then calls reset and release again on this same recorder, each in its own
        // try, so failures there are only printed and the cleanup continues.
        mr.release();
        stopRecording();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.i("CallRecorder", "RecordService got MediaRecorder onInfo callback with what: " + what + " extra: " + extra + "  " + MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED);
        // This code is raised only when prepareRecorder applied setMaxDuration, that is when a
        // time limit is active.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String callType = intent.getStringExtra(OutgoingReceiver.callTypeKey);
        String mobNo = intent.getStringExtra(OutgoingReceiver.mobNoKey);
        AppLog.debug("OutgoingReceiver", "Callrecording onStartCommand.." + callType + "  " + mobNo);
        // Commands without a call type change nothing, and START_NOT_STICKY tells the system not
        // to recreate the service after killing it.
        if (callType != null)
            startRecording(mobNo, callType);
        return START_NOT_STICKY;
    }


    @Override
    public void onMaxAudioLimit() {
        AppLog.error("CallRecordService", "Error in onMaxAudioLimit");
        // Cleared first so that stopRecording does not call stop() on the processor that reported
        // the limit.
        recordingProcessor = null;
        stopRecording();
    }


    /**
     * Holds the service directly and stops its recording when the running notification's stop
     * button sends its broadcast.
     */
    public static class StopRecordingReceiver extends BroadcastReceiver {

        public final CallRecordService service;

        public StopRecordingReceiver(CallRecordService recordService) {
            service = recordService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug("OutgoingReceiver", "Callrecording service onDestroy in App.." + service);
            service.stopRecording();
        }
    }

    public static class ProcessingTask extends AsyncTask<String, Void, String> {
        public final RecordingProcessor processor;
        public final Bundle arguments;

        @Override
        public String doInBackground(String... params) {
            // Runs the processor's work off the main thread; the String params are ignored and the
            // result is always null.
            processor.process(arguments);
            return null;
        }

        public ProcessingTask(RecordingProcessor processor, Bundle arguments) {
            this.processor = processor;
            this.arguments = arguments;
        }
    }

    /**
     * Can run more than once (error, limit, stop button, onDestroy); a second call finds
     * isRecording false and the recorder null, so it posts no completion notification and releases
     * nothing twice.
     */
    public final void stopRecording() {
        // Must run before phoneNumber is cleared, because the completion notification reads
        // phoneNumber and outputFile.
        if (isRecording) {
            showRecordingCompleteNotification();
        }
        AppLog.debug("CallRecordService", "Callrecording service Hello in stopRecordingTask start" + isRecording);
        // Stops the timer, swaps or cancels notification 2 and unregisters stopReceiver, which is
        // why the field is cleared only after this call.
        updateRunningNotification(false, "");
        stopReceiver = null;
        isRecording = false;
        // A retry still waiting to start the recorder is dropped with the recording.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
        phoneNumber = null;
        // reset and release sit in separate tries so a recorder in a bad state still gets released
        // and the remaining cleanup runs.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                mediaRecorder.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mediaRecorder = null;
        if (audioManager != null) {
            try {
                // Only values saved in startRecording are restored; the -1 defaults mean the
                // volume or mode was never changed.
                if (originalVolume != -1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, originalVolume, 0);
                }
                // The audio mode changed for the louder call is put back as well.
                if (originalMode != -1) {
                    audioManager.setMode(originalMode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (recordingProcessor != null)
            recordingProcessor.stop();
        recordingProcessor = null;
        runningNotificationViews = null;
        completeNotificationViews = null;
        runningNotification = null;
        audioManager = null;
        // stopService ends the service whether it got one start command or several, and onDestroy
        // then calls stopRecording once more.
        RecordingManager.getInstance().removeService(this);
        stopService(new Intent(this, CallRecordService.class));
        AppLog.debug("CallRecordService", "Hello stopRecordingTask end");

    }

    /**
     * Also called from the timer thread itself once isRecording turns false; Timer.cancel from
     * inside a task lets that run finish and schedules no further runs.
     */
    public final void stopTimer() {
        AppLog.debug("CallRecordService", "Callrecording service Test stopTimer");
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Shown only when both the notification preference and the record-calls switch are on.
     */
    public final void showRecordingCompleteNotification() {
        if (showNotification && recordCalls) {
            Context mContext = getApplicationContext();

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (nm != null) {
                completeNotificationViews = new RemoteViews(getPackageName(), R.layout.custom_recording_complete_notification_small);
                RemoteViews longViews = new RemoteViews(getPackageName(), R.layout.custom_recording_complete_notification);
                // Read, incremented and written back after the notify call, so it counts
                // completion notifications posted.
                int count = Prefs.getInt(mContext, "PREF_NOTICICATION_COUNT", 0);
                count++;

                String name = AppUtils.getContactName(this, phoneNumber);
                String msg = "";

                if (TextUtils.isEmpty(name)) {
                    msg = phoneNumber;
                } else {
                    msg = name + " " + phoneNumber;
                }

                // On Android 9 and later the text is the number alone, whatever name lookup
                // returned.
                if (AppUtils.isAndroidPOrLater())
                    msg = phoneNumber;
                String newRecCall = getString(R.string.new_recording);
                Intent notificationIntent = new Intent(this, AppNotificationActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                notificationIntent.putExtra("PARAM_FILE_PATH", outputFile.getPath());
                notificationIntent.putExtra("PARAM_FROM_NOTI", true);
                notificationIntent.putExtra("PARAM_FILE_TYPE", "PARAM_FILE_PLAYER");
                // PendingIntents match on component, action and data but not on extras, so this
                // one and playapp, both for AppNotificationActivity with request code 0, are the
                // same PendingIntent, and FLAG_UPDATE_CURRENT keeps the last extras written.
                PendingIntent intent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent noteIntent = new Intent(this, SplashActivityV3.class);
                noteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                noteIntent.putExtra("PARAM_FILE_PATH", outputFile.getPath());
                noteIntent.putExtra("PARAM_FROM_NOTI", true);
                noteIntent.putExtra("PARAM_FILE_TYPE", "PARAM_FILE_NOTE");
                // Targets SplashActivityV3, a different component, so it stays a separate
                // PendingIntent despite sharing request code 0.
                PendingIntent noteApp = PendingIntent.getActivity(this, 0,
                        noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent play = new Intent(this, AppNotificationActivity.class);
                play.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                play.putExtra("PARAM_FILE_PATH", outputFile.getPath());
                play.putExtra("PARAM_FROM_NOTI", true);
                play.putExtra("PARAM_FILE_TYPE", "PARAM_FILE_PLAYER");
                PendingIntent playapp = PendingIntent.getActivity(this, 0,
                        play, PendingIntent.FLAG_UPDATE_CURRENT);

                completeNotificationViews.setTextViewText(R.id.subText, newRecCall);
                completeNotificationViews.setTextViewText(R.id.recording_name_number, msg);
                completeNotificationViews.setOnClickPendingIntent(R.id.recording_details, intent);

                longViews.setOnClickPendingIntent(R.id.recording_details, intent);
                longViews.setOnClickPendingIntent(R.id.play_recording, playapp);
                longViews.setOnClickPendingIntent(R.id.add_Note, noteApp);


                Notification.Builder notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification = new Notification.Builder(this, "default");
                } else {
                    notification = new Notification.Builder(this);
                }

                // Android 7.0 and later use the custom small and big layouts; older versions get a
                // standard title, text and two action buttons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notification.setSmallIcon(R.drawable.status_app_icon)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true)
                            .setCustomContentView(completeNotificationViews).setCustomBigContentView(longViews);
                } else {
                    notification.setContentTitle(getResources().getString(R.string.new_record_call)).setContentText(msg)
                            .setSmallIcon(R.drawable.status_app_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                            .setContentIntent(intent)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true)
                            .addAction(android.R.drawable.ic_menu_edit, getResources().getString(R.string.add_note_notification), noteApp)
                            .addAction(android.R.drawable.ic_media_play, getResources().getString(R.string.listen_notification), playapp);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notification.setColor(ContextCompat.getColor(this, R.color.colorAccent));
                }
                // Id 1 keeps this notification apart from the running one under id 2, so
                // cancelling that one leaves this one shown.
                nm.notify(1, notification.build());
                Prefs.putInt(mContext, "PREF_NOTICICATION_COUNT", count);
                // Flag the recording list for a refresh.
                RecordingListFragment.sRefreshNeeded = true;
                // Make the new file visible to the media scanner
                if (Prefs.getBoolean(mContext, "PREF_SHOW_SOUND_FILE", false)) {
                    // Runs only when the preference to show sound files is on.
                    AppUtils.scanFiles(mContext, new String[]{outputFile.getAbsolutePath()});
                }
            }
        }

    }

    @Override
    public void onRecordingStarted() {
        Log.d("CallRecordService", "Callrecording service Test onRecordingStarted" + destroyed);
        // isRecording is set only here, so every start path, direct, retried or from the
        // processor, must end in this call for the timer and the completion notification to
        // happen.
        if (!destroyed) {
            isRecording = true;
            startTimer();
        }
    }

    @Override
    public void onRecordingFallback() {
        // prepareRecorder with fallback true uses MIC below Android 10 and VOICE_CALL from Android
        // 10 on; if start throws again, a retry is scheduled rather than a new processor.
        prepareRecorder(this, true);
    }

    /**
     * Builds the views and notification once and returns the cached notification on every later
     * call, so each timer tick only changes the text.
     */
    public final Notification buildRunningNotification() {
        if (runningNotificationViews == null) {
            runningNotificationViews = new RemoteViews(getPackageName(), R.layout.custom_running_notification);
            // Broadcast fired by the stop button
            Intent btnIntent = new Intent("ACTION_STOP_RECORDING_INTERNAL");
            // This action string matches the filter registered in onCreate, so a tap reaches
            // StopRecordingReceiver and then stopRecording.
            PendingIntent intent = PendingIntent.getBroadcast(getBaseContext(), 0, btnIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            runningNotificationViews.setOnClickPendingIntent(R.id.btn_stop_recording, intent);

        }

        if (runningNotification == null) {
            Notification.Builder notificationBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new Notification.Builder(this, "default");
            } else {
                notificationBuilder = new Notification.Builder(this);
            }


            PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Neither ongoing nor auto-cancelled; it stays until updateRunningNotification
            // replaces it or cancels id 2.
            notificationBuilder.setSmallIcon(R.drawable.status_app_icon)
                    .setAutoCancel(false)
                    .setOngoing(false)
                    .setContentIntent(intent)
                    .setOnlyAlertOnce(true)
                    .setContent(runningNotificationViews);

            runningNotification = notificationBuilder.build();
        }

        return runningNotification;
    }

    /**
     * Retries start 2000 ms later on the main thread; if it throws, onRecordingFallback prepares
     * again with fallback true, which schedules another retry on failure, so attempts repeat every
     * two seconds until one succeeds, prepare fails, or stopRecording removes the pending
     * callback.
     */
    public final void scheduleRetryStart() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaRecorder.start();
                    onRecordingStarted();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onRecordingFallback();
                }
            }
        }, 2000);
    }

    public final void startTimer() {

        AppLog.debug("CallRecordService", "Callrecording service Test startTimer" + timer + "  " + isRecording);
        // Only the first start creates a timer; later calls while it exists leave elapsedSeconds
        // running.
        if (timer == null) {
            timer = new Timer();
            elapsedSeconds = 0;
            // Delay 0 and period 1000 ms, so the first tick shows 00:00 immediately and then the
            // time advances once a second.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (isRecording) {
                        // For example, 125 elapsed seconds gives 2 minutes and 5 seconds, shown as
                        // 02:05.
                        int seconds = elapsedSeconds % 60;
                        int minutes = elapsedSeconds / 60;
                        String text = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                        updateRunningNotification(true, text);
                        elapsedSeconds++;
                    } else {
                        stopTimer();
                    }
                }
            }, 0, 1000);
        }
    }

    public void startRecording(String number, String callType) {
        // Read before the isRecording check, so a repeated start command still refreshes this
        // setting.
        showNotification = Prefs.getBoolean(this, "PREF_NOTIFICATION", true);
        // A second start while recording is ignored, so the current file and number are kept.
        if (isRecording) {
            return;
        }
        Context context = getApplicationContext();
        if (!recordCalls) {
            stopRecording();
            return;
        }
        phoneNumber = number;
        this.callType = callType;
        // 1 records only numbers in the selected list, 2 skips numbers in the ignored list, and
        // any other value records every call.
        int choice = Prefs.getInt(context, "PREF_CONTACT_RECORD_ID", 0);

        if (choice == 1) {
            if (!isNumberInList(context, number, "PREF_LIST_SELECTED")) {
                stopRecording();
                return;
            }
        } else if (choice == 2) {
            if (isNumberInList(context, number, "PREF_LIST_IGNORED")) {
                stopRecording();
                return;
            }
        }
        outputFormat = MediaRecorder.OutputFormat.AMR_NB;
        // Defaults to 15 minutes when the preference is missing.
        timeLimitMinutes = Prefs.getInt(context, "PREF_RECORDING_TIME_LIMIT", 15);
        outputFile = AppUtils.createRecordingFile(context, number, callType, outputFormat);
        // Without a file no recorder is prepared and no notification or timer is started.
        if (outputFile == null) {
            mediaRecorder = null;
            return;
        }
        try {
            if (Prefs.getBoolean(context, "PREF_INCREASE_CALL_VOLUME", true)) {
                audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
                // SDK levels above P mean Android 10 and later, where the original audio mode is
                // saved before switching to communication mode.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    originalMode = audioManager.getMode();
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                if (audioManager != null) {
                    // Saved before raising it so stopRecording can put it back; for example, a
                    // level of 4 with a maximum of 7 is raised to 7 and restored to 4.
                    originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    if (Prefs.getBoolean(context, "PREF_INCREASE_CALL_VOLUME", true)) {
                        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                    }
                }
            }
            // Called with fallback false, so a failed start goes to the background processor
            // rather than the delayed retry.
            prepareRecorder(context, false);
        } catch (Exception e) {
            // A recorder that cannot be set up is released, and the service stops.
            e.printStackTrace();
            stopRecording();
        }

    }

    /**
     * Configures and starts the recorder; fallback picks the microphone source below Android 10
     * and, on a failed start, chooses the delayed retry over the background processor.
     */
    public final void prepareRecorder(Context context, boolean fallback) {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }

        // reset returns a reused recorder to its initial state so the source, format and file can
        // be set again in the order MediaRecorder requires.
        mediaRecorder.reset();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
        } else {
            mediaRecorder.setAudioSource(fallback ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_CALL);
        }

        mediaRecorder.setOutputFormat(outputFormat);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
        noCallLimit = Prefs.getBoolean(context, "PREF_NO_CALL_LIMIT", true);
        // For example, a limit of 15 minutes gives 15 * 60 * 1000 = 900000 ms, after which onInfo
        // reports the limit and stops recording.
        if (!noCallLimit && timeLimitMinutes != -1) {
            mediaRecorder.setMaxDuration(timeLimitMinutes * 60 * 1000);
        }


        mediaRecorder.setOnInfoListener(this);
        mediaRecorder.setOnErrorListener(this);

        try {
            // A prepare that throws IOException releases the recorder and returns without calling
            // stopRecording.
            mediaRecorder.prepare();
        } catch (IOException ex) {
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        try {
            mediaRecorder.start();
            onRecordingStarted();
        } catch (Exception ex) {
            ex.printStackTrace();
            // First failure hands off to processRecordingFile; a failure during fallback schedules
            // scheduleRetryStart instead.
            if (fallback) {
                scheduleRetryStart();
            } else {
                processRecordingFile(context);
            }
        }
    }

    /**
     * Does nothing when the application's notification manager is null; true updates the elapsed
     * time, false runs the stop-side cleanup of the timer, notification 2 and the receiver.
     */
    public final void updateRunningNotification(boolean isRecording, String time) {
        if (AppApplication.notificationManager != null) {
            AppLog.debug("CallRecordService", "Callrecording service updateRunningNotification" + isRecording);
            if (isRecording) {
                updateRunningNotificationText(AppApplication.notificationManager, time);
            } else {
                stopTimer();
                // On Android 9 and later, notification 2 goes back to the default notification
                // while both preferences are on; otherwise it is cancelled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (Prefs.getBoolean(this, "PREF_RUNNING_NOTIFICATION", true) && Prefs.getBoolean(this, "PREF_RECORD_CALLS", true)) {
                        showDefaultNotification(AppApplication.notificationManager);
                    } else {
                        AppApplication.notificationManager.cancel(2);
                    }
                } else {
                    AppApplication.notificationManager.cancel(2);
                }
                try {
                    if (stopReceiver != null) {
                        unregisterReceiver(stopReceiver);
                    }
                } catch (Exception se) {
                    se.printStackTrace();
                }

                stopReceiver = null;

            }
        }
    }

    /**
     * Compares numbers by their last ten characters after trimming and removing spaces; an empty
     * list returns false.
     */
    public final boolean isNumberInList(Context context, String number, String option) {
        Log.d("CallRecordService", "Test checkNumberExistsInList111..." + number + "  " + option);
        ArrayList<ContactEntry> myList = Prefs.getContactList(context, option);
        Log.d("CallRecordService", "Test checkNumberExistsInList222..." + myList.size() + "  " + myList);
        if (myList != null && myList.size() != 0) {
            // For example, "+91 98765 43210" becomes "+919876543210" (13 characters) and then
            // "9876543210", which matches a stored "98765 43210".
            String phoneNo = number.trim().replace(" ", "");
            if (phoneNo.length() > 10)
                phoneNo = phoneNo.substring(phoneNo.length() - 10);
            for (ContactEntry entry : myList) {
                String oldPhNo = entry.number;
                // Entries without a number are skipped rather than matched.
                if (!TextUtils.isEmpty(oldPhNo)) {
                    oldPhNo = oldPhNo.trim().replace(" ", "");
                    if (oldPhNo.length() > 10)
                        oldPhNo = oldPhNo.substring(oldPhNo.length() - 10);
                    Log.d("CallRecordService", "Test checkNumberExistsInList..." + oldPhNo + "  " + phoneNo);
                    if (phoneNo.equals(oldPhNo)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the time text on the cached views and posts the notification again under id 2; any
     * exception is logged and swallowed so a timer tick cannot fail.
     */
    public final void updateRunningNotificationText(NotificationManager nm, String msg) {
        Notification runningNotification = null;
        try {
            runningNotification = buildRunningNotification();
            runningNotificationViews.setTextViewText(R.id.number, "" + msg);
            nm.notify(2, runningNotification);
        } catch (Exception e) {
            AppLog.error("CallRecordService", "Error in notifyRunningNotification");
        }
    }

    public final void showDefaultNotification(NotificationManager nm) {
        // Falls back to the system notification service when no manager is given.
        if (nm == null)
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            try {
                nm.notify(2, AppApplication.getDefaultNotification(this));
            } catch (Exception e) {
                AppLog.error("CallRecordService", "Error in notifydefaultNotification");
            }
        }
    }

    /**
     * Hands recording to RecordingProcessor, which reports through the RecordingCallback methods
     * of this class.
     */
    public final void processRecordingFile(Context context) {
        if (context == null) {
            return;
        }
        recordingProcessor = new RecordingProcessor();
        recordingProcessor.setCallback(this);
        Bundle bundle = new Bundle();
        bundle.putString(ProcessingBase.Arguments.keys.filePath(), outputFile.getAbsolutePath());
        bundle.putString(ProcessingBase.Arguments.keys.number(), phoneNumber);
        // The processor gets -1 when there is no limit, otherwise the limit in minutes.
        bundle.putInt(ProcessingBase.Arguments.keys.timeLimit(), noCallLimit ? -1 : timeLimitMinutes);
        // Any call type other than the incoming one is sent as outgoing.
        bundle.putInt(ProcessingBase.Arguments.keys.callType(),
                OutgoingReceiver.incomingType.equals(callType)
                        ? ProcessingBase.Values.callTypes.incoming()
                        : ProcessingBase.Values.callTypes.outgoing());

        ProcessingTask task = new ProcessingTask(recordingProcessor, bundle);
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of waiting in the
        // default serial queue; the empty string argument is unused.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }


}
