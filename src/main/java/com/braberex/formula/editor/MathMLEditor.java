package com.braberex.formula.editor;

import com.braberex.formula.ext.FormulaComponent;
import com.braberex.formula.ext.FormulaControllerInterface;
import com.braberex.formula.ext.FormulaEditorExt;
import com.braberex.formula.font.MathFontUtils;
import com.braberex.formula.toolbar.ToolBar;
import com.braberex.formula.toolbar.ToolBarItem;
import com.braberex.formula.toolbar.ToolBarItemListener;
import com.braberex.formula.toolbar.ToolBarView;
import com.braberex.lang.LangLoader;
import com.braberex.lang.formula.FormulaEditorText;
import com.braberex.util.IOProperties;
import com.braberex.util.PropertiesFilter;
import com.braberex.util.ResourcesAccessor;
import com.braberex.util.swing.KeyShortcutListener;
import com.braberex.util.swing.MessageDialogs;
import com.braberex.util.swing.PropertiesEditDialog;
import com.braberex.util.swing.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/** 
 * MathMLEditor is a Java Swing component used to edit MathML formulas
 * with a friendly WYSIWYG user format interface.
 * 
 */
public class MathMLEditor extends TitledPanel implements ToolBarItemListener, 
		                                     ActionListener, IOProperties, MouseListener, KeyListener
{
	private FormulaEditorText txt;
	/**
	 * ToolBarView of the palette.
	 */
	protected final ToolBarView toolBarView;
	private FormulaEditorExt formulaControl;
	private FormulaComponent formulaComponent;
	private JMenuBar menuBar;
	/**
	 * Debug menu, hidden unless the debug property is set.
	 */
	protected JMenu debugMenu;
	private JMenuItem propertiesMenuItem;
	/**
	 * Font utils of the formula controller.
	 */
	protected final MathFontUtils fontUtils;
	private ToolBar toolbar;
	private KeyShortcutListener shortcutListener;
	private JDialog paletteDialog;
	/**
	 * Palette is hidden.
	 */
	public static final int PALETTE_HIDDEN = -1;
	/**
	 * Palette visible as part of the component.
	 */
	public static final int PALETTE_VISIBLE = 1;
	/**
	 * Palette visible in a floatable window.
	 */
	public static final int PALETTE_FLOATABLE = 2;
	private int currentPaletteMode = PALETTE_HIDDEN;
	private PropertiesEditDialog propDialog=null; //Dialog for option input
	private boolean debug = false;
	private boolean showBorder = true;
	private boolean editable = true;
	private String showPalette = "true";

	/**
	 * The Math ML editor constructor.
	 */
	public MathMLEditor()
	{
		super();
		txt = (FormulaEditorText) LangLoader.getInstance(FormulaEditorText.class);
		this.setTitle(txt.EA_FORMULA_TITLE);
		formulaComponent = new FormulaComponent(true, "<math/>", getControllerClass());
		formulaControl=(FormulaEditorExt)formulaComponent.getController();
		fontUtils = (MathFontUtils) formulaControl.getFontUtils();
		

		//Remove Formulacontrol's keylistener, and put MathMLEditor instead
		Component component=formulaControl.getComponent();
		// Key events must pass through this editor so toolbar shortcuts are checked before the
		// controller sees them. Leaving the controller's own listener attached would process every
		// key twice.
		component.removeKeyListener(formulaControl);
		component.addKeyListener(this);
		component.addMouseListener(this);

		formulaComponent.getScrollPane().setBorder(DEFAULT_BORDER);
		this.add(formulaComponent,BorderLayout.CENTER);

		toolBarView = new ToolBarView(null, 2, 32);
		toolBarView.addToolBarViewListener(this);
		toolBarView.setBorder(EMPTY_BORDER);
		toolBarView.setFocusable(false);
		
		toolBarView.getFormulaButtonRenderer().setFontUtils(fontUtils);

		menuBar=createMenuBar();

		shortcutListener = new KeyShortcutListener();
		shortcutListener.setActionListener(this);
		// Starts with no accepted shortcuts until a palette is set.
		shortcutListener.setAcceptedShortcuts(new Vector(0));
	}

	/**
	 * Class to use as controller of the editor.
	 * @return The controller class.
	 */
	protected Class getControllerClass()
	{
		return FormulaEditorExt.class;
	}

	/**
	 * Returns the formula controller.
	 * @return The formula controller.
	 */
	public FormulaControllerInterface getFormulaController()
	{
		return this.formulaControl;
	}

	/**
	 * Gets the component for listening.
	 * @return The formula component to listen.
	 */
	public JComponent getComponentForListening()
	{
		return formulaComponent.getComponent();
	}

	/**
	 * Clears the formula content.
	 */
	public void clear()
	{
		formulaControl.clear();
	}

	/**
	 * Checks if the formula is empty.
	 * @return True if the formula is empty, otherwise false.
	 */
	public boolean isFormulaEmpty()
	{
		return formulaControl.isEmpty();
	}

	/**
	 * Gives the focus to the formula editor component.
	 */
	public void giveFocusToFormula()
	{
		formulaControl.requestFocus();
	}
	/**
	 * Inserts a script corresponding to item of a toolbar.
	 * @param item Toolbar item.
	 * @param index Index of the item, or -1.
	 */
	public void ToolBarItemSelected(ToolBarItem item, int index)
	{
		// A null item is ignored. This covers shortcuts and typed characters that match no toolbar
		// item. The index argument is not used.
		if (item == null) return;
		formulaControl.insertString(item.getScript());
	}

	/**
	 *  Sets the toolbar used for insert formulas in the edited formula.
	 * @param toolbar The toolbar to set.
	 */
	public void setPalette(ToolBar toolbar)
	{
		this.toolbar = toolbar;
		if (toolbar == null) toolBarView.setToolBar(null);
		else if (toolBarView.getToolBar() != toolbar) 
		{
			toolBarView.setToolBar(toolbar);
			// A newly set toolbar with sections opens on its first section. A toolbar with no
			// sections leaves the selection untouched.
			if (toolbar.getSectionsNumber() > 0) toolBarView.setSelectedSection(0);
		}
		else if (toolBarView.getSelectedSection() < 0)
		{
			if (toolbar.getSectionsNumber() > 0) toolBarView.setSelectedSection(0);
		}
		// Without a toolbar, no shortcut is accepted.
		if (toolbar != null) shortcutListener.setAcceptedShortcuts(toolbar.getShortcuts());
		else shortcutListener.setAcceptedShortcuts(new Vector(1));
	}

	/**
	 * Sets a palette mode.
	 * @param mode Mode to set.
	 */
	public void setPaletteMode(int mode)
	{
		// Setting the current mode again does nothing. Otherwise the old mode is torn down before
		// the new one is built, so the view is never held in both places. Because the field starts
		// at PALETTE_HIDDEN, that mode is a no-op at first.
		if (currentPaletteMode != mode)
		{
			if (currentPaletteMode == PALETTE_VISIBLE)
				this.addNorthPanel(null);
			else if (currentPaletteMode == PALETTE_FLOATABLE) 
			{
				paletteDialog.setVisible(false);
				paletteDialog.getContentPane().remove(toolBarView);
			}
			currentPaletteMode = mode;
			if (currentPaletteMode != PALETTE_HIDDEN) 
			{
				if (currentPaletteMode == PALETTE_VISIBLE)
					this.addNorthPanelExpand(toolBarView);	
				else if (currentPaletteMode == PALETTE_FLOATABLE) 
				{
					this.createPaletteDialog();
					paletteDialog.getContentPane().add(toolBarView, BorderLayout.CENTER);
					this.showDialog(true);
				}
			}
		}		
	}

	private void createPaletteDialog()
	{
		// The dialog is created once and reused. It is non-modal, so the formula stays editable
		// while it is open.
		if (paletteDialog == null)
		{
			paletteDialog = new JDialog(JOptionPane.getFrameForComponent(this), txt.ME_DIAL_PAL_TITLE, false);
			paletteDialog.getContentPane().setLayout(new BorderLayout());
			// The palette dialog shows the editor's menu bar.
			paletteDialog.setJMenuBar(this.getMenuBar());
			paletteDialog.setSize(300, 80);
		}
	}

	/**
	 * Shows or hides the floating palette. It is only shown while this editor is visible, because
	 * its position is computed from the editor's location on screen.
	 */
	private void showDialog(boolean mode)
	{
		if (mode && !paletteDialog.isVisible())
		{
			paletteDialog.pack();
			if (isVisible())
			{
				try {
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					Point point = getLocationOnScreen();
					// The palette goes just above the editor. If that lands above the screen top,
					// it moves just below the editor instead. For example, with the editor at y=50
					// and 200 high and a dialog 80 high, -30 becomes -30+80+200=250.
					point = new Point(point.x, point.y-paletteDialog.getHeight());
					if (point.y < 0) point.y = point.y + paletteDialog.getHeight()+getHeight();
					// If the palette would run past the bottom of the screen, it is centred on the
					// editor instead.
					if (point.y+paletteDialog.getHeight()>screenSize.height) paletteDialog.setLocationRelativeTo(this);
					else paletteDialog.setLocation(point);
					paletteDialog.setVisible(true);
					this.giveFocusToFormula();
				} catch (IllegalStateException e)
				{}
			}
		}
		else if (!mode && paletteDialog.isVisible())
		{
			paletteDialog.setVisible(false);
		}
	}

	/**
	 * Creates the menubar of the editor.
	 * @return The created menubar.
	 */
	protected JMenuBar createMenuBar()
	{
		// Menu bar
		menuBar = new JMenuBar();

		String ctrl = KeyEvent.getKeyModifiersText(InputEvent.CTRL_MASK);

		//Edit menu

		JMenu editMenu = new JMenu(txt.IE_MENU_EDIT);
		// Each label shows the platform's name for the Ctrl modifier. The action command is read
		// by the controller when the item fires.
		JMenuItem undoItem = new JMenuItem(txt.IE_MENU_EDIT_UNDO+"  "+ctrl+"+Z", txt.IE_MENU_EDIT_UNDO_MN);
		undoItem.setActionCommand("undo");
		undoItem.addActionListener(formulaControl);
		editMenu.add(undoItem);

		JMenuItem redoItem = new JMenuItem(txt.IE_MENU_EDIT_REDO+"  "+ctrl+"+Y", txt.IE_MENU_EDIT_REDO_MN);
		redoItem.setActionCommand("redo");
		redoItem.addActionListener(formulaControl);
		editMenu.add(redoItem);

		editMenu.addSeparator();

		JMenuItem cutItem = new JMenuItem(txt.IE_MENU_EDIT_CUT+"  "+ctrl+"+X", txt.IE_MENU_EDIT_CUT_MN);
		cutItem.setActionCommand("cut");
		cutItem.addActionListener(formulaControl);
		editMenu.add(cutItem);

		JMenuItem copyItem = new JMenuItem(txt.IE_MENU_EDIT_COPY+"  "+ctrl+"+C", txt.IE_MENU_EDIT_COPY_MN);
		copyItem.setActionCommand("copy");
		copyItem.addActionListener(formulaControl);
		editMenu.add(copyItem);

		JMenuItem pasteItem= new JMenuItem(txt.IE_MENU_EDIT_PASTE+"  "+ctrl+"+V", txt.IE_MENU_EDIT_PASTE_MN);
		pasteItem.addActionListener(formulaControl);
		pasteItem.setActionCommand("paste");
		editMenu.add(pasteItem);

		menuBar.add(editMenu);

		//debug menu
		debugMenu= new JMenu("Debug");
		// Kept hidden until the debug property is set through exchangeProperties.
		debugMenu.setVisible(false);

		propertiesMenuItem=new JMenuItem("Edit Properties (DEBUG)");
		propertiesMenuItem.addActionListener(this);
		debugMenu.add(propertiesMenuItem);

		menuBar.add(debugMenu);



		return menuBar;
	}

	/**
	 * Gets the menubar used by this editor.
	 * @return Formula editor menubar.
	 */
	public JMenuBar getMenuBar()
	{
		return menuBar;
	}

	/**
	 * Method to respond any action observed in other components.
	 * @param e Action event.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source=e.getSource();

		if (source == shortcutListener)
		{
			// A shortcut that fires while no toolbar is set is ignored.
			if (toolbar != null)
			{
				ToolBarItem item = toolbar.getItem(shortcutListener.getShortcut());
				ToolBarItemSelected(item, -1);
			}
		}
		else if (source == propertiesMenuItem) editProperties();
	}

	/**
	 * Method to observe mouse event.
	 * @param e Mouse event to observe.
	 */
	public void mouseClicked(MouseEvent e)
	{
		// A single click reopens the floating palette after it has been closed.
		if (e.getClickCount() == 1)
		{
			if (currentPaletteMode == PALETTE_FLOATABLE)
			{
				showDialog(true);
			}
		}
	}
	public void mousePressed(MouseEvent e)
	{}
	public void mouseReleased(MouseEvent e)
	{}
	public void mouseEntered(MouseEvent e)
	{}
	public void mouseExited(MouseEvent e)
	{}
	/**
	 * Establishes the font accessor.
	 * @param accessor Font resources accessor.
	 */
	public void setFontAccessor(ResourcesAccessor accessor)
	{
		String error = fontUtils.setFontList(accessor, null);
		// An empty string means the font list was set without error. Any other text is shown to
		// the user as a warning.
		if (error.length() != 0) MessageDialogs.warningMessage(this, error);
	}
	/**
	 * Method for customizing graphics interface, or saving 
	 * current status of the interface. See IOProperties for more details.
	 * @param prop Properties to exchange.
	 * @param mode Mode in which properties are exchanged. @see IOProperties
	 * @return Properties used for exchange.
	 */
	public Object exchangeProperties(Properties prop, int mode)
	{

		PropertiesFilter filter = PropertiesFilter.createPropertiesFilter(prop);
		prop = filter;

		// In mode LOAD, an editable editor has draggableAll turned off, but only when that
		// property is present.
		if (mode == LOAD) {
			editable = filter.exchangeBoolean("editableAll", editable, mode, true);
			// Force formulacontrol to not draggable if it has just been defined editable
			if (editable) {
				if (filter.getProperty("draggableAll") != null) {
					filter.setProperty("draggableAll", "false");	
				}
			}
		}
		prop = (Properties)fontUtils.exchangeProperties(prop, mode);

		prop = (Properties)formulaControl.exchangeProperties(prop, mode);
		if (mode == LOAD) prop = (Properties)FormulaEditorExt.exchangeColorProperties(toolBarView.getFormulaButtonRenderer(), prop, mode);
		prop = (Properties)toolBarView.exchangeProperties(prop, mode);

		// Debug has no retained default. An absent key yields false in every exchange.
		debug=filter.exchangeBoolean("debug", false, mode, false);
		showPalette=filter.exchangeString("showPalette", showPalette, mode, "true");
		showBorder=filter.exchangeBoolean("showBorder", showBorder, mode, true);


		// Values read in mode LOAD take effect through applyProperties, and the formula is
		// repainted.
		if(mode==LOAD) {

			//Apply properties.
			applyProperties();

			formulaComponent.repaint();
		}

		return filter;
	}

	private void editProperties()
	{
		if(propDialog==null)
		{
			propDialog=PropertiesEditDialog.newDialog(this,this,"Properties");

		}

		propDialog.setVisible(true);
	}

	private void applyProperties()
	{

		// A non-editable editor always hides the palette, whatever showPalette says. Any value
		// other than "true" or "floatable" is stored back as "false".
		if (!editable) {
			this.setPaletteMode(PALETTE_HIDDEN);
		} else {
			if (showPalette.equals("true")) {
				this.setPaletteMode(PALETTE_VISIBLE);
			} else {
				if (showPalette.equals("floatable")) {
					this.setPaletteMode(PALETTE_FLOATABLE);
				} else {
					showPalette="false";
					this.setPaletteMode(PALETTE_HIDDEN);
				}		
			}
		}

		// One flag controls both the border and the title.
		showBorder(showBorder);
		showTitle(showBorder);
		// This only ever shows the debug menu. Clearing debug later does not hide it again.
		if(debug) debugMenu.setVisible(true);

	}

	/**
	 * Return editor image.
	 * @return Image of the editor.
	 */
	public BufferedImage getImage()
	{
		 Dimension dim = formulaControl.getPreferredSize();
		 // The image takes the controller's preferred size. BufferedImage throws
		 // IllegalArgumentException when either dimension is zero.
		 BufferedImage im = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
		 Graphics g = im.getGraphics();
	 
		 g.setClip(0, 0, im.getWidth(), im.getHeight());
		 formulaControl.print(g);
		 g.dispose();
		 return im;
	}

	//KeyListener interface methods
	public void keyPressed(KeyEvent e)
	{
		// Shortcuts are checked before the controller handles the key.
		shortcutListener.keyPressed(e);
		formulaControl.keyPressed(e);
	}

	public void keyReleased(KeyEvent e)
	{
		shortcutListener.keyReleased(e);
		formulaControl.keyReleased(e);
	}

	public void keyTyped(KeyEvent e)
	{
		// The shortcut listener may consume the event. Only an unconsumed key is tried as a
		// single-character toolbar item.
		shortcutListener.keyTyped(e);
		if (!e.isConsumed())
		{
			char c = e.getKeyChar();
			ToolBarItem item;
			if (toolbar != null && (item = toolbar.getItem(""+c)) != null)
			{
				ToolBarItemSelected(item, -1);
				// Consuming marks the character as handled by the palette insertion. The
				// controller still receives the event afterwards.
				e.consume();	
			}
		}
		formulaControl.keyTyped(e);
	}

}
