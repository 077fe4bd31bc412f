/*
 * Mode constants and a single method for moving settings between an object and a Properties table.
 */
package com.braberex.util;

import java.util.Properties;

public interface IOProperties {
	public static final int LOAD = 0x00010000;
	public static final int STORE = 0x00020000;
	public static final int STORE_DEFAULT = 0x00020001; 
	public Object exchangeProperties(Properties pr, int mode);
}
