/*
 * Extends the base formula editor with behaviour keyed on box ids: boxes carrying an id or
 * internal id can be highlighted, hovered as draggable, given special tooltips and looked up, all
 * through getBox and its IDSearchVisitor tree walk. mouseMoved records the hovered box in
 * draggedBox. That field then drives the drag colour in getColor and the tooltip. Once
 * mousePressed sets draggingState to DRAGGING_BOX, it also drives the selection reported by
 * getSelectedArea. Content and caret changes are forwarded to ActionListeners as "changed" and
 * "positionChanged", and exchangeProperties reads or writes the editor's settings through a
 * PropertiesFilter.
 */
package com.braberex.formula.ext;

import com.braberex.formula.Formula;
import com.braberex.formula.FormulaEditor;
import com.braberex.formula.ScrollPaneWraper;
import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.BoxPosition;
import com.braberex.formula.box.BoxVisitor;
import com.braberex.formula.box.CommandBox;
import com.braberex.formula.box.EmptyBox;
import com.braberex.formula.box.MatrixBox;
import com.braberex.formula.box.PlainEditBox;
import com.braberex.formula.box.TokensBox;
import com.braberex.formula.ext.selection.SelectionPainterExt;
import com.braberex.formula.font.MathFontUtils;
import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.script.MathML2Box;
import com.braberex.formula.script.XMLBoxUtils;
import com.braberex.formula.selection.AbstractSelection;
import com.braberex.formula.selection.TokensSelection;
import com.braberex.formula.system.MessageBox;
import com.braberex.formula.system.OmegaSystem;
import com.braberex.lang.LangLoader;
import com.braberex.lang.formula.FormulaEditorText;
import com.braberex.util.PropertiesFilter;
import com.braberex.util.swing.PropertiesDialog;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class FormulaEditorExt extends FormulaEditor implements FormulaControllerInterface 
{
	protected FormulaEditorText txt = null;
	/**
	 * Value put in the inherited draggingState during a box drag; mousePressed sets it, while
	 * unselectArea and mouseExited reset it to 0.
	 */
	protected final static int DRAGGING_BOX = 131073;
	/**
	 * Box under the mouse that matched the draggable ids, set by mouseMoved and cleared by
	 * mouseExited and unselectArea; FormulaTransferExt reads it to add id flavors to the
	 * transferred data.
	 */
	AbstractBox draggedBox = null;
	/**
	 * Default characters handed to MathML2Box.char2MathML by char2script; replaced through the
	 * "variablesChars" property.
	 */
	private final static String defaultVarChar = "$_#@";
	/**
	 * A typed '*' is swapped for asteriscChar before conversion in char2script; changeable through
	 * the "asteriscChar" property.
	 */
	private final static char defaultAsteriscChar = '*';

	private String varChars = defaultVarChar;
	private char asteriscChar = defaultAsteriscChar;
	private boolean editable = true;
	private boolean selectable = true;
	/**
	 * When true, mouseMoved accepts any box with an id or internal id instead of only the ids in
	 * draggableSet.
	 */
	private boolean allDraggable = false;

	private final static Color defaultDragColor = new Color(220,170,255);
	private Color dragColor = defaultDragColor;
	/**
	 * Boxes whose id or internalID is in this set are painted with colors[13] by getColor;
	 * exchangeProperties and setHighlightIDs replace the whole set rather than merging.
	 */
	private Set highlightSet = new HashSet(); // una llista d'ids de Strings
	private Set draggableSet = new HashSet(); // una llista d'ids de Strings
	/**
	 * Special tooltip messages by id; getToolTipText puts them before the standard tip.
	 */
	private Hashtable specialTips = new Hashtable(); // una llista de ids de Strings i missatges corresponents

	private JComponent component;
	/**
	 * Matrix size last confirmed in showMatrixDialog, offered as the default the next time; starts
	 * at 3 by 3.
	 */
	private int lastRows = 3;
	private int lastCols = 3;

	public FormulaEditorExt(String linia, ScrollPaneWraper _pane, JComponent _component)  {
		super(linia, AbstractBox.default_font, _pane, null, _component);
		component = _component;
		txt = (FormulaEditorText)LangLoader.getInstance(FormulaEditorText.class);
		// Both replacements happen after super(); removing the inherited painter before adding the
		// new one keeps the two from painting together.
		this.setFormulaTransfer(new FormulaTransferExt()); // segur que es el transfer que toca
		setFontUtils(new MathFontUtils());

		// override the selection painter
		removePaintListener(selectionPainter);
		selectionPainter = new SelectionPainterExt(this);
		addPaintListener(selectionPainter);

	}


	/**
	 * Starts with the empty document "<math/>" and wraps the Swing scroll pane for the base
	 * editor.
	 */
	public FormulaEditorExt(JScrollPane _pane, JComponent component) {
		this("<math/>", new ScrollPaneWraper(_pane), component);
	}

	protected boolean doubleBuffering() { return false; }


	/**
	 * Example: if asteriscChar is set to 'x', a typed '*' is scripted as if 'x' had been typed.
	 */
	public String char2script(char c) { 
		if (c == '*') c = asteriscChar;
		return MathML2Box.char2MathML(c, varChars);
	}

	/**
	 * The standard tip is the drag hint while a box is hovered; otherwise it is the context-menu
	 * hint when deepExplore finds something at the point shifted by the origin tl. A special tip
	 * for the id then takes priority. For example, special "Angle" with standard "D" gives "Angle
	 * (D)", and with neither the result is null.
	 */
	public String getToolTipText(MouseEvent event) {
		Point pos = event.getPoint();

		// first, the standard tips
		String tip = null;
		String id = null;
		if (draggedBox != null) {
			id = draggedBox.id;
			tip = txt.FE_TT_DRAG_ELEMENT;
		}
		else if (lacapsa.deepExplore(this, 5, pos.x-tl.x, pos.y-tl.y) != null)
			tip = txt.FE_TT_ON_CONTEXT_MENU;


		// second, the special ones
		if (id == null)  // if id is found no need to search again
			id = getIDAt(pos, specialTips.keySet(), false);
		String special = null;
		if(id != null) 
			special = (String) specialTips.get(id);

		// the special ones has priority...
		if (tip == null) tip = special;
		else if (special != null) tip = special + " (" + tip + ")";

		return tip;
	}

	/**
	 * Focus goes to the parent component: requestFocusInWindow when OmegaSystem.versio_java is at
	 * least 3, plain requestFocus otherwise.
	 */
	public void requestFocus() {
		if (parentComponent != null) {
			if ( OmegaSystem.versio_java >= 3)
				parentComponent.requestFocusInWindow();
			else
				parentComponent.requestFocus(); // java 2
		}
	}


	/**
	 * Updates the edit style across lacapsa with the negated flag, and stops the caret when
	 * read-only or restarts it when editable.
	 */
	public void setEditable(boolean ok) {
		PlainEditBox.posaEstilEdicio(lacapsa, 2, !ok);
		if (!ok) theCaret.stop();
		else theCaret.start();
		editable = ok;
	}

	public boolean isEditable() { return editable; }

	/**
	 * Only a pure TokensSelection can be given an id. When the dialog returns "Ok", the selection
	 * is replaced by the result of canviaAtribut and the caret follows it; any other answer
	 * changes nothing.
	 */
	public void setId() {
		if (sel == null) return;
		if (!(sel instanceof TokensSelection)) return;
		TokensSelection sel2 = (TokensSelection)sel;
		if (!sel2.isPure()) return;
		MessageBox mb = new MessageBox(getMainFrame(), txt.FE_DIAL_ID, 3);
		TextField textField = new TextField(14);
		mb.add(txt.FE_DIAL_ID_MSG, textField);
		textField.requestFocus();
		if (mb.showDialog().equals("Ok")) {
			sel = sel2.canviaAtribut(this, textField.getText());
			curpos = sel.getCurpos();
		}
	}


	public Font getFont() { return getDefaultFont(); }
	/**
	 * lacapsa is recomposed so the layout matches the new font size before repainting.
	 */
	public void setFont(Font font) { 
		setDefaultFont(font);
		lacapsa.Composa(this); 
		repaint();
	}


	public boolean executeCommand(Object o) {
		return false;
	}

	public Color getColor(int indexColor, AbstractBox target) {
		// Only index 13 is overridden here. The hovered draggedBox gets dragColor, and a box whose
		// id or internalID is in highlightSet gets colors[13]; everything else falls through to
		// the base colours.
		if (indexColor == 13) { // dragged box
			if (target == draggedBox)
				return dragColor;
			if ((target.id != null && highlightSet.contains(target.id)) || (target.internalID != null && highlightSet.contains(target.internalID)))
				return colors[13];
		}
		return super.getColor(indexColor, target);
	}


	public boolean isEmpty() {
		// True for an EmptyBox root or a root with exactly one child that is an EmptyBox.
		return lacapsa instanceof EmptyBox ||  ( lacapsa.nfills == 1 && lacapsa.fill[0] instanceof EmptyBox );
	}
	public void clear() {
		setString("<math/>", true);
		parentComponent.invalidate(); 
		parentComponent.repaint(); 
	}

	public String getText() { return XMLBoxUtils.toValidMathML(lacapsa, true);  }
	/**
	 * After the content is replaced, listeners receive "changed" and then "positionChanged".
	 */
	public void setText(String str) { 

		setString(str, true);
		if (component != null) {
			component.revalidate();
			component.repaint();
		}
		changeNotification();
		notifyChangePosition();
	}

	/**
	 * Scripts the box tree inside an explicitly opened and closed math tag with its own
	 * BoxScripting settings, separately from the MathML produced by getText.
	 */
	public String getXMLForLocalization() { 
		BoxScripting scripter = new BoxScripting(1, " ", "\n", new int[0]);
		scripter.openTag("math");
		lacapsa.script(scripter);
		scripter.closeTag();
		
		return scripter.toString();
	}
	
	public Dimension getMargins() { 
		Point tl = getOrigin();
		return new Dimension(tl.x, tl.y);
	}
	public Object getSyncObj() { return this; }

	/**
	 * Starts at an outer end of lacapsa (PosSeg_Fora when increasing, PosAnt_Fora otherwise) and
	 * applies goLeft positions times with the flag !increasing. For example, (2, true) starts at
	 * PosSeg_Fora and takes two goLeft steps with false, then scrolls the caret into view and
	 * notifies.
	 */
	public void setCaretPosition(int positions, boolean increasing) {
		if (increasing) 
			curpos = lacapsa.PosSeg_Fora();
		else
			curpos = lacapsa.PosAnt_Fora();
		for (int i=0; i<positions; i++) {
			curpos = goLeft(curpos, null, !increasing);
		}
		MouScrollPerVeureCaret();
		notifyChangePosition();
	}

	/**
	 * Counts goLeft steps with the flag true from curpos until a step returns an equal position;
	 * the count is the result, so 0 when already at that end. The loop ends only when goLeft
	 * reaches such a fixed point.
	 */
	public int getCaretPosition() {
		BoxPosition old = curpos;
		int i = 0;
		do {
			BoxPosition pos = goLeft(old, null, true);
			if (old.equals(pos))
				return i;
			else {
				old = pos;
				i++;
			}
		}
		while (true);
	}

	/**
	 * If the fragment is, or wraps through single children, an empty MatrixBox, its size is asked
	 * first; the rows field is enabled only when the matrix has more than one row, and likewise
	 * for columns. Cancelling returns the unchanged field this.curpos and inserts nothing.
	 */
	protected BoxPosition InsertString(Formula editor, BoxPosition curpos, AbstractBox fill) {

		MatrixBox mb = findMatrix(fill);

		if (mb != null && mb.isEmpty(editor)) {
			if ( showMatrixDialog(mb, mb.files >  1, mb.columnes > 1) == null )
				return this.curpos; // tot va malament, no canviem res
		}
		return super.InsertString(editor, curpos, fill);
	}

	/**
	 * Descends through boxes with exactly one child. A box with no children or several children
	 * met before a MatrixBox gives null.
	 */
	private MatrixBox findMatrix(AbstractBox frag) {
		if (frag == null) return null;

		while (!(frag instanceof MatrixBox)) {
			if (frag.nfills != 1) return null;
			else frag = frag.fill[0];
		}

		return (MatrixBox)frag;
	}


	/** shows a dialog to select the size of the matrix */
	public MatrixBox showMatrixDialog(MatrixBox mb, boolean rows, boolean cols) {
		String labels[] = {txt.FE_DIAL_MATRIX_ROWS, txt.FE_DIAL_MATRIX_COLS};

		// A disabled dimension is fixed at "1"; for example, rows enabled and columns disabled
		// with lastRows 3 shows 3 and 1.
		String values[] = { rows ? ""+lastRows : "1", cols ? ""+lastCols : "1" };
		boolean enabled[] = { rows, cols };
		boolean correct = false;
		int c = lastCols;
		int f = lastRows;

		// The dialog is shown again until both values parse and lie in 1..100; bad or out-of-range
		// input raises NumberFormatException and loops, and only "cancel" leaves early with null.
		while (!correct){
			try {
				String result[] = PropertiesDialog.showDialog(getComponent(), txt.FE_DIAL_MATRIX, labels, values, enabled) ; 
				if (result[0] == "cancel") return null;
				f = Integer.parseInt(result[1]);
				c = Integer.parseInt(result[2]);
				if (!(f>=1 && f <= 100 && c >=1 && c <= 100)) throw new NumberFormatException();
				correct = true;
				// Only enabled dimensions update the remembered sizes, so a fixed 1 does not
				// overwrite lastRows or lastCols.
				if (rows)lastRows = f;
				if (cols)lastCols = c;
			}
			catch (NumberFormatException e) { correct = false; }
		}

		// A new matrix is built with columns first, as MatrixBox(c, f); an existing one is resized
		// in place and its children are rebuilt by inicialitzaFills.
		if (mb == null) mb = new MatrixBox(c, f);
		else {
			mb.files = f;
			mb.columnes = c; 
			mb.nfills = 0; // TODO: netejar estils tambe
		}
		mb.inicialitzaFills();

		return mb;
	}

	public void setSelectable(boolean _selectable) {
		// Dropping the current selection keeps no selection alive after selection is turned off.
		selectable = _selectable; 
		unselectArea();
	}
	public boolean isSelectable() {
		return selectable;
	}

	public String getSelection() {
		if (sel == null || !sel.espotcopiar()) return null;
		else return script(sel);
	}
	public void unselectArea() {
		super.unselectArea();
		// A box drag ends together with the selection.
		if (draggingState == DRAGGING_BOX) {
			draggedBox = null;
			draggingState = 0;
		}
	}

	public AbstractSelection getSelectedArea() {
		// During a box drag, the selection is the token block around draggedBox and not the
		// inherited one.
		if (draggingState == DRAGGING_BOX) {
			return getBoxSelection(draggedBox);
		}
		else 
			return super.getSelectedArea();
	}

	public boolean isSelectionEmpty() {
		if (draggingState == DRAGGING_BOX) 
			return draggedBox == null;
		else 
			return super.isSelectionEmpty();
	}
	
	/**
	 * Gets the selection containing the block of tokens that box is part of.
	 * If the box is neither a block of tokens nor inside one, it returns null.
	 * @param box box that is selected
	 * @return the selection
	 */
	protected AbstractSelection getBoxSelection(AbstractBox box) {
		BoxPosition pos0;
		BoxPosition pos1;

		// A TokensBox selects all its children from 0 to nfills, and a child of a TokensBox
		// selects only its own slot from p_en_pare to p_en_pare+1. Ends that land on a symbol are
		// moved one goLeft step: the start with flag true, the end with false.
		if (box instanceof TokensBox) {
			pos0 = new BoxPosition(box, 0);
			pos1 = new BoxPosition(box, box.nfills);
		}
		else if ((box.pare instanceof TokensBox)) {
			pos0 = new BoxPosition(box.pare, box.p_en_pare); 
			pos1 = new BoxPosition(box.pare, box.p_en_pare+1); 
		}
		else
			return null; // no selection -> no drag!

		if (esSymbol(pos0)) pos0 = goLeft(pos0, null, true);
		if (esSymbol(pos1)) pos1 = goLeft(pos1, null, false);

		return AbstractSelection.Selecciona(pos0, pos1, this);
	}

	public boolean isDraggingBox() {
		return draggingState == DRAGGING_BOX;
	}

	public void mousePressed(MouseEvent event) {
		// When selection is off, double clicks never reach the base handler, and any drag state it
		// began is cleared. unselectArea runs before DRAGGING_BOX is set, because in that state it
		// would also clear draggedBox.
		if (isSelectable() || event.getClickCount() != 2) 
			super.mousePressed(event);
		if (!isSelectable())
			draggingState = 0;
		if (draggedBox != null) { // box dragging
			unselectArea();
			draggingState = DRAGGING_BOX;
		}
	}

	public void mouseMoved(MouseEvent evt){
		super.mouseMoved(evt);
		if (lacapsa == null) return;
		Point pos = evt.getPoint();
		AbstractBox box;
		// allDraggable passes a null id set, so any id or internal id matches; otherwise only ids,
		// not internal ids, from draggableSet count. A repaint happens only when the hovered box
		// changes, so the drag colour follows the mouse.
		if (allDraggable)
			box = getBox(pos, null, true);
		else
			box = getBox(pos, draggableSet, false);

		if (box != null)
			setCursor(HAND_CURSOR);
		else
			setCursor(DEFAULT_CURSOR);
		
		if (draggedBox != box) {
			draggedBox = box;
			repaint();
		}
	}

	public void mouseExited(MouseEvent evt){
		super.mouseExited(evt);

		// Leaving the component ends any box drag and drops the hover.
		if (draggingState == DRAGGING_BOX)
			draggingState = 0;
		if (draggedBox != null) {
			draggedBox = null;
			repaint();
		}
	}


	/**
	 * Listener chain built by AWTEventMulticaster; null while no listener is registered.
	 */
	private ActionListener actionListener = null;

	public void addActionListener(ActionListener listener) {
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}

	public void removeActionListener(ActionListener listener) {
		actionListener = AWTEventMulticaster.remove(actionListener, listener);
	}

	public void raiseAction(ActionEvent e) {
		if (actionListener != null)
			actionListener.actionPerformed(e);
	}

	public void raiseAction(String s) {
		raiseAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, s));
	}

	/**
	 * "changed" is raised before the base notification, while "positionChanged" below is raised
	 * after it.
	 */
	public void changeNotification() {
		raiseAction("changed");
		super.changeNotification();
	}

	protected void notifyChangePosition() {
		super.notifyChangePosition();
		raiseAction("positionChanged");
	}


	protected boolean readOnlyKeyPressed(KeyEvent	event) {

		// With selection off, Shift combinations return false without reaching the base read-only
		// handling.
		if (event.isShiftDown() && !isSelectable())
			return false;

		return super.readOnlyKeyPressed(event);
	}


	protected boolean modifKeyPressed(KeyEvent	event) {
		int keyCode = event.getKeyCode();

		if (event.isControlDown() && !event.isAltDown()){

			if (event.isShiftDown()){
				switch (keyCode){

				case KeyEvent.VK_I: 						// ctrl + shift +I, ID
					setId();
					return true;

				default:
					break;
				}
			}
		}
		return super.modifKeyPressed(event);
	}

	public void keyReleased(KeyEvent evt) {
		if (evt.isConsumed()) return;
		super.keyReleased(evt);
	}

	public void keyTyped(KeyEvent evt) {
		if (evt.isConsumed()) return;
		char c = evt.getKeyChar();

		// Only a backslash typed in an editable editor is handled here. Inside a CommandBox it is
		// delegated to that box; otherwise a wcommand holding a backslash is inserted and the
		// caret is stepped back into it.
		if (c != '\\' || !isEditable()){
			super.keyTyped(evt);
			return;
		}

		CommandBox cb = (CommandBox)curpos.BuscaPareTipus(CommandBox.class);
		if (cb != null) {
			cb.doBackSlash(this);
			return;
		}

		InsertString("<wcommand><ms lquote='' rquote=''>\\</ms></wcommand>");
		curpos = goLeft(curpos, null, true); // inside so must be true!



		repaint();

	}

	/**
	 * Each setting goes through the filter with its current value, the action and a default, and
	 * the returned value is stored. Font size defaults to AbstractBox.default_font's size and the
	 * margins to 10 and 16. The filter is returned so callers can use it.
	 */
	public Object exchangeProperties(Properties props, int action) {

		PropertiesFilter vars = PropertiesFilter.createPropertiesFilter( props );

		boolean _editable = editable;
		int fontSize 		= vars.exchangeInt( "fontSize", getFont().getSize(), action, AbstractBox.default_font.getSize());

		HashSet ini = new HashSet();
		highlightSet 		= (Set)vars.exchangeObject("highlightIDs", highlightSet, action, ini);
		draggableSet 		= (Set)vars.exchangeObject("draggableIDs", draggableSet, action, ini);
		specialTips 		= (Hashtable)vars.exchangeObject("IDmessages", specialTips, action, new Hashtable());

		allDraggable 		= vars.exchangeBoolean("draggableAll", allDraggable, action, false);

		_editable	 		= vars.exchangeBoolean("editableAll", isEditable(), action, true);


		tl.x 		= vars.exchangeInt("marginX", tl.x, action, 10);
		tl.y 		= vars.exchangeInt("marginY", tl.y, action, 16);
		varChars		= vars.exchangeString("variablesChars", varChars, action, defaultVarChar);
		asteriscChar	= vars.exchangeChar("asteriscChar", asteriscChar, action, defaultAsteriscChar);

		exchangeColorProperties(this, vars, action);
		dragColor	= (Color)vars.exchangeObject("draggableColor",dragColor, action, defaultDragColor);

		// Font size and editability are applied to the editor only for action LOAD. All other
		// fields are assigned for every action.
		if (action == LOAD){
			setFont(this.getFont().deriveFont((float)fontSize)); 
			setEditable(_editable);
		}
		return vars;
	}
	
	/**
	 * Static so any Formula can share it: five colour slots (0, 3, 11, 6, 13) are mapped to
	 * property names, each defaulting to AbstractBox.default_colors at the same index.
	 */
	public static Object exchangeColorProperties(Formula formula, Properties props, int action){
		PropertiesFilter vars = PropertiesFilter.createPropertiesFilter( props ); 
		
		formula.colors[0]	= (Color)vars.exchangeObject("identColor", formula.colors[0], action,  AbstractBox.default_colors[0]);
		formula.colors[3]	= (Color)vars.exchangeObject("symbolColor", formula.colors[3], action,  AbstractBox.default_colors[3]);
		formula.colors[11]	= (Color)vars.exchangeObject("bgColor", formula.colors[11], action,  AbstractBox.default_colors[11]);
		formula.colors[6]	= (Color)vars.exchangeObject("argumentColor", formula.colors[6], action,  AbstractBox.default_colors[6]);
		formula.colors[13]	= (Color)vars.exchangeObject("highlightColor", formula.colors[13], action,  AbstractBox.default_colors[13]);
		
		return vars;
	}

	// these versions as objects are just here to have a correct attribute name
	/** comma separated list of ids */
	public void setHighlightIDs(String str) {
		// The comma-separated text is turned into a HashSet by PropertiesFilter.toObject;
		// getHighlightIDs converts back with PropertiesFilter.toString.
		highlightSet = (Set) PropertiesFilter.toObject(str, HashSet.class);
	}
	public String getHighlightIDs() {
		return PropertiesFilter.toString(highlightSet);
	}

	/**
	 * Gives null when no box at the point matches acceptedIDs.
	 */
	public String getIDAt(Point pos, Collection acceptedIDs, boolean internal) {
		AbstractBox box = getBox(pos, acceptedIDs, internal);
		if (box == null) return null;
		// internal selects which attribute is returned: internalID when true, id when false.
		if (internal) return box.internalID;
		else return box.id;
	}

	/**
	 * Searches the whole tree (no point) for a box whose id or internal id equals id, and returns
	 * that box as MathML.
	 */
	public String getElement(String id) {
		if (id == null || lacapsa == null) return null;
		AbstractBox selectedBox = getBox(null, Collections.singleton(id), true);
		if (selectedBox == null) return null;
		return XMLBoxUtils.toValidMathML(selectedBox, true);
	}
	protected AbstractBox getBox(Point pos, Collection acceptedIDs, boolean internal) {
		// No tree or an empty id collection gives null, while a null collection accepts any id. A
		// null point switches to searching all boxes, and the substitute Point only feeds
		// deepExplore coordinates shifted by the origin tl.
		if (lacapsa == null || (acceptedIDs != null && acceptedIDs.isEmpty())) 
			return null;

		IDSearchVisitor visitor = new IDSearchVisitor(acceptedIDs, internal, pos == null);
		if (pos == null)
			pos = new Point();

		return  lacapsa.deepExplore(visitor, -1, pos.x-tl.x, pos.y-tl.y);
	}
	
	/**
	 * In all-boxes mode every box is tested in preVisitBox and the first match stops the walk. In
	 * point mode, branches whose area does not contain the point are cut off in preVisitBox, and
	 * testing happens in postVisitBox.
	 */
	private class IDSearchVisitor implements BoxVisitor {

		private Collection acceptedIDs;
		private boolean acceptInternalIDs;
		private boolean allBoxes;

		IDSearchVisitor(Collection acceptedIDs, boolean acceptInternalIDs, boolean allBoxes) {
			this.acceptedIDs = acceptedIDs;
			this.acceptInternalIDs = acceptInternalIDs;
			this.allBoxes = allBoxes;
		}
		
		public int preVisitBox(AbstractBox b,int level, int mx, int my) {
			if (!allBoxes) {
				if (b.esInterior(mx, my)) 
					return CONTINUE;
				else 
					return BREAK;
			}
			else {
				return testBox(b);
			}
		}

		public int postVisitBox(AbstractBox b,int level, int mx, int my) {

			if (allBoxes) // in preVisit
				return CONTINUE; 

			return testBox(b);
		}

		/**
		 * The id is checked first, and the internal id only when acceptInternalIDs is set; a null
		 * acceptedIDs accepts any non-null value. A match returns STOP to end the walk.
		 */
		private int testBox(AbstractBox b) {
			String maybeID = b.id;
			String maybeInternalID = b.internalID;

			boolean matches = (maybeID != null && (acceptedIDs == null || acceptedIDs.contains(maybeID)));
			if (!matches && acceptInternalIDs && maybeInternalID != null && (acceptedIDs == null || acceptedIDs.contains(maybeInternalID)))
				matches = true;

			if (matches) 
				return STOP;
			else
				return CONTINUE;
		}
	}

}
