package com.ralvira.orm.interfaces;

import java.util.Map;

/**
 * Lists the flat database columns of a MetaColumn field, keyed as prefix.element.type.
 */
public interface Meta {
	Map<String, String> getColumns();
}
