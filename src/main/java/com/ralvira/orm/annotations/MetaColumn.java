package com.ralvira.orm.annotations;

import com.ralvira.orm.interfaces.Meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MetaColumn {
	Class<? extends Meta> columns();

	String primaryKey();
}
