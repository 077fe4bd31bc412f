/*
 * Checks that what goes into the editor reads back unchanged. A started applet is queried with
 * getContent, isFormulaEmpty and getElement, both by explicit ids and by the internal id found at
 * a point on screen, and then again after clear. The text prepared for localisation is checked,
 * and setText/getText must round-trip every family of structures, or else reach a fixed point
 * after one pass.
 */
package com.braberex.formula.script;

import static org.junit.Assert.*;

import com.braberex.formula.TestUi;
import com.braberex.formula.editor.CommonEditorApplet;
import com.braberex.formula.ext.FormulaComponent;
import com.braberex.formula.ext.FormulaEditorExt;

import org.junit.Test;

public class ReadBackTest
{
	/**
	 * Ids sit at three depths: on the msub numerator, on the mrow under the root, and on an mi
	 * inside that mrow.
	 */
	static final String F = "<math><mi>a</mi><mo>+</mo><mfrac><msub id=\"s\"><mi>x</mi><mn>1</mn></msub><msqrt><mrow id=\"r\"><mi>y</mi><mi id=\"z\">z</mi></mrow></msqrt></mfrac></math>";

	@Test
	public void contentIdsAndEmptiness() throws Exception
	{
		CommonEditorApplet a = TestUi.applet("content=" + F);
		assertEquals(F, a.getContent());
		assertFalse(a.isFormulaEmpty());
		// id inside nested structures; the id that msub's base receives does not find the base itself
		assertEquals("<math><msub id=\"s\"><mi>x</mi><mn>1</mn></msub></math>", a.getElement("s"));
		assertEquals("<math><mrow id=\"r\"><mi>y</mi><mi id=\"z\">z</mi></mrow></math>", a.getElement("r"));
		assertEquals("<math><mi id=\"z\">z</mi></math>", a.getElement("z"));
		// An unknown id gives the empty string.
		assertEquals("", a.getElement("cap"));
		// every element also has an internal id that finds it
		FormulaEditorExt fe = TestUi.editor(a);
		// The point is 3 pixels left of the cursor rectangle at its vertical middle; the assertion
		// below expects it to fall on the fraction just before the caret.
		java.awt.Rectangle r = fe.getRectangleCursor();
		String intern = fe.getIDAt(new java.awt.Point(r.x - 3, r.y + r.height / 2), null, true);
		// Removing a and + from F leaves a math element holding only the fraction, which is what
		// the internal id must find.
		assertEquals(F.replace("<mi>a</mi><mo>+</mo>", ""), a.getElement(intern));
		TestUi.edt(() -> a.getEditor().clear());
		assertTrue(a.isFormulaEmpty());
		// An empty formula reads back as <math/>.
		assertEquals("<math/>", a.getContent());
		// Setting <math/> directly also counts as empty.
		a.setContent("<math/>");
		assertTrue(a.isFormulaEmpty());
	}

	@Test
	public void localization() throws Exception
	{
		FormulaComponent fc = new FormulaComponent(false, "<math><mi>b</mi><semantics><mi>a</mi><annotation encoding=\"text\">A</annotation></semantics></math>");
		// The only change expected is a newline and two spaces before the annotation element.
		assertEquals("<math><mi>b</mi><semantics><mi>a</mi>\n  <annotation encoding=\"text\">A</annotation></semantics></math>",
				((FormulaEditorExt) fc.getController()).getXMLForLocalization());
	}

	/**
	 * Every family of structures, with the attributes that the boxes exchange, comes back as it was;
	 * the ones that do not, come back as a text that is a fixed point.
	 */
	@Test
	public void roundTrip() throws Exception
	{
		// Each entry is wrapped in math and must read back character for character, attribute
		// order and namespace declaration included.
		String[] f = {
			"<mi>a</mi><mo>+</mo><mn>2</mn><mtext>b c</mtext><mo>caret</mo>",
			"<msub><mi>x</mi><mn>1</mn></msub><mo>+</mo><msup><mi>y</mi><mn>2</mn></msup><msubsup><mi>z</mi><mi>i</mi><mn>3</mn></msubsup>",
			"<mfrac><mi>a</mi><msup><mi>b</mi><mn>2</mn></msup></mfrac><msqrt><mi>a</mi></msqrt><mroot><mi>a</mi><mn>3</mn></mroot>",
			"<munder><mi>x</mi><mo>_</mo></munder><mover><mi>x</mi><mo>^</mo></mover><munderover><mo>\u2211</mo><mi>i</mi><mi>n</mi></munderover>",
			"<mtable columnalign=\"left\"><mtr><mtd><msub><mi>a</mi><mn>1</mn></msub></mtd><mtd><mi>b</mi></mtd></mtr><mtr><mtd><mn>1</mn></mtd><mtd><mrow/></mtd></mtr></mtable>",
			"<mfenced open=\"[\" close=\"]\"><mi>a</mi></mfenced><menclose notation=\"box updiagonalstrike\"><mi>a</mi></menclose><merror><mi>e</mi></merror>",
			"<maction actiontype=\"argumentvalue\"><mi>a</mi></maction><maction actiontype=\"stringargument\"><mtext>abc</mtext></maction><maction actiontype=\"argumentlabel\"><mtext>x</mtext><mn>1</mn></maction>",
			"<maction style=\"min-width: 3em; text-align: center\" actiontype=\"blank\" border=\"false\" editable=\"false\" label=\"L\"><mi>a</mi></maction>",
			"<maction actiontype=\"tableargument\" wrs:rowMaxOccurs=\"3\" xmlns:wrs=\"http://www.braberex.com/XML/actiontype\"><mtable><mtr><mtd><mi>a</mi></mtd></mtr></mtable></maction>",
			"<csymbol definitionURL=\"http://x/y\" encoding=\"text\"><mi>f</mi></csymbol><csymbol encoding=\"OpenMath-box\" definitionURL=\"#sin\">sin</csymbol>",
			"<ms lquote=\"&lt;\" rquote=\"&gt;\">abc</ms><ms>d</ms><semantics><mi>a</mi><annotation encoding=\"text\">A</annotation></semantics>",
			"<mmultiscripts><mi>R</mi><mi>i</mi><none/><mprescripts/><mi>j</mi><mi>k</mi></mmultiscripts><mrow id=\"r\"><mi>a</mi><mi id=\"x\">b</mi></mrow>",
		};
		// One component is reused, so each setText must fully replace the previous formula.
		FormulaComponent fc = new FormulaComponent(false, "<math/>");
		for (String s : f) {
			fc.setText("<math>" + s + "</math>");
			assertEquals("<math>" + s + "</math>", fc.getText());
		}
		// These inputs are not required to read back unchanged; only the text from the first pass
		// must survive a second setText/getText.
		String[] fix = {
			"<msup><mrow><mi>a</mi><mo>+</mo><mi>b</mi></mrow><mn>2</mn></msup>",
			"<mfenced><mi>a</mi><mo>,</mo><mi>b</mi></mfenced>",
			"<maction actiontype=\"argumentlabel\"><mn>1</mn><mtext>x</mtext></maction>",
		};
		for (String s : fix) {
			fc.setText("<math>" + s + "</math>");
			String t = fc.getText();
			// t already includes the math element, so it is fed back as it is.
			fc.setText(t);
			assertEquals(t, fc.getText());
		}
	}
}
