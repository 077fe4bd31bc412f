/*
 * Base type for nodes of the XML tree, giving each a name, a parent element link and source line
 * numbers that stay -1 until set. Subclasses supply toText, and toString(StringBuffer) uses it by
 * default. The final no-argument toText and toString fill a new buffer through those methods.
 */
package com.braberex.xml;

public abstract class XMLNode implements Cloneable
{

	public String element_name;

	protected XMLElement father;

	public int initline,endline;

	public XMLNode()
	{
		father = null;
		initline = -1;
		endline = -1;
	}

	public void pack()
	{

	}

	public Object clone() throws CloneNotSupportedException
	{
		try 
		{
			return super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			// Because Cloneable is implemented, the catch should not run; it turns the checked
			// exception into an error.
			throw new InternalError();
		}
	}

	public void toString(StringBuffer sb) {
		toText(sb);
	}

	protected abstract void toText(StringBuffer sb);

	public final String toText() {
		StringBuffer sb = new StringBuffer();
		toText(sb);
		return sb.toString();
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb);
		return sb.toString();
	}

	public String localName() {
		return localName(element_name);
	}

	public String prefix() {
		return prefix(element_name);
	}

	public static String localName(String fullName) {
		// Splits at the first colon: "a:b:c" gives local name "b:c" and prefix "a", and a name
		// with no colon gives prefix "".
		int sep = fullName.indexOf(":");
		if (sep >= 0) {
			return fullName.substring(sep + 1);
		} else {
			return fullName;
		}
	}

	public static String prefix(String fullName) {
		int sep = fullName.indexOf(":");
		if (sep >= 0) {
			return fullName.substring(0, sep);
		} else {
			return "";
		}
	}

	public String getPrefixUri(String uri) {
		if (father == null) return null;
		return father.getPrefixUri(uri);
	}

	public XMLElement getFather() {
		return father;
	}
}
