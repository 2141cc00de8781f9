package com.ralvira.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ralvira.db.QueryDB;
import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.Table;
import com.ralvira.orm.exception.DataAccessException;
import com.ralvira.orm.reflection.DomainClassAnalyzer;
import com.ralvira.orm.reflection.MetaMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared table access for the models: each subclass sets modelClass, whose Table annotation names
 * the table and its key column.
 */
public class YmModel {

    protected Class modelClass;

    private final DomainClassAnalyzer analyzer = new DomainClassAnalyzer();

    public YmModel() {
        analyzer.setMetaMapper(new MetaMapper());
    }

    public String[] getColumns() {
        return analyzer.getColumns(modelClass);
    }

    /** The first matching row, or a new, empty model (id 0) when none matches. */
    @SuppressWarnings("unchecked")
    public <T> T find(String[] columns, String where, String[] args) {
        List<Object> rows = query(columns, where, args, "1");
        return (T) (rows.isEmpty() ? newModel() : rows.get(0));
    }

    /** The row with that id, or a new, empty model (id 0) when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T findById(String[] columns, long id) {
        List<Object> rows = query(columns, keyColumn() + "=?", new String[]{String.valueOf(id)}, "1");
        return (T) (rows.isEmpty() ? newModel() : rows.get(0));
    }

    public List findAll(String[] columns) {
        return query(columns, null, null, null);
    }

    public List findAll(String[] columns, String where, String[] args) {
        return query(columns, where, args, null);
    }

    public List<Long> findAllID(String where, String[] args) {
        List<Long> ids = new ArrayList<Long>();
        try (Cursor cursor = db().query(tableName(), new String[]{keyColumn()}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    public int getCount() {
        return (int) DatabaseUtils.queryNumEntries(db(), tableName());
    }

    public int getCount(String where, String[] args) {
        return (int) DatabaseUtils.queryNumEntries(db(), tableName(), where, args);
    }

    /**
     * A row whose key is 0 is inserted and gets its new id; any other row replaces the row with
     * its key. Null is ignored.
     */
    public void replace(Object row) {
        if (row == null) {
            return;
        }
        ContentValues values = analyzer.createContentValues(row);
        if (analyzer.getIdFromObject(row) == 0) {
            values.remove(keyColumn());
            long id = db().insert(tableName(), null, values);
            if (id > 0) {
                analyzer.setIdToNewObject(row, id);
            }
        } else {
            db().replace(tableName(), null, values);
        }
    }

    public int delete(long id) {
        return db().delete(tableName(), keyColumn() + "=?", new String[]{String.valueOf(id)});
    }

    public int deleteWhere(String where, String[] args) {
        return db().delete(tableName(), where, args);
    }

    public int deleteAll() {
        return db().delete(tableName(), "1", null);
    }

    public boolean updateUID(String column, String value, long id) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return update(values, id) > 0;
    }

    public void updateSyncStatus(long id, int synch) {
        ContentValues values = new ContentValues();
        values.put("synch", synch);
        update(values, id);
    }

    /** The id of the row with that guid, 0 when none. */
    public long getIdByUid(String guid) {
        try (Cursor cursor = db().query(tableName(), new String[]{keyColumn()}, "guid=?", new String[]{guid}, null, null, null, "1")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /** The id the table's AUTOINCREMENT key gives its next row. */
    public long nextAutoIncrement() {
        try (Cursor cursor = db().rawQuery("SELECT seq FROM sqlite_sequence WHERE name=?", new String[]{tableName()})) {
            return cursor.moveToFirst() ? cursor.getLong(0) + 1 : 1;
        }
    }

    // The public finders are overridden by some models, so they share this helper rather than
    // calling each other.
    private List<Object> query(String[] columns, String where, String[] args, String limit) {
        List<Object> rows = new ArrayList<Object>();
        try (Cursor cursor = db().query(tableName(), columns, where, args, null, null, null, limit)) {
            while (cursor.moveToNext()) {
                rows.add(toModel(cursor));
            }
        }
        return rows;
    }

    private int update(ContentValues values, long id) {
        return db().update(tableName(), values, keyColumn() + "=?", new String[]{String.valueOf(id)});
    }

    private Object toModel(Cursor cursor) {
        Object o = newModel();
        for (Field field : modelClass.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                column.type().getMapper().databaseToModel(cursor, field, o);
            }
        }
        return o;
    }

    private Object newModel() {
        try {
            return modelClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new DataAccessException(e.getMessage());
        }
    }

    private SQLiteDatabase db() {
        return QueryDB.getDatabase();
    }

    private String tableName() {
        return table().tableName();
    }

    private String keyColumn() {
        return table().primaryKey();
    }

    private Table table() {
        return (Table) modelClass.getAnnotation(Table.class);
    }
}
