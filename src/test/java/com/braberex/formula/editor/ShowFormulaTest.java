/*
 * Tests the formula editor from the outside in: an applet started through TestUi is checked for
 * its menu bar, title label and palette tabs in several languages. Every MathML construct is shown
 * and must measure larger than an empty formula. The exported image is compared with the
 * component's size and colours, and malformed content must leave the editor empty. The later tests
 * parse MathML with MathML2Box, lay it out with Composa against a Formula, and compare box
 * coordinates to check fraction, script and big-operator layout. The last test checks that
 * painting before real metrics leaves no trace.
 */
package com.braberex.formula.editor;

import static org.junit.Assert.*;

import com.braberex.formula.Formula;
import com.braberex.formula.BoxComponent;
import com.braberex.formula.TestUi;
import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.BigOpBox;
import com.braberex.formula.box.BoxPosition;
import com.braberex.formula.box.FracBox;
import com.braberex.formula.box.SubSupBox;
import com.braberex.formula.ext.FormulaControllerInterface;
import com.braberex.formula.script.MathML2Box;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * Start, language, showing formulas, the image and malformed content; then the layout rules.
 */
public class ShowFormulaTest
{
	/**
	 * Sample content shared by start, image and malformedContent; malformedContent sets it again
	 * after the broken input to show that the editor recovers.
	 */
	static final String EXEMPLE = "<math><mfrac><mi>a</mi><mn>2</mn></mfrac><mo>+</mo><msqrt><mi>x</mi></msqrt></math>";

	/** Every kind of construct, each bracket kind and enclose notation of the palette. */
	static final String[] CONSTRUCCIONS = {
		"<mi>x</mi><mn>12</mn><mo>+</mo><mtext>text</mtext>", "<mrow><mi>a</mi><mi>b</mi></mrow>",
		"<mfrac><mi>a</mi><mn>2</mn></mfrac>", "<msqrt><mi>x</mi></msqrt>", "<mroot><mi>x</mi><mn>3</mn></mroot>",
		"<msub><mi>a</mi><mi>i</mi></msub>", "<msup><mi>a</mi><mn>2</mn></msup>", "<msubsup><mi>a</mi><mi>i</mi><mn>2</mn></msubsup>",
		"<munder><mi>x</mi><mi>y</mi></munder>", "<mover><mi>x</mi><mo>\u2192</mo></mover>", "<munderover><mi>x</mi><mi>a</mi><mi>b</mi></munderover>",
		"<munderover><mo>&sum;</mo><mrow><mi>i</mi><mo>=</mo><mn>1</mn></mrow><mi>n</mi></munderover>", "<munder><mo>&prod;</mo><mi>k</mi></munder>",
		"<mfenced><mi>a</mi></mfenced>", "<mfenced open='[' close=']'><mi>a</mi></mfenced>", "<mfenced open='|' close='|'><mi>a</mi></mfenced>",
		"<mfenced open='||' close='||'><mi>a</mi></mfenced>", "<mfenced open='{' close='}'><mi>a</mi></mfenced>",
		"<mfenced open='{' close=''><mi>a</mi></mfenced>", "<mfenced open='' close='}'><mi>a</mi></mfenced>",
		"<mtable><mtr><mtd><mi>a</mi></mtd><mtd><mi>b</mi></mtd></mtr><mtr><mtd><mn>1</mn></mtd><mtd><mrow/></mtd></mtr></mtable>",
		"<mmultiscripts><mi>F</mi><mi>a</mi><none/><mprescripts/><mi>c</mi><mi>d</mi></mmultiscripts>",
		"<ms>str</ms>", "<merror><mi>e</mi></merror>", "<csymbol definitionURL='http://x/s' encoding='text'><mi>s</mi></csymbol>",
		"<csymbol encoding='OpenMath-box'>cmd</csymbol>", "<semantics><mi>w</mi><annotation-xml encoding='OpenMath'>w</annotation-xml></semantics>",
		"<semantics><mtable><mtr><mtd><mi>a</mi></mtd></mtr></mtable><annotation-xml encoding='OpenMath-table-constructor'><mrow/></annotation-xml></semantics>",
		"<maction actiontype='argument'><mi>p</mi></maction>", "<maction actiontype='argumentvalue'><mi>q</mi></maction>",
		"<maction actiontype='argumentlabel'><mtext>lab</mtext><mn>1</mn></maction>", "<maction actiontype='stringargument'><mtext>s</mtext></maction>",
		"<maction actiontype='tableargument'><mtable><mtr><mtd><mi>t</mi></mtd></mtr></mtable></maction>", "<maction actiontype='blank'><mi>b</mi></maction>",
	};
	/**
	 * Each value becomes the notation attribute of a menclose around one mi in showFormula; the
	 * two-word entries check that combined notations also lay out.
	 */
	static final String[] NOTACIONS = {"top", "bottom", "left", "right", "actuarial", "box", "roundedbox", "circle", "updiagonalstrike",
		"downdiagonalstrike", "downdiagonalstrike updiagonalstrike", "verticalstrike", "horizontalstrike", "verticalstrike horizontalstrike"};

	/** Title, Edit menu and palette tabs of an applet started in the given language. */
	static String textos(String lang) throws Exception
	{
		// Each call starts a new applet with a menu bar, reads its texts on the event thread and
		// then disposes its window, so the next language starts in a fresh applet.
		CommonEditorApplet a = TestUi.applet("lang=" + lang, "menuBar=true");
		// The one-element array lets the lambda run by TestUi.edt hand its result back, since a
		// lambda can only capture effectively final locals.
		String[] s = new String[1];
		TestUi.edt(() -> {
			// The first JTabbedPane found in the applet is taken as the palette.
			JTabbedPane t = TestUi.busca(a, JTabbedPane.class, new Vector<JTabbedPane>()).get(0);
			// The pieces are joined with | so that language can compare a whole prefix at once,
			// e.g. Formula|Edit|General|...
			s[0] = TestUi.busca(a.getEditor(), JLabel.class, new Vector<JLabel>()).get(0).getText() + "|" + a.getJMenuBar().getMenu(0).getText();
			for (int i = 0; i < t.getTabCount(); i++) s[0] += "|" + t.getTitleAt(i);
			// The window is disposed inside the same lambda, so this happens only after every text
			// has been read.
			javax.swing.SwingUtilities.getWindowAncestor(a).dispose();
		});
		return s[0];
	}

	@Test
	public void start() throws Exception
	{
		// Standard output is captured while the applet starts, because the banner it prints is
		// checked afterwards.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		CommonEditorApplet a;
		try {
			a = TestUi.applet("menuBar=true", "content=" + EXEMPLE);
		}
		finally {
			// Restoring in finally keeps later tests printing to the console even if startup
			// throws.
			System.setOut(out);
		}
		// Only the banner's heading is looked for, not its full text.
		assertTrue(buf.toString().contains("# BraberexOMTools"));
		TestUi.edt(() -> {
			assertTrue(a.getJMenuBar().isShowing());
			assertEquals("Edit", a.getJMenuBar().getMenu(0).getText());
			assertEquals("Formula", TestUi.busca(a.getEditor(), JLabel.class, new Vector<JLabel>()).get(0).getText());
			JTabbedPane t = TestUi.busca(a, JTabbedPane.class, new Vector<JTabbedPane>()).get(0);
			// Eight palette tabs are expected, so index 7 is the last one.
			assertEquals(8, t.getTabCount());
			assertEquals("Script and accent", t.getTitleAt(7));
			assertTrue(t.getComponentAt(0).isShowing());
			Dimension d = a.getEditor().getFormulaController().getComponent().getPreferredSize();
			// 60 by 50 pixels is only a loose lower bound that the laid-out fraction plus root
			// must exceed.
			assertTrue(d.width > 60 && d.height > 50);
			javax.swing.SwingUtilities.getWindowAncestor(a).dispose();
		});
	}

	@Test
	public void language() throws Exception
	{
		// startsWith lets tabs beyond the listed ones vary; the unknown code xx must fall back to
		// the English texts, with all eight tabs listed.
		assertTrue(textos("es").startsWith("Fórmula|Editar|General|Operadores|Grandes Op.|Símbolos|Matrices|Flechas|Griego|"));
		assertTrue(textos("ca").startsWith("Fòrmula|Editar|General|Operadors|Grans Op.|"));
		assertTrue(textos("xx").startsWith("Formula|Edit|General|Operators|Big Ops.|Symbols|Matrix|Arrows|Greek|Script and accent"));
	}

	@Test
	public void showFormula() throws Exception
	{
		// A bare MathMLEditor is used without an applet, so no window has to be disposed.
		MathMLEditor ed = new MathMLEditor();
		FormulaControllerInterface fc = ed.getFormulaController();
		// The margins alone, as a formula without boxes measures.
		Dimension buida = new Formula(null, null).getPreferredSize();
		Vector<String> totes = new Vector<String>();
		for (String c : CONSTRUCCIONS) totes.add(c);
		// Each notation wraps the same single identifier, so a failure points at the notation
		// alone.
		for (String n : NOTACIONS) totes.add("<menclose notation='" + n + "'><mi>a</mi></menclose>");
		for (String c : totes) {
			fc.setText("<math>" + c + "</math>");
			Dimension d = fc.getComponent().getPreferredSize();
			// The construct string is the assertion message, naming the construct that did not
			// grow past the empty size in both directions.
			assertTrue(c, d.width > buida.width && d.height > buida.height);
		}
	}

	@Test
	public void image() throws Exception
	{
		MathMLEditor ed = new MathMLEditor();
		ed.getFormulaController().setText(EXEMPLE);
		BufferedImage im = ed.getImage();
		// The image must have exactly the component's preferred size.
		assertEquals(ed.getFormulaController().getComponent().getPreferredSize(), new Dimension(im.getWidth(), im.getHeight()));
		int tinta = 0, blau = 0;
		for (int x = 0; x < im.getWidth(); x++)
			for (int y = 0; y < im.getHeight(); y++) {
				int p = im.getRGB(x, y);
				// Pure black pixels count as ink; the alpha byte is masked off.
				if ((p & 0xffffff) == 0) tinta++;
				// Blue means zero red and green with a blue value over 100, so grey anti-aliased
				// edges, which have nonzero red and green, are not counted.
				if ((p & 0xffff00) == 0 && (p & 0xff) > 100) blau++;
			}
		// Black tokens, the rule and the root sign; the blue +.
		assertTrue(tinta > 50 && blau > 5);
	}

	@Test
	public void malformedContent() throws Exception
	{
		// The applet first holds valid content, so being empty afterwards shows that the broken
		// input replaced it.
		CommonEditorApplet a = TestUi.applet("content=" + EXEMPLE);
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard error is captured because the parse failure is expected to be reported there
		// instead of being thrown to the test.
		System.setErr(new PrintStream(buf, true));
		try {
			// The mfrac is never closed, so this content is not well-formed XML.
			TestUi.edt(() -> a.setContent("<math><mfrac><mi>a</mi></math>"));
		}
		finally {
			System.setErr(err);
		}
		// The captured text is the assertion message, so a failure shows what was printed.
		assertTrue(buf.toString(), buf.toString().contains("Exception"));
		assertTrue(a.isFormulaEmpty());
		// Valid content set after the failure must show again, proving that the editor is still
		// usable.
		TestUi.edt(() -> a.setContent(EXEMPLE));
		assertFalse(a.isFormulaEmpty());
		TestUi.edt(() -> javax.swing.SwingUtilities.getWindowAncestor(a).dispose());
	}

	/** The boxes of the formula's only line, laid out as a palette button lays them out. */
	static AbstractBox fila(String mathml)
	{
		// The root of the parse result holds the lines in fill; Composa computes the sizes and
		// positions of all boxes from the component it is given.
		AbstractBox arrel = new MathML2Box().parse("<math>" + mathml + "</math>");
		arrel.Composa(new Formula(null, null));
		// fill[0] is the first line, and its own fill holds the row's boxes in order.
		return arrel.fill[0];
	}

	@Test
	public void fractionNumeratorCentredAboveDenominator()
	{
		// The denominator is the wider row 123+b, so the centring is checked between unequal
		// widths.
		AbstractBox f = fila("<mfrac><mi>a</mi><mrow><mn>123</mn><mo>+</mo><mi>b</mi></mrow></mfrac>").fill[0];
		assertTrue(f instanceof FracBox);
		AbstractBox num = f.fill[0], den = f.fill[1];
		// The numerator must end at or above the top of the denominator.
		assertTrue(num.y + num.height <= den.y);
		// The centres are compared with a tolerance of 1 pixel because width / 2 truncates.
		assertTrue(Math.abs(num.x + num.width / 2 - (den.x + den.width / 2)) <= 1);
		// The baseline lies between them, on the rule's side of the denominator.
		assertTrue(f.baseline > num.y + num.height && f.baseline < den.y + den.baseline);
	}

	@Test
	public void scriptBaseIsPreviousSibling()
	{
		// The row's boxes are x, then the base a, then the script box: the msubsup base becomes a
		// sibling before the SubSupBox instead of a child of it.
		AbstractBox r = fila("<mi>x</mi><msubsup><mi>a</mi><mi>i</mi><mn>2</mn></msubsup>");
		AbstractBox base = r.fill[1], s = r.fill[2];
		assertTrue(s instanceof SubSupBox);
		AbstractBox sub = s.fill[0], sup = s.fill[1];
		// Right of the base; the subscript's baseline below the base's, the superscript's above.
		assertTrue(s.x >= base.x + base.width);
		// The y of the script's children is relative to s, so s.y is added to get row coordinates.
		assertTrue(s.y + sub.y + sub.baseline > base.y + base.baseline);
		assertTrue(s.y + sup.y + sup.baseline < base.y + base.baseline);
		// A taller previous sibling pushes the subscript further down.
		AbstractBox alta = fila("<msub><mfrac><mi>a</mi><mi>b</mi></mfrac><mi>i</mi></msub>");
		AbstractBox baixa = fila("<msub><mi>a</mi><mi>i</mi></msub>");
		// caiguda is how far the subscript's baseline lies below the row's baseline; in each row
		// fill[1] is the script box, and its fill[0] is the subscript.
		int caiguda = alta.fill[1].y + alta.fill[1].fill[0].y + alta.fill[1].fill[0].baseline - alta.baseline;
		assertTrue(caiguda > baixa.fill[1].y + baixa.fill[1].fill[0].y + baixa.fill[1].fill[0].baseline - baixa.baseline);
	}

	@Test
	public void bigOperatorLimitsAboveAndBelow()
	{
		// The row holds the BigOpBox and then x.
		AbstractBox r = fila("<munderover><mo>&sum;</mo><mrow><mi>i</mi><mo>=</mo><mn>1</mn></mrow><mi>n</mi></munderover><mi>x</mi>");
		// The big-operator box keeps its children top to bottom (limit above, operator, limit
		// below), not in munderover's MathML order of base, under, over.
		AbstractBox op = r.fill[0], sobre = op.fill[0], suma = op.fill[1], sota = op.fill[2];
		assertTrue(op instanceof BigOpBox);
		// The upper limit, the operator and the lower limit must stack without overlapping.
		assertTrue(sobre.y + sobre.height <= suma.y && suma.y + suma.height <= sota.y);
		assertTrue(Math.abs(sobre.x + sobre.width / 2 - (suma.x + suma.width / 2)) <= 1);
		// The operator sits on the row's baseline, with x beside it.
		assertEquals(op.y + suma.y + suma.baseline, r.fill[1].y + r.fill[1].baseline);
	}

	/** The pixels of the box painted on a white 80 x 60 image. */
	static int[] pinta(AbstractBox b, BoxComponent c)
	{
		// TYPE_INT_RGB has no alpha, so the pixels compared later carry only colour.
		BufferedImage im = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		im.getGraphics().fillRect(0, 0, 80, 60);
		b.paint(c, im.getGraphics(), 0, 0);
		// The pixels are returned row by row with a scan width of 80, so two results can be
		// compared element by element.
		return im.getRGB(0, 0, 80, 60, null, 0, 80);
	}

	@Test
	public void longdivPaintedBeforeMetricsPaintsLaterAsWithThem()
	{
		// The 1 x 1 image only supplies a Graphics whose font metrics the anonymous component
		// lends; nothing is drawn on it.
		Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
		// A minimal BoxComponent: its metrics come from that Graphics, it is not in design mode,
		// and it has no caret.
		BoxComponent sense = new BoxComponent() {
			public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
			public boolean isDesign() { return false; }
			public BoxPosition getCaret() { return null; }
		};
		// A menclose with no notation attribute, which MathML defaults to longdiv.
		String m = "<math><menclose><mi>a</mi></menclose></math>";
		// abans is laid out and painted once with the anonymous component and then laid out again
		// with the Formula; neta is laid out only with the Formula.
		AbstractBox abans = new MathML2Box().parse(m), neta = new MathML2Box().parse(m);
		abans.Composa(sense);
		pinta(abans, sense);
		Formula f = new Formula(null, null);
		abans.Composa(f);
		neta.Composa(f);
		// Equal pixel arrays show that the earlier paint kept no state that changes later
		// painting.
		assertArrayEquals(pinta(neta, f), pinta(abans, f));
	}
}
