package com.braberex.formula.wvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class PsGraphicsTest {

	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// 200 x 200 page at zoom 1: PDF y is 200 - y
	PsGraphics g = new PsGraphics(PsFontMetrics.PDF, 200, 200, 1f, new DataOutputStream(out));

	@Test
	public void paintsShapesAndTextInPdfCoordinates() throws Exception {
		g.drawLine(10, 20, 30, 40);
		g.drawRect(10, 10, 20, 30);
		g.drawPolygon(new int[] {0, 10, 0}, new int[] {0, 0, 10}, 3);
		g.drawArc(0, 0, 100, 100, 0, 90);
		g.setFont(new Font("SansSerif", Font.PLAIN, 10));
		g.drawString("x=\u03B1", 10, 50);
		String s = out.toString("ISO-8859-1");

		assertTrue(s.contains("10.0 180.0 m\n30.0 160.0 l\nS\n"));
		assertTrue(s.contains("10.0 160.0 20.0 30.0 re\nS\n"));
		assertTrue(s.contains("0.0 200.0 m\n10.0 200.0 l\n0.0 190.0 l\nh S\n"));
		// 0..90 degrees goes counter-clockwise from 3 o'clock to the top of the ellipse
		assertTrue(s.contains("100.0 150.0 m\n"));
		assertTrue(s.contains(" 50.0 200.0 c\nS\n"));

		// "x=" is 500+584 units of Helvetica, so alpha ("a" of Symbol, 631) starts at 10+10
		int sans = PsFontMetrics.request_font_metrics(PsFontMetrics.PDF, PsFontMetrics.SANSSERIF, 0).code;
		int sym = PsFontMetrics.request_font_metrics(PsFontMetrics.PDF, PsFontMetrics.SYMBOL, 0).code;
		assertTrue(s.endsWith("BT\n/F" + sans + " 10.0 Tf\n10.0 150.0 Td (x=) Tj\nET\n"
				+ "BT\n/F" + sym + " 10.0 Tf\n20.0 150.0 Td (a) Tj\nET\n"
				+ "BT\n/F" + sans + " 10.0 Tf\n26.0 150.0 Td () Tj\nET\n"));
		assertEquals(10, g.getFontMetrics().stringWidth("x="));
		assertEquals(6, g.getFontMetrics().charWidth('\u03B1'));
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
