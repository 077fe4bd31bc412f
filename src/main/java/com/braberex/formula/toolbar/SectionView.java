/*
 * Lays out the items of a toolbar section as buttons in a Swing panel. Non-separator items are
 * packed into columns of `rows` buttons, and each separator gets a column of its own. update()
 * rebuilds the view: createColumns makes the buttons and measures each column, then addColumns
 * adds them as panels padded to one common height. getPreferredSize wraps those columns into lines
 * for the current width and caches the result until a width change or invalidate clears it. Button
 * clicks reach actionPerformed with the item index as their action command and are passed to the
 * registered listeners; a click on the panel itself reports a null item with index -1.
 */
package com.braberex.formula.toolbar;

import com.braberex.formula.Formula;
import com.braberex.util.IOProperties;
import com.braberex.util.PropertiesFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * As a Scrollable it follows the viewport width, so columns wrap into lines and scrolling is
 * vertical.
 */
public class SectionView extends JPanel implements ActionListener,MouseListener,Scrollable, IOProperties {

	protected ToolBarSection section;
	
	/**
	 * The index of an item here matches its index in itemComponents and its button's action
	 * command.
	 */
	private ToolBarItem[] items = new ToolBarItem[0];
	private Vector<JComponent> itemComponents=new Vector<JComponent>();
	/**
	 * Each entry is either an ItemButton[] of length rows (trailing nulls when the column is not
	 * full) or a single separator ItemButton; columnsDim holds that column's Dimension at the same
	 * index.
	 */
	private Vector columns=new Vector();
	private Vector columnsDim = new Vector();
	
	/**
	 * -1 means no item is selected.
	 */
	protected int currentIndex=-1;
	private Vector listeners = new Vector();
	
	public boolean permanentSelection=true;
	public boolean separatorSelection=false;
	public boolean toolTip=true;
	
	public static final int VSPACE=3;
	public static final int HSPACE=3;
	
	protected int rows=ToolBarView.DEFAULT_NB_ROWS;
	public int sizeBut = ToolBarView.DEFAULT_BUTTON_SIZE;
	/** The button size of the shown section: its forced size, or else sizeBut. */
	protected int currentButtonSize = ToolBarView.DEFAULT_BUTTON_SIZE;
	protected int fontSizeButton = ToolBarView.DEFAULT_FONT_SIZE;
	
	protected Formula formulaButtonRenderer = null;
	
	/**
	 * maxWidth is the width of all columns on one line with spacing, maxRowHeight is the tallest
	 * column, and maxColWidth is the widest single column.
	 */
	protected int maxWidth=0;
	protected int maxRowHeight = 0;
	protected int maxColWidth = 0;
	
	public Color selectionColor=Color.red;
	public Color buttonBackground=new Color(100, 100, 100,60);
	public Color highlightColor = new Color(80, 80, 80,200);

	private static final Dimension INTER_DIM = new Dimension(HSPACE, VSPACE);  
	
	/**
	 * A null preferredSize means it must be recomputed; oldWidth is the last width passed to
	 * componentResized.
	 */
	private Dimension preferredSize=null;
	private int oldWidth=0;
	protected int visibleLines=1;
		
	
	protected SectionView(ToolBarSection sec, int rows, int sizeBut, int fontSize, boolean separatorSelection, boolean toolTip, boolean permanentSelection) {	
		this.sizeBut=sizeBut;
		setLayout(new FlowLayout(FlowLayout.LEFT, HSPACE, 0));
		setBorder(BorderFactory.createEmptyBorder(VSPACE, 0, 0, 0));
		this.rows=rows;
		this.fontSizeButton = fontSize;
		this.toolTip=toolTip;
		this.separatorSelection=separatorSelection;
		this.permanentSelection=permanentSelection;
		this.section=sec;
		
		addMouseListener(this);
	}
	
	public static SectionView getView(ToolBarSection section, int rows){
		return SectionView.getView(section, rows,
				ToolBarView.DEFAULT_BUTTON_SIZE,
				ToolBarView.DEFAULT_FONT_SIZE,
				false,
				true,
				false,
				null);
	}
	
	/**
	 * The renderer is stored before update() because createColumns hands it to every button it
	 * creates.
	 */
	public static SectionView getView(ToolBarSection section, int rows, int sizeBut, int fontSize, boolean separatorSelection, boolean toolTip, boolean permanentSelection, Formula formulaRenderer){
		SectionView sv;
		if (section instanceof ToolBarSymbolSection) {
			sv= new SymbolSectionView((ToolBarSymbolSection)section, rows, fontSize, toolTip, permanentSelection);
		}else {
			sv= new SectionView(section, rows, sizeBut, fontSize, separatorSelection, toolTip, permanentSelection);
		}
		
		if (formulaRenderer == null)
			sv.formulaButtonRenderer = ItemButton.newFormulaRenderer();
		else
			sv.formulaButtonRenderer = formulaRenderer;
		
		sv.update();
		
		return sv;
	}
	
	/**
	 * The selection is cleared before the swap so the old index is not applied to the new
	 * section's items.
	 */
	public synchronized void setSection(ToolBarSection section) {
		if(this.section!=section) {
			selectItem(-1);
			this.section=section;
			update();
		}
	}

	public ToolBarSection getSection() {
		return this.section;
	}
	
	public Formula getFormulaButtonRenderer() {
		return formulaButtonRenderer;
	}
	
	
	public synchronized void update() {	
		currentButtonSize = sizeBut;
		if(section==null) items = new ToolBarItem[0];
		else {
			items = section.getAllItems();
			// A positive forced size from the section overrides the configured button size while
			// that section is shown.
			if (section.forcedButtonSize > 0) {
				currentButtonSize = section.forcedButtonSize;
			}
		}

		// removeAll must run before addColumns, or the old columns would remain beside the new
		// ones.
		removeAll();
		
		preferredSize = null;
		
		createColumns();
		addColumns();
		revalidate();
		repaint();
	}
	
	/**
	 * Clears each button's buffered image and reapplies the font size without rebuilding the
	 * layout.
	 */
	public synchronized void forceRepaint() {
		for (int i = 0; i < itemComponents.size();i++)	{
			
			if (itemComponents.get(i) instanceof ItemButton) {
				ItemButton ib = (ItemButton)itemComponents.get(i);
				ib.bufferImage = null;
				ib.setFontSize(fontSizeButton);
			}
		}
		repaint();
		
	}
	
	/**
	 * For example, with rows=2 and items A, B, separator, C this produces the columns [A,B],
	 * separator and [C,null]; maxWidth starts at HSPACE and grows by each column's width plus
	 * HSPACE, except for the last partial column.
	 */
	private void createColumns() {
		columns.clear();
		itemComponents.clear();
		columnsDim.clear();
		ItemButton[] itemButtons = new ItemButton[rows];
		int itembWidth = 0;
		int itembheight = 0;
		int row=0;
		
		maxRowHeight = 0;
		maxWidth=HSPACE;
		maxColWidth=0;
		
		if (items.length == 0) return;
		

		for(int i=0;i<items.length;++i)
		{
			// Separators get a button too, so every item index stays aligned with itemComponents.
			ItemButton b=ItemButton.getButton(items[i], currentButtonSize);			
			b.toolTipActive=toolTip;
			b.setActionCommand(Integer.toString(i));
			b.addActionListener(this);
			b.selectColor=selectionColor;
			b.highlightColor = highlightColor;
			b.setBackground(buttonBackground);
			b.setFormulaRender(formulaButtonRenderer);
			b.setFontSize(fontSizeButton);
			itemComponents.add(b);
		
			Dimension dimButton = b.getPreferredSize();
			if(items[i]!=ToolBarItem.SEPARATOR) {
				if(row==0) {
					itemButtons = new ItemButton[rows];
					columns.add(itemButtons);
				}
				itemButtons[row++]=b;
				// Each button adds one VSPACE, so a column of two 20-pixel buttons measures 46.
				itembheight += dimButton.height + VSPACE;
				if(dimButton.width > itembWidth) 
					itembWidth = dimButton.width;
				// A full column is closed here and the counters are reset for the next one.
				if(row>=rows) {
					row=0;
					maxWidth+=itembWidth+HSPACE;
					
					if(itembWidth>maxColWidth) maxColWidth = itembWidth; 
					if(itembheight>maxRowHeight)
		    		maxRowHeight=itembheight;
					columnsDim.add(new Dimension(itembWidth, itembheight));
					itembheight = 0;
					itembWidth = 0;
				}
			}else {
				// A separator first closes any partly filled column, then becomes a column of its
				// own.
				b.setEnabled(separatorSelection);
				b.setBackground(getBackground());
				
				if(row>0) {
					maxWidth+=itembWidth+HSPACE;
					
					if(itembWidth>maxColWidth) maxColWidth = itembWidth; 
					if(itembheight>maxRowHeight)
		    			maxRowHeight=itembheight;
					columnsDim.add(new Dimension(itembWidth, itembheight));
				}
				

				row=0;
				columns.add(b);
				maxWidth+=dimButton.width+HSPACE;
				if(dimButton.width>maxColWidth) maxColWidth = dimButton.width;
				columnsDim.add(dimButton);

				// for the next column
				itembWidth = 0;
				itembheight = 0;
			}
		}
		
		// A final partial column is closed without a trailing HSPACE.
		if(row>0)  {	
			maxWidth+=itembWidth;
			if(itembWidth>maxColWidth) maxColWidth = itembWidth;
			if(itembheight>maxRowHeight)
	    		maxRowHeight=itembheight;
			columnsDim.add(new Dimension(itembWidth, itembheight));
		}
		
	}
	
	private void addColumns() {
		currentIndex=-1;
		// When there are only separators, no column height was measured, so separators get twice
		// the button size.
		if (maxRowHeight == 0) 
			maxRowHeight = 2 * currentButtonSize;
			
		if(!columns.isEmpty()) 
		for(int column=0;column<columns.size();++column) {
			Object o=columns.get(column);
			Dimension dim = (Dimension) columnsDim.get(column);			
			if(o instanceof ItemButton[]) {
				JComponent col=new JPanel();
				col.setLayout(new BoxLayout(col, BoxLayout.Y_AXIS));
				ItemButton[] but=(ItemButton[])o;
				col.add(but[0]);
				// rowHeight counts VSPACE only between buttons while maxRowHeight counts one per
				// button, so the filler below is at least VSPACE tall even in the tallest column.
				int rowHeight = but[0].getPreferredSize().height;

				
				// The first null marks the end of a partial column.
				for(int i=1;i<but.length;++i)
					if(but[i]!=null){
						col.add(Box.createRigidArea(INTER_DIM));
						col.add(but[i]);
						rowHeight += but[i].getPreferredSize().height + VSPACE;
					}else 
						break;
				
				// The filler pads every column to maxRowHeight and keeps it at its measured width.
				col.add(Box.createRigidArea(new Dimension(dim.width, maxRowHeight - rowHeight)));
				
				add(col);
			}else {
				ItemButton separator=(ItemButton)o;
				// This changes the Dimension held in columnsDim in place.
				dim.height = maxRowHeight- VSPACE; 
				separator.setPreferredSize(dim);
								
				separator.setBorder(BorderFactory.createEmptyBorder(VSPACE, 0, VSPACE, 0));
				add(separator);
			}
		}
	}
	
	/**
	 * Any index outside the item range, such as -1, clears the selection. Example: with item 3
	 * selected, selectItem(5) marks 5, unmarks 3 and sets currentIndex to 5; selectItem(3) while 3
	 * is selected leaves it marked.
	 */
	public synchronized void selectItem(int index){
		int aux=-1;
		if(index>=0 && index<items.length) {
			// a non-selectable separator keeps the current selection
			if(items[index]==ToolBarItem.SEPARATOR && !separatorSelection)
				return;
			
			ItemButton but = (ItemButton)itemComponents.get(index);
			but.selected=true;
			aux = index;
			but.repaint();
		}
			
		if(currentIndex>=0 && currentIndex!=aux) {

			ItemButton but = (ItemButton)itemComponents.get(currentIndex);			
			but.selected=false;
			but.repaint();
		}
		currentIndex=aux;
		
	}
	
	/**
	 * Listeners are told about each click, but the button stays marked only when
	 * permanentSelection is set.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			int a=Integer.parseInt(e.getActionCommand());
			
			if(permanentSelection)
				selectItem(a);
			
			fireItemSelected(items[a], a);
			
		} catch(NumberFormatException ex) {}
		
	}
	
	protected void fireItemSelected(ToolBarItem item, int index) {
		// A copy of the listener list is iterated, so a listener may add or remove listeners while
		// being notified.
		for (ToolBarItemListener l : (List<ToolBarItemListener>) listeners.clone()) {
			l.ToolBarItemSelected(item, index);
		}
		
	}

	public void mouseClicked(MouseEvent event) {
		fireItemSelected(null, -1);
	}


	public void mousePressed(MouseEvent event) {
		
	}



	public void mouseReleased(MouseEvent event) {
		
	}


	public void mouseEntered(MouseEvent event) {
		
	}


	public void mouseExited(MouseEvent event) {
		
	}

	
	
	public void setPreferredSize() {
	}

	/**
	 * Simulates the flow wrap for the current width. With a width of 100 and 40-pixel columns, the
	 * running width goes 43, 86, then 129, which exceeds 100, so a second line starts at 43. The
	 * height is then lines times maxRowHeight plus the insets.
	 */
	public synchronized Dimension getPreferredSize() {
		if(preferredSize==null){
			Dimension actualSize=getSize();
			Insets tinsets;
			if(columns.isEmpty()) {
				// Before the panel has a size, an empty view asks for the largest possible size.
				if(actualSize.width==0)
					return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
				return actualSize;
			}
			
			tinsets = getInsets();
			int vDim=tinsets.top+tinsets.bottom;
			int hDim=tinsets.left+tinsets.right;
			actualSize.width-=tinsets.left;
			// With no usable width yet, everything is placed on a single line.
			if(actualSize.width <= 0 ) {
				return new Dimension(maxWidth+hDim, maxRowHeight+vDim);
			}
			
			// The width is raised to at least one column plus spacing.
			if (actualSize.width<maxColWidth+HSPACE) actualSize.width = maxColWidth+HSPACE;
			
			int width=0;
			int lines = 1;
			for(int i=0;i<getComponentCount();++i) {
				Dimension d=getComponent(i).getPreferredSize();
				width+=d.width+HSPACE;
				if(width>actualSize.width){
					width=d.width+HSPACE;
					lines++;
				}
			}
			
			this.preferredSize = new Dimension(actualSize.width + tinsets.left, lines*maxRowHeight+vDim);
			
		}

		// A copy is returned so callers cannot alter the cached value.
		return new Dimension(this.preferredSize);
				
	}
	
	
	/**
	 * Each size setter calls componentResized before super, so the cache is cleared whenever the
	 * width changes; a change in height alone keeps it.
	 */
	public void setBounds(int x, int y, int width, int height) {
		componentResized(width, height);
		super.setBounds(x, y, width, height);
	}

	public void setBounds(Rectangle r) {
		componentResized(r.width, r.height);
		super.setBounds(r);
	}

	public void setSize(int width, int height) {
		componentResized(width, height);
		super.setSize(width, height);
	}

	public void setSize(Dimension d) {
		componentResized(d.width, d.height);
		super.setSize(d);
	}

	public void resize(Dimension d) {
		componentResized(d.width, d.height);
		super.resize(d);
	}

	public void resize(int width, int height) {
		componentResized(width, height);
		super.resize(width, height);
	}

	public void reshape(int x, int y, int width, int height) {
		componentResized(width,height);
		super.reshape(x, y, width, height);
	}


	
	protected synchronized void componentResized(int width, int height) {
		if(oldWidth!=width) {
			preferredSize=null;
			oldWidth = width;
		}
	}
	
	public void invalidate() {
		preferredSize=null;
		super.invalidate();
	}
	
	
	public void addToolBarSectionViewListener(ToolBarItemListener listener) {
		if(listener != null) listeners.add(listener);
		
	}

	protected void addToolBarSectionViewListener(Collection ls) {
		if(ls != null) listeners.addAll(ls);
		
	}

	
	public void removeToolBarSectionViewListener(ToolBarItemListener listener) {
		listeners.remove(listener);	
			
	}

	/**
	 * The view follows the viewport's height only while it has no columns.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public void setVisibleLines(int lines) {
		visibleLines = lines;
	}
	/**
	 * The viewport height shows visibleLines lines plus 2*VSPACE and the insets.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		Dimension d = getPreferredSize();
		Insets insets = getInsets();
		if(columns.isEmpty()) return d;
		d.height = visibleLines * maxRowHeight + 2*VSPACE + insets.top + insets.bottom;
			
		
		return d;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 1;
	}

	public boolean getScrollableTracksViewportHeight() {
	
		if(columns.isEmpty()) return true;

			return false;
	}

	/**
	 * A vertical unit step moves one line; a horizontal step moves one button plus spacing.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
	
			if(orientation==SwingConstants.VERTICAL)
				return maxRowHeight + VSPACE;
	
		return currentButtonSize + VSPACE;
	}

	/**
	 * The update flag turns false if exchangeInt returns a different row count or button size. On
	 * LOAD, a false flag rebuilds the layout through update(), and otherwise forceRepaint applies
	 * the new font size. The filter is returned to the caller.
	 */
	public Object exchangeProperties(Properties p, int mode) {
		PropertiesFilter f = PropertiesFilter.createPropertiesFilter(p);
		boolean update = true;

		int aux = rows;
		rows = f.exchangeInt("toolbarRows", rows, mode, ToolBarView.DEFAULT_NB_ROWS);
		if (aux != rows)
			update = false;

		aux = sizeBut;
		sizeBut = f.exchangeInt("buttonSize", sizeBut, mode, ToolBarView.DEFAULT_BUTTON_SIZE);
		if (aux != sizeBut)
			update = false;

		fontSizeButton = f.exchangeInt("buttonFontSize", fontSizeButton, mode, ToolBarView.DEFAULT_FONT_SIZE);

		if (mode == LOAD) {
			// Unchanged rows and button size only need a repaint, otherwise the layout is rebuilt
			if (update) {
				forceRepaint();
			} else {
				update();
			}
		}

		return f;
	}
}
