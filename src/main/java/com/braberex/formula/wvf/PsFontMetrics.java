/*
 * Supplies AWT-style font metrics for PDF or PostScript output by parsing Adobe Font Metrics (AFM)
 * files rather than querying a screen font. getFontMetrics caches one PsFontMetrics per mode and
 * Font. Its constructor maps the Font to a family and style and calls request_font_metrics, which
 * picks an AFM file, parses it with the state machine in load_font_metrics, and caches the result
 * by file name. Width and box queries pass each character through
 * get_char_metrics_from_unicode_char, which sends Greek letters to the symbol font, and scale the
 * per-mille AFM units by the point size. Both caches are static and shared by every instance.
 */
package com.braberex.formula.wvf;

import com.braberex.formula.system.OmegaSystem;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Overrides getAscent, getDescent, stringWidth and charWidth of FontMetrics; every other metric
 * comes from the superclass.
 */
public class PsFontMetrics extends FontMetrics {

	/**
	 * Parsed metrics keyed by AFM file name, so each file is parsed at most once; its size also
	 * numbers each new entry.
	 */
	public static Hashtable fonts = new Hashtable();
	/**
	 * Instances keyed by the list [mode, Font]; list equality compares elements, so equal fonts in
	 * the same mode share one entry.
	 */
	static Hashtable table = new Hashtable();
	
	/**
	 * Glyph names from AFM N fields mapped to the slot they occupy in the 256-entry table; read by
	 * get_code.
	 */
	static Hashtable name_to_code;

	public PsFontMetricsByName fm;
	int size;
	int mode;
	
	static void set_name(String name, char c)
		{ name_to_code.put(name, new Character(c)); }

	
	static { name_to_code = new Hashtable();
		// Only names listed here let a glyph whose code is outside 32..127 be stored by name;
		// other named glyphs with such codes are dropped in load_font_metrics.
		set_name("quotesingle", (char) 0x27);
		set_name("grave", (char) 0x60);
		set_name("acute", (char) 0xB4);
		set_name("ccedilla", (char) 0xE7);
		set_name("ydieresis", (char) 0xFF);
		set_name("ecircumflex", (char) 0xEA);
		set_name("egrave", (char) 0xE8);
		set_name("eacute", (char) 0xE9);
		set_name("Aacute", (char) 0xC1);
		set_name("yacute", (char) 0xFD);
		set_name("udieresis", (char) 0xFC);
		set_name("acircumflex", (char) 0xE2);
		set_name("edieresis", (char) 0xEB);
		set_name("ugrave", (char) 0xF9);
		set_name("ograve", (char) 0xF2);
		set_name("Idieresis", (char) 0xCF);
		set_name("uacute", (char) 0xFA);
		set_name("agrave", (char) 0xE0);
		set_name("ntilde", (char) 0xF1);
		set_name("Icircumflex", (char) 0xCE);
		set_name("Ntilde", (char) 0xD1);
		set_name("ucircumflex", (char) 0xFB);
		set_name("Ecircumflex", (char) 0xCA);
		set_name("Iacute", (char) 0xCD);
		set_name("Ccedilla", (char) 0xC7);
		set_name("Odieresis", (char) 0xD6);
		set_name("Edieresis", (char) 0xCB);
		set_name("Igrave", (char) 0xCC);
		set_name("adieresis", (char) 0xE4);
		set_name("Ograve", (char) 0xD2);
		set_name("Egrave", (char) 0xC8);
		set_name("Ugrave", (char) 0xD9);
		set_name("Ucircumflex", (char) 0xDB);
		set_name("Uacute", (char) 0xDA);
		set_name("Ocircumflex", (char) 0xD4);
		set_name("idieresis", (char) 0xEF);
		set_name("iacute", (char) 0xED);
		set_name("aacute", (char) 0xE1);
		set_name("multiply", (char) 0xD7);
		set_name("Udieresis", (char) 0xDC);
		set_name("Eacute", (char) 0xC9);
		set_name("Acircumflex", (char) 0xC2);
		set_name("Agrave", (char) 0xC0);
		set_name("odieresis", (char) 0xF6);
		set_name("oacute", (char) 0xF3);
		set_name("igrave", (char) 0xEC);
		set_name("Oacute", (char) 0xD3);
		set_name("Adieresis", (char) 0xC4);
		set_name("Yacute", (char) 0xDD);
	}

	/**
	 * The result is null on IOException.
	 */
	Rectangle TextBoxRectangle(int mode, String s, int family, int style, int size) {
		try {
			// Loads or reuses the metrics for the family and style, then measures at the given
			// point size.
			return TextBoxRectangle(request_font_metrics(mode, family, style), s, size);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Sums advance widths and takes the lowest y0 and highest y1 of the glyph boxes over s,
	 * skipping characters without metrics; x stays 0, so the box starts at the origin. Example:
	 * widths 500 and 600 at size 12 give 1100*12/1000 = 13.
	 */
	Rectangle TextBoxRectangle(PsFontMetricsByName fm, String s, int size) {
		Rectangle r = new Rectangle();
		// Starting at the extremes lets the first measured glyph set both vertical bounds.
		int by0 = Integer.MAX_VALUE;
		int by1 = Integer.MIN_VALUE;
		int width = 0;
		int x = 0;
		int len = s.length();
		for (int i=0;i<len; ++i) {
			char c = s.charAt(i);
			CharMetric cm = get_char_metrics_from_unicode_char(mode, fm, c);
			if (cm!=null) {
				by0 = Math.min(by0, cm.y0);
				by1 = Math.max(by1, cm.y1);
				width += cm.w;
			}
		}
		
		r.x = x;
		r.y = by0;
		r.width = width - x;
		r.height = by1 - by0;
		
		// metrics are in 1/1000 of the font size
		r.x = r.x * size/1000;
		// Multiplying before dividing keeps precision, and the division truncates toward zero, so
		// a top of -212 at size 10 becomes -2.
		r.y = r.y * size/1000;
		r.width = r.width * size/1000;
		r.height = r.height * size/1000;
		return r;
	}

	/**
	 * Weights for packing mode, family and style into one switch key, mode*100 + family*10 +
	 * style; styles and families stay below 10, so keys stay distinct.
	 */
	public static final int F = 10, FF = 100;
	
	public static final int FONT_STYLE_PLAIN = 0;
	/**
	 * Reuses the AWT style bits (BOLD 1, ITALIC 2), so a Font's getStyle value can be passed
	 * straight in.
	 */
	public static final int FONT_STYLE_ITALIC = Font.ITALIC;
	public static final int FONT_STYLE_BOLD = Font.BOLD;
	public static final int FONT_STYLE_BOLD_ITALIC = Font.BOLD | Font.ITALIC;
	
	public static final int PDF = 0, POSTSCRIPT = 1;
	public static final int MONOSPACED = 1, SERIF = 2, SANSSERIF = 3, SYMBOL = 4;
	
	/**
	 * Picks the AFM file for the key, returns cached metrics if that file was already parsed, and
	 * otherwise parses and caches it. Example: POSTSCRIPT, SERIF, bold gives 1*100 + 2*10 + 1 =
	 * 121, which selects NimbusRomb.afm.
	 */
	public static PsFontMetricsByName request_font_metrics(int mode, int family, int style) throws IOException {
		PsFontMetricsByName fm;
		String definitive_file_name="";
		String path="";		

		switch (mode*FF+family*F+style) {
		
		// PDFs
		case PDF*FF+MONOSPACED*F+FONT_STYLE_PLAIN: path="afm/pdf"; definitive_file_name = "courier.afm"; break;
		case PDF*FF+MONOSPACED*F+FONT_STYLE_BOLD: path="afm/pdf"; definitive_file_name = "courierb.afm"; break;
		case PDF*FF+MONOSPACED*F+FONT_STYLE_ITALIC: path="afm/pdf"; definitive_file_name = "couriero.afm"; break;
		case PDF*FF+MONOSPACED*F+FONT_STYLE_BOLD_ITALIC: path="afm/pdf"; definitive_file_name = "courierbo.afm"; break;

		case PDF*FF+SERIF*F+FONT_STYLE_PLAIN: path="afm/pdf"; definitive_file_name = "times.afm"; break;
		case PDF*FF+SERIF*F+FONT_STYLE_BOLD: path="afm/pdf"; definitive_file_name = "timesb.afm"; break;
		case PDF*FF+SERIF*F+FONT_STYLE_ITALIC: path="afm/pdf"; definitive_file_name = "timesi.afm"; break;
		case PDF*FF+SERIF*F+FONT_STYLE_BOLD_ITALIC: path="afm/pdf"; definitive_file_name = "timesbi.afm"; break;

		case PDF*FF+SANSSERIF*F+FONT_STYLE_PLAIN: path="afm/pdf"; definitive_file_name = "arial.afm"; break;
		case PDF*FF+SANSSERIF*F+FONT_STYLE_BOLD: path="afm/pdf"; definitive_file_name = "arialb.afm"; break;
		case PDF*FF+SANSSERIF*F+FONT_STYLE_ITALIC: path="afm/pdf"; definitive_file_name = "ariali.afm"; break;
		case PDF*FF+SANSSERIF*F+FONT_STYLE_BOLD_ITALIC: path="afm/pdf"; definitive_file_name = "arialbi.afm"; break;
		// Only the plain style exists for SYMBOL; other symbol styles match no case.
		case PDF*FF+SYMBOL*F+FONT_STYLE_PLAIN: path="afm/pdf"; definitive_file_name = "symbol.afm"; break;
		
		//Aladdin
		case POSTSCRIPT*FF+MONOSPACED*F+FONT_STYLE_PLAIN: path="afm/Aladin"; definitive_file_name = "NimbusMon.afm"; break;
		case POSTSCRIPT*FF+MONOSPACED*F+FONT_STYLE_BOLD: path="afm/Aladin"; definitive_file_name = "NimbusMonb.afm"; break;
		case POSTSCRIPT*FF+MONOSPACED*F+FONT_STYLE_ITALIC: path="afm/Aladin"; definitive_file_name = "NimbusMono.afm"; break;
		case POSTSCRIPT*FF+MONOSPACED*F+FONT_STYLE_BOLD_ITALIC: path="afm/Aladin"; definitive_file_name = "NimbusMonbo.afm"; break;
		
		case POSTSCRIPT*FF+SERIF*F+FONT_STYLE_PLAIN: path="afm/Aladin"; definitive_file_name = "NimbusRom.afm"; break;
		case POSTSCRIPT*FF+SERIF*F+FONT_STYLE_BOLD: path="afm/Aladin"; definitive_file_name = "NimbusRomb.afm"; break;
		case POSTSCRIPT*FF+SERIF*F+FONT_STYLE_ITALIC: path="afm/Aladin"; definitive_file_name = "NimbusRomi.afm"; break;
		case POSTSCRIPT*FF+SERIF*F+FONT_STYLE_BOLD_ITALIC: path="afm/Aladin"; definitive_file_name = "NimbusRombi.afm"; break;
		
		case POSTSCRIPT*FF+SANSSERIF*F+FONT_STYLE_PLAIN: path="afm/Aladin"; definitive_file_name = "NimbusSans.afm"; break;
		case POSTSCRIPT*FF+SANSSERIF*F+FONT_STYLE_BOLD: path="afm/Aladin"; definitive_file_name = "NimbusSansb.afm"; break;
		case POSTSCRIPT*FF+SANSSERIF*F+FONT_STYLE_ITALIC: path="afm/Aladin"; definitive_file_name = "NimbusSansi.afm"; break;
		case POSTSCRIPT*FF+SANSSERIF*F+FONT_STYLE_BOLD_ITALIC: path="afm/Aladin"; definitive_file_name = "NimbusSansbi.afm"; break;
		
		case POSTSCRIPT*FF+SYMBOL*F+FONT_STYLE_PLAIN: path="afm/Aladin"; definitive_file_name = "StandardSym.afm"; break;
		}
		DataInputStream dis;
		InputStream is;
		// The cache is checked before any stream is opened, so a repeated request costs one table
		// lookup.
		fm = (PsFontMetricsByName) fonts.get(definitive_file_name);
		if (fm!=null)
			return fm;

		String filename = definitive_file_name;
		// The loop body runs at most once; each break leaves at the first source that opens: the
		// mode's resource folder, then the bare resource name, then a fixed directory, whose
		// FileInputStream throws FileNotFoundException, an IOException, when the file is absent.
		while (true) {
			if (mode==PDF)
				is = OmegaSystem.getResourceAsStream("afm/pdf/"+filename);
			else
				is = OmegaSystem.getResourceAsStream("afm/Aladdin/"+filename);
			if (is!=null) break;
				
			is = OmegaSystem.getResourceAsStream(filename);
			if (is!=null) break;
			
			// troba el fitxer en el path del filesystem
			is = new FileInputStream("c:/omega/v186user/"+path+"/"+filename);
			break;
		}
		dis = new DataInputStream(is);
		fm = load_font_metrics(dis);
		// Numbers fonts 1, 2, 3 in load order.
		fm.code = fonts.size()+1;
		fm.name = getFontName(mode,family,style);
		
		// Stored before the stream is closed, so the parsed metrics stay cached even if close
		// throws.
		fonts.put(definitive_file_name, fm);
		is.close();
		return fm;
	}
	
/**
 * Skips only blanks, not tabs or line ends; readByte throws EOFException at the end of the stream.
 */
static char ignore_spaces(char c, DataInput is) throws IOException {
	while (c==' ')
		c = (char) is.readByte();
	return c;
}

/**
 * Also skips line ends and tabs, so C lines can be reached across line breaks.
 */
static char ignore_spaces_and_lines(char c, DataInput is) throws IOException {
	while (c==' ' || c=='\n' || c=='\r' || c=='\t')
		c = (char) is.readByte();
	return c;
}

/**
 * c is a one-character lookahead shared by all the reader helpers: on entry c[0] holds the next
 * unread character, and on exit it holds the first character not consumed. After a semicolon the
 * following character is read in; otherwise the non-blank character stays in c[0] and false is
 * returned.
 */
static boolean read_semicolon(char []c, DataInput is) throws IOException {
	char ch=ignore_spaces(c[0], is);
	if (ch==';')
		c[0]=(char) is.readByte();
	else {
		c[0] = ch;
		return false;
	}
	return true;
}

/**
 * Collects digits and minus signs after leading blanks. With none found, Integer.valueOf gets an
 * empty string and throws NumberFormatException, which load_font_metrics does not catch. Example:
 * " -212 ;" yields -212 and leaves the blank in c[0].
 */
static int read_integer(char []c, DataInput is) throws IOException {
	String number=new String();
	c[0] = ignore_spaces(c[0], is);
	while (Character.isDigit(c[0]) || c[0]=='-') {
		number += c[0];
		c[0] = (char) is.readByte();
	}
	return Integer.valueOf(number).intValue();
}
	
/**
 * Accepts digits, letters, underscore and currency signs; a dot, semicolon or blank ends the name.
 */
static String read_name(char []c, DataInput is) throws IOException {
	String name="";
	c[0] = ignore_spaces(c[0], is);
	while (Character.isDigit(c[0]) || Character.isJavaIdentifierStart(c[0])) {
		name += c[0];
		c[0] = (char) is.readByte();
	}
	return name;
}
	
/**
 * Reads a word the same way read_name does and compares it with command; the word is consumed even
 * when it does not match.
 */
static boolean read_command(String command, char []c, DataInput is) throws IOException {
	String sst=new String();
	c[0] = ignore_spaces(c[0], is);
	while (Character.isDigit(c[0]) || Character.isJavaIdentifierStart(c[0])) {
		sst += c[0];
		c[0] = (char) is.readByte();
	}
	return command.equals(sst);
}


/**
 * States of the parser in load_font_metrics.
 */
static final int
	START = 0,
	READ_COMMAND=1,
	DO_COMMAND=2,
	CHAR_METRICS=3,
	CONTINUE=4,
	BEGIN_CHAR_METRIC=5,
	READ_C=6,
	READ_WX=7,
	READ_N=8,
	READ_B=9,
	END_CHAR_METRIC=10,
	FONT_BOX=11;
	
// parses an AFM file; the end of the stream ends the parse
static PsFontMetricsByName load_font_metrics(DataInputStream is) throws IOException {
	// st holds the current keyword and later the glyph name, where null means the C line had no N
	// field.
	char []c=new char[1];
	String st=new String();
	int state;
	PsFontMetricsByName fm = new PsFontMetricsByName();
	int code=0;
	int width=0;
	int char_metrics=0, current_char_metric=0;
	int y0, y1, x0, x1;
	y0=y1=x0=x1=0;
	boolean has_box=false;
	
	state = START;
	c[0]=(char) is.readByte();
	// The only normal exit is the EOFException from readByte, which returns whatever has been
	// parsed so far; other IOExceptions and NumberFormatException propagate.
	try {
		while (true) {
			switch (state) {
			case START:
				while (c[0]==' ' || c[0]=='\n' || c[0]=='\r')
					c[0]=(char) is.readByte();
				state = READ_COMMAND;
				break;
			case READ_COMMAND:
				st="";
				// Keywords end at the first character that cannot start an identifier, so a digit
				// ends a keyword.
				while (Character.isJavaIdentifierStart(c[0])) {
					st += c[0];
					c[0]=(char) is.readByte();
				}
				state = DO_COMMAND;
				break;
			// Any keyword not listed below just skips the rest of its line.
			case DO_COMMAND:
				if (st.equals("StartCharMetrics")) {
					state = CHAR_METRICS;
				} else if (st.equals("FontBBox")) {
					state = FONT_BOX;
				} else if (st.equals("CapHeight")) {
					fm.cap_height = read_integer(c, is);
					state = CONTINUE;
				} else if (st.equals("Descender")) {
					fm.descender = read_integer(c, is);
					state = CONTINUE;
				} else if (st.equals("Ascender")) {
					fm.ascender = read_integer(c, is);
					state = CONTINUE;
				} else if (st.equals("UnderlinePosition")) {
					fm.UnderlinePosition = read_integer(c, is);
					state = CONTINUE;
				} else if (st.equals("UnderlineThickness")) {
					fm.UnderlineThickness = read_integer(c, is);
					state = CONTINUE;
				} else {
					state = CONTINUE;
				}
				break;
			// The count after StartCharMetrics limits how many C lines are read before parsing
			// returns to keywords.
			case CHAR_METRICS:
				char_metrics = read_integer(c, is);
				current_char_metric = 0;
				state = BEGIN_CHAR_METRIC;
				break;
			case CONTINUE:
				while (c[0]!='\n' && c[0]!='\r')
					c[0]=(char) is.readByte();
				state = START;
				break;
			case BEGIN_CHAR_METRIC:
				state = READ_C;
				break;
			case READ_C:
				c[0]=ignore_spaces_and_lines(c[0], is);
				// A line that does not start with C goes to CONTINUE, which returns to keyword
				// parsing, not to the next metric.
				if (read_command("C", c, is)) {
					code = read_integer(c, is);
					if (read_semicolon(c, is)) {
						state = READ_WX;
					} else {
						state = CONTINUE;
					}
				} else {
					state = CONTINUE;
				}
				break;
			case READ_WX:
				if (read_command("WX", c, is)) {
					width = read_integer(c, is);
					if (read_semicolon(c, is))
						state = READ_N;
					else
						state = CONTINUE;
				} else {
					state = CONTINUE;
				}
				break;
			case READ_N:
				if (read_command("N", c, is)) {
					st=read_name(c, is);
					if (read_semicolon(c, is))
						state = READ_B;
					else
						state = CONTINUE;
				} else {
					// A missing N field is allowed; null later means the code alone decides
					// validity.
					st = null;
					state = READ_B;
				}
				break;
			case READ_B:
				if (read_command("B", c, is)) {
					x0 = read_integer(c, is);
					y0 = read_integer(c, is);
					x1 = read_integer(c, is);
					y1 = read_integer(c, is);
					has_box = true;
					if (read_semicolon(c, is))
						state = END_CHAR_METRIC;
					else
						state = CONTINUE;
				} else {
					// Without a B field the glyph takes the font box read earlier from FontBBox.
					x0 = fm.x0;
					x1 = fm.x1;
					y0 = fm.y0;
					y1 = fm.y1;
					has_box = true;
					state = END_CHAR_METRIC;
				}
				break;
			case END_CHAR_METRIC:
				while (c[0]!='\n' && c[0]!='\r')
					c[0]=(char) is.readByte();
				boolean valid;
				// Printable ASCII codes are stored as given, and an unnamed glyph is kept at codes
				// 128..255. A named glyph outside 32..127 is placed by its name: "C -1 ; WX 667 ;
				// N Aacute ;" lands in the Aacute slot, while an unlisted name gives 0 and is
				// dropped.
				if (code >= 32 && code < 128)
					valid=true;
				else if (st==null)
					valid = code >= 128 && code < 256;
				else {
					code = get_code(st);
					valid = code!=0;
				}
				if (valid) {
					fm.cm[code].code = code;
					fm.cm[code].w = width;
					fm.cm[code].x0 = x0;
					fm.cm[code].x1 = x1;
					fm.cm[code].y0 = y0;
					fm.cm[code].y1 = y1;
					fm.cm[code].has_box = has_box;
				}
				// Dropped glyphs still count toward the declared total.
				current_char_metric++;
				if (current_char_metric<char_metrics)
					state = BEGIN_CHAR_METRIC;
				else
					state = START;
				break;
			case FONT_BOX:
				fm.x0 = read_integer(c, is);
				fm.y0 = read_integer(c, is);
				fm.x1 = read_integer(c, is);
				fm.y1 = read_integer(c, is);
				state = START;
				break;
			}
		}
	} catch (EOFException e) {
		return fm;
	}
}

	/**
	 * 0 means unknown; load_font_metrics treats it as invalid.
	 */
	static int get_code(String st) {
		Object Ch = name_to_code.get(st);
		if (Ch!=null)
			return ((Character) Ch).charValue();
		return 0;
	}
	
	/**
	 * Returns the PostScript font name for the same key as request_font_metrics, with embed
	 * appended to PDF names only; a key not listed gives an empty name.
	 */
	static String getFontName(int mode, int family, int style) {
		String s;
		switch (mode*FF+family*F+style) {
		case PDF*FF+MONOSPACED*F+FONT_STYLE_PLAIN: s="Courier"+embed; break;
		case PDF*FF+MONOSPACED*F+FONT_STYLE_BOLD: s="Courier-Bold"+embed; break;
		case PDF*FF+MONOSPACED*F+FONT_STYLE_ITALIC: s="Courier-Oblique"+embed; break;
		case PDF*FF+MONOSPACED*F+FONT_STYLE_BOLD_ITALIC : s="Courier-BoldOblique"+embed; break;
		case PDF*FF+SERIF*F+FONT_STYLE_PLAIN: s="Times-Roman"+embed; break;
		case PDF*FF+SERIF*F+FONT_STYLE_BOLD: s="Times-Bold"+embed; break;
		case PDF*FF+SERIF*F+FONT_STYLE_ITALIC: s="Times-Italic"+embed; break;
		case PDF*FF+SERIF*F+FONT_STYLE_BOLD_ITALIC: s="Times-BoldItalic"+embed; break;
		case PDF*FF+SANSSERIF*F+FONT_STYLE_PLAIN: s="Helvetica"+embed; break;
		case PDF*FF+SANSSERIF*F+FONT_STYLE_BOLD: s="Helvetica-Bold"+embed; break;
		case PDF*FF+SANSSERIF*F+FONT_STYLE_ITALIC: s="Helvetica-Oblique"+embed; break;
		case PDF*FF+SANSSERIF*F+FONT_STYLE_BOLD_ITALIC: s="Helvetica-BoldOblique"+embed; break;
		case PDF*FF+SYMBOL*F+FONT_STYLE_PLAIN: s="Symbol"+embed; break;

		//Aladdin
		case POSTSCRIPT*FF+MONOSPACED*F+FONT_STYLE_PLAIN: s="NimbusMonL-Regu"; break;
		case POSTSCRIPT*FF+MONOSPACED*F+FONT_STYLE_BOLD: s="NimbusMonL-Bold"; break;
		case POSTSCRIPT*FF+MONOSPACED*F+FONT_STYLE_ITALIC: s="NimbusMonL-ReguObli"; break;
		case POSTSCRIPT*FF+MONOSPACED*F+FONT_STYLE_BOLD_ITALIC : s="NimbusMonL-BoldObli"; break;
		case POSTSCRIPT*FF+SERIF*F+FONT_STYLE_PLAIN: s="NimbusRomNo9L-Regu"; break;
		case POSTSCRIPT*FF+SERIF*F+FONT_STYLE_BOLD: s="NimbusRomNo9L-Medi"; break;
		case POSTSCRIPT*FF+SERIF*F+FONT_STYLE_ITALIC: s="NimbusRomNo9L-ReguItal"; break;
		case POSTSCRIPT*FF+SERIF*F+FONT_STYLE_BOLD_ITALIC: s="NimbusRomNo9L-MediItal"; break;
		case POSTSCRIPT*FF+SANSSERIF*F+FONT_STYLE_PLAIN: s="NimbusSanL-Regu"; break;
		case POSTSCRIPT*FF+SANSSERIF*F+FONT_STYLE_BOLD: s="NimbusSanL-Bold"; break;
		case POSTSCRIPT*FF+SANSSERIF*F+FONT_STYLE_ITALIC: s="NimbusSanL-ReguItal"; break;
		case POSTSCRIPT*FF+SANSSERIF*F+FONT_STYLE_BOLD_ITALIC: s="NimbusSanL-BoldItal"; break;
		case POSTSCRIPT*FF+SYMBOL*F+FONT_STYLE_PLAIN: s="StandardSymL"; break;
		default:
			s="";
		}
		return s;
	}

static String embed = "";

/**
 * Escapes backslash, parentheses, newline and carriage return with a backslash so s can sit inside
 * a PostScript (...) string literal; all other characters pass through unchanged.
 */
static String CodePostscriptString(String s) {
	StringBuffer sb=new StringBuffer();
	int len = s.length();
	int i;
	for (i=0; i<len; ++i) {
		char c = s.charAt(i);
		switch (c) {
		case '\\': sb.append('\\'); sb.append('\\'); break;
		case '(': sb.append('\\'); sb.append('('); break;
		case ')': sb.append('\\'); sb.append(')'); break;
		case '\n': sb.append('\\'); sb.append('n'); break;
		case '\r': sb.append('\\'); sb.append('r'); break;
		default: sb.append(c);
		}
	}
	return sb.toString();
}

/**
 * Builds the instance only on the first request for a mode and Font; later calls return the cached
 * one.
 */
public static FontMetrics getFontMetrics(int mode, Font f) {
		Object key = Arrays.asList(new Object[]{
			new Integer(mode), f});
		FontMetrics fm = (FontMetrics) table.get(key);
		
		if (fm==null) {
			fm = new PsFontMetrics(mode, f);
			table.put(key, fm);
		}
		return fm;
	}
	
/**
 * Maps the AWT logical name to a family, ignoring case; any other name counts as sans-serif, and
 * the symbol family is never chosen here.
 */
PsFontMetrics(int mode, Font f) {
	super(f);
	this.mode = mode;
	int style = font.getStyle();
	size = font.getSize();
	int family;
	String name = font.getName();
	if (name.equalsIgnoreCase("Monospaced"))
		family = MONOSPACED;
	else if (name.equalsIgnoreCase("Serif"))
		family = SERIF;
	else
		family = SANSSERIF;
	// On IOException the trace is printed and fm stays null.
	try {
		fm = request_font_metrics(mode, family, style);
	} catch (IOException e) {
		e.printStackTrace();
	}
}

public int getAscent() {
	// Example: ascender 718 at size 12 gives 718*12/1000 = 8.
	return fm.ascender * size / 1000;
}

/**
 * The AFM Descender is negative below the baseline; the descent is returned positive.
 */
public int getDescent() {
	// Example: descender -207 at size 12 gives 207*12/1000 = 2.
	return -fm.descender * size / 1000;
}

public int stringWidth(String s) {
	// Takes the box width, the summed advance widths, so rounding happens once for the whole
	// string instead of once per character.
	return TextBoxRectangle(fm, s, size).width;
}

// Greek letters are measured with the symbol font
static CharMetric get_char_metrics_from_unicode_char(int mode, PsFontMetricsByName fm, char c) {
	// Characters from U+0391 to U+03C9 are measured in the symbol font of the same mode, at the
	// Latin letter that unicode2symbol gives.
	if (c>='\u0391' && c<='\u03C9') {
		try {
			fm = request_font_metrics(mode, SYMBOL, FONT_STYLE_PLAIN);
		} catch (IOException e) {
			e.printStackTrace();
		}
		c = unicode2symbol(c);
	}
	// Only codes 32..255 whose slot holds a matching code, as set by the parser, return metrics;
	// anything else gives null.
	if (c>=' ' && c<((char) 0x100) && fm.cm[c].code == c)
		return fm.cm[c];
	
	return null;
}

public int charWidth(char c) {
	CharMetric cm = get_char_metrics_from_unicode_char(mode, fm, c);
	// A character without metrics counts as width 0.
	return (cm!=null? cm.w: 0)*size / 1000;
}

/**
 * Greek letters in the range with no case here, such as capital alpha, become a space and are
 * measured as a space; final and normal sigma both map to s.
 */
static char unicode2symbol(char c) {
	switch (c) {
	case '\u0393': return 'G';
	case '\u0394': return 'D';
	case '\u0398': return 'Q';
	case '\u039B': return 'L';
	case '\u039E': return 'X';
	case '\u03A0': return 'P';
	case '\u03A3': return 'S';
	case '\u03A6': return 'F';
	case '\u03A8': return 'Y';
	case '\u03A9': return 'W';
	case '\u03B1': return 'a';
	case '\u03B2': return 'b';
	case '\u03B3': return 'g';
	case '\u03B4': return 'd';
	case '\u03B5': return 'e';
	case '\u03B6': return 'z';
	case '\u03B7': return 'h';
	case '\u03B8': return 'q';
	case '\u03B9': return 'i';
	case '\u03BA': return 'k';
	case '\u03BB': return 'l';
	case '\u03BC': return 'm';
	case '\u03BD': return 'n';
	case '\u03BE': return 'x';
	case '\u03C0': return 'p';
	case '\u03C1': return 'r';
	case '\u03C2': return 's';
	case '\u03C3': return 's';
	case '\u03C4': return 't';
	case '\u03C5': return 'u';
	case '\u03C6': return 'j';
	case '\u03C7': return 'c';
	case '\u03C8': return 'y';
	case '\u03C9': return 'w';
	}
	return ' ';
}

}
