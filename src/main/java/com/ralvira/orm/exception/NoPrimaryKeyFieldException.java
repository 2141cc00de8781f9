package com.ralvira.orm.exception;

public class NoPrimaryKeyFieldException extends RuntimeException {
	public NoPrimaryKeyFieldException(Class<?> domainClass) {
		super(domainClass.getName() + " has no primary key field");
	}
}
