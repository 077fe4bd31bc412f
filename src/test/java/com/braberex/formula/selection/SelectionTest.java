/*
 * Drives a running editor applet with synthetic key and mouse events through TestUi and reads the
 * results on the event thread. Each test calls obre first, which sets a, fe and c, the fields that
 * every helper uses. The helpers read content or selection through the one-element array
 * contingut, paint the component to compare pixels, click Edit menu items by action command, and
 * answer modal dialogs from a background thread. The tests cover selection by keys and mouse,
 * selection of whole structures, clipboard, undo/redo and setting an id.
 */
package com.braberex.formula.selection;

import static com.braberex.formula.TestUi.*;
import static org.junit.Assert.*;

import com.braberex.formula.editor.CommonEditorApplet;
import com.braberex.formula.ext.FormulaEditorExt;
import com.braberex.formula.toolbar.ItemButton;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * Selection, clipboard, undo and ids in the running editor.
 */
public class SelectionTest
{
	static final String AB = "<math><mi>a</mi><mo>+</mo><mi>b</mi></math>";
	static final int SHIFT = InputEvent.SHIFT_DOWN_MASK, CTRL = InputEvent.CTRL_DOWN_MASK;

	CommonEditorApplet a;
	FormulaEditorExt fe;
	Component c;

	void obre(String content, String... mes) throws Exception
	{
		// An extra parameter replaces lang=en instead of adding to it, so copyAddsIdOfDraggableBox
		// starts without that language setting.
		a = applet("menuBar=true", "content=" + content, mes.length > 0 ? mes[0] : "lang=en");
		fe = editor(a);
		c = fe.getComponent();
	}

	void tecla(int code, int mods) throws Exception
	{
		// Only a key code is sent, with CHAR_UNDEFINED as the character; typing text goes through
		// type instead.
		key(c, code, KeyEvent.CHAR_UNDEFINED, mods);
	}

	/**
	 * Shared holder for text and seleccio, since the lambda run on the event thread must write its
	 * result somewhere outside itself.
	 */
	String[] contingut = new String[1];

	String text() throws Exception
	{
		edt(() -> contingut[0] = a.getContent());
		return contingut[0];
	}

	String seleccio() throws Exception
	{
		edt(() -> contingut[0] = fe.getSelection());
		return contingut[0];
	}

	int[] pinta() throws Exception
	{
		// The image takes the component's current size; two results are compared pixel by pixel,
		// so the size must not change in between.
		BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		edt(() -> c.paint(im.getGraphics()));
		return im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
	}

	void menu(String ordre) throws Exception
	{
		edt(() -> {
			// Items are matched by action command, not by label, so the lookup does not depend on
			// the language; every matching item is clicked.
			for (Component m : a.getJMenuBar().getMenu(0).getMenuComponents())
				if (m instanceof JMenuItem && ordre.equals(((JMenuItem) m).getActionCommand())) ((JMenuItem) m).doClick();
		});
	}

	@Test
	public void shiftArrowsAndDragSelect() throws Exception
	{
		obre(AB);
		// Two plain left moves put the caret where the later shift selection ends, so the two
		// paintings differ only by the selection.
		tecla(KeyEvent.VK_LEFT, 0);
		tecla(KeyEvent.VK_LEFT, 0);
		int[] abans = pinta();
		tecla(KeyEvent.VK_END, 0);
		tecla(KeyEvent.VK_LEFT, SHIFT);
		tecla(KeyEvent.VK_LEFT, SHIFT);
		assertTrue(seleccio(), seleccio().matches("(?s)<math>\\s*<mo>\\+</mo>\\s*<mi>b</mi>\\s*</math>\\s*"));
		// the same caret, plus the painted selection
		int[] despres = pinta(), canvis = new int[1];
		for (int i = 0; i < abans.length; i++) if (abans[i] != despres[i]) canvis[0]++;
		// More than 200 changed pixels is taken as the selection highlight being drawn.
		assertTrue("selection painted", canvis[0] > 200);
		tecla(KeyEvent.VK_RIGHT, 0);
		// A plain arrow drops the selection, and getSelection then returns null.
		assertNull(seleccio());
		// Pressing at x=2 and dragging to 2 pixels from the right edge at y=20 sweeps across the
		// whole formula.
		mouse(c, MouseEvent.MOUSE_PRESSED, 2, 20, 0, 1);
		mouse(c, MouseEvent.MOUSE_DRAGGED, c.getWidth() - 2, 20, InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(c, MouseEvent.MOUSE_RELEASED, c.getWidth() - 2, 20, 0, 1);
		assertTrue(seleccio(), seleccio().contains("<mi>a</mi>") && seleccio().contains("<mi>b</mi>"));
		// With selection turned off, neither shift-arrow nor a shift press and drag may select
		// anything.
		edt(() -> fe.setSelectable(false));
		tecla(KeyEvent.VK_LEFT, SHIFT);
		mouse(c, MouseEvent.MOUSE_PRESSED, 2, 20, SHIFT, 1);
		mouse(c, MouseEvent.MOUSE_DRAGGED, c.getWidth() - 2, 20, InputEvent.BUTTON1_DOWN_MASK, 1);
		assertNull(seleccio());
	}

	@Test
	public void selectionTakesWholeStructures() throws Exception
	{
		obre("<math><mi>a</mi><mo>+</mo><msub><mi>c</mi><mn>1</mn></msub><mfrac><mi>x</mi><mn>2</mn></mfrac><ms>pq</ms></math>");
		// One plain left step puts the caret in the text pq, yet shift-left selects the whole ms
		// element.
		tecla(KeyEvent.VK_LEFT, 0);
		tecla(KeyEvent.VK_LEFT, SHIFT);
		// inside the text of the ms
		assertTrue(seleccio(), seleccio().matches("(?s)<math>\\s*<ms>pq</ms>\\s*</math>\\s*"));
		tecla(KeyEvent.VK_HOME, 0);
		// Four shift-right steps from the start pass a, + and into the msub, which then comes
		// whole.
		for (int i = 0; i < 4; i++) tecla(KeyEvent.VK_RIGHT, SHIFT);
		// the base of the subscript is included
		assertTrue(seleccio(), seleccio().matches("(?s).*<mo>\\+</mo>\\s*<msub>\\s*<mi>c</mi>\\s*<mn>1</mn>\\s*</msub>\\s*</math>\\s*"));
		// Delete removes the selection, so the fraction becomes the first element.
		tecla(KeyEvent.VK_DELETE, 0);
		assertTrue(text(), text().matches("(?s)<math>\\s*<mfrac>.*"));
		// One shift-right from there takes the whole fraction, not just its numerator.
		tecla(KeyEvent.VK_RIGHT, SHIFT);
		assertTrue(seleccio(), seleccio().matches("(?s)<math>\\s*<mfrac>.*</mfrac>\\s*</math>\\s*"));
	}

	String porta() throws Exception
	{
		// Reads the system clipboard as plain text.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	public void clipboardCutCopyPaste() throws Exception
	{
		obre(AB);
		// Shift-left from the caret at the end selects b.
		tecla(KeyEvent.VK_LEFT, SHIFT);
		tecla(KeyEvent.VK_C, CTRL);
		assertTrue(porta(), porta().matches("(?s)<math>\\s*<mi>b</mi>\\s*</math>\\s*"));
		// Cut through the Edit menu item whose action command is cut.
		menu("cut");
		assertTrue(porta().contains("<mi>b</mi>"));
		assertFalse(text(), text().contains("<mi>b</mi>"));
		tecla(KeyEvent.VK_HOME, 0);
		// Pasting at the start puts b before a.
		tecla(KeyEvent.VK_V, CTRL);
		assertTrue(text(), text().matches("(?s).*<mi>b</mi>\\s*<mi>a</mi>\\s*<mo>\\+</mo>.*"));
		// Menu paste inserts the clipboard again at the caret, which now follows the first pasted
		// b.
		menu("paste");
		assertTrue(text(), text().matches("(?s).*<mi>b</mi>\\s*<mi>b</mi>\\s*<mi>a</mi>.*"));
	}

	@Test
	public void pastedTextThatIsNotMathMLIsTyped() throws Exception
	{
		obre("<math/>");
		// Neither string is MathML, so each is typed: x 2 gives an identifier and a number with
		// the space dropped, and <3 gives an operator and a number.
		for (String s : new String[] {"x 2", "<3"}) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s), null);
			tecla(KeyEvent.VK_V, CTRL);
		}
		// The < is escaped as &lt; in the content.
		assertTrue(text(), text().matches("(?s)<math>\\s*<mi>x</mi>\\s*<mn>2</mn>\\s*<mo>&lt;</mo>\\s*<mn>3</mn>\\s*</math>\\s*"));
	}

	@Test
	public void copyAddsIdOfDraggableBox() throws Exception
	{
		// draggableIDs=p makes the element with id p the draggable one.
		obre("<math><mi id='p'>a</mi><mo>+</mo><mi>b</mi></math>", "draggableIDs=p");
		// the mouse over the a
		boolean[] fet = new boolean[1];
		// Moves right along y=20 until the hand cursor shows, which the test takes as the pointer
		// being over the a; if it never shows the loop ends after 60 steps.
		for (int x = 0; x < 60 && !fet[0]; x++) {
			mouse(c, MouseEvent.MOUSE_MOVED, x, 20, 0, 0);
			edt(() -> fet[0] = c.getCursor().getType() == java.awt.Cursor.HAND_CURSOR);
		}
		tecla(KeyEvent.VK_LEFT, SHIFT);
		tecla(KeyEvent.VK_C, CTRL);
		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		boolean id = false;
		// Some flavour of the clipboard content must give the id p, while the plain text flavour
		// still gives the MathML.
		for (DataFlavor f : t.getTransferDataFlavors()) id |= "p".equals(t.getTransferData(f));
		assertTrue(id);
		assertTrue(porta().contains("<mi>b</mi>"));
	}

	@Test
	public void undoRedoEachEdit() throws Exception
	{
		obre("<math/>");
		// estats records the content after each edit, starting with the empty formula.
		Vector estats = new Vector();
		estats.add(text());
		type(c, "a");
		estats.add(text());
		type(c, "b");
		estats.add(text());
		tecla(KeyEvent.VK_BACK_SPACE, 0);
		estats.add(text());
		ItemButton[] b = new ItemButton[1];
		// The first showing palette button wider than 10 pixels is pressed, which inserts its
		// construct.
		edt(() -> b[0] = boto(a));
		mouse(b[0], MouseEvent.MOUSE_PRESSED, 5, 5, 0, 1);
		estats.add(text());
		tecla(KeyEvent.VK_END, 0);
		// End then shift-Home selects everything, and ctrl-X cuts it.
		tecla(KeyEvent.VK_HOME, SHIFT);
		tecla(KeyEvent.VK_X, CTRL);
		estats.add(text());
		tecla(KeyEvent.VK_V, CTRL);
		estats.add(text());
		// Undo walks back from the second-last state to the first; even indexes use ctrl-Z and odd
		// ones the menu item, so both paths are checked.
		for (int i = estats.size() - 2; i >= 0; i--) {
			if (i % 2 == 0) tecla(KeyEvent.VK_Z, CTRL);
			else menu("undo");
			assertEquals(estats.get(i), text());
		}
		// Redo walks forward to the last state, alternating ctrl-Y and the menu in the same way.
		for (int i = 1; i < estats.size(); i++) {
			if (i % 2 == 0) tecla(KeyEvent.VK_Y, CTRL);
			else menu("redo");
			assertEquals(estats.get(i), text());
		}
		// After the undo memory is cleared, ctrl-Z must change nothing.
		edt(() -> fe.clearUndoMemory());
		tecla(KeyEvent.VK_Z, CTRL);
		assertEquals(estats.lastElement(), text());
	}

	/**
	 * Depth-first search in component order; returns null when no button qualifies.
	 */
	static ItemButton boto(Container p)
	{
		for (Component k : p.getComponents()) {
			if (k instanceof ItemButton && k.isShowing() && k.getWidth() > 10) return (ItemButton) k;
			if (k instanceof Container) {
				ItemButton b = boto((Container) k);
				if (b != null) return b;
			}
		}
		return null;
	}

	/**
	 * Answers the modal dialog from another thread: writes the text and presses the button.
	 */
	static Thread respon(String text, String boto)
	{
		// Polls a Dialog every 100 ms, up to 100 times (about 10 seconds); if none shows, the
		// thread ends without answering.
		Thread t = new Thread(() -> {
			try {
				for (int i = 0; i < 100; i++) {
					Thread.sleep(100);
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing()) {
							// The answer is given on the event thread, and the thread stops after
							// the first showing dialog.
							edt(() -> prem(w, text, boto));
							return;
						}
				}
			}
			catch (Exception e) {
				// Any failure ends this thread with an unchecked exception.
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	static void prem(Container p, String text, String boto)
	{
		for (Component k : p.getComponents()) {
			// Every AWT TextField found gets the text; the button is matched by action command and
			// fired by dispatching an ACTION_PERFORMED event to it.
			if (k instanceof TextField) ((TextField) k).setText(text);
			else if (k instanceof Button && boto.equals(((Button) k).getActionCommand()))
				k.dispatchEvent(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, boto));
			else if (k instanceof Container) prem((Container) k, text, boto);
		}
	}

	@Test
	public void ctrlShiftISetsId() throws Exception
	{
		obre(AB);
		// Two shift-left steps select + and b.
		tecla(KeyEvent.VK_LEFT, SHIFT);
		tecla(KeyEvent.VK_LEFT, SHIFT);
		// The responder starts before the key is sent, so it is already polling when the dialog
		// opens.
		Thread t = respon("n2", "Cancel");
		tecla(KeyEvent.VK_I, CTRL | SHIFT);
		// join waits until the dialog has been answered before the content is read.
		t.join();
		// Cancel must leave the content without any id.
		assertFalse(text().contains("id="));
		t = respon("n1", "Ok");
		tecla(KeyEvent.VK_I, CTRL | SHIFT);
		t.join();
		assertTrue(text(), text().contains("id=\"n1\""));
		// The id goes on a new mrow that wraps the selected + and b.
		assertTrue(a.getElement("n1"), a.getElement("n1").matches("(?s).*<mrow id=\"n1\">\\s*<mo>\\+</mo>\\s*<mi>b</mi>\\s*</mrow>.*"));
	}
}
