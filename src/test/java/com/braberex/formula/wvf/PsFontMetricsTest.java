package com.braberex.formula.wvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;

import org.junit.Test;

public class PsFontMetricsTest {

	@Test
	public void readsTheAfmFilesOfBothModes() throws Exception {
		// PDF: Times-Roman
		PsFontMetricsByName times = PsFontMetrics.request_font_metrics(PsFontMetrics.PDF, PsFontMetrics.SERIF, 0);
		assertEquals(683, times.ascender);
		assertEquals(-217, times.descender);
		assertEquals(722, times.cm['A'].w);
		assertEquals(444, times.cm[0xE9].w); // "C -1 ... N eacute" lands in slot 0xE9
		assertEquals(180, times.cm['\''].w); // quotesingle, not quoteright

		// PostScript: NimbusMonL-Bold
		FontMetrics mono = PsFontMetrics.getFontMetrics(PsFontMetrics.POSTSCRIPT, new Font("Monospaced", Font.BOLD, 12));
		assertEquals(7, mono.getAscent());
		assertEquals(2, mono.getDescent()); // Descender -205, below the baseline
		assertEquals(21, mono.stringWidth("abc"));

		// every family and style of both modes loads
		for (int mode = 0; mode < 2; mode++)
			for (int k = 0; k < 13; k++) {
				PsFontMetricsByName fm = PsFontMetrics.request_font_metrics(mode, k / 4 + 1, k % 4);
				assertTrue(fm.ascender > 0 && fm.cm['a'].code == 'a' && fm.cm['a'].w > 0);
			}
	}
}
