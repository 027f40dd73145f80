/*
 * Holds the Room database for the tracked-number history. It builds a single process-wide instance
 * on first request, using double-checked locking, and exposes its DAO through an abstract getter
 * that Room implements.
 */
package com.zennolin.acr.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.core.common.db.TrackHistoryDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NumberTrackDatabase extends RoomDatabase {

    /**
     * The file name Room uses for the on-disk database.
     */
    public static String databaseName = "Q4U_Mobile_Num_Track_History";

    /**
     * volatile makes a fully built instance visible to other threads during the unlocked first
     * check.
     */
    public static volatile NumberTrackDatabase instance;

    private static final int NUMBER_OF_THREADS = 4;

    private static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    public static NumberTrackDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (NumberTrackDatabase.class) {
                if (instance == null) {
                    // The application context keeps the database from holding on to an activity.
                    // allowMainThreadQueries lets DAO calls run on the UI thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(), NumberTrackDatabase.class, databaseName)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract TrackHistoryDao getTrackHistoryDao();

}
