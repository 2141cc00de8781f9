package com.ralvira.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class YmDbHandler extends SQLiteOpenHelper {

    public YmDbHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs each statement of the script, each ending with ';' at the end of a line, so a trigger's
     * body can hold ';' within its line; blank statements and "--" comment lines are skipped.
     */
    public void generateDB(SQLiteDatabase db, InputStream inputStream) {
        StringBuilder script = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().startsWith("--")) {
                    script.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String statement : script.toString().split(";\\s*\n")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement.trim());
            }
        }
    }
}
