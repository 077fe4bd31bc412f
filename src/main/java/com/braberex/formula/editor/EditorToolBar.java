/*
 * Builds the editor's palette from a fixed table of three-string rows. generateSections walks the
 * rows in order: marker rows open a plain or symbol section, and other rows add buttons to the
 * section opened most recently. Labels are looked up by reflection as public fields of the
 * EditorToolbarText object, so the constructor loads that object before building anything. Codes
 * starting with "<" are used as MathML directly, and other codes are wrapped in a single operator
 * element. The finished ToolBar is handed to the editor through setPalette and also kept for
 * getToolBar.
 */
package com.braberex.formula.editor;

import com.braberex.formula.font.FontUtils;
import com.braberex.formula.toolbar.ToolBar;
import com.braberex.formula.toolbar.ToolBarItem;
import com.braberex.formula.toolbar.ToolBarSection;
import com.braberex.formula.toolbar.ToolBarSymbolSection;
import com.braberex.lang.LangLoader;
import com.braberex.lang.formula.EditorToolbarText;

/**
 * Class for creating toolbars. 
 */
public class EditorToolBar {

    /**
     * Separators are detected by reference (item == SEPARATOR), so only this array instance
     * counts. A new row holding the same strings would become an operator button with code "SEP",
     * because the empty key fails the field lookup and "SEP" does not start with "<".
     */
    private static final String[] SEPARATOR = {("SEP"), (""), null};

    /** New section mark. */
    private static final String NEW_SECTION = "*&*";

    /** New symbol section mark. */
    private static final String NEW_SYMBOL_SECTION = "--*-";

    /** Default toolbar content configuration. */
    private static final String[][]  itemXmlCode2 = {
        {NEW_SECTION, "TBS_GENERAL", null},
        {"<mfenced><mrow><mo>caret</mo></mrow></mfenced>", "TB_PARENTHESIS", null},
        {"<mfenced open='[' close=']'><mrow><mo>caret</mo></mrow></mfenced>", "TB_SQUARE_BRACKET", null},
        {"<mfenced open='|' close='|'><mrow><mo>caret</mo></mrow></mfenced>", "TB_VERTICAL_BAR", null},
        {"<mfenced open='||' close='||'><mrow><mo>caret</mo></mrow></mfenced>", "TB_DOUBLE_VERTICAL_BAR", null},
        {"<mfenced open='{' close='}'><mrow><mo>caret</mo></mrow></mfenced>", "TB_CURLY_BRACKET", null},
        SEPARATOR,
        {"<msup><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow><mrow/></msup>", "TB_SUPERSCRIPT", null},
        {"<msub><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow><mrow/></msub>", "TB_SUBSCRIPT", null},
        SEPARATOR,
        {"<msqrt><mrow><mo>caret</mo></mrow></msqrt>", "TB_SQUARE_ROOT", null},
        {"<mroot><mrow><mo>caret</mo></mrow><mrow/></mroot>", "TB_N_ROOT", null},
        {"<mfrac><mrow><mo>caret</mo></mrow><mrow/></mfrac>", "TB_FRACTION", null},	
        {"--*-", "TBS_OPERATORS", "+-\u00b1/\u00d7*\u00b7=\u2260<>\u2a7d\u2a7e\u223c\u2241\u2243\u2248\u2261\u2262\u2227\u2228\u222b\u2211\u220f\u2200\u2203\u2204\u2208\u2209\u220b\u220c\u2229\u222a\u2282\u2283\u2286\u2287\u228f\u2290\u2291\u2292\u2293"},
        {NEW_SECTION, "TBS_BIG_OPERATORS", null},
        {"<mrow><munder><mo>&sum;</mo><maction actiontype='argumentvalue'><mrow/></maction></munder><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow></mrow>", "TB_SUM", null},
        {"<mrow><munderover><mo>&sum;</mo><mrow><maction actiontype='argumentvalue'><mrow/></maction><mo>=</mo><maction actiontype='argumentvalue'><mrow/></maction></mrow><maction actiontype='argumentvalue'><mrow/></maction></munderover><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow></mrow>", "TB_SUM", null},
        {"<mrow><munder><mo>&prod;</mo><maction actiontype='argumentvalue'><mrow/></maction></munder><maction actiontype='argumentvalue'><mrow/></maction></mrow>", "TB_PRODUCT", null},
        {"<mrow><munderover><mo>&prod;</mo><mrow><maction actiontype='argumentvalue'><mrow/></maction><mo>=</mo><maction actiontype='argumentvalue'><mrow/></maction></mrow><maction actiontype='argumentvalue'><mrow/></maction></munderover><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow></mrow>", "TB_PRODUCT", null},
        SEPARATOR,
        {"<mrow><munder><mo largeop='true'></mo><maction actiontype='argumentvalue'><mrow/></maction></munder><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow></mrow>", "TB_BIG_OP", null},
        {"<mrow><munderover><mo largeop='true'></mo><mrow><maction actiontype='argumentvalue'><mrow/></maction><mo>=</mo><maction actiontype='argumentvalue'><mrow/></maction></mrow><maction actiontype='argumentvalue'><mrow/></maction></munderover><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow></mrow>", "TB_BIG_OP", null},
        {"<mo largeop='true'></mo>", "TB_BIG_OP", null},
        SEPARATOR,
        {"\u222b", "TB_INTEGRAL", null},
        {"\u2211", "TB_SUM", null},
        {"\u220f", "TB_PRODUCT", null},
        {"<mo largeop='true'>\u2229</mo>", "TB_CAP", null},
        {"<mo largeop='true'>\u222a</mo>", "TB_CUP", null},
        {"<mo largeop='true'>\u2293</mo>", "TB_SQUARE_CAP", null},		
        {NEW_SYMBOL_SECTION, "TBS_SYMBOLS", "\u2115\u2124\u211a\u211d\u2102\u211c\u2111\u221e\u00b1\u2205\u03c0"},
        {NEW_SECTION, "TBS_MATRIX", null},
        {"<mtable><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr></mtable>", "TB_TABLE", null},
        {"<mtable><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr></mtable>", "TB_LINE", null},
        {"<mtable><mtr><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd></mtr></mtable>", "TB_ROW", null},
        SEPARATOR,
        {"<mfenced><mtable><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr></mtable></mfenced>", "TB_TABLE", null},
        {"<mfenced open='[' close=']'><mtable><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr></mtable></mfenced>", "TB_TABLE", null},
        {"<mfenced open='|' close='|'><mtable><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr></mtable></mfenced>", "TB_TABLE", null},
        SEPARATOR,
        {"<mfenced open='{' close=''><mtable columnalign=\"left\"><mtr><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd></mtr></mtable></mfenced>", "TB_ROW", null},
        {"<mfenced open='' close='}'><mtable columnalign=\"right\"><mtr><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd></mtr></mtable></mfenced>", "TB_ROW", null},		
        SEPARATOR,
        {"<mfenced><mrow><mo>caret</mo></mrow></mfenced>", "TB_PARENTHESIS", null},
        {"<mfenced open='[' close=']'><mrow><mo>caret</mo></mrow></mfenced>", "TB_SQUARE_BRACKET", null},
        {"<mfenced open='|' close='|'><mrow><mo>caret</mo></mrow></mfenced>", "TB_VERTICAL_BAR", null},
        {"<mfenced open='||' close='||'><mrow><mo>caret</mo></mrow></mfenced>", "TB_DOUBLE_VERTICAL_BAR", null},
        {"<mfenced open='{' close='}'><mrow><mo>caret</mo></mrow></mfenced>", "TB_CURLY_BRACKET", null},
        {"<mfenced open='{' close=''><mrow><mo>caret</mo></mrow></mfenced>", "TB_L_CURLY_BRACKET", null},
        {"<mfenced open='' close='}'><mrow><mo>caret</mo></mrow></mfenced>", "TB_R_CURLY_BRACKET", null},	
        {NEW_SYMBOL_SECTION, "TBS_ARROWS", "\u2190\u2191\u2192\u2193\u2194\u2195\u2196\u2197\u2198\u2199\u21a4\u21a6\u21d0\u21d2\u21d4"},
        {NEW_SYMBOL_SECTION, "TBS_GREEKS", "\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c2\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9"},
        {NEW_SECTION, "TBS_SCRIPT_ACCENT", null},
        {"<msup><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow><mrow/></msup>", "TB_SUPERSCRIPT", null},
        {"<msub><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow><mrow/></msub>", "TB_SUBSCRIPT", null},
        {"<msubsup><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow><mrow/><mrow/></msubsup>", "TB_SUBSUPERSCRIPT", null},
        SEPARATOR,
        {"<mover><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow><mrow/></mover>", "TB_OVER", null},
        {"<munder><mrow><mo>caret</mo><maction actiontype=\"argument\"><mrow/></maction></mrow><mrow/></munder>", "TB_UNDER", null},
        {"<munderover><mrow><mo>caret</mo></mrow><mrow/><mrow/></munderover>", "TB_UNDER_OVER", null},
        SEPARATOR,
        {"<mover><mrow><mo>caret</mo></mrow><mo>\u2192</mo></mover>", null, null},
        SEPARATOR,
        {"<menclose notation=\"top\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"bottom\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"left\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"right\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"actuarial\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        SEPARATOR,
        {"<menclose notation=\"box\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"roundedbox\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"circle\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        SEPARATOR,
        {"<menclose notation=\"updiagonalstrike\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"downdiagonalstrike\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"downdiagonalstrike updiagonalstrike\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"verticalstrike\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"horizontalstrike\"><mrow><mo>caret</mo></mrow></menclose>", null, null},
        {"<menclose notation=\"verticalstrike horizontalstrike\"><mrow><mo>caret</mo></mrow></menclose>", null, null},		
    };
    
    	/**
    	 * Each row is {code, label key, extra}, and every row needs all three entries because
    	 * indexes 0 to 2 are read. A code is NEW_SECTION or NEW_SYMBOL_SECTION to open a section,
    	 * MathML starting with "<", or bare text for an operator. The key names a public field of
    	 * EditorToolbarText, or is null. Extra holds the characters of a symbol section, or a
    	 * shortcut for an item. The literal "--*-" in the operators row is the same object as
    	 * NEW_SYMBOL_SECTION, because equal compile-time constant strings are interned, so that
    	 * row opens a symbol section. Keys may repeat; TB_SUM labels three different buttons.
    	 */
    	private static final String[][] itemXmlCode = itemXmlCode2;
	/** Character replaced by the current symbol. */
	private static final char SEP_CHAR = '\u00ac';

	/** Operator symbol. */
	private static final String opXmlCode = "<mo>\u00ac</mo>";

	/** ToolBar. */
	private ToolBar toolbar = null;
	/** Font utilities. */
	private FontUtils fontUtils;
	/** Editor in use. */
	private MathMLEditor editor;
	
	/**
	 * Holds the label strings; generateSections reads its fields reflectively, so it must be set
	 * before that method runs.
	 */
	private EditorToolbarText txt;
	
	/**
	 * Constructor. Builds a generic toolbar.
	 * @param editor Editor in use. 
	 */
	public EditorToolBar(MathMLEditor editor) {		
		this.editor = editor;
		this.fontUtils = editor.fontUtils;
		
		// Loaded the same way as in the applet, with the Class object cached in
		// editorToolbarTextClass after the first call.
		txt = (EditorToolbarText) LangLoader.getInstance(editorToolbarTextClass==null ? (editorToolbarTextClass = loadClass("com.braberex.lang.formula.EditorToolbarText")):editorToolbarTextClass);
		
		//Editor toolbar initialization (commons)
		toolbar = new ToolBar();
		// Sections are generated after txt is loaded, and only the completed bar is handed to the
		// editor.
		generateSections(toolbar);
		editor.setPalette(toolbar);
	}
	
	public ToolBar getToolBar() {
		return toolbar;
	}

	/**
	 * Creates a toolbar with the set of sections.
	 * @param bar
	 */
	private void generateSections(ToolBar bar) {
		// current section
		ToolBarSection section = new ToolBarSection("---");
		// XML code
		StringBuffer buf = new StringBuffer(32);
		int ind;
		// The placeholder section "---" created above is never added to the bar, so rows before
		// the first marker would not reach the bar. The default table starts with NEW_SECTION,
		// which leaves the placeholder empty.
		for (int i=0; i<itemXmlCode.length; ++i) {
			String item[] = itemXmlCode[i];
			// Separators go into the current section, so they split its buttons into groups rather
			// than ending the section.
			if (item == SEPARATOR) {
				// separator
				section.addItem(ToolBarItem.SEPARATOR);
			} else {
				String name = item[1];
				try {
					// Replaces the key with the string held in txt's public field of that name;
					// for example "TBS_GENERAL" becomes the text stored in txt.TBS_GENERAL. On any
					// failure, such as a missing field, the error is logged and the raw key is
					// kept as the label. Null keys stay null.
					if(name!=null) name = (String) txt.getClass().getField(name).get(txt);
				} catch (Exception e) {
					System.err.println("Toolbar : "+e);
				}
				// Markers are compared by reference, so a row must use the constant or an equal
				// literal, which is the same interned object.
				if (item[0] == NEW_SECTION) {
					// new section
					section = new ToolBarSection(name);
					bar.addSection(section);
				} else if (item[0] == NEW_SYMBOL_SECTION) {
					// new symbol section
					// create symbol section
					section = new ToolBarSymbolSection(name, item[2]);
					// Symbol section buttons get a fixed size of 22. The section's contents come
					// from item[2]. In the default table each symbol-section row is followed
					// directly by another marker.
					section.forcedButtonSize = 22;
					bar.addSection(section);
				} else {
					ToolBarItem newItem;
					// new item
					if (item[0].startsWith("<")) {
						// custom icon
						newItem = new ToolBarItem(item[0], name);
					} else {
						// operator icon
						buf.delete(0,buf.length());
						buf.append(opXmlCode);
						ind = buf.indexOf(SEP_CHAR+"");
						buf.replace(ind, ind+(SEP_CHAR+"").length(),item[0]);
						newItem = new ToolBarItem(buf.toString(), name);
					}
					// create item
					section.addItem(newItem);
					// Shortcuts are set only for item rows with a non-null third entry; every item
					// row in the default table has null there.
					if (item[2] != null) {
						// set shortcut
						bar.setShortcut(newItem, item[2]);
					}
				}
			}
		}
	}
	
	/**
	 * Cache for the label class, filled on first use by the constructor.
	 */
	static Class editorToolbarTextClass;
	static Class loadClass(String clsName) {
		Class ret = null;
		try {
			ret = Class.forName(clsName);
		} catch(ClassNotFoundException e) {
			// A missing label class is rethrown as an Error, so it escapes catch blocks that
			// handle Exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return ret;
	}
}
