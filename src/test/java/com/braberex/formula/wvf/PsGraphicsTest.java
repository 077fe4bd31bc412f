package com.braberex.formula.wvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braberex.formula.Formula;

import java.awt.Dimension;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PsGraphicsTest {

	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// 200 x 200 page at zoom 1: PDF y is 200 - y
	PsGraphics g = new PsGraphics(PsFontMetrics.PDF, 200, 200, 1f, new DataOutputStream(out));

	@Test
	public void paintsAFormulaInPdfCoordinates() throws Exception {
		Formula f = new Formula(null, null);
		f.setDefaultFont(new Font("Serif", Font.PLAIN, 20));
		f.setString("<math><mfrac><mi>x</mi><mi>\u03B1</mi></mfrac><mo>+</mo><msqrt><mn>2</mn></msqrt>"
				+ "<menclose notation='circle'><mi>y</mi></menclose>"
				+ "<maction actiontype='argumentlabel'><mi>k</mi></maction></math>", true);
		Dimension d = f.getPreferredSize();
		f.paint(new PsGraphics(PsFontMetrics.PDF, d.width, d.height, 1f, new DataOutputStream(out)));
		String s = out.toString("ISO-8859-1");

		// flipped: the numerator x lies above the rule (a filled rectangle) and the rule above alpha
		float[] x = nums(s, "(\\S+) (\\S+) Td \\(x\\) Tj");
		float[] rule = nums(s, "0.0 0.0 0.0 rg\n(\\S+) (\\S+) \\S+ (\\S+) re\nf\n");
		// alpha is "a" of Symbol; the text after it starts 631/1000 of the size further on
		int sym = PsFontMetrics.request_font_metrics(PsFontMetrics.PDF, PsFontMetrics.SYMBOL, 0).code;
		float[] alfa = nums(s, "/F" + sym + " 18.0 Tf\n(\\S+) (\\S+) Td \\(a\\) Tj\nET\n"
				+ "BT\n/F\\d+ 18.0 Tf\n(\\S+) \\S+ Td \\(\\) Tj");
		assertTrue(x[1] > rule[1] + rule[2] && rule[1] > alfa[1]);
		assertEquals(alfa[0] + 631 * 18 / 1000, alfa[2], 0);
		// the radical's lines end in a bar above the 2
		float[] barra = nums(s, "(\\S+) (\\S+) m\n\\S+ \\2 l\nS\n");
		assertTrue(barra[1] > nums(s, "(\\S+) (\\S+) Td \\(2\\) Tj")[1]);
		assertEquals(4, s.split(" l\nS\n").length - 1);
		assertTrue(s.contains("(+) Tj") && s.contains("(y) Tj") && s.contains("(k) Tj"));
		// the circle as eight curves, the label as a closed polygon
		assertTrue(s.matches("(?s).* m\n(\\S+ \\S+ \\S+ \\S+ \\S+ \\S+ c\n){8}S\n.*"));
		assertTrue(s.matches("(?s).* m\n(\\S+ \\S+ l\n){3}h S\n.*"));
	}

	/** The numbers of the groups of the first match of re. */
	static float[] nums(String s, String re) {
		Matcher m = Pattern.compile(re).matcher(s);
		assertTrue(re, m.find());
		float[] r = new float[m.groupCount()];
		for (int i = 0; i < r.length; i++)
			r[i] = Float.parseFloat(m.group(i + 1));
		return r;
	}

	@Test
	public void dibuixaPolyDrawsThePath() throws Exception {
		DoubleRectangle r = new DoubleRectangle();
		r.y = 100;
		r.width = r.height = 20;
		// 10 x 10 source box scaled to 20 x 20; source y grows upward
		g.dibuixaPoly(new Poly2("i 0 0 s 0 5 l 5 a 5 5 90 e ignored", 10, 10), r, true, false);
		String s = out.toString("ISO-8859-1");

		assertTrue(s.startsWith("0.0 0.0 0.0 rg\n0.0 100.0 m\n0.0 110.0 l\n10.0 110.0 l\n"));
		// quarter turn to the left around (10, 120): ends at (20, 120)
		assertTrue(s.endsWith(" 20.0 120.0 c\n f\n"));
	}
}
