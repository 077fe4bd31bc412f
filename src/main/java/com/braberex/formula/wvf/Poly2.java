package com.braberex.formula.wvf;

/**
 * Tokenised path read by PsGraphics.dibuixaPoly: instructions and numbers separated by white
 * space, e.g. "i 0 0 s 10 0 l 5 e", in units of a source_width x source_height box.
 */
public class Poly2 {
	/** Path text. */
	public String source;
	/** First instruction; "" for an empty path. */
	public String firstToken;
	/** Offset just after firstToken, where reading goes on. */
	public int nextToken;
	/** Size of the box the path is drawn in. */
	public double source_width;
	public double source_height;

	public Poly2(String source, double source_width, double source_height) {
		this.source = source;
		this.source_width = source_width;
		this.source_height = source_height;
		int[] c = {0};
		firstToken = extractToken(source, c);
		nextToken = c[0];
	}

	/**
	 * Next token from c[0], which moves past it; "" at the end of the text.
	 */
	public String extractToken(String s, int[] c) {
		int len = s.length();
		int inici = c[0];
		while (inici < len && Character.isWhitespace(s.charAt(inici)))
			inici++;
		int fi = inici;
		while (fi < len && !Character.isWhitespace(s.charAt(fi)))
			fi++;
		c[0] = fi;
		return s.substring(inici, fi);
	}

	/**
	 * Next number from c[0], as extractToken; 0 at the end of the text.
	 */
	public double extractDouble(String s, int[] c) {
		String token = extractToken(s, c);
		return token.length() == 0 ? 0 : Double.parseDouble(token);
	}
}
