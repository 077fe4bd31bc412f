package com.braberex.formula.system;

import java.awt.Rectangle;

/**
 * Assorted helper functions.
 */
public class Utils
{
	/**
	 * Joins a base address and a folder or file name with a single slash between them.
	 */
	public static String urlCat(String base, String nom)
	{
		if (nom.length() == 0) return base;
		if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
		if (nom.startsWith("/")) nom = nom.substring(1);
		return base + "/" + nom;
	}

	/**
	 * Rectangle that contains both rectangles.
	 */
	public static Rectangle unio(Rectangle a, Rectangle b)
	{
		return a.union(b);
	}
}
