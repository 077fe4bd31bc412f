/*
 * Drives a live formula editor through the TestUi helpers and checks the resulting MathML and
 * caret path after each input. Each test opens an applet with a content parameter, fetches its
 * FormulaEditorExt, and feeds it synthetic key, mouse or palette events on the event thread. cami
 * turns the caret into a comparable string of box class names and child indexes. Action listeners
 * collect the commands the editor fires, so a test can check which events a keystroke produced.
 * The commands test builds its own FormulaComponent with the Ordres subclass, whose static list
 * records each executed command, so that list is cleared before each check.
 */
package com.braberex.formula;

import static org.junit.Assert.*;

import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.BoxPosition;
import com.braberex.formula.box.CommandBox;
import com.braberex.formula.editor.CommonEditorApplet;
import com.braberex.formula.ext.FormulaComponent;
import com.braberex.formula.ext.FormulaEditorExt;
import com.braberex.formula.toolbar.ItemButton;
import com.braberex.formula.toolbar.SectionView;
import com.braberex.formula.toolbar.ToolBar;
import com.braberex.formula.toolbar.ToolBarItem;
import com.braberex.formula.toolbar.ToolBarSection;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Editing in the running program: keyboard, caret, deleting, palette, commands and events.
 */
public class EditingTest
{
	/**
	 * Path of the caret: class and index of each box from the root's row, and the position.
	 */
	static String cami(BoxPosition p)
	{
		String s = "";
		// Walks up the pare links, prefixing each box's simple class name and p_en_pare, and stops
		// at the box whose grandparent is null, so the root and its direct child stay out of the
		// path. A caret after b in the denominator of a fraction that opens the formula gives
		// FracBox0/TokensBox1/1; a caret in the top row gives only its position, such as 2.
		for (AbstractBox b = p.capsa; b.pare != null && b.pare.pare != null; b = b.pare) s = b.getClass().getSimpleName() + b.p_en_pare + "/" + s;
		return s + p.pos;
	}

	static void k(Component c, int code) throws Exception
	{
		// No character is passed, so only pressed and released reach the listeners and no typed
		// event is made.
		TestUi.key(c, code, KeyEvent.CHAR_UNDEFINED, 0);
	}

	static void posa(FormulaEditorExt fe, int n) throws Exception
	{
		// Sets the caret by linear index and waits for it; the cursor test checks that these
		// indexes count the same stops the arrow keys walk.
		TestUi.edt(() -> fe.setCaretPosition(n, true));
	}

	@Test
	public void typing() throws Exception
	{
		// variablesChars and asteriscChar are set so that % is typed as an identifier and * is
		// shown as the multiplication sign, as the second assertion expects.
		CommonEditorApplet a = TestUi.applet("content=<math/>", "variablesChars=%", "asteriscChar=\u00d7");
		Component c = TestUi.editor(a).getComponent();
		// Each character becomes its own token: the digit as mn, letters as mi and + as mo.
		TestUi.type(c, "x+2a");
		assertEquals("<math><mi>x</mi><mo>+</mo><mn>2</mn><mi>a</mi></math>", a.getContent());
		TestUi.type(c, "%*");
		assertTrue(a.getContent(), a.getContent().endsWith("<mi>%</mi><mo>\u00d7</mo></math>"));
	}

	@Test
	public void cursor() throws Exception
	{
		CommonEditorApplet a = TestUi.applet("content=<math><mfrac><mi>a</mi><mi>b</mi></mfrac><msqrt><mi>x</mi></msqrt></math>");
		FormulaEditorExt fe = TestUi.editor(a);
		Component c = fe.getComponent();
		Vector<String> ev = new Vector<String>();
		fe.addActionListener(e -> ev.add(e.getActionCommand()));
		// Nine stops, 0 to 8, from Home to End: the numerator and denominator give two each, the
		// root body two, and top-level positions 0, 1 and 2 sit between them.
		String[] cami = {"0", "FracBox0/TokensBox0/0", "FracBox0/TokensBox0/1", "FracBox0/TokensBox1/0", "FracBox0/TokensBox1/1", "1",
			"RootBox1/TokensBox0/0", "RootBox1/TokensBox0/1", "2"};
		k(c, KeyEvent.VK_HOME);
		// At each stop the index from getCaretPosition must equal the loop count, and setting that
		// index with posa must leave the caret where the arrow key put it, so indexes and arrow
		// steps stay in step.
		for (int i = 0; i < cami.length; i++) {
			assertEquals(cami[i], cami(fe.getCaret()));
			assertEquals(i, fe.getCaretPosition());
			posa(fe, i);
			assertEquals(cami[i], cami(fe.getCaret()));
			k(c, KeyEvent.VK_RIGHT);
		}
		// Left must visit the same stops in reverse order.
		for (int i = cami.length - 1; i >= 0; i--) {
			assertEquals(cami[i], cami(fe.getCaret()));
			k(c, KeyEvent.VK_LEFT);
		}
		k(c, KeyEvent.VK_END);
		assertEquals("2", cami(fe.getCaret()));
		// Caret moves alone fire positionChanged but never changed, since the content is
		// untouched.
		assertTrue(ev.contains("positionChanged") && !ev.contains("changed"));
		// a click on the denominator puts the caret there, and the caret is painted inside the fraction
		Rectangle d = fe.getRectangleCursor();
		TestUi.mouse(c, MouseEvent.MOUSE_PRESSED, 16, 45, 0, 1);
		assertTrue(cami(fe.getCaret()), cami(fe.getCaret()).startsWith("FracBox0/TokensBox1/"));
		assertTrue(fe.getRectangleCursor().x < d.x && fe.getRectangleCursor().y > d.y);
	}

	@Test
	public void deleting() throws Exception
	{
		CommonEditorApplet a = TestUi.applet("content=<math><mi>x</mi><mfrac><mi>a</mi><mi>b</mi></mfrac></math>");
		FormulaEditorExt fe = TestUi.editor(a);
		Component c = fe.getComponent();
		Vector<String> ev = new Vector<String>();
		// Position 3 is after a in the numerator: 0 and 1 are around x, 2 is before a.
		posa(fe, 3);
		// Adding the listener after posa keeps that move out of ev, so the list holds exactly what
		// Backspace fired: changed first, then positionChanged.
		fe.addActionListener(e -> ev.add(e.getActionCommand()));
		k(c, KeyEvent.VK_BACK_SPACE);
		assertEquals("FracBox1/EmptyBox0/0", cami(fe.getCaret()));
		assertEquals("[changed, positionChanged]", ev.toString());
		// Backspace in the emptied numerator deletes nothing more and moves the caret out to
		// top-level position 1, just before the fraction.
		k(c, KeyEvent.VK_BACK_SPACE);
		assertEquals("1", cami(fe.getCaret()));
		// The first Delete before the fraction only selects it whole, as getSelection shows; the
		// second removes it.
		k(c, KeyEvent.VK_DELETE);
		assertEquals("<math><mfrac><mrow/><mi>b</mi></mfrac></math>", fe.getSelection());
		k(c, KeyEvent.VK_DELETE);
		assertEquals("<math><mi>x</mi></math>", a.getContent());
		// Backspace after x at position 1 removes it, leaving an empty math element.
		k(c, KeyEvent.VK_BACK_SPACE);
		assertEquals("<math/>", a.getContent());
	}

	@Test
	public void palette() throws Exception
	{
		CommonEditorApplet a = TestUi.applet("content=<math><mi>x</mi></math>");
		FormulaEditorExt fe = TestUi.editor(a);
		Component c = fe.getComponent();
		// The fraction goes in after x, and the caret lands in its empty numerator.
		button(a, "Fraction");
		assertEquals("<math><mi>x</mi><mfrac><mrow/><mrow/></mfrac></math>", a.getContent());
		assertEquals("FracBox1/EmptyBox0/0", cami(fe.getCaret()));
		// shortcuts: a character and a key combination
		ToolBar tb = new ToolBar();
		ToolBarSection s = new ToolBarSection("s");
		tb.addSection(s);
		// The expected content later shows the π inserted next inside this root, so the caret goes
		// where the placeholder mo stands.
		ToolBarItem arrel = new ToolBarItem("<msqrt><mrow><mo>caret</mo></mrow></msqrt>");
		ToolBarItem pi = new ToolBarItem("<mi>\u03c0</mi>");
		s.addItem(arrel);
		s.addItem(pi);
		// A one-character shortcut fires when that character is typed; a key combination is
		// written as VK_ names joined by +.
		tb.setShortcut(arrel, "#");
		tb.setShortcut(pi, "VK_CONTROL+VK_P");
		TestUi.edt(() -> a.getEditor().setPalette(tb));
		TestUi.type(c, "#");
		// Ctrl+P is sent by hand because TestUi.key sends a single key code; Control goes down
		// first and comes up last, with CTRL_DOWN_MASK set on both P events.
		TestUi.edt(() -> {
			for (java.awt.event.KeyListener l : c.getKeyListeners()) {
				l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
				l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_P, KeyEvent.CHAR_UNDEFINED));
				l.keyReleased(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_P, KeyEvent.CHAR_UNDEFINED));
				l.keyReleased(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertEquals("<math><mi>x</mi><mfrac><msqrt><mi>\u03c0</mi></msqrt><mrow/></mfrac></math>", a.getContent());
		// a new shortcut, or none, takes the item's old one away
		tb.setShortcut(arrel, "$");
		// getItem looks an item up by its shortcut, so null shows the old key was released.
		assertNull(tb.getItem("#"));
		tb.setShortcut(arrel, "");
		assertNull(tb.getItem("$"));
		tb.setShortcut(pi, null);
		assertNull(tb.getItem("VK_CONTROL+VK_P"));
		// a small text button is sized to its label
		assertTrue(ItemButton.getButton(new ToolBarItem("<mi>x</mi>", null, "label", ItemButton.TEXT_BUTTON), 20).getPreferredSize().width > 20);
		// a forced button size holds for its own section only
		ToolBarSection petita = new ToolBarSection("f");
		petita.addItem(pi);
		petita.forcedButtonSize = 22;
		// The view is built for petita, whose forced size is 22, then switched to s; its button
		// must take the 32 passed to getView, so the forced size did not carry over.
		SectionView v = SectionView.getView(petita, 2, 32, 12, false, true, false, null);
		v.setSection(s);
		assertEquals(32, TestUi.busca(v, ItemButton.class, new Vector<ItemButton>()).get(0).getPreferredSize().height);
	}

	/**
	 * Presses the palette button with the tooltip, the first one when several have it.
	 */
	static void button(CommonEditorApplet a, String tooltip) throws Exception
	{
		// Each button gets mouseEntered before its tooltip is compared, as a hover would precede a
		// press; with no match nothing is pressed and the method returns quietly.
		for (ItemButton b : TestUi.busca(a, ItemButton.class, new Vector<ItemButton>())) {
			TestUi.edt(() -> b.mouseEntered(null));
			if (tooltip.equals(b.getToolTipText())) {
				TestUi.edt(() -> b.mousePressed(null));
				return;
			}
		}
	}

	@Test
	public void scriptTemplateFillsItsBase() throws Exception
	{
		CommonEditorApplet a = TestUi.applet("content=<math><mi>a</mi></math>");
		FormulaEditorExt fe = TestUi.editor(a);
		Component c = fe.getComponent();
		// Position 1 is after a, so the superscript goes in as a new element with empty base and
		// script instead of taking a as its base.
		posa(fe, 1);
		button(a, "Superscript");
		TestUi.type(c, "x");
		// Removing the typed x leaves the base empty again rather than removing the template.
		k(c, KeyEvent.VK_BACK_SPACE);
		assertEquals("<math><mi>a</mi><msup><mrow/><mrow/></msup></math>", a.getContent());
		TestUi.type(c, "x");
		// Right moves from the base to the script slot.
		k(c, KeyEvent.VK_RIGHT);
		TestUi.type(c, "2");
		assertEquals("<math><mi>a</mi><msup><mi>x</mi><mn>2</mn></msup></math>", a.getContent());
		// The four Ctrl+Z presses match the four edits made since the template went in: x,
		// Backspace, x and 2, so the inserted template remains.
		for (int i = 0; i < 4; i++) TestUi.key(c, KeyEvent.VK_Z, 'z', InputEvent.CTRL_DOWN_MASK);
		assertEquals("<math><mi>a</mi><msup><mrow/><mrow/></msup></math>", a.getContent());
	}

	@Test
	public void bigOperatorTemplateFillsItsBody() throws Exception
	{
		CommonEditorApplet a = TestUi.applet("content=<math><mi>a</mi></math>");
		FormulaEditorExt fe = TestUi.editor(a);
		posa(fe, 1);
		button(a, "Sum");
		TestUi.type(fe.getComponent(), "x");
		// The typed x lands after the operator, and its lower limit stays an empty argumentvalue
		// action.
		assertEquals("<math><mi>a</mi><munder><mo>\u2211</mo><maction actiontype=\"argumentvalue\"><mrow/></maction></munder><mi>x</mi></math>", a.getContent());
	}

	/**
	 * Waits for the matrix size dialog, fills it in and presses the button.
	 */
	static void dialeg(String files, String columnes, boolean ok) throws Exception
	{
		// Polls every 50 ms, up to 100 times, for any showing JDialog. The first two text
		// components found depth-first get the rows and columns, and buttons are clicked by action
		// command: only cancel when ok is false, every other button when ok is true.
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					TestUi.edt(() -> {
						Vector<JTextComponent> t = TestUi.busca(w, JTextComponent.class, new Vector<JTextComponent>());
						t.get(0).setText(files);
						t.get(1).setText(columnes);
						for (AbstractButton b : TestUi.busca(w, AbstractButton.class, new Vector<AbstractButton>()))
							if (b.getActionCommand().equals("cancel") != ok) b.doClick();
					});
					// Waits up to about 2 s for the dialog to close so the next call does not find
					// this same dialog still showing.
					for (int j = 0; j < 100 && w.isShowing(); j++) Thread.sleep(20);
					return;
				}
		// About 5 s passed with no dialog showing.
		fail("no dialog");
	}

	@Test
	public void matrixSizeDialog() throws Exception
	{
		CommonEditorApplet a = TestUi.applet("content=<math/>");
		FormulaEditorExt fe = TestUi.editor(a);
		String m = "<mtable><mtr><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd></mtr></mtable>";
		// Queued with invokeLater so this thread stays free to run dialeg while the insertion
		// shows its dialog.
		EventQueue.invokeLater(() -> fe.insertString(m));
		// The entries 0, x and 101 must each bring the dialog back, since each later dialeg call
		// fails without a showing dialog; the fourth call cancels, leaving the content empty.
		dialeg("0", "1", true);
		dialeg("x", "1", true);
		dialeg("101", "1", true);
		dialeg("3", "1", false);
		// An empty edt call lets the queued insertion finish before the content is read.
		TestUi.edt(() -> {});
		assertEquals("<math/>", a.getContent());
		EventQueue.invokeLater(() -> fe.insertString(m));
		// With 3 rows the two-row template becomes three, and the caret lands in the first cell.
		dialeg("3", "1", true);
		TestUi.edt(() -> {});
		assertEquals("<math><mtable><mtr><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd></mtr><mtr><mtd><mrow/></mtd></mtr></mtable></math>", a.getContent());
		assertEquals("MatrixBox0/EmptyBox0/0", cami(fe.getCaret()));
	}

	/**
	 * Editor subclass that records each executed command's text in the static fetes and returns
	 * false from executeCommand; the commands test has FormulaComponent build it from its class.
	 */
	public static class Ordres extends FormulaEditorExt
	{
		static Vector<String> fetes = new Vector<String>();

		public Ordres(JScrollPane p, javax.swing.JComponent c)
		{
			super(p, c);
		}

		public boolean executeCommand(Object o)
		{
			// The cast is unconditional, so any argument other than a CommandBox throws
			// ClassCastException.
			fetes.add(((CommandBox) o).getCmd());
			return false;
		}
	}

	@Test
	public void commands() throws Exception
	{
		FormulaComponent[] f = new FormulaComponent[1];
		TestUi.edt(() -> {
			// Built on the event thread with Ordres.class as the editor class, in a visible frame
			// so clicks land on laid-out boxes.
			f[0] = new FormulaComponent(true, "<math><mi>a</mi></math>", Ordres.class);
			JFrame w = new JFrame();
			w.add(f[0]);
			w.setSize(300, 200);
			w.setVisible(true);
		});
		FormulaEditorExt fe = (FormulaEditorExt) f[0].getController();
		Component c = fe.getComponent();
		posa(fe, 1);
		// The Java literal is two backslashes, and they give one literal backslash operator; a
		// lone backslash starts a command, as the next typing shows.
		TestUi.type(c, "\\\\");
		assertEquals("<math><mi>a</mi><mo>\\</mo></math>", fe.getText());
		TestUi.type(c, "\\sin");
		// The caret is inside the CommandBox text at offset 4: the backslash plus three letters.
		assertEquals("CommandBox2/StringBox0/TextBox1/4", cami(fe.getCaret()));
		assertTrue(fe.getRectangleCursor().x > 40);
		Ordres.fetes.clear();
		// Enter runs the command, and its recorded text keeps the leading backslash.
		k(c, KeyEvent.VK_ENTER);
		assertEquals("[\\sin]", Ordres.fetes.toString());
		// leaving the command by a click runs it once
		int dins = fe.getCaretPosition();
		Ordres.fetes.clear();
		// A click outside the command leaves it and runs it once.
		TestUi.mouse(c, MouseEvent.MOUSE_PRESSED, 12, 22, 0, 1);
		assertEquals("[\\sin]", Ordres.fetes.toString());
		posa(fe, dins);
		// Backspace shortens the command to \si, and Right then leaves it at top-level position 3,
		// which runs the shortened command.
		k(c, KeyEvent.VK_BACK_SPACE);
		k(c, KeyEvent.VK_RIGHT);
		assertEquals("3", cami(fe.getCaret()));
		assertTrue(Ordres.fetes.contains("\\si"));
	}

	@Test
	public void caretRules() throws Exception
	{
		CommonEditorApplet a = TestUi.applet("content=<math/>");
		FormulaEditorExt fe = TestUi.editor(a);
		Component c = fe.getComponent();
		// Every case shares one editor and is reset by setContent; the key letter is one of D, U,
		// R, B, X.
		String[][] casos = {
			// content, position, key, path it arrives at
			{"<mfrac><mi>a</mi><mi>b</mi></mfrac>", "2", "D", "FracBox0/TokensBox1/1"},
			{"<mfrac><mi>a</mi><mi>b</mi></mfrac>", "3", "U", "FracBox0/TokensBox0/0"},
			{"<munderover><mo>&sum;</mo><mi>i</mi><mi>n</mi></munderover>", "1", "D", "BigOpBox0/TokensBox2/0"},
			{"<munderover><mo>&sum;</mo><mi>i</mi><mi>n</mi></munderover>", "3", "U", "BigOpBox0/TokensBox0/0"},
			{"<mover><mi>a</mi><mi>b</mi></mover>", "1", "D", "UnderOverBox0/TokensBox1/0"},
			{"<mover><mi>a</mi><mi>b</mi></mover>", "2", "R", "UnderOverBox0/TokensBox0/0"},
			{"<mtable><mtr><mtd><mi>a</mi></mtd><mtd><mi>b</mi></mtd></mtr><mtr><mtd><mi>c</mi></mtd><mtd><mi>d</mi></mtd></mtr></mtable>", "3", "D", "MatrixBox0/TokensBox3/0"},
			{"<mtable><mtr><mtd><mi>a</mi></mtd></mtr><mtr><mtd><mi>c</mi></mtd></mtr></mtable>", "4", "U", "MatrixBox0/TokensBox0/1"},
			{"<mroot><mi>a</mi><mi>b</mi></mroot>", "2", "R", "RootBox0/TokensBox1/0"},
			{"<msub><mi>a</mi><mi>b</mi></msub>", "1", "R", "SubSupBox1/TokensBox0/0"},
			{"<mfenced><mi>a</mi></mfenced>", "2", "R", "1"},
			{"<mi>x</mi><ms>hi</ms>", "2", "R", "StringBox1/TextBox1/1"},
			// deleting at the edges of the slots
			{"<mfrac><mi>a</mi><mi>b</mi></mfrac>", "3", "B", "FracBox0/TokensBox0/1"},
			{"<mfrac><mi>a</mi><mrow/></mfrac>", "2", "X", "FracBox0/TokensBox0/1"},
			{"<mi>x</mi><mfrac><mrow/><mrow/></mfrac>", "2", "B", "1"},
			{"<mi>x</mi><msqrt><mi>y</mi></msqrt><mi>z</mi>", "1", "X", "1"},
		};
		for (String[] k : casos) {
			a.setContent("<math>" + k[0] + "</math>");
			posa(fe, Integer.parseInt(k[1]));
			// The letter's index in DURBX picks the key: D Down, U Up, R Right, B Backspace, X
			// Delete.
			int tecla = "DURBX".indexOf(k[2]);
			k(c, new int[] {KeyEvent.VK_DOWN, KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_DELETE}[tecla]);
			assertEquals(k[0] + " " + k[2], k[3], cami(fe.getCaret()));
		}
		// In the last case the Delete only selected the root, as in deleting, so this second
		// Delete removes it and x z remain.
		k(c, KeyEvent.VK_DELETE);
		assertEquals("<math><mi>x</mi><mi>z</mi></math>", a.getContent());
	}
}
