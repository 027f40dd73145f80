/*
 * Keeps the app-wide list of recordings found in the recordings folder. load reads the folder on a
 * worker thread and swaps the result into records on the main thread. It then tells every
 * registered RecordListListener. A separate copy, recordings, is set through updateRecords for the
 * player to step through, and removeRecording keeps both lists in step.
 */
package h.d.a.util;

import android.content.Context;
import android.os.AsyncTask;

import com.zennolin.acr.services.CallRecordService;

import h.d.a.listener.RecordListListener;
import h.d.a.model.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the recordings of the recordings folder: the last loaded list, and the list the player
 * steps through.
 */
public class RecordingManager {
    public static final RecordingManager instance = new RecordingManager();

    /**
     * A copy-on-write list, so a listener can add or remove itself during the onRecordsLoaded loop
     * without breaking the iteration.
     */
    public final List<RecordListListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced as a whole by each load rather than changed in place. A reference taken earlier
     * keeps the old list.
     */
    public List<Recording> records = new ArrayList<>();
    /**
     * Null until updateRecords is first called, which is why removeRecording checks it.
     */
    public List<Recording> recordings;
    public Context context;

    public static RecordingManager getInstance() {
        return instance;
    }

    public void register(Context context) {
        // Keeps the application context, not the caller's, so the activity that registers is not
        // held alive by this singleton.
        this.context = context.getApplicationContext();
    }

    public void addListener(RecordListListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RecordListListener listener) {
        listeners.remove(listener);
    }

    public List<Recording> getRecords() {
        return records;
    }

    public List<Recording> getRecordings() {
        return recordings;
    }

    public void updateRecords(List<Recording> list) {
        // Copies the list, so later changes to the caller's list do not affect what the player
        // steps through.
        recordings = new ArrayList<>(list);
    }

    public void removeRecording(Recording recording) {
        records.remove(recording);
        if (recordings != null) {
            recordings.remove(recording);
        }
    }

    /**
     * A finished recording adds a file, so the list is read again.
     */
    public void removeService(CallRecordService service) {
        // Reloading the whole folder also fires onRecordsLoaded, so the screens showing the list
        // see the new file.
        load(service);
    }

    /**
     * Reads the folder in the background; the listeners hear of the list, newest first, on the
     * main thread.
     */
    public void load(Context context) {
        // The background task keeps only the application context, so an activity that closes
        // during the read is not kept alive.
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, List<Recording>>() {
            @Override
            protected List<Recording> doInBackground(Void... params) {
                return readRecordings(appContext);
            }

            @Override
            protected void onPostExecute(List<Recording> list) {
                // This runs on the main thread, so records changes hands on the same thread where
                // listeners read it.
                records = list;
                for (RecordListListener listener : listeners) {
                    listener.onRecordsLoaded(list, true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static List<Recording> readRecordings(Context context) {
        List<Recording> list = new ArrayList<>();
        File[] files = AppUtils.listRecordingFiles(context);
        // When the folder cannot be listed, the result is empty instead of null, and load still
        // tells the listeners.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            Recording recording = new Recording();
            recording.file = file;
            recording.date = AppUtils.parseDate(file.getName());
            // Files not named by the app carry no date and are left out.
            if (recording.date != null) {
                recording.durationText = AppUtils.getDurationText(file);
                recording.dateText = AppUtils.formatDate(recording.date);
                recording.timeText = AppUtils.formatTime(recording.date);
                list.add(AppUtils.populateRecording(context, recording));
            }
        }
        // Sorted by comparing b to a, so the newest comes first. For example, a file from 11:00
        // goes before one from 10:00 on the same day.
        Collections.sort(list, (a, b) -> b.date.compareTo(a.date));
        return list;
    }
}
