/*
 * Shows a toolbar's sections as tabs of a JTabbedPane, each tab a JScrollPane around one
 * SectionView, and forwards section selection, double-clicks, popup clicks and keyboard shortcuts
 * to registered listeners. setToolBar rebuilds every tab through updateView and replaces the
 * shortcuts the key listener accepts. sectionsTable, toolBarSectionView and the tab indices stay
 * parallel, so one index addresses the section, its view and its tab. previousSelectedIndex
 * remembers which section view last held an item selection, so that selection can be cleared when
 * another section takes over. Rows, button size and font size are saved and loaded through
 * exchangeProperties.
 */
package com.braberex.formula.toolbar;

import com.braberex.formula.Formula;
import com.braberex.formula.system.OmegaSystem;
import com.braberex.util.IOProperties;
import com.braberex.util.PropertiesFilter;
import com.braberex.util.swing.KeyShortcutListener;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself on the tab pane for tab changes and mouse events, on each section view for item
 * selections, and on the key listener for shortcut actions.
 */
public class ToolBarView extends JPanel implements ChangeListener, MouseListener, ToolBarItemListener, ActionListener, IOProperties {

    private JTabbedPane menuView;
    protected ToolBar toolBar;
    /**
     * Sections fetched at the last updateView, in tab order; an empty array when there is no
     * toolbar.
     */
    private ToolBarSection[] sectionsTable;
    /**
     * Section views in tab order, rebuilt by every updateView.
     */
    private Vector toolBarSectionView = new Vector<>();

    /**
     * Receives item selections, and section events when it also implements ToolBarViewListener;
     * each listener is also registered on every section view.
     */
    protected Vector listeners = new Vector<>();

    private int selectedIndex = -1;
    private int rows = DEFAULT_NB_ROWS;
    private int visibleLines = 1;
    /**
     * Section whose view last had an item selected, or -1; a -1 lookup throws
     * IndexOutOfBoundsException, which the callers catch and ignore.
     */
    private int previousSelectedIndex = -1;

    private boolean separatorSelection,toolTip,permanentSelection;

    private int sizeBut = 28;
    private int fontSize = DEFAULT_FONT_SIZE;
    private Formula formulaButtonRenderer = null;

    // KeyShortcuts
    private KeyShortcutListener keyListener;
    /**
     * Action command given to keyListener, checked in actionPerformed to recognise shortcut
     * events.
     */
    private final static String SHORTCUT_RECEIVED = "shortcut";

    /**
     * Property keys read and written by exchangeProperties.
     */
    public final static String BUTTON_SIZE = "buttonSize";
    public final static String NB_ROWS = "toolbarRows";
    public final static String BUTTON_FONT_SIZE = "buttonFontSize";

    /**
     * Fallback values passed to exchangeInt and used when loaded rows are below 1.
     */
    protected static int DEFAULT_BUTTON_SIZE = 32;
    protected static int DEFAULT_NB_ROWS = 2;
    protected static int DEFAULT_FONT_SIZE = 12;

    /**
     * No separator selection, tool tips on, no permanent selection and the default formula
     * renderer.
     */
    public ToolBarView(ToolBar toolBar, int nRows, int sizeBut) {
        this(toolBar, nRows, sizeBut, false, true, false, null);
    }

    public ToolBarView(ToolBar toolBar, int nRows, int sizeBut, boolean separatorSelection, boolean toolTip, boolean permanentSelection, Formula formulaButtonRenderer) {
        // A one-cell GridLayout makes the single tab pane fill the panel.
        super(new GridLayout(1, 1));
        this.sizeBut = sizeBut;

        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        this.menuView = new JTabbedPane();
        menuView.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        menuView.addChangeListener(this);
        menuView.addMouseListener(this);
        this.add(menuView);
        this.separatorSelection = separatorSelection;
        this.toolTip = toolTip;
        this.permanentSelection = permanentSelection;
        this.rows = nRows;
        visibleLines = 1;
        selectedIndex = -1;
        if (formulaButtonRenderer == null)
        	this.formulaButtonRenderer = ItemButton.newFormulaRenderer();
        else
        	this.formulaButtonRenderer = formulaButtonRenderer;
        
        // Must run before setToolBar, which sets the accepted shortcuts on keyListener; the flags,
        // rows and renderer above must also be stored first because updateView passes them to each
        // SectionView.
        initShortcuts();
        setToolBar(toolBar);
        menuView.setFocusable(false);
    }

    /**
     * Rebuilds all tabs with the first section selected; previousSelectedIndex is reset because
     * the old section views no longer exist.
     */
    public synchronized void setToolBar(ToolBar toolBar) {
        this.toolBar = toolBar;
        updateView(0);
        previousSelectedIndex = -1;
        if (this.toolBar!=null)
            keyListener.setAcceptedShortcuts(this.toolBar.getShortcuts());
        else
            keyListener.setAcceptedShortcuts(new Vector(1));
    }

    public ToolBar getToolBar() {
        return toolBar;
    }

    public Formula getFormulaButtonRenderer() {
    	return formulaButtonRenderer;
    }

    /**
     * The change listener is detached while tabs are removed, added and reselected, so
     * stateChanged does not fire part-way through; listeners then get one fireSectionSelected for
     * the final selection.
     */
    public synchronized void updateView(int selected) {        
        menuView.removeChangeListener(this);
        menuView.removeAll();
        toolBarSectionView.clear();
        if (toolBar != null) {
            sectionsTable = toolBar.getAllSection();
            for (int i = 0; i < toolBar.getSectionsNumber(); i++) {
                SectionView view = SectionView.getView(sectionsTable[i], rows, sizeBut, fontSize, separatorSelection, toolTip, permanentSelection, formulaButtonRenderer);
                view.setVisibleLines(visibleLines);
                view.addToolBarSectionViewListener(this);
                view.addToolBarSectionViewListener(listeners);
                toolBarSectionView.add(view);
                JScrollPane item = new JScrollPane(view);
                item.setBorder(null);
                menuView.addTab(sectionsTable[i].name, item);
            }
        } else {
            this.sectionsTable = new ToolBarSection[0];
        }
        // An out-of-range index, such as 0 when the toolbar has no sections, gives -1 and no
        // selected tab.
        selectedIndex = setSelectedSection(selected);
        menuView.addChangeListener(this);
        fireSectionSelected();
        revalidate();
    }

    /**
     * Refreshes one tab's title and contents; an index with no view is ignored through the caught
     * exception and the null check.
     */
    public synchronized void updateSection(int sectionIndex){
        SectionView view = null;
        try{view=(SectionView)this.toolBarSectionView.get(sectionIndex);}catch (IndexOutOfBoundsException e){}
        if(view==null)return;
        menuView.setTitleAt(sectionIndex, view.getSection().name);
        view.update();
    }

    public int getSelectedSection(){ return selectedIndex; }
    public synchronized void forceRepaint(){
        for(int i=0;i<this.toolBarSectionView.size();i++){
            ((SectionView)this.toolBarSectionView.get(i)).forceRepaint();
        }
        this.repaint();
    }

    /**
     * Clamps to the section range, so 5 with three sections becomes -1 and clears the tab pane's
     * selection; when the change listener is attached this also reaches stateChanged.
     */
    public synchronized int setSelectedSection(int i) {
        if (i < 0 || i >= sectionsTable.length) {
            selectedIndex = -1;
        } else {
            selectedIndex = i;
        }
        this.menuView.setSelectedIndex(selectedIndex);
        return selectedIndex;
    }

    /**
     * Clears the item in the section that last held one when it differs from sectionIndex, then
     * selects the item; if sectionIndex has no view, previousSelectedIndex becomes -1 because
     * nothing is selected any more.
     */
    public synchronized void selectItem(int sectionIndex, int selectedItem){
        if(previousSelectedIndex != sectionIndex){
            try{
                SectionView last = (SectionView)this.toolBarSectionView.get(previousSelectedIndex);
                last.selectItem(-1);
            }
            catch (IndexOutOfBoundsException e){}
        }
        try{
            SectionView view = (SectionView)this.toolBarSectionView.get(sectionIndex);
            view.selectItem(selectedItem);
            previousSelectedIndex = sectionIndex;
        }
        catch (IndexOutOfBoundsException e){
            previousSelectedIndex = -1;
        }
    }

    /**
     * Rebuilds only on a real change, keeping the current tab.
     */
    public synchronized void setSeparatorSelection(boolean b){
        if(separatorSelection!=b){
            this.separatorSelection = b;
            updateView(selectedIndex);
        }
    }

    /**
     * Updates the existing views in place without a rebuild, clearing each view's selection first.
     */
    public void setPermanentSelection(boolean b){
		this.permanentSelection = b;
		for(int i = 0; i < this.toolBarSectionView.size();i++){
			SectionView view = (SectionView)this.toolBarSectionView.get(i);
			view.selectItem(-1);
			view.permanentSelection = b;
		}
	}

    public void setVisibleLines(int lines){
        // Stored so that views created by a later updateView get the same value.
        this.visibleLines = lines;
        for(int i=0;i<this.toolBarSectionView.size();i++){
            SectionView view = (SectionView)this.toolBarSectionView.get(i);
            view.setVisibleLines(lines);
        }
        this.revalidate();
    }


    // **************************************************************
    // Gestionnaire d'évenements
    // **************************************************************

    public synchronized void stateChanged(ChangeEvent e) {
        // -1 when the pane has no tabs; fires on user tab changes and on programmatic selection
        // while attached.
        selectedIndex = menuView.getSelectedIndex();
        fireSectionSelected();
    }

    /**
     * Adds the listener to the views that already exist; views built later receive it through the
     * listeners vector.
     */
    public void addToolBarViewListener(ToolBarItemListener l) {
        if(l != null) listeners.add(l);
        for(int i=0;i<this.toolBarSectionView.size();i++){
            SectionView view = (SectionView)this.toolBarSectionView.get(i);
            view.addToolBarSectionViewListener(l);
        }
    }

    public void removeToolBarViewListener(ToolBarItemListener l){
        if(l == null)return;
        listeners.remove(l);
        for(int i=0;i<this.toolBarSectionView.size();i++){
            SectionView view = (SectionView)this.toolBarSectionView.get(i);
            view.removeToolBarSectionViewListener(l);
        }
    }

    /**
     * Sends a null section with index -1 when no tab is selected; only ToolBarViewListener
     * instances receive section events.
     */
    private void fireSectionSelected() {
        ToolBarSection section;
        if (selectedIndex == -1) section = null;
        else                     section = sectionsTable[selectedIndex];
        for (int i = 0; i < listeners.size(); i++) {
            Object l = listeners.get(i);           
            if (l instanceof ToolBarViewListener) {               
                ((ToolBarViewListener)l).ToolBarSectionSelected( section, selectedIndex);
            }
        }
    }

    private void fireSectionDoubleClicked(ToolBarSection section,int sectionIndex) {
        for (int i = 0; i < listeners.size(); i++) {
            Object l = listeners.get(i);
            if (l instanceof ToolBarViewListener) {
                ((ToolBarViewListener)l).ToolBarSectionDoubleClicked(section,sectionIndex);
            }
        }
    }

    private void fireSectionRightClicked(ToolBarSection section,int sectionIndex, int x, int y) {
        for (int i = 0; i < listeners.size(); i++) {
            Object l = listeners.get(i);
            if (l instanceof ToolBarViewListener) {
                ((ToolBarViewListener)l).ToolBarSectionRightClicked(section,sectionIndex,x,y);
            }
        }
    }

    /**
     * Called by the section views when an item is picked, and treats the item as belonging to the
     * selected tab: the item highlight in the section used before is cleared, then that tab is
     * recorded.
     */
    public void ToolBarItemSelected(ToolBarItem item, int index){
        if(item == null)return;
        if(previousSelectedIndex != selectedIndex){
            try{
                SectionView last = (SectionView)this.toolBarSectionView.get(previousSelectedIndex);
                last.selectItem(-1);
            }
            catch (IndexOutOfBoundsException e){}
        }
        previousSelectedIndex = selectedIndex;
    }

    public void mouseClicked(MouseEvent me) {
        ToolBarSection section = null;
        int i=0;
        // Uses the tab under the pointer or the selected tab depending on OmegaSystem.versio_java;
        // indexAtLocation returns -1 when the click is not on a tab.
        if(OmegaSystem.versio_java>=3){
            i=this.menuView.indexAtLocation(me.getX(),me.getY());
        }else{
            i=selectedIndex;
        }
        if(i<0)return;
        if(i>=0){
            section = this.sectionsTable[i];
            // Only a second click counts, so a double-click fires once for the tab under the
            // pointer.
            if(me.getClickCount()==2){
                this.fireSectionDoubleClicked(section,i);
            }
        }
    }
    
    public void mousePressed(MouseEvent me) {
        ToolBarSection section = null;
        int i=0;
        if(OmegaSystem.versio_java>=3){
            i=this.menuView.indexAtLocation(me.getX(),me.getY());
        }else{
            i=selectedIndex;
        }
        if(i<0)return;
        section = this.sectionsTable[i];
        // Checked on both press and release because platforms differ on which of these events
        // Swing marks as the popup trigger.
        if(me.isPopupTrigger()){
            fireSectionRightClicked(section,i,me.getX(),me.getY());
        }
    }

    public void mouseReleased(MouseEvent me) {
        ToolBarSection section = null;
        int i=0;
        if(OmegaSystem.versio_java>=3){
            i=this.menuView.indexAtLocation(me.getX(),me.getY());
        }else{
            i=selectedIndex;
        }
        if(i<0)return;
        section = this.sectionsTable[i];
        if(me.isPopupTrigger()){
            fireSectionRightClicked(section,i,me.getX(),me.getY());
        }
    }

    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }



    // ****************************************************
    // Shortcuts
    // ****************************************************

    private void initShortcuts(){
        keyListener = new KeyShortcutListener();
        keyListener.setActionCommand(SHORTCUT_RECEIVED);
        keyListener.setActionListener(this);
    }

    public KeyListener getKeyListener(){
        return keyListener;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (toolBar==null)
            return;

        if (actionEvent.getActionCommand().equals(SHORTCUT_RECEIVED)){
            // Looks up the item for the shortcut keyListener last received; unknown shortcuts
            // return null and are ignored.
            ToolBarItem item = toolBar.getItem(keyListener.getShortcut());
            if (item!=null){
                for (int i=0;i<listeners.size();i++){
                    // Every listener is cast to ToolBarItemListener and gets index -1, since a
                    // shortcut has no position in a section.
                    ToolBarItemListener l = (ToolBarItemListener) listeners.get(i);
                    l.ToolBarItemSelected(item,-1);
                }
            }
        }
    }

    // ****************************************************
    // Interface IOProperties
    // ****************************************************

    public synchronized Object exchangeProperties(Properties prop, int type){
        // The same calls save or load depending on type; on load the new rows, size and font size
        // reach existing views only through their own exchangeProperties, and a later updateView
        // builds new views with them.
        PropertiesFilter f = PropertiesFilter.createPropertiesFilter(prop);
        rows = f.exchangeInt(NB_ROWS,rows,type,DEFAULT_NB_ROWS);
        sizeBut = f.exchangeInt(BUTTON_SIZE,sizeBut,type,DEFAULT_BUTTON_SIZE);
        fontSize = f.exchangeInt(BUTTON_FONT_SIZE,fontSize,type,DEFAULT_FONT_SIZE);
        if (type == LOAD) {
            // A stored row count of 0 is replaced by 2.
            if (rows < 1) {
                rows = DEFAULT_NB_ROWS;
            }
            for(int i=0;i<this.toolBarSectionView.size();i++){
                SectionView view = (SectionView)this.toolBarSectionView.get(i);
                view.exchangeProperties(f,type);
            }
            this.revalidate();
            this.repaint();
        }
        return prop;
    }

}
