package com.braberex.formula.system;

import java.awt.Rectangle;

/**
 * Funcions d'ajuda diverses.
 */
public class Utils
{
	/**
	 * Uneix una adreça base i un nom de carpeta o fitxer amb una sola barra entre ells.
	 */
	public static String urlCat(String base, String nom)
	{
		if (nom.length() == 0) return base;
		if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
		if (nom.startsWith("/")) nom = nom.substring(1);
		return base + "/" + nom;
	}

	/**
	 * Rectangle que conté els dos rectangles.
	 */
	public static Rectangle unio(Rectangle a, Rectangle b)
	{
		return a.union(b);
	}
}
