package com.braberex.formula;

import com.braberex.formula.box.AbstractBox;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Exchange of box properties with an attribute table: dir 0 reads from the table (LOAD) and
 * dir 1 writes into it (STORE) the values that are not the defaults. Each method returns the
 * resulting value.
 */
public class Attributes
{
	public static String exchangeString(Hashtable h, String nom, int dir, String valor, String defecte)
	{
		if (dir == 0) {
			Object v = h.get(nom);
			return v == null ? defecte : v.toString();
		}
		if (valor != null && !valor.equals(defecte)) h.put(nom, valor);
		return valor;
	}

	public static int exchangeInt(Hashtable h, String nom, int dir, int valor, int defecte)
	{
		try {
			return Integer.parseInt(exchangeString(h, nom, dir, "" + valor, "" + defecte).trim());
		}
		catch (NumberFormatException e) {
			return defecte;
		}
	}

	public static boolean exchangeBool(Hashtable h, String nom, int dir, boolean valor, boolean defecte)
	{
		return exchangeString(h, nom, dir, "" + valor, "" + defecte).trim().equals("true");
	}

	public static Color exchangeColor(Hashtable h, String nom, int dir, Color valor, Color defecte)
	{
		String v = exchangeString(h, nom, dir, color(valor), color(defecte));
		try {
			return v == null ? null : Color.decode(v.trim());
		}
		catch (NumberFormatException e) {
			return defecte;
		}
	}

	private static String color(Color c)
	{
		return c == null ? null : "#" + Integer.toHexString(0x1000000 | (c.getRGB() & 0xffffff)).substring(1);
	}

	/**
	 * The value is an index into the list; the name is what goes into the table.
	 */
	public static int exchangeIntTranslate(Hashtable h, String nom, int dir, int valor, int defecte, String[] llista)
	{
		String v = exchangeString(h, nom, dir, valor >= 0 && valor < llista.length ? llista[valor] : null,
				llista[defecte]);
		for (int i = 0; i < llista.length; i++)
			if (llista[i].equals(v)) return i;
		return defecte;
	}

	/**
	 * Points of a size: "3px", "1.5em", "2ex" or a number of points.
	 */
	public static int strToDim(AbstractBox b, String s)
	{
		s = s.trim();
		float f = 1;
		if (s.endsWith("em")) f = b.getEM();
		else if (s.endsWith("ex")) f = b.getEM() / 2f;
		if (s.endsWith("em") || s.endsWith("ex") || s.endsWith("px") || s.endsWith("pt")) s = s.substring(0, s.length() - 2);
		try {
			return Math.round(Float.parseFloat(s.trim()) * f);
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getStyleDim(AbstractBox b, String nom, int defecte)
	{
		Object v = b.styles.get(nom);
		return v == null ? defecte : strToDim(b, v.toString());
	}

	/**
	 * 1 centred, 2 to the right, and the default value in any other case.
	 */
	public static int getAlign(AbstractBox b, int defecte)
	{
		Object v = b.styles.get("text-align");
		if ("center".equals(v)) return 1;
		if ("right".equals(v)) return 2;
		return defecte;
	}
}
