/*
 * Converts a domain object's MetaColumn field, a map from prefix to a map of element values, to
 * and from flat database columns. The annotation's Meta class supplies the layout as dotted keys
 * "prefix.element.kind" mapped to column names. Reading groups cursor values back into nested
 * maps, and writing flattens them into ContentValues. Exceptions in either direction are printed
 * and swallowed, leaving the field or the values partly filled.
 */
package com.ralvira.orm.reflection;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import com.ralvira.orm.annotations.MetaColumn;
import com.ralvira.orm.interfaces.Meta;
import com.ralvira.utility.AppHelper;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MetaMapper {
	/**
	 * A prefix gets a map as soon as one of its columns exists in the cursor, even if every value
	 * is SQL NULL, so empty inner maps are possible, and all values stay strings.
	 */
	public void databaseToModel(Cursor cursor, Field field, Object o) {
		field.setAccessible(true);
		
		MetaColumn annotation = field.getAnnotation(MetaColumn.class);
		Meta meta = null;
		try {
			Map<String, Map<String, String>> metaList = new HashMap<String, Map<String, String>>(); 
			
			meta = annotation.columns().newInstance();
			for(Map.Entry<String, String> entry : meta.getColumns().entrySet()) {
				// Each key must have three dotted parts, since the kind part is read below.
				String[] propertyArr = entry.getKey().split("\\.",3);
				
				int columnIndex = cursor.getColumnIndex(entry.getValue());
				if(-1 != columnIndex) {
					if(!metaList.containsKey(propertyArr[0])) {
						metaList.put(propertyArr[0], new HashMap<String, String>());
					}
					
					Map<String, String> propList = metaList.get(propertyArr[0]);
					if(null != cursor.getString(columnIndex)) {
						if(propertyArr[2].equals("json")) {
							propList.put(propertyArr[1], cursor.getString(columnIndex));
						} else {
							propList.put(propertyArr[1], cursor.getString(columnIndex));
						}
						
					}
					
					metaList.put(propertyArr[0], propList);
					
				}
			}
			
			field.set(o, metaList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@SuppressWarnings("unchecked")
	public void modelToDatabase(Field field, Object o, ContentValues values) {
		try {
			Gson gson = AppHelper.getGson();
			MetaColumn annotation = field.getAnnotation(MetaColumn.class);
			// With no fraction digits, a Double such as 12.0 is written as "12" and 12.6 as "13".
			DecimalFormat df = new DecimalFormat("#");
			df.setMaximumFractionDigits(0);
			Meta meta = annotation.columns().newInstance();
			Map<String, String> columns = meta.getColumns();
			field.setAccessible(true);
			Map<String, Map<String, Object>> metaList = (Map<String, Map<String, Object>>) field.get(o);
			
			for (Map.Entry<String, String> columnEntry : columns.entrySet()) {
				String[] propArr = columnEntry.getKey().split("\\.", 3);
				// Absent prefixes, absent elements and null values are skipped, so those columns
				// are left out of the ContentValues.
				if (metaList.containsKey(propArr[0])) {
					if(metaList.get(propArr[0]).containsKey(propArr[1]) && metaList.get(propArr[0]).get(propArr[1]) != null) {
						if (propArr[2].equals("json")) {
							if(metaList.get(propArr[0]).get(propArr[1]).equals("")) 
								continue;
							// The Gson from AppHelper writes whole Doubles as integers and keeps
							// nulls, so a value of 5.0 inside a nested list becomes 5.
							String jsonVal = gson.toJson(metaList.get(propArr[0]).get(propArr[1]));
							values.put(columnEntry.getValue(), jsonVal);
						} else if (metaList.get(propArr[0]).get(propArr[1]).getClass() == Double.class) {
							values.put(columnEntry.getValue(),
									df.format(metaList.get(propArr[0]).get(
											propArr[1])));
						} else {
							values.put(columnEntry.getValue(), metaList.get(propArr[0]).get(propArr[1]).toString());
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
