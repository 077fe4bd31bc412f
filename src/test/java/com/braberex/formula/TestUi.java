/*
 * Helpers that open the editor applet from name=value parameters and feed it synthetic input, each
 * step wrapped in EventQueue.invokeAndWait so the caller's next assertion sees its effect. Keys go
 * straight to the component's key listeners, while mouse events go through dispatchEvent, and
 * busca collects components of a class from a tree.
 */
package com.braberex.formula;

import com.braberex.formula.editor.AppletHost;
import com.braberex.formula.editor.CommonEditorApplet;
import com.braberex.formula.ext.FormulaEditorExt;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Starts the applet in a frame as AppletHost does and sends it keys and clicks on the event thread.
 */
public class TestUi
{
	public static CommonEditorApplet applet(String... params) throws Exception
	{
		final Map<String, String> p = new HashMap<String, String>();
		// Each parameter is split at its first =, so a value may itself contain =; a parameter
		// without = throws, and a repeated name keeps its last value.
		for (String s : params) p.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		final CommonEditorApplet[] a = new CommonEditorApplet[1];
		// The checked exception from AppletHost.open is wrapped because Runnable cannot throw it;
		// invokeAndWait then reports it as an InvocationTargetException.
		EventQueue.invokeAndWait(() -> {
			try {
				a[0] = AppletHost.open(p, new File(".").toURI().toURL(), "test", JFrame.HIDE_ON_CLOSE);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return a[0];
	}

	/** Every component of the class under c, in depth-first order, added to v. */
	public static <T> Vector<T> busca(Container c, Class<T> cl, Vector<T> v)
	{
		for (Component f : c.getComponents()) {
			// A matching container is still searched, so matches nested inside matches are added
			// after it.
			if (cl.isInstance(f)) v.add(cl.cast(f));
			if (f instanceof Container) busca((Container) f, cl, v);
		}
		return v;
	}

	public static FormulaEditorExt editor(CommonEditorApplet a)
	{
		// The cast throws if the applet's controller is of another type.
		return (FormulaEditorExt) a.getEditor().getFormulaController();
	}

	public static void edt(Runnable r) throws Exception
	{
		EventQueue.invokeAndWait(r);
	}

	/**
	 * Pressed, typed (for a printable character) and released, as the keyboard sends them.
	 */
	public static void key(Component c, int code, char ch, int mods) throws Exception
	{
		edt(() -> {
			long t = System.currentTimeMillis();
			for (java.awt.event.KeyListener l : c.getKeyListeners()) {
				// All three events share one timestamp and go to each listener in turn, bypassing
				// the event queue and focus.
				l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, mods, code, ch));
				if (ch != KeyEvent.CHAR_UNDEFINED) l.keyTyped(new KeyEvent(c, KeyEvent.KEY_TYPED, t, mods, KeyEvent.VK_UNDEFINED, ch));
				l.keyReleased(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, mods, code, ch));
			}
		});
	}

	public static void type(Component c, String s) throws Exception
	{
		// getExtendedKeyCodeForChar gives VK_UNDEFINED for a character with no key, but the typed
		// event still carries the character.
		for (char ch : s.toCharArray()) key(c, KeyEvent.getExtendedKeyCodeForChar(ch), ch, 0);
	}

	public static void mouse(Component c, int id, int x, int y, int mods, int clicks) throws Exception
	{
		// BUTTON3 is reported only when BUTTON3_DOWN_MASK is in mods; any other call, moves with
		// mods 0 included, reports BUTTON1.
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, clicks, false,
				(mods & MouseEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}
}
