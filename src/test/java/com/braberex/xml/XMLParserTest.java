/*
 * Tests the XML parser through silentParseXML, checking the tree it returns rather than any
 * rendering. Each parse yields a root element with an empty name whose children are the top-level
 * elements, and text sits in child nodes named "#text". The tests cover three things: entity and
 * attribute decoding, tolerance of malformed markup with nothing printed, and toString output that
 * parses back to the same string. Both helpers assume the shape that parse returns.
 */
package com.braberex.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class XMLParserTest {

	/** A bounded-sum palette template with a stray </maction>. */
	private static final String STRAY = "<mrow><munderover><mo>&sum;</mo><mrow><maction actiontype='argumentvalue'><mrow/></maction><mo>=</mo><maction actiontype='argumentvalue'><mrow/></maction></mrow><maction actiontype='argumentvalue'><mrow/></maction></munderover><mrow/></maction><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow></mrow>";

	/**
	 * Each call uses a new parser instance.
	 */
	private static XMLElement parse(String s) {
		return new XMLParser().silentParseXML(s);
	}

	/**
	 * Assumes n is an element whose first child is a text node; any other shape fails the cast.
	 */
	private static String text(XMLNode n) {
		return ((XMLText) ((XMLElement) n).children[0]).text;
	}

	@Test
	public void entitiesAttributesAndMarkup() {
		XMLElement r = parse("<?xml version=\"1.0\"?>\n<!-- c --><m:math a='1' b=\"x&amp;y\">\n"
				+ "  <mi> x </mi><mo>&lt;&gt;&quot;&apos;&#65;&#x42;&sum;&prod;</mo><mo><</mo><mrow/>\n</m:math>");
		assertEquals("", r.element_name);
		assertEquals(1, r.children.length);
		XMLElement m = (XMLElement) r.children[0];
		assertEquals("math", m.localName());
		assertEquals("1", m.getAttributeValue("a"));
		assertEquals("x&y", m.getAttributeValue("b"));
		// Four children means whitespace-only text between tags adds no node, while the bare "<"
		// in the third mo is kept as text.
		assertEquals(4, m.children.length);
		// Surrounding spaces are trimmed, so " x " becomes "x".
		assertEquals("x", text(m.children[0]));
		assertEquals("#text", ((XMLElement) m.children[0]).children[0].element_name);
		assertEquals("<>\"'AB\u2211\u220f", text(m.children[1]));
		assertEquals("<", text(m.children[2]));
		assertEquals(0, ((XMLElement) m.children[3]).children.length);
	}

	@Test
	public void strayEndTagsAreIgnoredSilently() {
		// Both streams go to one buffer and are restored in finally, so a failing parse still
		// gives them back.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		XMLElement r;
		try {
			System.setOut(new PrintStream(printed));
			System.setErr(new PrintStream(printed));
			r = parse(STRAY);
			parse("<mrow><a/></b></mrow></mrow>");
			parse("<mrow><mi>x</mrow><mn");
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertEquals(0, printed.size());
		XMLElement mrow = (XMLElement) r.children[0];
		assertEquals(1, r.children.length);
		// The stray </maction> after munderover is dropped, leaving three children: munderover,
		// the empty mrow and the caret mrow.
		assertEquals(3, mrow.children.length);
		assertEquals("munderover", mrow.children[0].element_name);
		assertEquals(3, ((XMLElement) mrow.children[0]).children.length);
		assertEquals("\u2211", text(((XMLElement) mrow.children[0]).children[0]));
		assertEquals(0, ((XMLElement) mrow.children[1]).children.length);
		assertEquals("caret", text(((XMLElement) mrow.children[2]).children[0]));
		// An end tag of an outer element closes the inner ones; unclosed ones close at the end.
		XMLElement u = parse("<a><b><c>t</a><d>");
		// For "<a><b><c>t</a><d>", the end tag </a> closes c, b and a, and the unclosed d becomes
		// the root's second child.
		assertEquals(2, u.children.length);
		assertEquals("c", ((XMLElement) ((XMLElement) u.children[0]).children[0]).children[0].element_name);
	}

	@Test
	public void toStringRoundTrip() {
		String s = "<mfenced open=\"[\"><mi>x</mi><mo>&lt;</mo><mrow /></mfenced>";
		// Empty elements print as "<mrow />" and "<" is re-escaped, so the output equals the
		// input.
		assertEquals(s, parse(s).toString());
		assertEquals(s, parse(parse(s).toString()).toString());
		assertTrue(parse("").children.length == 0 && parse(null).toString().equals(""));
		// Children set into a pre-sized element survive its parent's pack.
		XMLElement mrow = new XMLElement("mrow", 1), arrel = new XMLElement("math", 0);
		mrow.setChild(0, parse("<mi>x</mi>").children[0]);
		arrel.add(mrow);
		arrel.pack();
		assertEquals("<math><mrow><mi>x</mi></mrow></math>", arrel.toString());
	}
}
