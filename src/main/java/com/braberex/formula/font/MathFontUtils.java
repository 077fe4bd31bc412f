/*
 * Holds an ordered list of fonts and, for each character of a string, draws or measures it with
 * the first listed font that can display it. A bundled math font is loaded once and shared by
 * every instance, along with the default name list. Each instance also keeps a name-to-font cache.
 * reset fills the list and cache with the math font (when loaded) and the logical Java fonts.
 * setFontList rebuilds the list from resource accessors. Before any font lookup, each character
 * passes through a position-based substitution set by exchangeProperties.
 */
package com.braberex.formula.font;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.wvf.IsGraphics2D;
import com.braberex.lang.LangLoader;
import com.braberex.lang.formula.FormulaEditorText;
import com.braberex.util.IOProperties;
import com.braberex.util.PropertiesFilter;
import com.braberex.util.ResourcesAccessor;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class MathFontUtils extends FontUtils implements IOProperties
{
    /**
     * Resource name resolved relative to this class's package by getResourceAsStream.
     */
    private static final String DEFAULT_FONT_FILE = "math1.ttf";
    /**
     * Stays null when loading fails, and reset then leaves the math font out of both list and
     * cache.
     */
    private static Font DEFAULT_MATH_FONT;
    public static final String MATH_FONT = "Math Font";
    public static final String MONOSPACED = "MonoSpaced";
    public static final String SERIF = "Serif";
    public static final String SANS_SERIF = "SansSerif";
    public static final String MONOSPACED_BOLD = MONOSPACED + " (Bold)";
    public static final String SERIF_BOLD = SERIF + " (Bold)";
    public static final String SANS_SERIF_BOLD = SANS_SERIF + " (Bold)";
    public static final String MONOSPACED_ITALIC = MONOSPACED + " (Italic)";
    public static final String SERIF_ITALIC = SERIF + " (Italic)";
    public static final String SANS_SERIF_ITALIC = SANS_SERIF + " (Italic)";
    public static final String MONOSPACED_BOLD_ITALIC = MONOSPACED + " (Bold + Italic)";
    public static final String SERIF_BOLD_ITALIC = SERIF +" (Bold + Italic)";
    public static final String SANS_SERIF_BOLD_ITALIC = SANS_SERIF + " (Bold + Italic)";
    /**
     * Names returned first by getAvailableFonts, filled once by init. MATH_FONT is listed only if
     * the bundled font loaded.
     */
    private static final Vector DEFAULT_LIST = new Vector ();

    private static boolean initialized = false;
    
    // Range of chars scanned by getChars.
    private static final char START_CHAR = ' ';
    /**
     * getChars scans every char value from START_CHAR up to this maximum.
     */
    private static final char END_CHAR = Character.MAX_VALUE;
    
    // Fonts searched in order for one that can display a char, and fonts by name.
    private final Vector fontList;
    /**
     * Keys are names such as SERIF_BOLD. Values are 10 pt fonts, plus any fonts setFontList loaded
     * through its fallback accessor.
     */
    private final Hashtable fontCache;
        
    /**
     * Static and synchronized so the bundled font is read and DEFAULT_LIST filled only once per
     * class load, even when first called from several threads or from getAvailableFonts without an
     * instance.
     */
    private static synchronized void init() {
        if (initialized) return;
        FormulaEditorText lang = (FormulaEditorText) LangLoader.getInstance(FormulaEditorText.class);
        Font f = null;
        try {
        	InputStream is = MathFontUtils.class.getResourceAsStream(DEFAULT_FONT_FILE);
            f = Font.createFont(Font.TRUETYPE_FONT, is);
            DEFAULT_LIST.add(MATH_FONT);
            is.close();
            System.out.println(lang.FU_LOADING_MATH_FONT + ": " + f.getName());
        } catch (Exception e) {
            // Any failure while reading or parsing the font leaves the math font unavailable.
            f = null;
            System.err.println(lang.FU_ERROR_MATH_FONT);            
        }
        DEFAULT_MATH_FONT = f;
        
            // The logical font names are listed whether or not the math font loaded, in plain,
            // bold, italic, bold-italic groups.
            DEFAULT_LIST.add(SANS_SERIF);
            DEFAULT_LIST.add(SERIF);
            DEFAULT_LIST.add(MONOSPACED);            
            DEFAULT_LIST.add(SANS_SERIF_BOLD);
            DEFAULT_LIST.add(SERIF_BOLD);
            DEFAULT_LIST.add(MONOSPACED_BOLD);        
            DEFAULT_LIST.add(SANS_SERIF_ITALIC);
            DEFAULT_LIST.add(SERIF_ITALIC);
            DEFAULT_LIST.add(MONOSPACED_ITALIC);
            DEFAULT_LIST.add(SANS_SERIF_BOLD_ITALIC);
            DEFAULT_LIST.add(SERIF_BOLD_ITALIC);
            DEFAULT_LIST.add(MONOSPACED_BOLD_ITALIC);
        // Set last, so later calls return at the guard without adding duplicate names.
        initialized = true;
    }
    
	/**
	 * Constructor
	 */
    public MathFontUtils() {
        
        fontList = new Vector(16);        
        fontCache = new Hashtable(32);

        // init must run before reset, because reset reads DEFAULT_MATH_FONT.
        init ();
        reset ();
    }
    
    /**
     * Resets the font list and adds the general purpose fonts ("MonoSpaced", "Serif" and "SansSerif")
     */
    public void reset ()
    {
        // Also discards any fonts loaded by an earlier setFontList call.
        fontCache.clear ();
        fontList.clear ();
        if (DEFAULT_MATH_FONT != null) {
            fontCache.put (MATH_FONT, DEFAULT_MATH_FONT);
            fontList.add (DEFAULT_MATH_FONT);
        }
        // Every cached font is 10 pt; getFont derives the requested size when a font is used.
        fontCache.put (MONOSPACED, new Font (MONOSPACED, Font.PLAIN, 10));
        fontCache.put (MONOSPACED_BOLD, new Font (MONOSPACED, Font.BOLD, 10));
        fontCache.put (MONOSPACED_ITALIC, new Font (MONOSPACED, Font.ITALIC, 10));
        fontCache.put (MONOSPACED_BOLD_ITALIC, new Font (MONOSPACED, Font.BOLD + Font.ITALIC, 10));
        fontCache.put (SERIF, new Font (SERIF, Font.PLAIN, 10));
        fontCache.put (SERIF_BOLD, new Font (SERIF, Font.BOLD, 10));
        fontCache.put (SERIF_ITALIC, new Font (SERIF, Font.ITALIC, 10));
        fontCache.put (SERIF_BOLD_ITALIC, new Font (SERIF, Font.BOLD + Font.ITALIC, 10));
        fontCache.put (SANS_SERIF, new Font (SANS_SERIF, Font.PLAIN, 10));
        fontCache.put (SANS_SERIF_BOLD, new Font (SANS_SERIF, Font.BOLD, 10));
        fontCache.put (SANS_SERIF_ITALIC, new Font (SANS_SERIF, Font.ITALIC, 10));
        fontCache.put (SANS_SERIF_BOLD_ITALIC, new Font (SANS_SERIF, Font.BOLD + Font.ITALIC, 10));
        // After reset the search order is the math font, if any, then SansSerif, so the math font
        // wins for every char it can display.
        fontList.add (fontCache.get (SANS_SERIF));

    }
       
    /**
     * Gets the fonts available to the applet or application.
     * @param prop resources accessor listing extra fonts
     * @return array with available fonts names
     */
    public static String[] getAvailableFonts(ResourcesAccessor prop) {
        
        // init ensures DEFAULT_LIST is filled even if no instance has been built yet.
        init ();
        String[] list;
        if (prop == null) list = new String[0];
        else list = prop.getResourceList();          
        // Defaults come first, then resource names; with the math font loaded and 3 resources this
        // gives 13 + 3 = 16 entries.
        String[] ans = new String[list.length + DEFAULT_LIST.size()];
        DEFAULT_LIST.toArray(ans);
        System.arraycopy(list, 0, ans, DEFAULT_LIST.size(), list.length);
        return ans;
    }
    
    /**
     * Sets the font list with the fonts listed by the given resources accessor. A font not found there
     * is taken from the font cache or else loaded through the second accessor.
     * @param prop resources accessor listing the fonts
     * @param prop2 fallback resources accessor
     * @return error messages, one per line
     */
    public synchronized String setFontList(ResourcesAccessor prop, ResourcesAccessor prop2) {
        
        // Cleared even when prop is null, leaving getFont returning null for every char until the
        // list is filled again.
        fontList.clear ();
        if (prop == null) return ("");
        StringBuffer ans = new StringBuffer ();
        InputStream istr = null;
        // Each name is tried in turn: a stream from prop, then the cache, then a stream from
        // prop2. Only fonts read through prop2 are added to the cache.
        String[] list = prop.getResourceList ();        
        
        FormulaEditorText lang = (FormulaEditorText) LangLoader.getInstance(FormulaEditorText.class);
        for (int i=0; i<list.length; i++) {
            try {
            	Font f = null;
            	istr = prop.getResourceStream(list[i]);
            	if (istr!=null) f = Font.createFont(Font.TRUETYPE_FONT, istr);
                else {
                	f = (Font)fontCache.get (list[i]);
                	if (f==null) {
                		if (prop2 != null) istr = prop2.getResourceStream (list[i]);
                		if (istr != null) {
                			f = Font.createFont (Font.TRUETYPE_FONT, istr);
                			fontCache.put (list[i], f);
                		} else {
                			// Not found anywhere, so the name is reported with the read-error
                			// message.
                			throw new IOException();
                		}
                	}
                }
            	// List order follows the resource list, and that order is the priority getFont
            	// uses.
            	fontList.add(f);
            } catch (Exception e) {
                // A failed font is reported and skipped; the loop goes on with the next name.
                StringBuffer msg = new StringBuffer ();
                if (e instanceof IOException) msg.append(lang.FU_ERROR_READ_FONT);                
                else if (e instanceof FontFormatException) msg.append(lang.FU_ERROR_BAD_FONT);                
                else {
                    e.printStackTrace ();
                    msg.append(lang.common.UNEXPECTED_ERROR);
                    msg.append(e.getClass().getName());
                }
                msg.append(": ").append(list[i]);
                System.err.println (msg);
                ans.append (msg.toString()).append('\n');
            } finally {
                // Font.createFont does not close the stream it reads.
                try { if (istr != null) istr.close(); } catch (IOException x) {}
            }
        }
        
        // An empty string means every listed font loaded.
        return ans.toString();
    }
    
    /**
     * Gets a font from the font list that is able to display the given character and has the given size.
     * @param c char to display
     * @param size font size
     * @return font
     */
    public Font getFont (char c, int size)
    {
        // The first font that can display c wins. A size change replaces that list entry with the
        // derived font, so repeated calls at one size reuse it, while the cache keeps the 10 pt
        // original.
        for (int i=0; i<fontList.size (); i++) {
            Font font = (Font) fontList.get(i);
            if (font.canDisplay (c)) {
                if (font.getSize() != size) {
                    font = font.deriveFont ((float) size);
                    fontList.set (i, font);
                }
                return font;
            }
        }
        // Callers treat null as "use the base font".
        return null;
    }
    
    /**
     * Returns true if some font from the font list can display the given character.
     * @param c char to display
     * @return true if char can be displayed
     */
    public boolean canDisplay (char c)
    {
        for (int i=0; i<fontList.size (); i++) {
           if (((Font) fontList.get (i)).canDisplay (c)) return true;
        }
        return false;
    }
    
    /**
     * Returns the char table this font utils is handling.
     * @return Hashtable where keys are Fonts and values are StringBuffers
     */
    public Hashtable getChars()
    {
      
      // Each font in the list gets one buffer, keyed by the font objects currently in the list.
      Hashtable map = new Hashtable(2 * fontList.size());
      for (int i=0; i<fontList.size(); ++i)
      {
        Font font = (Font) fontList.get(i);
        map.put(font, new StringBuffer(1024));
      }
      
      // build sorted string
      for (int i=START_CHAR; i<=END_CHAR; ++i)
      {
        // Chars in the three ranges below are skipped whatever the fonts can display. The loop
        // counter is an int because a char counter could never exceed Character.MAX_VALUE and
        // would wrap back to 0.
        if (i<8192 || i>8207) // [8192,8207] Directional format/override
        {
          if (i<8232 || i>8238) // [8232,8238]
          {
            if (i<8298 || i>8303) // [8298,8303] Invisible digit shaping format
            {
              char c = (char) i;
              for (int j=0; j<fontList.size(); ++j)
              {
                Font font = (Font) fontList.get(j);
                if (font.canDisplay(c))
                {
                  StringBuffer str = (StringBuffer) map.get(font);
                  str.append(c);
                  // Stopping at the first font puts each char in exactly one buffer, matching the
                  // choice getFont makes.
                  break;
                }
              }
            }
          }
        }
      }
      return map;
    }
    
    /**
     * Sums per-char widths, using the font getFont picks at the base font's size; metrics are
     * fetched again only when the chosen font changes. Example: with "x" in the base metrics and a
     * symbol in the math font, the total is one width from each font.
     */
    public int width (BoxComponent component, FontMetrics fm, String text) {
        int ans = 0;
        // Better performance font change check:
        FontMetrics bm = fm;
        Font base = bm.getFont ();
        Font aux = base;
        Font bf;
        int size = base.getSize ();
        int len = text.length ();
        char c;
        for (int i=0; i<len; i++) {
            
            // Filter char to render
            c = filterChar (text.charAt(i)); 
            bf = getFont (c, size);            
            // No list font can display c, so its width comes from the caller's metrics.
            if (bf == null) {
             aux = base;
             fm = bm;
            } else if (bf != aux) {
                fm = component.getFontMetrics (bf);
                aux = bf;
            }
            ans += fm.charWidth(c);
        }
        return ans;
    }
    
    /**
     * Draws one char at a time, advancing x by that char's width in whichever font drew it, so the
     * result lines up with width.
     */
    public void drawString(Graphics g, String text, int x, int y) {
        
        Font base = g.getFont ();
        Font aux = base;
        Font bf;
        IsGraphics2D.setTextAntialiasing(g, aux, forceTextAntiAlias);
        FontMetrics fm = g.getFontMetrics ();
        int size = base.getSize ();
        int len = text.length ();
        char c;
        // Better performance font change check:
        
        for (int i=0; i<len; i++) {            
            // Filter char to render
            c = filterChar (text.charAt(i)); 
            
            bf = getFont (c, size);
            // Chars no list font can display are drawn in the caller's font.
            if (bf == null) bf = base;
            if (bf != aux) {
                g.setFont (bf);
                fm = g.getFontMetrics ();
                aux = bf;
            }
            g.drawString (""+c, x, y);
            x += fm.charWidth(c);
        }
        // Restores the caller's font, since the loop may have switched it.
        g.setFont (base);
    }
    
    public static final String SOURCE_CHAR = "sourceChars";
    public static final String TARGET_CHAR = "targetChars";
    
    private String sourceChars = "";
    private String targetChars = "";
        
    /**
     * Reads or writes the substitution strings depending on type, as PropertiesFilter handles it,
     * with "" as the default. The filter object is returned.
     */
    public Object exchangeProperties(Properties configuration, int type) {
        
        PropertiesFilter props = PropertiesFilter.createPropertiesFilter (configuration);
        sourceChars = props.exchangeString (SOURCE_CHAR, sourceChars, type, "");
        targetChars = props.exchangeString (TARGET_CHAR, targetChars, type, "");
        return props;
        
    }
    
    /**
     * Maps c by position: with sourceChars "ab" and targetChars "xy", 'b' becomes 'y'. If c
     * appears more than once, its first position is used. If targetChars is shorter than that
     * position, charAt throws and c is returned unchanged.
     */
    protected char filterChar (char c) {        
        int pos = sourceChars.indexOf (c);
        if (pos < 0) return c;
        try {
            return targetChars.charAt (pos);            
        } catch (Exception e) {
            return c;
        }
    }
}
