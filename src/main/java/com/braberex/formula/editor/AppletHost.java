package com.braberex.formula.editor;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the browser's applet plug-in: runs CommonEditorApplet in a frame. Arguments are
 * name=value pairs and become the applet parameters (lang, content, menuBar and the names of
 * FormulaProperties.allPropertyNames).
 */
@SuppressWarnings("removal")
public class AppletHost implements AppletStub {
	private final Map<String, String> params;
	private final URL base;

	public AppletHost(Map<String, String> params, URL base) {
		this.params = params;
		this.base = base;
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return params.get(name); }
	// No page around the applet, so there is no context.
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) {}

	public static void main(String[] args) throws MalformedURLException {
		final Map<String, String> params = new HashMap<String, String>();
		for(int i=0; i<args.length; i++) {
			// The value is everything after the first '='.
			int eq = args[i].indexOf('=');
			if(eq>0) params.put(args[i].substring(0, eq), args[i].substring(eq+1));
			else System.err.println("Ignored argument (not name=value): "+args[i]);
		}
		final URL base = new File(System.getProperty("user.dir")).toURI().toURL();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				open(params, base, "MathML Editor", JFrame.EXIT_ON_CLOSE);
			}
		});
	}

	/**
	 * Puts a new applet with these parameters in a shown frame and starts it; on the event thread.
	 */
	public static CommonEditorApplet open(Map<String, String> params, URL base, String title,
			int closeOperation) {
		CommonEditorApplet applet = new CommonEditorApplet();
		applet.setStub(new AppletHost(params, base));
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(closeOperation);
		frame.getContentPane().add(applet);
		frame.setSize(700, 450);
		// Shown before init, as the plug-in shows the applet, so a floatable palette can
		// place its dialog by the editor and start can give the focus to the formula.
		frame.setVisible(true);
		applet.init();
		frame.validate();
		applet.start();
		return applet;
	}
}
