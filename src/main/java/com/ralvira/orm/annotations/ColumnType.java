package com.ralvira.orm.annotations;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralvira.orm.exception.DataAccessException;

import java.lang.reflect.Field;

/**
 * Storage type of a Column; its mapper copies the field between the domain object and the
 * database, choosing the accessor by the field's own type where one column type serves several.
 */
public enum ColumnType {
	/** int fields, and long fields declared INTEGER. */
	INTEGER {
		@Override
		void write(Field field, Object o, String column, ContentValues values) throws IllegalAccessException {
			if (field.getType() == long.class) {
				values.put(column, field.getLong(o));
			} else {
				values.put(column, field.getInt(o));
			}
		}

		@Override
		void read(Cursor cursor, int index, Field field, Object o) throws IllegalAccessException {
			if (field.getType() == long.class) {
				field.setLong(o, cursor.getLong(index));
			} else {
				field.setInt(o, cursor.getInt(index));
			}
		}
	},
	LONG {
		@Override
		void write(Field field, Object o, String column, ContentValues values) throws IllegalAccessException {
			values.put(column, field.getLong(o));
		}

		@Override
		void read(Cursor cursor, int index, Field field, Object o) throws IllegalAccessException {
			field.setLong(o, cursor.getLong(index));
		}
	},
	/** float or double fields. */
	REAL {
		@Override
		void write(Field field, Object o, String column, ContentValues values) throws IllegalAccessException {
			if (field.getType() == double.class) {
				values.put(column, field.getDouble(o));
			} else {
				values.put(column, field.getFloat(o));
			}
		}

		@Override
		void read(Cursor cursor, int index, Field field, Object o) throws IllegalAccessException {
			if (field.getType() == double.class) {
				field.setDouble(o, cursor.getDouble(index));
			} else {
				field.setFloat(o, cursor.getFloat(index));
			}
		}
	},
	TEXT {
		@Override
		void write(Field field, Object o, String column, ContentValues values) throws IllegalAccessException {
			values.put(column, (String) field.get(o));
		}

		@Override
		void read(Cursor cursor, int index, Field field, Object o) throws IllegalAccessException {
			field.set(o, cursor.getString(index));
		}
	};

	private final Mapper mapper = new Mapper(this);

	public Mapper getMapper() {
		return mapper;
	}

	abstract void write(Field field, Object o, String column, ContentValues values) throws IllegalAccessException;

	abstract void read(Cursor cursor, int index, Field field, Object o) throws IllegalAccessException;

	public static class Mapper {
		private final ColumnType type;

		Mapper(ColumnType type) {
			this.type = type;
		}

		public void modelToDatabase(Field field, Object o, ContentValues values) {
			field.setAccessible(true);
			try {
				type.write(field, o, field.getAnnotation(Column.class).value(), values);
			} catch (IllegalAccessException e) {
				throw new DataAccessException(e.getMessage());
			}
		}

		/**
		 * A column absent from the cursor leaves the field as it is, so partial projections work.
		 */
		public void databaseToModel(Cursor cursor, Field field, Object o) {
			int index = cursor.getColumnIndex(field.getAnnotation(Column.class).value());
			if (index == -1) {
				return;
			}
			field.setAccessible(true);
			try {
				type.read(cursor, index, field, o);
			} catch (IllegalAccessException e) {
				throw new DataAccessException(e.getMessage());
			}
		}
	}
}
