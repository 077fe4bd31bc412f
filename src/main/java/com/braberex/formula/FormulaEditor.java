package com.braberex.formula;

import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.BoxPosition;
import com.braberex.formula.box.BoxVisitor;
import com.braberex.formula.box.EmptyBox;
import com.braberex.formula.box.PlainEditBox;
import com.braberex.formula.box.SpecialSymbolBox;
import com.braberex.formula.box.SymbolBox;
import com.braberex.formula.box.AbstractMatrixBox;
import com.braberex.formula.box.TextBox;
import com.braberex.formula.box.TokensBox;
import com.braberex.formula.conf.Version;
import com.braberex.formula.script.MathML2Box;
import com.braberex.formula.script.XMLBoxUtils;
import com.braberex.formula.selection.AbstractSelection;
import com.braberex.formula.selection.SelectionPainter;
import com.braberex.formula.util.WCaret;
import com.braberex.util.event.EventMulticaster;
import com.braberex.util.event.PaintListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Formula editor: caret, insertion, deletion, selection, clipboard, undo and context menu on a
 * component that passes it keyboard and mouse input.
 */
public abstract class FormulaEditor extends Formula implements ActionListener, KeyListener, MouseListener, MouseMotionListener, BoxVisitor
{
	protected static final int HAND_CURSOR = Cursor.HAND_CURSOR;
	protected static final int DEFAULT_CURSOR = Cursor.DEFAULT_CURSOR;
	/**
	 * Dragging state: 0 none, 1 selecting with the mouse.
	 */
	protected static final int DRAGGING_SELECTION = 1;

	protected WCaret theCaret;
	protected AbstractSelection sel;
	protected BoxPosition curpos;
	protected int draggingState = 0;
	protected SelectionPainter selectionPainter;
	private PaintListener paintListeners;
	private FormulaTransfer transfer;
	private ScrollPaneWraper pane;
	private BoxPosition ancora;
	private JPopupMenu menu;
	private Vector desfer = new Vector();
	private Vector refer = new Vector();

	protected FormulaEditor(String linia, Font font, ScrollPaneWraper pane, Object nul, JComponent component)
	{
		super(null, component);
		this.pane = pane;
		setDefaultFont(font);
		theCaret = new WCaret(component);
		addPaintListener(theCaret);
		selectionPainter = new SelectionPainter(this);
		addPaintListener(selectionPainter);
		component.addKeyListener(this);
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
		setString(linia, true);
	}

	/////////////////////////// Component

	public Component getComponent()
	{
		return parentComponent;
	}

	protected Frame getMainFrame()
	{
		return JOptionPane.getFrameForComponent(parentComponent);
	}

	public void repaint()
	{
		parentComponent.repaint();
	}

	protected Point getOrigin()
	{
		return tl;
	}

	public void setMargins(Dimension d)
	{
		tl.x = d.width;
		tl.y = d.height;
		repaint();
	}

	public int getBaseline()
	{
		return lacapsa == null ? 0 : tl.y + lacapsa.baseline;
	}

	public BoxPosition getCaret()
	{
		return curpos;
	}

	/**
	 * Called once the component can be shown: composes again with its metrics.
	 */
	public void inicialitza()
	{
		Composa();
		actualitzaCursor();
		parentComponent.invalidate();
		repaint();
	}

	public void setString(String s, boolean composa)
	{
		boolean nomesLectura = lacapsa != null && lacapsa.esNomesLectura();
		super.setString(s, composa);
		// The new formula is read-only if the previous one was (setEditable).
		if (nomesLectura) PlainEditBox.posaEstilEdicio(lacapsa, 2, true);
		sel = null;
		curpos = lacapsa.PosAnt_Fora();
		actualitzaCursor();
	}

	public void setFontUtils(com.braberex.formula.font.FontUtils fu)
	{
		super.setFontUtils(fu);
		actualitzaCursor();
	}

	public void setCursor(int tipus)
	{
		parentComponent.setCursor(Cursor.getPredefinedCursor(tipus));
	}

	/////////////////////////// Painting

	protected void addPaintListener(PaintListener l)
	{
		paintListeners = EventMulticaster.add(paintListeners, l);
	}

	protected void removePaintListener(PaintListener l)
	{
		paintListeners = EventMulticaster.remove(paintListeners, l);
	}

	public void paint(Graphics g)
	{
		// The caret follows curpos even when curpos was changed directly.
		actualitzaCursor();
		super.paint(g);
		if (paintListeners != null) paintListeners.onPaint(parentComponent, g, false);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Paints the formula without caret or selection.
	 */
	public void print(Graphics g)
	{
		super.paint(g);
	}

	/////////////////////////// Cursor

	/**
	 * Caret rectangle in component coordinates.
	 */
	public Rectangle getRectangleCursor()
	{
		Rectangle r = curpos.capsa.RectangleReal();
		int x = curpos.capsa.xCursor(curpos.pos);
		return new Rectangle(tl.x + r.x + x, tl.y + r.y, 2, Math.max(r.height, 4));
	}

	private void actualitzaCursor()
	{
		if (theCaret == null || curpos == null) return;
		Rectangle r = getRectangleCursor();
		theCaret.setBounds(r.x, r.y, r.width, r.height);
		theCaret.setVisible(true);
	}

	public void setCaret(BoxPosition p, boolean selecciona)
	{
		if (selecciona) {
			if (ancora == null) ancora = curpos;
			sel = AbstractSelection.Selecciona(ancora, p, this);
		}
		else {
			ancora = null;
			sel = null;
		}
		BoxPosition vella = curpos;
		curpos = p;
		if (vella != null && !vella.equals(p)) {
			for (AbstractBox b = vella.capsa; b != null; b = b.pare)
				if (!dins(p.capsa, b)) b.focusLost(p, this);
		}
		actualitzaCursor();
	}

	/**
	 * True when b is pare or lies inside it.
	 */
	public static boolean dins(AbstractBox b, AbstractBox pare)
	{
		for (; b != null; b = b.pare)
			if (b == pare) return true;
		return false;
	}

	/**
	 * One step of the caret; true to the left.
	 */
	protected BoxPosition goLeft(BoxPosition p, AbstractBox[] filtre, boolean esquerra)
	{
		return p.pas(esquerra, filtre);
	}

	public static boolean esSymbol(BoxPosition p)
	{
		return p.BuscaPareTipus(SymbolBox.class) != null;
	}

	protected void MouScrollPerVeureCaret()
	{
		if (parentComponent instanceof JComponent && curpos != null)
			((JComponent) parentComponent).scrollRectToVisible(getRectangleCursor());
	}

	protected void changeNotification()
	{
		parentComponent.invalidate();
		if (pane != null) pane.validate();
		repaint();
	}

	protected void notifyChangePosition()
	{
		actualitzaCursor();
		repaint();
	}

	/////////////////////////// Keyboard

	public void keyPressed(KeyEvent e)
	{
		if (e.isConsumed() || lacapsa == null) return;
		for (AbstractBox b = curpos.capsa; b != null; b = b.pare)
			if (b.onKeyPressed(e, this)) {
				e.consume();
				return;
			}
		if (readOnlyKeyPressed(e) || modifKeyPressed(e)) e.consume();
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
		if (e.isConsumed() || lacapsa == null) return;
		char c = e.getKeyChar();
		if (c < ' ' || c == 127 || e.isControlDown() || e.isAltDown()) return;
		InsertString(char2script(c));
		e.consume();
	}

	public String char2script(char c)
	{
		return MathML2Box.char2MathML(c, "$_#@");
	}

	/**
	 * Keys that do not change the formula: arrows (with Shift they select), Home, End and copy.
	 */
	protected boolean readOnlyKeyPressed(KeyEvent e)
	{
		boolean shift = e.isShiftDown();
		BoxPosition p = null;
		switch (e.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				p = goLeft(curpos, null, true);
				break;
			case KeyEvent.VK_RIGHT:
				p = goLeft(curpos, null, false);
				break;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				Rectangle r = getRectangleCursor();
				p = curpos.pasVertical(e.getKeyCode() == KeyEvent.VK_UP, new Point(r.x - tl.x, r.y - tl.y + r.height / 2), null);
				break;
			case KeyEvent.VK_HOME:
				p = lacapsa.PosSeg_Fora();
				break;
			case KeyEvent.VK_END:
				p = lacapsa.PosAnt_Fora();
				break;
			case KeyEvent.VK_C:
				if (!e.isControlDown()) return false;
				actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "copy"));
				return true;
			default:
				return false;
		}
		setCaret(p, shift);
		MouScrollPerVeureCaret();
		notifyChangePosition();
		return true;
	}

	/**
	 * Keys that change the formula: delete, cut, paste, undo and redo.
	 */
	protected boolean modifKeyPressed(KeyEvent e)
	{
		String ordre = null;
		if (e.isControlDown()) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_X: ordre = "cut"; break;
				case KeyEvent.VK_V: ordre = "paste"; break;
				case KeyEvent.VK_Z: ordre = "undo"; break;
				case KeyEvent.VK_Y: ordre = "redo"; break;
			}
			if (ordre == null) return false;
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ordre));
			return true;
		}
		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (!esborraSeleccio()) Retrocedir();
			return true;
		}
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			Suprimir();
			return true;
		}
		return false;
	}

	/////////////////////////// Modification

	private boolean nomesLectura()
	{
		return lacapsa == null || curpos.capsa.esNomesLectura();
	}

	/**
	 * Saves the state before a change so that it can be undone.
	 */
	private void guardaEstat()
	{
		guardaEstat(estat());
	}

	private void guardaEstat(Object[] estat)
	{
		if (!Version.WITH_UNDO) return;
		desfer.addElement(estat);
		refer.removeAllElements();
	}

	/**
	 * State that can be restored: the MathML and the caret index.
	 */
	private Object[] estat()
	{
		return new Object[] {XMLBoxUtils.toValidMathML(lacapsa, true), new Integer(index(curpos))};
	}

	public void clearUndoMemory()
	{
		desfer.removeAllElements();
		refer.removeAllElements();
	}

	private int index(BoxPosition p)
	{
		int i = 0;
		for (BoxPosition q = lacapsa.PosSeg_Fora(); !q.equals(p); i++) {
			BoxPosition n = goLeft(q, null, false);
			if (n.equals(q)) return i;
			q = n;
		}
		return i;
	}

	private void restaura(Vector de, Vector a)
	{
		if (de.isEmpty() || nomesLectura()) return;
		a.addElement(estat());
		Object[] estat = (Object[]) de.lastElement();
		de.removeElementAt(de.size() - 1);
		setString((String) estat[0], true);
		BoxPosition p = lacapsa.PosSeg_Fora();
		for (int i = ((Integer) estat[1]).intValue(); i > 0; i--) p = goLeft(p, null, false);
		curpos = p;
		acabaCanvi();
	}

	private void acabaCanvi()
	{
		Composa();
		sel = null;
		ancora = null;
		changeNotification();
		MouScrollPerVeureCaret();
		notifyChangePosition();
	}

	public void insertString(String s)
	{
		InsertString(s);
	}

	/**
	 * Inserts the MathML at the caret, replacing the selection. Text that is not MathML is inserted
	 * character by character.
	 */
	public void InsertString(String s)
	{
		if (nomesLectura() || s == null) return;
		AbstractBox arrel = null;
		if (s.trim().startsWith("<")) {
			try {
				arrel = new MathML2Box().parse(s);
			}
			catch (IllegalArgumentException e) {
				// Starts with < but is not MathML ("<3"): goes character by character.
			}
		}
		if (arrel == null) {
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < s.length(); i++)
				if (s.charAt(i) > ' ') b.append(char2script(s.charAt(i)));
			arrel = new MathML2Box().parse(b.toString());
		}
		AbstractBox frag = arrel.nfills == 1 ? arrel.TreureNoCalc(0) : arrel;
		guardaEstat();
		esborraSeleccioNoCalc();
		curpos = InsertString(this, curpos, frag);
		acabaCanvi();
	}

	/**
	 * Inserts the boxes of the fragment at the position and returns the new caret position: the
	 * caret mark of the fragment, if there is one, or the first empty row, or the end of what was
	 * inserted.
	 */
	protected BoxPosition InsertString(Formula editor, BoxPosition pos, AbstractBox frag)
	{
		AbstractBox fila = pos.capsa;
		int p = pos.pos;
		if (fila instanceof TextBox) return ((TextBox) fila).insereix(p, frag);
		AbstractBox[] items;
		if (frag instanceof TokensBox) {
			items = new AbstractBox[frag.nfills];
			System.arraycopy(frag.fill, 0, items, 0, items.length);
		}
		else if (frag instanceof EmptyBox) items = new AbstractBox[0];
		else items = new AbstractBox[] {frag};
		if (items.length == 0) return pos;
		if (fila instanceof EmptyBox) {
			AbstractBox t = new TokensBox();
			fila.pare.SubstitueixCapsa(t, fila.p_en_pare, null);
			fila = t;
			p = 0;
		}
		for (int i = 0; i < items.length; i++)
			fila.AfegirNoCalc(items[i], p + i);
		BoxPosition c = null;
		for (int i = 0; i < items.length && c == null; i++) c = treuMarca(items[i]);
		for (int i = 0; i < items.length && c == null; i++) c = buida(items[i]);
		return c != null ? c : new BoxPosition(fila, p + items.length);
	}

	private BoxPosition treuMarca(AbstractBox b)
	{
		if (SpecialSymbolBox.isCaret(b) && b.pare != null && b.pare.esFila()) {
			AbstractBox fila = b.pare;
			int i = b.p_en_pare;
			BoxPosition c = treu(fila, i);
			// The mark stands before the slot the template applies to: the caret goes into it, and
			// a slot that is all its row stands for the row.
			if (c.capsa != fila || i >= fila.nfills || !(fila.fill[i] instanceof EmptyBox)) return c;
			AbstractBox e = fila.fill[i];
			if (fila.nfills == 1 && fila.pare != null) fila.pare.SubstitueixCapsa(e, fila.p_en_pare, null);
			return new BoxPosition(e, 0);
		}
		for (int i = 0; i < b.nfills; i++) {
			BoxPosition c = treuMarca(b.fill[i]);
			if (c != null) return c;
		}
		return null;
	}

	private BoxPosition buida(AbstractBox b)
	{
		if (b instanceof EmptyBox) return new BoxPosition(b, 0);
		for (int i = 0; i < b.nfills; i++) {
			BoxPosition c = buida(b.fill[i]);
			if (c != null) return c;
		}
		return null;
	}

	/**
	 * Removes child i from the row; a row left without children becomes empty.
	 */
	private BoxPosition treu(AbstractBox fila, int i)
	{
		if (fila instanceof TextBox) return ((TextBox) fila).treuCaracter(i);
		fila.TreureNoCalc(i);
		return fila.posicioDespresDeTreure(i);
	}

	/**
	 * Deletes the selection or what follows the caret: a token, or a structure in two goes (it is
	 * selected first). At the end of a slot, deletes the structure if all its slots are empty.
	 */
	public void Suprimir()
	{
		if (nomesLectura() || esborraSeleccio()) return;
		AbstractBox fila = curpos.capsa;
		if (curpos.pos < fila.nfills && fila.fill[curpos.pos].nfills > 0) {
			// A structure is first selected; the next deletion removes it.
			setCaret(new BoxPosition(fila, curpos.pos + 1), false);
			setCaret(new BoxPosition(fila, curpos.pos - 1), true);
			repaint();
			return;
		}
		if (curpos.pos < fila.nombrePosicions()) {
			guardaEstat();
			curpos = treu(fila, curpos.pos);
		}
		else if (!esborraEstructura()) return;
		acabaCanvi();
	}

	/**
	 * Deletes what precedes the caret; at the start of a slot, the structure if it is empty, and
	 * otherwise the caret moves to the left.
	 */
	public void Retrocedir()
	{
		if (nomesLectura()) return;
		AbstractBox fila = curpos.capsa;
		if (curpos.pos > 0) {
			guardaEstat();
			curpos = treu(fila, curpos.pos - 1);
		}
		else if (!esborraEstructura()) {
			setCaret(goLeft(curpos, null, true), false);
			notifyChangePosition();
			return;
		}
		acabaCanvi();
	}

	private boolean esborraEstructura()
	{
		AbstractBox est = curpos.capsa.pare;
		if (est == null || est.pare == null || !est.pare.esFila() || !est.isEmpty(this)) return false;
		guardaEstat();
		curpos = treu(est.pare, est.p_en_pare);
		return true;
	}

	/////////////////////////// Selection

	protected void unselectArea()
	{
		sel = null;
		ancora = null;
		repaint();
	}

	protected AbstractSelection getSelectedArea()
	{
		return sel;
	}

	/**
	 * Selection to be painted.
	 */
	public AbstractSelection getSeleccio()
	{
		return getSelectedArea();
	}

	protected boolean isSelectionEmpty()
	{
		return sel == null || !sel.espotcopiar();
	}

	protected String script(AbstractSelection s)
	{
		return s.script();
	}

	private boolean esborraSeleccio()
	{
		if (isSelectionEmpty() || nomesLectura()) return false;
		guardaEstat();
		esborraSeleccioNoCalc();
		acabaCanvi();
		return true;
	}

	private void esborraSeleccioNoCalc()
	{
		AbstractSelection s = getSelectedArea();
		if (s == null || !s.espotcopiar()) return;
		curpos = s.esborra();
		sel = null;
		ancora = null;
	}

	/////////////////////////// Clipboard and commands

	public void setFormulaTransfer(FormulaTransfer t)
	{
		if (transfer != null) transfer.unregister();
		transfer = t;
		if (t != null) t.register(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		String c = e.getActionCommand();
		if (c == null || lacapsa == null) return;
		if (c.equals("copy") || c.equals("cut")) {
			if (isSelectionEmpty() || transfer == null) return;
			transfer.copia(script(getSelectedArea()));
			if (c.equals("cut")) esborraSeleccio();
		}
		else if (c.equals("paste")) {
			String s = transfer == null ? null : transfer.enganxa();
			if (s != null) InsertString(s);
		}
		else if (c.equals("undo")) restaura(desfer, refer);
		else if (c.equals("redo")) restaura(refer, desfer);
		else if (menu != null && menu.getClientProperty("capsa") instanceof AbstractMatrixBox) {
			AbstractMatrixBox m = (AbstractMatrixBox) menu.getClientProperty("capsa");
			menu = null;
			AbstractBox cella = curpos.capsa;
			while (cella.pare != null && cella.pare != m) cella = cella.pare;
			Object[] abans = estat();
			if (m.canviaMida(c, cella.pare == m ? cella.p_en_pare : 0)) {
				guardaEstat(abans);
				curpos = m.PosSeg_Fora();
				acabaCanvi();
			}
		}
	}

	/////////////////////////// Context menu

	public void addMenuItem(String text, String ordre, FormulaEditor fe, boolean actiu)
	{
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(ordre);
		item.setEnabled(actiu);
		item.addActionListener(this);
		menu.add(item);
	}

	private void mostraMenu(MouseEvent e)
	{
		if (nomesLectura()) return;
		AbstractBox b = lacapsa.deepExplore(new Cercador(), -1, e.getX() - tl.x, e.getY() - tl.y);
		menu = new JPopupMenu();
		for (; b != null && menu.getComponentCount() == 0; b = b.pare) {
			menu.putClientProperty("capsa", b);
			b.buildContextualMenu(this);
		}
		if (menu.getComponentCount() > 0) menu.show(parentComponent, e.getX(), e.getY());
	}

	/**
	 * Finds the innermost box that contains the point.
	 */
	private static class Cercador implements BoxVisitor
	{
		public int preVisitBox(AbstractBox b, int nivell, int mx, int my)
		{
			return b.esInterior(mx, my) ? CONTINUE : BREAK;
		}

		public int postVisitBox(AbstractBox b, int nivell, int mx, int my)
		{
			return STOP;
		}
	}

	/**
	 * Stops the search at a box under the point that has a context menu.
	 */
	public int preVisitBox(AbstractBox b, int nivell, int mx, int my)
	{
		if (!b.esInterior(mx, my)) return BREAK;
		return b instanceof AbstractMatrixBox ? STOP : CONTINUE;
	}

	public int postVisitBox(AbstractBox b, int nivell, int mx, int my)
	{
		return CONTINUE;
	}

	/////////////////////////// Mouse

	private BoxPosition posicio(MouseEvent e)
	{
		return BoxPosition.mesPropera(lacapsa, new Point(e.getX() - tl.x, e.getY() - tl.y));
	}

	public void mousePressed(MouseEvent e)
	{
		parentComponent.requestFocus();
		if (lacapsa == null) return;
		boolean dreta = SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger();
		setCaret(posicio(e), false);
		if (dreta) {
			notifyChangePosition();
			mostraMenu(e);
			return;
		}
		draggingState = DRAGGING_SELECTION;
		notifyChangePosition();
	}

	public void mouseDragged(MouseEvent e)
	{
		if (draggingState > DRAGGING_SELECTION && transfer != null && getSelectedArea() != null) {
			arrossega(e);
			return;
		}
		if (draggingState != DRAGGING_SELECTION || lacapsa == null) return;
		setCaret(posicio(e), true);
		notifyChangePosition();
	}

	/**
	 * Drags the MathML of the selection (the dragged box, in subclasses) out of the component,
	 * with the data that the transfer adds to it.
	 */
	private void arrossega(MouseEvent e)
	{
		final Transferable dades = transfer.dades(script(getSelectedArea()));
		JComponent c = (JComponent) parentComponent;
		c.setTransferHandler(new TransferHandler() {
			public int getSourceActions(JComponent c)
			{
				return COPY;
			}

			protected Transferable createTransferable(JComponent c)
			{
				return dades;
			}
		});
		c.getTransferHandler().exportAsDrag(c, e, TransferHandler.COPY);
		draggingState = 0;
	}

	public void mouseReleased(MouseEvent e)
	{
		if (draggingState == DRAGGING_SELECTION) draggingState = 0;
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}
}
