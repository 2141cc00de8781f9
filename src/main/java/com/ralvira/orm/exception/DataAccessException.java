package com.ralvira.orm.exception;

public class DataAccessException extends RuntimeException {
	public DataAccessException(String message) {
		super(message);
	}
}
