package com.braberex.lang;

/**
 * Common texts that may be used on editor widgets
 */
public abstract class CommonCons extends LocalConstants {


	/**
	 * OK text
	 */
	public String OK;

	/**
	 * Yes text
	 */
	public String YES;

	/**
	 * No text
	 */
	public String NO;

	/**
	 * Cancel text
	 */
	public String CANCEL;

	/**
	 * Unexpected error text
	 */
	public String UNEXPECTED_ERROR;

	/**
	 * Error text
	 */
	public String ERROR;


	/**
	 * Warning text
	 */
	public String WARNING;


	/**
	 * Question text
	 */
	public String QUESTION;

	/**
	 * Every field stays null until a subclass's init assigns it. LangLoader runs init before
	 * returning an instance, so callers never see unset fields.
	 */
	public String LINE;

	public String COL;
	

	public String IOERROR;

	
	public String MESSAGE;
	

	public String DEFAULT;

	public String PROPERTY;

	public String FAILED;

	public String SUCCEED;

	public String BAD_PROPERTY;
}
