/*
 * Hosts a MathML formula editor in a Swing applet. init prints a banner and passes the lang
 * parameter to LangLoader. It then builds the editor and its toolbar, and applies applet
 * parameters as editor properties, initial content and an optional menu bar. The public accessors
 * forward to the editor's formula controller, so they need init to have set formulaArea first;
 * before that they throw NullPointerException.
 */
package com.braberex.formula.editor;

import com.braberex.formula.conf.FormulaProperties;
import com.braberex.lang.LangLoader;
import com.braberex.lang.formula.FormulaEditorText;
import com.braberex.util.BadDataTypeException;
import com.braberex.util.IOProperties;
import com.braberex.util.swing.MessageDialogs;

import java.awt.BorderLayout;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.UIManager;

public class CommonEditorApplet extends JApplet implements IOProperties {
	protected final String version = "1.0";
	
	private FormulaEditorText txt;
	private MathMLEditor formulaArea;
	private EditorToolBar toolbar;
	
	protected static final String CONTENT_PARAM = "content";
	protected static final String MENU_PARAM = "menuBar";

	protected void uiInit() {
		try {
			// A look-and-feel failure is only logged, and the editor is still built with the
			// default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.err.println(e);
		}
		
		// The Class object is resolved once and cached in formulaEditorTextClass; init calls
		// LangLoader.setLang before this runs.
		txt = (FormulaEditorText) LangLoader.getInstance(formulaEditorTextClass==null ? (formulaEditorTextClass = loadClass("com.braberex.lang.formula.FormulaEditorText")):formulaEditorTextClass);
		getContentPane().setLayout(new BorderLayout());
		
		final MathMLEditor editor = new MathMLEditor();
		// The EditorToolBar constructor installs its palette on the editor itself through
		// setPalette, so this field only keeps a reference to it.
		toolbar = new EditorToolBar(editor);
				
		// Fix the palette mode
		editor.setPaletteMode(MathMLEditor.PALETTE_VISIBLE);
		
		// Add editor to the applet panel
		setEditor(editor);
		// getEditor returns formulaArea, so setEditor must run before this line.
		getContentPane().add(getEditor(), BorderLayout.CENTER);
	}	
		
	/**
	 * Being final, this forces subclasses to customize through uiInit and initFromParameters. Any
	 * Exception is printed, which can leave the applet partly built.
	 */
	public final void init() {
		try {
			String appletDescription = "\n\n" + 
											"####################################################\n" + 
											"# BraberexOMTools\n" +
											"#\n" +
											"#     .Applet: "+getClass().getName()+"\n" +
											"#     .Applet version:" + version + "\n" +
											"#####################################################";
			System.out.println(appletDescription);
			
			// initialize language					
			String lang = getParameter("lang");
			System.out.println("Setting language: "+lang);
			// lang is passed as is, so it is null when the parameter is absent.
			LangLoader.setLang(lang);
			
			// initialize user interface
			uiInit();
			
			// initialize applet according to applet parameters
			initFromParameters();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
		
	/** Override this method to add more custom applet parameter initialization */
	protected void initFromParameters() {
		Properties props = new Properties();
		getPropertiesFromParameters(props);
		// Properties go to the editor before content is set. A badly typed value shows a warning
		// dialog instead of stopping initialization.
		exchangeProperties(props, LOAD);
		
		String content = getParameter(CONTENT_PARAM);
		if(content!=null) {
			System.out.println("Setting content...");
			setContent(content);
		}
		
		String menuBar = getParameter(MENU_PARAM);
		// Only the exact string "true" installs the menu bar; "TRUE" or a missing parameter leaves
		// none.
		if("true".equals(menuBar)) setJMenuBar(formulaArea.getMenuBar());
	}
	
	/** Extracts the parameters defined in the applet environment and places
	 *  them into the given properties object.
	 */
	protected void getPropertiesFromParameters(Properties props) {
		// Only names listed in allPropertyNames are read, and absent parameters are left out of
		// props.
		for(int i=0; i<FormulaProperties.allPropertyNames.length; i++) {
			String name = FormulaProperties.allPropertyNames[i];
			String value = getParameter(name);
			if(value!=null) {
				props.setProperty(name, value);
			}
		}
	}
	
	/** Returns the applet's Formula Area. */
	public MathMLEditor getEditor() { return formulaArea; }
	
	/** Sets the applet's Formula Area. */
	protected void setEditor(MathMLEditor e) {
		formulaArea = e;
		// The title is set only once the localized text has been loaded by uiInit.
		if(txt!=null) formulaArea.setTitle(txt.EA_FORMULA_TITLE);
	}
	
	/** Calls controller.getElement method */
	public String getElement(String id) {
		String ret = formulaArea.getFormulaController().getElement(id);
		// A missing element comes back as an empty string, so callers never receive null.
		if(ret==null) ret = "";
		return ret;
	}
	
	/** Calls controller.getText method */
	public String getContent() {
		return formulaArea.getFormulaController().getText();
	}
	
	/** Calls controller.setText method */
	public void setContent(String s) {
		try {
			formulaArea.getFormulaController().setText(s);
		}
		catch(Exception e) {
			// If the controller rejects the text, the editor is cleared rather than left with
			// partial content.
			formulaArea.clear();
			e.printStackTrace();
		}
	}
	
	/** Returns true if the formula currently edited is empty. */
	public boolean isFormulaEmpty() {
		return getEditor().isFormulaEmpty();
	}
	
	public Object exchangeProperties(Properties props, int mode) {
		try {
			// props is replaced by the editor's result only on success; on BadDataTypeException
			// the caller's own object is returned.
			props = (Properties) formulaArea.exchangeProperties(props, mode);
		} catch (BadDataTypeException e) {
			String msg = FormulaEditorText.insertString(txt.common.BAD_PROPERTY, e.getMessage());
			MessageDialogs.warningMessage(formulaArea, msg);
		}
		return props;
	}
	
	public void start() {
		super.start();
		// Focus is given back to the formula every time the applet is started.
		formulaArea.giveFocusToFormula();
	}
	
	static Class formulaEditorTextClass;
	static Class loadClass(String clsName) {
		Class ret = null;
		try {
			ret = Class.forName(clsName);
		} catch(ClassNotFoundException e) {
			// This is an Error, not an Exception, so init's catch block does not stop it.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return ret;
	}
}
