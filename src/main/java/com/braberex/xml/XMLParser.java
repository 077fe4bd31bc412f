package com.braberex.xml;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Small forgiving parser building the XMLElement / XMLText tree. It never throws: the result is a
 * nameless root element whose children are the top-level nodes. Line numbers are not set.
 */
public class XMLParser {

	/** Name given to text nodes, so callers can compare element_name of any child. */
	public static final String TEXT_NAME = "#text";

	private static final Hashtable entitats = new Hashtable();

	static {
		String[] e = {
			"lt", "<", "gt", ">", "amp", "&", "quot", "\"", "apos", "'",
			"sum", "\u2211", "prod", "\u220f", "int", "\u222b", "infin", "\u221e",
			"pi", "\u03c0", "alpha", "\u03b1", "beta", "\u03b2", "gamma", "\u03b3",
			"delta", "\u03b4", "theta", "\u03b8", "lambda", "\u03bb", "mu", "\u03bc",
			"sigma", "\u03c3", "omega", "\u03c9", "times", "\u00d7", "plusmn", "\u00b1",
			"minus", "\u2212", "ne", "\u2260", "le", "\u2264", "ge", "\u2265",
			"rarr", "\u2192", "nbsp", "\u00a0", "InvisibleTimes", "\u2062",
			"ApplyFunction", "\u2061", "partial", "\u2202",
		};
		for (int i = 0; i < e.length; i += 2)
			entitats.put(e[i], e[i + 1]);
	}

	private String text;
	private int pos;
	private int len;
	/** Open elements, the root at position 0. */
	private Vector oberts;
	private StringBuffer textBuf;

	public XMLParser() {
	}

	public XMLElement silentParseXML(String text) {
		XMLElement arrel = new XMLElement();
		arrel.element_name = "";
		this.text = text == null ? "" : text;
		pos = 0;
		len = this.text.length();
		oberts = new Vector();
		oberts.addElement(arrel);
		textBuf = new StringBuffer();
		try {
			parse();
		} catch (RuntimeException e) {
			// Hopeless input: keep what was read so far.
		}
		arrel.pack();
		this.text = null;
		oberts = null;
		textBuf = null;
		return arrel;
	}

	private XMLElement actual() {
		return (XMLElement) oberts.lastElement();
	}

	private void parse() {
		while (pos < len) {
			char c = text.charAt(pos);
			if (c == '<') {
				if (text.startsWith("<!--", pos)) {
					flushText();
					pos = skipPast("-->", pos + 4);
				} else if (text.startsWith("<![CDATA[", pos)) {
					int end = text.indexOf("]]>", pos + 9);
					if (end < 0) end = len;
					textBuf.append(text.substring(pos + 9, end));
					pos = end + 3;
				} else if (text.startsWith("<?", pos)) {
					// Processing instructions (<?xml ...?>) are dropped.
					flushText();
					pos = skipPast("?>", pos + 2);
				} else if (text.startsWith("<!", pos)) {
					flushText();
					skipDeclaration();
				} else if (text.startsWith("</", pos)) {
					flushText();
					endTag();
				} else if (pos + 1 < len && isNameStart(text.charAt(pos + 1))) {
					flushText();
					startTag();
				} else {
					// A lone '<' (as in <mo><</mo>) is text.
					textBuf.append(c);
					pos++;
				}
			} else if (c == '&') {
				entity(textBuf);
			} else {
				textBuf.append(c);
				pos++;
			}
		}
		flushText();
		// Unclosed elements are simply closed at the end.
	}

	/** Adds the pending text, trimmed, unless it is only whitespace. */
	private void flushText() {
		if (textBuf.length() == 0) return;
		String s = textBuf.toString().trim();
		textBuf.setLength(0);
		if (s.length() == 0) return;
		XMLText t = new XMLText();
		t.element_name = TEXT_NAME;
		t.text = s;
		actual().add(t);
	}

	private int skipPast(String end, int from) {
		int i = text.indexOf(end, from);
		return i < 0 ? len : i + end.length();
	}

	/** Skips <!DOCTYPE ...> and the like, with an internal [...] subset. */
	private void skipDeclaration() {
		int claus = 0;
		pos += 2;
		while (pos < len) {
			char c = text.charAt(pos++);
			if (c == '[') claus++;
			else if (c == ']') claus--;
			else if (c == '>' && claus <= 0) return;
		}
	}

	/** An end tag closes the nearest open element of its name and the ones inside it; otherwise it is ignored. */
	private void endTag() {
		pos += 2;
		int start = pos;
		int end = text.indexOf('>', pos);
		if (end < 0) end = len;
		String nom = text.substring(start, end).trim();
		pos = end + 1;
		for (int i = oberts.size() - 1; i > 0; i--) {
			XMLElement e = (XMLElement) oberts.elementAt(i);
			if (e.element_name.equals(nom)) {
				oberts.setSize(i);
				return;
			}
		}
	}

	private void startTag() {
		pos++;
		XMLElement e = new XMLElement();
		e.element_name = readName();
		actual().add(e);
		while (pos < len) {
			skipSpaces();
			if (pos >= len) break;
			char c = text.charAt(pos);
			if (c == '>') {
				pos++;
				oberts.addElement(e);
				return;
			}
			if (c == '/') {
				pos++;
				if (pos < len && text.charAt(pos) == '>') {
					pos++;
					return;
				}
				continue;
			}
			String nom = readName();
			if (nom.length() == 0) {
				// Unexpected character inside the tag.
				pos++;
				continue;
			}
			skipSpaces();
			String valor = nom;
			if (pos < len && text.charAt(pos) == '=') {
				pos++;
				skipSpaces();
				valor = readValue();
			}
			e.setAttributeValue(nom, valor);
		}
		// Tag cut off by the end of the text: the element stays empty.
	}

	private String readName() {
		int start = pos;
		while (pos < len) {
			char c = text.charAt(pos);
			if (Character.isWhitespace(c) || c == '>' || c == '/' || c == '=' || c == '<'
					|| c == '"' || c == '\'')
				break;
			pos++;
		}
		return text.substring(start, pos);
	}

	private String readValue() {
		StringBuffer sb = new StringBuffer();
		if (pos >= len) return "";
		char q = text.charAt(pos);
		boolean quoted = q == '"' || q == '\'';
		if (quoted) pos++;
		while (pos < len) {
			char c = text.charAt(pos);
			if (quoted ? c == q : (Character.isWhitespace(c) || c == '>' || c == '/')) break;
			if (c == '&') {
				entity(sb);
			} else {
				sb.append(c);
				pos++;
			}
		}
		if (quoted && pos < len) pos++;
		return sb.toString();
	}

	private void skipSpaces() {
		while (pos < len && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	/** Decodes the entity at pos into sb; an unknown or broken one is kept as a plain '&'. */
	private void entity(StringBuffer sb) {
		int end = text.indexOf(';', pos);
		if (end > pos + 1 && end - pos <= 32) {
			String nom = text.substring(pos + 1, end);
			String valor = null;
			if (nom.charAt(0) == '#') {
				try {
					int codi;
					if (nom.length() > 1 && (nom.charAt(1) == 'x' || nom.charAt(1) == 'X'))
						codi = Integer.parseInt(nom.substring(2), 16);
					else
						codi = Integer.parseInt(nom.substring(1));
					valor = new String(Character.toChars(codi));
				} catch (IllegalArgumentException ex) {
					valor = null;
				}
			} else {
				valor = (String) entitats.get(nom);
			}
			if (valor != null) {
				sb.append(valor);
				pos = end + 1;
				return;
			}
		}
		sb.append('&');
		pos++;
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_' || c == ':';
	}
}
