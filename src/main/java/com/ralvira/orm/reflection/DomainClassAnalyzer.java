/*
 * Reads field annotations on domain objects by reflection to turn them into Android ContentValues
 * and column lists, and to get or set their primary key. Fields marked with Column are written
 * through the mapper that each annotation's type supplies. The first field marked with MetaColumn
 * is handled by the MetaMapper injected through setMetaMapper. Lookups use getDeclaredFields, so
 * inherited fields are not seen, and where several fields match, the first one returned by
 * reflection wins.
 */
package com.ralvira.orm.reflection;

import android.content.ContentValues;

import com.ralvira.orm.annotations.Column;
import com.ralvira.orm.annotations.MetaColumn;
import com.ralvira.orm.exception.DataAccessException;
import com.ralvira.orm.exception.NoPrimaryKeyFieldException;
import com.ralvira.orm.interfaces.Meta;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class DomainClassAnalyzer {

	/**
	 * Stays null until setMetaMapper is called, and createMetaValues needs it to be set.
	 */
	private MetaMapper metaMapper;
	public DomainClassAnalyzer() {
	}
	
	public boolean availableMetaField(Class<? extends Object> domainClass) {
		Field[] fields = domainClass.getDeclaredFields();
		boolean metaFieldAvailable = false;
		
		for (Field field : fields) {
			MetaColumn columnAnnotation = field.getAnnotation(MetaColumn.class);
			if (columnAnnotation != null) {
				metaFieldAvailable = true;
				break;
			}
		}
		
		return metaFieldAvailable;
	}
	
	/**
	 * Only Column-annotated fields contribute. The capacity hint is just the declared field count,
	 * and each mapper decides which keys it puts.
	 */
	public ContentValues createContentValues(Object o) {
		final Field[] declaredFields = o.getClass().getDeclaredFields();

		ContentValues contentValues = new ContentValues(declaredFields.length);

		for (Field field : declaredFields) {
			final Column annotation = field.getAnnotation(Column.class);
			if (annotation != null) {
				annotation.type().getMapper().modelToDatabase(field, o, contentValues);
			}
		}

		return contentValues;
	}

	/**
	 * Throws NoPrimaryKeyFieldException when the class has no MetaColumn field. The primary key
	 * column is added only when the mapper wrote at least one value, so an all-empty meta map
	 * gives empty ContentValues.
	 */
	public ContentValues createMetaValues(Object o) {
		final Class<?> aClass = o.getClass();

		ContentValues contentValues = new ContentValues();
		Field field = this.getMetaField(aClass);
		
		//get Mapper
		MetaMapper mapper = this.getMetaMapper();
		mapper.modelToDatabase(field, o, contentValues);
		
		if(contentValues.size() > 0) {
			String primaryKeyColumn = getMetaColumn(aClass).primaryKey();
			// The key name comes from the MetaColumn's primaryKey attribute, while the id value is
			// read from the Column field flagged as primary key.
			contentValues.put(primaryKeyColumn, getIdFromObject(o));
		}
		
		
		
		return contentValues;
	}

	/**
	 * Order follows getDeclaredFields, which returns fields in no particular order.
	 */
	public String[] getColumns(Class<?> aClass) {
		ArrayList<String> columns = new ArrayList<String>();
		for (Field field : aClass.getDeclaredFields()) {
			final Column annotation = field.getAnnotation(Column.class);
			if (annotation != null) {
				columns.add(annotation.value());
			}
		}
		String[] columnsArray = new String[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			columnsArray[i] = columns.get(i);
		}
		return columnsArray;
	}

	public long getIdFromObject(Object o) {
		final Field idField = this.getPrimaryKeyField(o.getClass());
		idField.setAccessible(true);
		try {
			// The cast requires the key field to be declared as Long or long, and a primitive long
			// is boxed and is never null.
			final Long value = (Long) idField.get(o);

			if (value == null)
				throw new DataAccessException("Domain classes must have an @PrimaryKey property in order to use the ORM functionality. Your " + o.getClass().getName() + " class is missing @PrimaryKey");

			return value;
		} catch (IllegalAccessException e) {
			throw new DataAccessException(e.getMessage());
		}
	}
	
	
	public MetaColumn getMetaColumn(Class<? extends Object> domainClass) {
		Field field = this.getMetaField(domainClass);
		return field.getAnnotation(MetaColumn.class);
	}
	
	public Field getMetaField(Class<? extends Object> domainClass) {
		Field[] fields = domainClass.getDeclaredFields();
		Field metaField = null;
		
		for (Field field : fields) {
			MetaColumn columnAnnotation = field.getAnnotation(MetaColumn.class);
			if (columnAnnotation != null) {
				metaField = field;
				break;
			}
		}
		if(metaField == null) {
			throw new NoPrimaryKeyFieldException(domainClass);
		}
		
		return metaField;
	}
	
	/**
	 * Keys of the Meta column map are dotted strings split into at most three parts. For example,
	 * a key "address.city.text" matches prefix "address" and element "city" and yields its mapped
	 * value. Any failure, including a missing MetaColumn or a key without a second part, is
	 * printed and gives null, as does no match.
	 */
	public String getMetaFieldByElement(Class<? extends Object> domainClass, String prefix, String elementName) {
		MetaColumn column = this.getMetaColumn(domainClass);
		Meta meta;
		try {
			meta = column.columns().newInstance();
			Map<String, String> columns = meta.getColumns();
			
			for(Map.Entry<String, String> entry : columns.entrySet()) {
				String[] propArr = entry.getKey().split("\\.",3);
				if(prefix.equals(propArr[0])) {
					if(elementName.equals(propArr[1])) {
						return entry.getValue();
					}
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public MetaMapper getMetaMapper() {
		return this.metaMapper;
	}

	/**
	 * Only a Column with primaryKey set counts, and the first such declared field is returned.
	 */
	public Field getPrimaryKeyField(Class<? extends Object> aClass) {
		Field idField = null;

		for (Field field : aClass.getDeclaredFields()) {
			final Column annotation = field.getAnnotation(Column.class);
			if (annotation != null && annotation.primaryKey()) {
				idField = field;
				break;
			}
		}

		if (idField == null) {
			throw new NoPrimaryKeyFieldException(aClass);
		}

		return idField;
	}

	/**
	 * Field.set unboxes the Long for a primitive long field, so the field must be long or Long.
	 */
	public void setIdToNewObject(Object o, long id) {
		final Field idField = this.getPrimaryKeyField(o.getClass());
		idField.setAccessible(true);
		try {
			idField.set(o, id);
		} catch (IllegalAccessException e) {
			throw new DataAccessException(e.getMessage());
		}
	}
	
	public void setMetaMapper(MetaMapper mapper) {
		this.metaMapper = mapper;
	}
}
