/*
 * Draws brackets, bars and spaces of any height by stacking Unicode bracket-piece glyphs: fixed
 * pieces (hooks, corners, middles) with repeated extension pieces filling the gaps between them.
 * getComponents maps a bracket character to its pieces, listed bottom to top. selectFont then
 * picks a font from fontList that has every piece at the requested point size, and
 * drawVerticalElement or getElementWidth draws or measures with it. Metrics come either from the
 * Graphics being drawn on or from a FontMetricsProvider; each call stores that source in instance
 * fields and clears it afterwards, and drawing also keeps the piece step in the ascent field that
 * drawExtension reads.
 */
package com.braberex.formula.graphic;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class BracketPainter {

	/**
	 * Resolved by getResourceAsStream relative to this class's package; a missing or unreadable
	 * file leaves the matching font null.
	 */
	static final String DEFAULT_FONT_FILE = "brackets.ttf";
	static final String DEFAULT_FONT_SMALL_FILE = "brack_sm.ttf";

	/**
	 * Both loads run during class initialization, before the static block below; either font may
	 * be null, and the no-argument constructor skips a null font.
	 */
	public static final Font DEFAULT_FONT_SMALL = loadFontFromResource(DEFAULT_FONT_SMALL_FILE);
	public static final Font DEFAULT_FONT = loadFontFromResource(DEFAULT_FONT_FILE);
	public static final Font SANSSERIF_FONT = new Font("SansSerif", Font.PLAIN, 12);
	public static final char LEFT_SQUARE_BRACKET_UPPER_CORNER = '⎡';
	public static final char LEFT_SQUARE_BRACKET_EXTENSION = '⎢';
	public static final char LEFT_SQUARE_BRACKET_LOWER_CORNER = '⎣';
	public static final char RIGHT_SQUARE_BRACKET_UPPER_CORNER = '⎤';
	public static final char RIGHT_SQUARE_BRACKET_EXTENSION = '⎥';
	public static final char RIGHT_SQUARE_BRACKET_LOWER_CORNER = '⎦';
	public static final char LEFT_PARENTHESIS_UPPER_HOOK = '⎛';
	public static final char LEFT_PARENTHESIS_EXTENSION = '⎜';
	public static final char LEFT_PARENTHESIS_LOWER_HOOK = '⎝';
	public static final char RIGHT_PARENTHESIS_UPPER_HOOK = '⎞';
	public static final char RIGHT_PARENTHESIS_EXTENSION = '⎟';
	public static final char RIGHT_PARENTHESIS_LOWER_HOOK = '⎠';
	public static final char LEFT_CURLY_BRACKET_UPPER_HOOK = '⎧';
	public static final char LEFT_CURLY_BRACKET_MIDDLE_PIECE = '⎨';
	public static final char LEFT_CURLY_BRACKET_LOWER_HOOK = '⎩';
	public static final char RIGHT_CURLY_BRACKET_UPPER_HOOK = '⎫';
	public static final char RIGHT_CURLY_BRACKET_MIDDLE_PIECE = '⎬';
	public static final char RIGHT_CURLY_BRACKET_LOWER_HOOK = '⎭';
	public static final char LEFT_CURLY_BRACKET_EXTENSION = '⎪';
	public static final char RIGHT_CURLY_BRACKET_EXTENSION = '⎮';
	public static final char VERTICAL_LINE_ELEMENT = '|';
	public static final char DOUBLE_VERTICAL_LINE_ELEMENT = '‖';
	public static final char SPACE_CHAR = ' ';

	/**
	 * Candidate fonts in insertion order; selectFont tries them from the last added back to the
	 * first, so later fonts take priority.
	 */
	private Vector fontList = new Vector();

	/**
	 * At most one of these two is set, and only during a width or draw call; getFontMetrics reads
	 * whichever is non-null.
	 */
	private Graphics currentGraphics = null;
	private FontMetricsProvider currentMetricsProvider = null;

	private final char[] charBuf = new char[1];
	/**
	 * Vertical step in pixels between stacked pieces, set by drawVerticalElement and read by
	 * drawExtension.
	 */
	private int ascent = 0;

	/**
	 * Piece sequences filled in the static block, each ordered bottom to top with fixed pieces at
	 * even indices.
	 */
	private static final char[] LEFT_PARENTHESIS;
	private static final char[] RIGHT_PARENTHESIS;
	private static final char[] LEFT_SQUARE_BRACKET;
	private static final char[] RIGHT_SQUARE_BRACKET;
	private static final char[] LEFT_CURLY_BRACKET;
	private static final char[] RIGHT_CURLY_BRACKET;
	private static final char[] VERTICAL_LINE;
	private static final char[] DOUBLE_VERTICAL_LINE;
	private static final char[] SPACE;

	protected static Font loadFontFromResource(String resourceFileName){
		// bracketPainterClass has no initializer, so the value cached here during the font loads
		// survives the rest of static initialization.
		Class class_ = bracketPainterClass == null ? (bracketPainterClass = classForName("com.braberex.formula.graphic.BracketPainter")) : bracketPainterClass;
		
		InputStream is = class_.getResourceAsStream(resourceFileName);
		Font font = null;
		// Failures are reported on standard error and yield null rather than throwing, so class
		// initialization still completes without the font files.
		if(is == null){
			System.err.println("Cannot find resource file: " + resourceFileName);
		}else{
			try{
				// A created font has a size of one point; selectFont derives the point size
				// actually used.
				font = Font.createFont(Font.TRUETYPE_FONT, is);
				is.close();
			}catch(IOException ioerror){
				System.err.println("IO Error while reading " + resourceFileName);
			}catch(FontFormatException fonterr){
				System.err.println("Error in the default font: " + resourceFileName);
			}catch(Exception e){
				System.err.println("Error loading default font: " + resourceFileName + "\n" + e.getClass().getName());
			}
		}
		return font;
	}

	/**
	 * Adding the small font first makes selectFont try DEFAULT_FONT before DEFAULT_FONT_SMALL.
	 */
	public BracketPainter(){
		if(DEFAULT_FONT_SMALL != null){
			addFont(DEFAULT_FONT_SMALL);
		}
		if(DEFAULT_FONT != null){
			addFont(DEFAULT_FONT);
		}
	}

	public BracketPainter(Font font){
		addFont(font);
	}

	/**
	 * Rejecting null keeps selectFont from meeting a null entry.
	 */
	public void addFont(Font font){
		if(font == null){
			throw new NullPointerException("null font");
		}
		fontList.add(font);
	}

	/**
	 * Walks the fonts from last to first, skipping any that cannot display every piece, and
	 * returns the first whose fixed pieces, stacked as ascent times parts, fit in totalHeight. If
	 * none fit, it returns the candidate with the smallest stack, or null when no font has all
	 * pieces. For example, with ascents 14 then 9, two parts and totalHeight 20, the first font
	 * gives 28 and is kept as the fallback, and the second gives 18 and is returned.
	 */
	private FontMetrics selectFont(char[] brackets, int pointSize, int totalHeight, int parts){
		FontMetrics fm = null;
		int minHeight = Integer.MAX_VALUE;
		for(int f = fontList.size() - 1;f >= 0;--f){
			Font font = (Font)fontList.get(f);
			boolean fontOK = true;
			for(int i = 0;i < brackets.length;i++){
				if(!font.canDisplay(brackets[i])){
					fontOK = false;
					break;
				}
			}
			if(fontOK){
				FontMetrics metrics = getFontMetrics(font.deriveFont((float)pointSize));
				int h = metrics.getAscent() * parts;
				if(h < minHeight){
					fm = metrics;
					minHeight = h;
				}
				if(h <= totalHeight){
					return metrics;
				}
			}
		}
		return fm;
	}

	private FontMetrics getFontMetrics(Font font){
		// Uses the Graphics when one is set; with neither source set, the provider call throws
		// NullPointerException.
		return this.currentGraphics != null ? this.currentGraphics.getFontMetrics(font) : this.currentMetricsProvider.getFontMetrics(font);
	}

	private void setFontMetricsProvider(FontMetricsProvider cmp){
		this.currentGraphics = null;
		this.currentMetricsProvider = cmp;
	}

	private void setFontMetricsProvider(Graphics g){
		this.currentGraphics = g;
		this.currentMetricsProvider = null;
	}

	private void clearMetricsProvider(){
		this.currentGraphics = null;
		this.currentMetricsProvider = null;
	}

	/**
	 * Measures the widest piece in the font drawVerticalElement would choose for the same height
	 * and size, since it uses the same fixed-part count; a negative height or an empty element
	 * gives 0, and -1 means no font has every piece.
	 */
	public int getElementWidth(FontMetricsProvider cmp, int height, int fontSize, char[] element){
		if(height < 0){
			return 0;
		}else if(element == null || element.length == 0){
			return 0;
		}
		if(cmp == null){
			throw new NullPointerException();
		}
		setFontMetricsProvider(cmp);
		// (length + 1) / 2 counts the even indices, which hold the fixed pieces: 2 for a
		// parenthesis, 3 for a curly bracket.
		FontMetrics metrics = selectFont(element, fontSize, height, (element.length + 1) / 2);
		if(metrics == null){
			System.err.println("No font found whith all the specified characters");
			return -1;
		}
		int maxWidth = 0;
		for(int i = 0;i < element.length;i++){
			int w = metrics.charWidth(element[i]);
			if(w > maxWidth){
				maxWidth = w;
			}
		}
		clearMetricsProvider();
		return maxWidth;
	}

	/**
	 * Draws upward from baseline y0 + 1 at x = x0, filling the height, and returns the widest piece
	 * or -1 as above. Pieces alternate from the bottom: fixed pieces at even indices, extensions
	 * at odd ones.
	 */
	public int drawVerticalElement(Graphics g, int x0, int y0, int height, int pointSize, char[] element){
		if(height < 0){
			return 0;
		}else if(element == null || element.length == 0){
			return 0;
		}
		if(g == null){
			throw new NullPointerException();
		}
		// A parenthesis (3 pieces) gets 2 fixed pieces and 1 extension, and a space (1 piece) gets
		// no extension. Each odd index still has at least one extension counted, so the division
		// below never sees zero.
		int fixedParts = (element.length + 1) / 2;
		int extensionParts = element.length - fixedParts;
		setFontMetricsProvider(g);
		FontMetrics metrics = selectFont(element, pointSize, height, fixedParts);
		if(metrics == null){
			System.err.println("No font found whith all the specified characters");
			return -1;
		}
		// The caller's font is restored before a successful return.
		Font oldFont = g.getFont();
		g.setFont(metrics.getFont());
		int maxWidth = 0;
		// Each piece advances one pixel less than the font ascent.
		this.ascent = metrics.getAscent() - 1;
		int acum = fixedParts * this.ascent;
		// If the fixed pieces alone exceed the height, it grows to fit them and the bottom moves
		// down by half the overflow. For example, two pieces at ascent 10 with height = 14 give
		// height = 20 and y0 + 3.
		if(acum > height){
			y0 += (acum - height) / 2;
			height = acum;
		}
		int x = x0;
		// Starting one pixel below y0 makes y0 - y + 1, the height used so far, begin at 0.
		int y = y0 + 1;
		for(int i = 0;i < element.length;i++){
			int w = metrics.charWidth(element[i]);
			if(w > maxWidth){
				maxWidth = w;
			}
			// With step 10, height 50 and a parenthesis, the lower hook sits at y0 + 1, the
			// extension gets (50 - 10 - 10) / 1 = 30 px, and the upper hook lands 40 px higher,
			// using exactly 50 px.
			if(i % 2 == 0){
				this.charBuf[0] = element[i];
				g.drawChars(this.charBuf, 0, 1, x, y);
				y -= this.ascent;
				// Counted down so that the next extension reserves room only for the fixed pieces
				// still to come.
				fixedParts--;
			}else{
				// share the height still free among the remaining extension pieces
				int extH = (height - (y0 - y + 1) - fixedParts * this.ascent) / extensionParts;
				// When nothing is left over the extension is dropped, but its counter still falls
				// so later shares stay correct.
				if(extH > 0){
					drawExtension(g, element[i], w, x, y, extH);
					y -= extH;
				}
				extensionParts--;
			}
		}
		clearMetricsProvider();
		g.setFont(oldFont);
		return maxWidth;
	}

	/**
	 * y is the baseline of the lowest copy. Whole copies stack upward, and the last is clipped so
	 * the run ends totalHeight above y. With ascent 10 and totalHeight 25, copies go at y and y -
	 * 10, and a third shows only 5 px.
	 */
	private void drawExtension(Graphics g, char c, int w, int x, int y, int totalHeight){
		// r is the top edge of the run.
		int r = y - totalHeight;
		// Draws full copies while a whole step still fits below totalHeight; a run of exactly 20
		// at step 10 draws one copy here and the second through the clipped path with lastH = 10.
		for(int th = this.ascent;th < totalHeight;th += this.ascent){
			this.charBuf[0] = c;
			g.drawChars(this.charBuf, 0, 1, x, y);
			y -= this.ascent;
		}
		int lastH = y - r;
		if(lastH <= 0){
			return;
		}
		// The caller's clip is saved and restored, and in between only the rows from r down to the
		// last baseline are let through.
		Rectangle area = g.getClipBounds();
		g.setClip(x - 1, r, x + w + 2, lastH);
		this.charBuf[0] = c;
		g.drawChars(this.charBuf, 0, 1, x, y);
		g.setClip(area);
	}

	/**
	 * Returns the piece sequence for a bracket, bar or space character, or null when the character
	 * has none; char 160 shares the space sequence.
	 */
	private char[] getComponents(char bracketChar){
		switch(bracketChar){
		case '(':
			return LEFT_PARENTHESIS;
		case ')':
			return RIGHT_PARENTHESIS;
		case '[':
			return LEFT_SQUARE_BRACKET;
		case ']':
			return RIGHT_SQUARE_BRACKET;
		case '{':
			return LEFT_CURLY_BRACKET;
		case '}':
			return RIGHT_CURLY_BRACKET;
		case VERTICAL_LINE_ELEMENT:
			return VERTICAL_LINE;
		case DOUBLE_VERTICAL_LINE_ELEMENT:
			return DOUBLE_VERTICAL_LINE;
		case SPACE_CHAR:
		case 160:
			return SPACE;
		default:
			return null;
		}
	}

	/**
	 * Unknown characters measure 0; any other character is measured by getElementWidth.
	 */
	public int getBracketWidth(FontMetricsProvider cmp, int height, int fontSize, char bracket){
		if(cmp == null){
			throw new NullPointerException("FontMetricsProvider param");
		}
		char[] elements = getComponents(bracket);
		if(elements != null){
			return getElementWidth(cmp, height, fontSize, elements);
		}
		return 0;
	}

	/**
	 * Unknown characters draw nothing and return 0.
	 */
	public int drawBracket(Graphics g, int x, int y, int height, int pointSize, char bracket){
		if(g == null){
			throw new NullPointerException("Graphics param");
		}
		char[] elements = getComponents(bracket);
		if(elements != null){
			return drawVerticalElement(g, x, y, height, pointSize, elements);
		}
		return 0;
	}

	static
	{
		// Order matters: drawVerticalElement draws index 0 at the bottom and treats odd indices as
		// extensions.
		LEFT_PARENTHESIS = new char[]{LEFT_PARENTHESIS_LOWER_HOOK, LEFT_PARENTHESIS_EXTENSION, LEFT_PARENTHESIS_UPPER_HOOK};
		RIGHT_PARENTHESIS = new char[]{RIGHT_PARENTHESIS_LOWER_HOOK, RIGHT_PARENTHESIS_EXTENSION, RIGHT_PARENTHESIS_UPPER_HOOK};
		LEFT_SQUARE_BRACKET = new char[]{LEFT_SQUARE_BRACKET_LOWER_CORNER, LEFT_SQUARE_BRACKET_EXTENSION, LEFT_SQUARE_BRACKET_UPPER_CORNER};
		RIGHT_SQUARE_BRACKET = new char[]{RIGHT_SQUARE_BRACKET_LOWER_CORNER, RIGHT_SQUARE_BRACKET_EXTENSION, RIGHT_SQUARE_BRACKET_UPPER_CORNER};
		// Curly brackets have three fixed pieces (lower hook, middle, upper hook) with an
		// extension between each pair.
		LEFT_CURLY_BRACKET = new char[]{LEFT_CURLY_BRACKET_LOWER_HOOK, LEFT_CURLY_BRACKET_EXTENSION, LEFT_CURLY_BRACKET_MIDDLE_PIECE, LEFT_CURLY_BRACKET_EXTENSION, LEFT_CURLY_BRACKET_UPPER_HOOK};
		RIGHT_CURLY_BRACKET = new char[]{RIGHT_CURLY_BRACKET_LOWER_HOOK, RIGHT_CURLY_BRACKET_EXTENSION, RIGHT_CURLY_BRACKET_MIDDLE_PIECE, RIGHT_CURLY_BRACKET_EXTENSION, RIGHT_CURLY_BRACKET_UPPER_HOOK};
		// Bars use the same glyph both as their single fixed piece and as its extension.
		VERTICAL_LINE = new char[]{VERTICAL_LINE_ELEMENT, VERTICAL_LINE_ELEMENT};
		DOUBLE_VERTICAL_LINE = new char[]{DOUBLE_VERTICAL_LINE_ELEMENT, DOUBLE_VERTICAL_LINE_ELEMENT};
		SPACE = new char[]{SPACE_CHAR};
	}

	static Class bracketPainterClass;

	/**
	 * Rethrows as NoClassDefFoundError, an unchecked Error, so callers need no catch clause.
	 */
	static Class classForName(String className){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException cnfe){
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
