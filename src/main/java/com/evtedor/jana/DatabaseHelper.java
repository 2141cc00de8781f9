/*
 * Opens the app's SQLite database at schema version 4 through the inherited handler, building a
 * fresh schema from the create_db raw script and moving older installs forward one raw upgrade
 * script at a time; getInstance shares one helper across the app.
 */
package com.evtedor.jana;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvira.db.YmDbHandler;

import java.io.InputStream;

public class DatabaseHelper extends YmDbHandler {

    private static DatabaseHelper instance;
    private Context context;

    public DatabaseHelper(Context context) {

        super(context, "evtedor", null, 4);
        this.context = context;
    }

    /**
     * Built on the application context so the shared instance does not hold on to an activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        if (instance == null) {

            instance = new DatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        InputStream inputStream = context.getResources().openRawResource(R.raw.create_db);

        generateDB(db, inputStream);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        InputStream inputStream = null;

        // For an upgrade from 1 to 4 this runs upgrade_db_1, then recurses with 2 and 3, running
        // upgrade_db_2 and then upgrade_db_3.
        if(oldVersion == 1) {

            inputStream = context.getResources().openRawResource(R.raw.upgrade_db_1);

        } else if(oldVersion == 2) {

            inputStream = context.getResources().openRawResource(R.raw.upgrade_db_2);
        } else if(oldVersion == 3) {

            inputStream = context.getResources().openRawResource(R.raw.upgrade_db_3);
        }

        if (inputStream != null) {

            generateDB(db, inputStream);
        }

        // Each script takes the schema one version up, so an older install runs every later one.
        if (oldVersion + 1 < newVersion) {
            onUpgrade(db, oldVersion + 1, newVersion);
        }
    }
}
