package com.braberex.formula.script;

import com.braberex.formula.box.AbstractBox;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes boxes as XML text: tags, attributes and text.
 */
public class BoxScripting
{
	/**
	 * Writing mode; 1 is MathML.
	 */
	public int scriptMode;
	/**
	 * Row and first child of the fragment being written, when only part of it is written: the box
	 * that starts the fragment does not take the preceding sibling along as its base.
	 */
	public AbstractBox fila;
	public int inici;
	private String sagnat;
	private String salt;
	private StringBuffer sb = new StringBuffer();
	private Vector etiquetes = new Vector();
	private boolean obert = false;

	public BoxScripting(int scriptMode, String sagnat, String salt, int[] opcions)
	{
		this.scriptMode = scriptMode;
		this.sagnat = sagnat;
		this.salt = salt;
	}

	/**
	 * True when no element is open.
	 */
	public boolean isTop()
	{
		return etiquetes.isEmpty();
	}

	private void tancaInici()
	{
		if (obert) sb.append('>');
		obert = false;
	}

	public void openTag(String nom)
	{
		tancaInici();
		sb.append('<').append(nom);
		etiquetes.addElement(nom);
		obert = true;
	}

	public void closeTag()
	{
		String nom = (String) etiquetes.lastElement();
		etiquetes.removeElementAt(etiquetes.size() - 1);
		if (obert) sb.append("/>");
		else sb.append("</").append(nom).append('>');
		obert = false;
	}

	public void appendAttribute(String nom, String valor)
	{
		sb.append(' ').append(nom).append("=\"").append(escapa(valor, true)).append('"');
	}

	public void appendText(String text)
	{
		tancaInici();
		sb.append(escapa(text, false));
	}

	/**
	 * Appends the text as it is, without escaping.
	 */
	public void appendScript(String text)
	{
		tancaInici();
		sb.append(text);
	}

	/**
	 * Writes each property as an attribute, in alphabetical order.
	 */
	public void properties(Hashtable h)
	{
		Vector claus = new Vector(h.keySet());
		Collections.sort(claus);
		for (int i = 0; i < claus.size(); i++)
			appendAttribute((String) claus.elementAt(i), String.valueOf(h.get(claus.elementAt(i))));
	}

	public void beginBox(AbstractBox b, Object o)
	{
		tancaInici();
	}

	public void endBox(AbstractBox b, Object o)
	{
	}

	public void newLine(AbstractBox b)
	{
		tancaInici();
		sb.append(salt);
		for (int i = 0; i < etiquetes.size(); i++) sb.append(sagnat);
	}

	static String escapa(String s, boolean atribut)
	{
		StringBuffer r = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<') r.append("&lt;");
			else if (c == '>') r.append("&gt;");
			else if (c == '&') r.append("&amp;");
			else if (c == '"' && atribut) r.append("&quot;");
			else r.append(c);
		}
		return r.toString();
	}

	public String toString()
	{
		tancaInici();
		return sb.toString();
	}
}
