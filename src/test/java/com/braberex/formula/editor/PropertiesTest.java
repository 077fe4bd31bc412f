/*
 * Checks property handling and the Swing features around the editor: parameters and LOAD/STORE
 * through exchangeProperties, the debug table editor, palette placement and read-only mode, the
 * matrix context menu, highlighting, dragging, tooltips and font loading. Modal dialogs are
 * answered by onModal, started on a background thread before the call that opens them, since
 * showing a modal dialog does not return until it closes. find and click search component trees
 * depth-first.
 */
package com.braberex.formula.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braberex.formula.Formula;
import com.braberex.formula.TestUi;
import com.braberex.formula.box.MatrixBox;
import com.braberex.formula.ext.FormulaEditorExt;
import com.braberex.formula.ext.FormulaTransferExt;
import com.braberex.formula.font.MathFontUtils;
import com.braberex.formula.graphic.BracketPainter;
import com.braberex.util.ResourcesAccessor;
import com.braberex.util.swing.PropertiesDialog;
import com.braberex.util.swing.PropertiesPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

import org.junit.Test;

/**
 * Properties, palette modes, context menu, highlight/drag/tips, fonts.
 */
public class PropertiesTest
{
	/**
	 * A 2x2 table with rows a b and c d, shared by the matrix, highlight and context-menu tests.
	 */
	static final String MATRIX = "<mtable><mtr><mtd><mi>a</mi></mtd><mtd><mi>b</mi></mtd></mtr><mtr><mtd><mi>c</mi></mtd><mtd><mi>d</mi></mtd></mtr></mtable>";

	/** The first showing component of the class under c. */
	static <T> T find(Container c, Class<T> k)
	{
		// Depth-first, returning the first match in that order; a match that isn't showing is
		// skipped, but its children are still searched.
		for (Component x : c.getComponents()) {
			if (k.isInstance(x) && x.isShowing()) return k.cast(x);
			if (x instanceof Container) {
				T t = find((Container) x, k);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Runs a on the event thread once a modal dialog has shown, then closes it; returns at once. */
	static void onModal(Consumer<JDialog> a)
	{
		// A modal dialog must be seen on two successive 200 ms polls before a runs, then it is
		// disposed even if a throws. The thread ends once the recorded dialog is no longer
		// showing, or after 100 polls.
		new Thread(() -> {
			Window[] vist = new Window[1];
			for (int i = 0; i < 100; i++)
				try {
					Thread.sleep(200);
					EventQueue.invokeAndWait(() -> {
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) {
								if (w == vist[0])
									try {
										a.accept((JDialog) w);
									}
									finally {
										w.dispose();
									}
								vist[0] = w;
							}
					});
					if (vist[0] != null && !vist[0].isShowing()) return;
				}
				catch (Exception e) {
					// An exception ends only this background thread; the test sees its effect
					// through its own assertions.
					throw new RuntimeException(e);
				}
		}).start();
	}

	static void click(Container c, String text)
	{
		for (Component x : c.getComponents()) {
			// Every button with that text is clicked, not only the first.
			if (x instanceof JButton && ((JButton) x).getText().equals(text)) ((JButton) x).doClick();
			if (x instanceof Container) click((Container) x, text);
		}
	}

	static Object message(JDialog d)
	{
		// A dialog without a showing JOptionPane makes find return null and this throw.
		return find(d, JOptionPane.class).getMessage();
	}

	/** LOAD of name=value pairs into the applet. */
	static void load(CommonEditorApplet ap, String... kv) throws Exception
	{
		Properties p = new Properties();
		// Split at the first =, so a value such as a=hola keeps its own =.
		for (String s : kv) p.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		TestUi.edt(() -> ap.exchangeProperties(p, 65536));
	}

	static Properties store(CommonEditorApplet ap) throws Exception
	{
		Properties[] p = new Properties[1];
		// The reply is the returned object, cast to Properties, not the empty Properties passed
		// in.
		TestUi.edt(() -> p[0] = (Properties) ap.exchangeProperties(new Properties(), 131072));
		return p[0];
	}

	@Test
	public void parametersAndLoadApplyEveryTypeAndStoreReportsThem() throws Exception
	{
		CommonEditorApplet ap = TestUi.applet("lang=es", "fontSize=30", "bgColor=#00ff00", "highlightIDs=a;b", "asteriscChar=+", "toolbarRows=3");
		FormulaEditorExt fe = TestUi.editor(ap);
		assertEquals(30, fe.getFont().getSize());
		assertEquals(Color.green, fe.colors[11]);
		assertEquals("3", store(ap).getProperty("toolbarRows"));
		// fontSize is not in this LOAD, so it drops from the parameter's 30 to 18, and bgColor is
		// stored as 0xffffff.
		load(ap, "marginX=5", "IDmessages=a=hola", "highlightIDs=c");
		// LOAD gives the absent keys their defaults
		assertEquals(18, fe.getFont().getSize());
		assertEquals(5, fe.tl.x);
		Properties s = store(ap);
		assertEquals("5", s.getProperty("marginX"));
		// List-valued keys come back with a semicolon after each entry.
		assertEquals("a=hola;", s.getProperty("IDmessages"));
		assertEquals("c;", s.getProperty("highlightIDs"));
		assertEquals("0xffffff", s.getProperty("bgColor"));
		for (String k : new String[] {"fontSize", "identColor", "symbolColor", "argumentColor", "highlightColor", "marginY", "draggableIDs",
				"draggableAll", "draggableColor", "editableAll", "variablesChars", "asteriscChar", "showBorder", "showPalette", "debug",
				"buttonSize", "buttonFontSize", "sourceChars", "targetChars"})
			assertTrue(k, s.getProperty(k) != null);

		String[] avis = new String[1];
		// Started before the bad value is loaded because the warning dialog is modal; lang=es set
		// the Spanish text.
		onModal(d -> avis[0] = "" + message(d));
		load(ap, "identColor=zz");
		assertEquals("Propiedad incorrecta", avis[0]);
	}

	@Test
	public void debugMenuEditsTheLiveProperties() throws Exception
	{
		CommonEditorApplet ap = TestUi.applet("debug=true", "menuBar=true", "fontSize=20");
		assertTrue(ap.getEditor().debugMenu.isVisible());
		String[] vist = new String[1];
		// The table lists name and value rows; the fontSize row is read, set to 33, and Ok applies
		// it.
		onModal(d -> {
			TableModel m = find(d, JTable.class).getModel();
			for (int r = 0; r < m.getRowCount(); r++)
				if ("fontSize".equals(m.getValueAt(r, 0))) {
					vist[0] = "" + m.getValueAt(r, 1);
					m.setValueAt("33", r, 1);
				}
			click(d, "Ok");
		});
		// The first debug item opens the modal table, answered by the onModal handler above.
		TestUi.edt(() -> ap.getEditor().debugMenu.getItem(0).doClick());
		assertEquals("20", vist[0]);
		assertEquals(33, TestUi.editor(ap).getFont().getSize());
	}

	@Test
	public void paletteModesAndReadOnly() throws Exception
	{
		CommonEditorApplet ap = TestUi.applet("showPalette=floatable", "content=<math><mi>x</mi></math>");
		MathMLEditor ed = ap.getEditor();
		Component c = TestUi.editor(ap).getComponent();
		// In floatable mode the palette sits in its own window, not the applet's frame.
		Window dialeg = SwingUtilities.getWindowAncestor(ed.toolBarView);
		assertTrue(dialeg != ap.getParent() && dialeg.isShowing());
		TestUi.edt(() -> dialeg.setVisible(false));
		// After the palette window is hidden, a click on the formula must show it again.
		TestUi.mouse(c, MouseEvent.MOUSE_CLICKED, 20, 20, 0, 1);
		assertTrue(dialeg.isShowing());

		String[] modes = {"false", "true", "floatable"};
		// Only floatable shows the separate window, and only true shows the palette outside it.
		for (int i = 0; i < modes.length; i++) {
			load(ap, "showPalette=" + modes[i]);
			assertEquals(modes[i], i == 2, dialeg.isShowing());
			assertEquals(modes[i], i == 1, ed.toolBarView.isShowing() && SwingUtilities.getWindowAncestor(ed.toolBarView) != dialeg);
		}

		// With editableAll=false the palette is hidden, and typing or Backspace leaves the content
		// as set.
		load(ap, "editableAll=false");
		assertFalse(ed.toolBarView.isShowing());
		ap.setContent("<math><mi>y</mi></math>");
		TestUi.type(c, "ab");
		TestUi.key(c, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED, 0);
		assertEquals("<math><mi>y</mi></math>", ap.getContent());
	}

	@Test
	public void comboRowOfNumbersGivesBackTheChosenOne() throws Exception
	{
		CommonEditorApplet ap = TestUi.applet();
		// Index 1 of the combo holding 1, 2 and 3 is 2; r[0] reads ok when Ok closed the dialog.
		onModal(d -> { find(d, JComboBox.class).setSelectedIndex(1); click(d, "Ok"); });
		String[] r = PropertiesDialog.showDialog(ap, "n", new Object[] {"n"}, new Object[][] {{1, 2, 3}}, new boolean[] {false});
		assertEquals("ok 2", r[0] + " " + r[1]);
	}

	@Test
	public void removedPropertyListenerHearsNoMore() throws Exception
	{
		int[] n = {0};
		PropertyChangeListener l = e -> n[0]++;
		TestUi.edt(() -> {
			PropertiesPanel p = new PropertiesPanel("t", new String[] {"a"}, new Object[] {"1"}, null);
			p.addPropertyListener(l);
			p.setValues(new Object[] {"2"});
			p.removePropertyListener(l);
			p.setValues(new Object[] {"3"});
		});
		// Only the first setValues was heard, so the count ends at 1.
		assertEquals(1, n[0]);
	}

	static JPopupMenu rightClick(Component c) throws Exception
	{
		// BUTTON3_DOWN_MASK makes TestUi.mouse report BUTTON3. The first showing window holding a
		// showing popup supplies it, or null if none does.
		TestUi.mouse(c, MouseEvent.MOUSE_PRESSED, 16, 22, MouseEvent.BUTTON3_DOWN_MASK, 1);
		JPopupMenu[] m = new JPopupMenu[1];
		TestUi.edt(() -> {
			for (Window w : Window.getWindows())
				if (m[0] == null && w.isShowing()) m[0] = find(w, JPopupMenu.class);
		});
		return m[0];
	}

	static String enabled(JPopupMenu m)
	{
		String s = "";
		// Each item's action command and enabled state in menu order; a component that isn't a
		// JMenuItem makes the cast throw.
		for (Component i : m.getComponents()) s += ((JMenuItem) i).getActionCommand() + "=" + i.isEnabled() + " ";
		return s;
	}

	@Test
	public void matrixContextMenuChangesTheMatrixWithinItsLimits() throws Exception
	{
		CommonEditorApplet ap = TestUi.applet("content=<math>" + MATRIX + "</math>");
		Component c = TestUi.editor(ap).getComponent();
		JPopupMenu m = rightClick(c);
		assertEquals("addrowup=true addrowdown=true removerow=true addcolumnleft=true addcolumnright=true removecolumn=true ", enabled(m));
		// The menu is hidden before the click; item 1 is addrowdown, so an empty row goes in below
		// the first.
		TestUi.edt(() -> { m.setVisible(false); ((JMenuItem) m.getComponent(1)).doClick(); });
		assertEquals("<math><mtable><mtr><mtd><mi>a</mi></mtd><mtd><mi>b</mi></mtd></mtr><mtr><mtd><mrow/></mtd><mtd><mrow/></mtd></mtr>"
				+ "<mtr><mtd><mi>c</mi></mtd><mtd><mi>d</mi></mtd></mtr></mtable></math>", ap.getContent());
		JPopupMenu m2 = rightClick(c);
		// Item 5 is removecolumn, which drops the first column from every row, the new empty one
		// included.
		TestUi.edt(() -> { m2.setVisible(false); ((JMenuItem) m2.getComponent(5)).doClick(); });
		assertEquals("<math><mtable><mtr><mtd><mi>b</mi></mtd></mtr><mtr><mtd><mrow/></mtd></mtr><mtr><mtd><mi>d</mi></mtd></mtr></mtable></math>", ap.getContent());

		// the occurrence limits of a table argument
		ap.setContent("<math><maction actiontype='tableargument' xmlns:wrs='http://www.braberex.com/XML/actiontype' wrs:rowMaxOccurs='2' wrs:columnMinOccurs='2'>"
				+ MATRIX + "</maction></math>");
		JPopupMenu m3 = rightClick(c);
		// MATRIX has 2 rows and 2 columns, so rowMaxOccurs 2 turns both row additions off and
		// columnMinOccurs 2 turns column removal off, while row removal and column additions stay
		// on.
		assertEquals("addrowup=false addrowdown=false removerow=true addcolumnleft=true addcolumnright=true removecolumn=false ", enabled(m3));
		TestUi.edt(() -> m3.setVisible(false));

		// a matrix made dynamic shows its properties dialog, closed unedited
		ap.setContent("<math>" + MATRIX + "</math>");
		FormulaEditorExt fe = TestUi.editor(ap);
		TestUi.edt(() -> fe.setCaretPosition(1, true));
		MatrixBox mb = (MatrixBox) fe.getCaret().capsa.pare;
		// Passed to doProperties, reporting design mode through isDesign.
		Formula disseny = new Formula(null, c) { public boolean isDesign() { return true; } };
		// The empty action makes onModal close the properties dialog unedited.
		onModal(d -> {});
		TestUi.edt(() -> { mb.makeDynamic(fe); mb.doProperties(null, disseny); });
		// After makeDynamic the stored content is wrapped in semantics.
		assertTrue(ap.getContent(), ap.getContent().startsWith("<math><semantics><mtable>"));
	}

	@Test
	public void highlightDragAndTips() throws Exception
	{
		CommonEditorApplet ap = TestUi.applet("content=<math><mi id='a'>x</mi><mo>+</mo><mi id='b'>y</mi>" + MATRIX + "</math>");
		load(ap, "highlightIDs=a", "highlightColor=0xff0000", "draggableIDs=b", "draggableColor=0x00ff00", "IDmessages=b=Beta");
		FormulaEditorExt fe = TestUi.editor(ap);
		JComponent c = (JComponent) fe.getComponent();
		Point pa = null, pb = null, pm = null;
		// Scans one row 4 px above the baseline for the first pixel of each id, stepping 1 px into
		// it; pm is 4 px into the first pixel with no id more than 12 px past b's point.
		int y = fe.getBaseline() - 4;
		for (int x = 0; x < 300; x++) {
			String id = fe.getIDAt(new Point(x, y), null, false);
			if ("a".equals(id) && pa == null) pa = new Point(x + 1, y);
			if ("b".equals(id) && pb == null) pb = new Point(x + 1, y);
			if (pb != null && id == null && pm == null && x > pb.x + 12) pm = new Point(x + 4, y);
		}
		// The ARGB value 0xffff0000 is the highlightColor loaded above, read from the rendered
		// image at a's point.
		assertEquals(0xffff0000, ap.getEditor().getImage().getRGB(pa.x, pa.y));
		Point fpm = pm;
		String[] tip = new String[1];
		TestUi.edt(() -> tip[0] = c.getToolTipText(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, fpm.x, fpm.y, 0, false)));
		assertEquals("Right click to show options menu", tip[0]);

		// Hovering the draggable b gives a hand cursor and paints it in the loaded draggableColor.
		TestUi.mouse(c, MouseEvent.MOUSE_MOVED, pb.x, pb.y, 0, 0);
		assertEquals(Cursor.HAND_CURSOR, c.getCursor().getType());
		assertEquals(0xff00ff00, ap.getEditor().getImage().getRGB(pb.x, pb.y));
		Point fpb = pb;
		TestUi.edt(() -> tip[0] = c.getToolTipText(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, fpb.x, fpb.y, 0, false)));
		assertEquals("Beta (Press mouse button to drag the element)", tip[0]);

		TestUi.mouse(c, MouseEvent.MOUSE_PRESSED, pb.x, pb.y, MouseEvent.BUTTON1_DOWN_MASK, 1);
		TestUi.mouse(c, MouseEvent.MOUSE_DRAGGED, pb.x + 20, pb.y + 20, MouseEvent.BUTTON1_DOWN_MASK, 0);
		Clipboard clip = new Clipboard("drag");
		// The export goes to a private clipboard so the system clipboard is left alone.
		TestUi.edt(() -> c.getTransferHandler().exportToClipboard(c, clip, TransferHandler.COPY));
		Transferable t = clip.getContents(null);
		assertEquals("<math><mi id=\"b\">y</mi></math>", t.getTransferData(DataFlavor.stringFlavor));
		boolean id = false;
		// Besides the string flavor, some other flavor must carry the bare id b.
		for (DataFlavor f : t.getTransferDataFlavors()) id |= "b".equals(t.getTransferData(f)) && f != DataFlavor.stringFlavor;
		assertTrue(id);
		// a transfer not registered with an editor carries the MathML alone
		assertEquals("<math/>", new FormulaTransferExt().dades("<math/>").getTransferData(DataFlavor.stringFlavor));
	}

	@Test
	public void fontAccessorAndCharacterMapping() throws Exception
	{
		// With x mapped to W, the first applet must render pixel for pixel like the second, which
		// holds W itself.
		CommonEditorApplet ap = TestUi.applet("sourceChars=x", "targetChars=W", "content=<math><mi>x</mi></math>");
		CommonEditorApplet bp = TestUi.applet("content=<math><mi>W</mi></math>");
		BufferedImage ia = ap.getEditor().getImage(), ib = bp.getEditor().getImage();
		assertEquals(ib.getWidth(), ia.getWidth());
		for (int x = 0; x < ia.getWidth(); x++)
			for (int y = 0; y < ia.getHeight(); y++) assertEquals(ib.getRGB(x, y), ia.getRGB(x, y));

		String[] avis = new String[1];
		onModal(d -> avis[0] = "" + message(d));
		// The accessor lists two fonts but returns a stream only for brackets.ttf, so the warning
		// names nofont.ttf while the bracket font still loads and serves |.
		TestUi.edt(() -> bp.getEditor().setFontAccessor(new ResourcesAccessor() {
			public String[] getResourceList() { return new String[] {"brackets.ttf", "nofont.ttf"}; }
			public InputStream getResourceStream(String n) { return n.equals("brackets.ttf") ? BracketPainter.class.getResourceAsStream(n) : null; }
		}));
		assertTrue(avis[0], avis[0].trim().endsWith(": nofont.ttf"));
		assertEquals("Bracket Pieces", ((MathFontUtils) TestUi.editor(bp).getFontUtils()).getFont('|', 18).getFamily());
	}
}
