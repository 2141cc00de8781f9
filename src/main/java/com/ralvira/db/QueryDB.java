package com.ralvira.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the app's database handler for the models.
 */
public class QueryDB {

    private static YmDbHandler handler;

    public static void setHandler(YmDbHandler dbHandler) {
        handler = dbHandler;
    }

    public static SQLiteDatabase getDatabase() {
        return handler.getWritableDatabase();
    }
}
