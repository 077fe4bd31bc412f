/*
 * Unchecked exception for property text that cannot become the requested type. doThrow puts the
 * localized PROPERTY label and the quoted name before the detail, records the name and throws.
 */
package com.braberex.util;

import com.braberex.lang.LangLoader;

public class BadDataTypeException extends RuntimeException {
	/**
	 * Stays "?" unless the exception was raised through doThrow.
	 */
	private String propName ="?";

	public BadDataTypeException() {
		this (null);
	}

	public BadDataTypeException(String msg) {
		super (msg);

	}

	public static void doThrow(String param, String msg) throws BadDataTypeException {
		BadDataTypeException e = new BadDataTypeException(
				LangLoader.getCommon().PROPERTY + " '" + param + "': " + msg);
		e.propName = param;
		throw e;
	}

	public String getPropertyName() { return propName; }

}
