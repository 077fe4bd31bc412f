/*
 * Source of named resources: a list of their names and an input stream for each name.
 */
package com.braberex.util;

import java.io.InputStream;

public interface ResourcesAccessor {
	public String[] getResourceList();
	public InputStream getResourceStream(String name);
}
