package com.calvaza.www.Helpers;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one Room database of the app, the file "Checklists" that MainActivityHelper uploads as
 * the backup. It keeps the application context, so passing an Activity does not leak it.
 */
public class DatabaseClient {

    private static DatabaseClient mInstance;

    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "Checklists").build();
    }

    /**
     * Synchronized, so that two threads arriving first at the same moment cannot build two Room
     * databases on the same file.
     */
    public static synchronized DatabaseClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(context.getApplicationContext());
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
