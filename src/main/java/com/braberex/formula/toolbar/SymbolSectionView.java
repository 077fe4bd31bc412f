/*
 * Draws a symbol section's characters as a grid of fixed-size buttons, and maps mouse positions
 * back to char indices for hover, selection and tooltips. computeMatrixDim caches the insets, item
 * count, button size and cols/rows split. The preferred size, painting, hit-testing and scroll
 * methods all read those cached values, so it must run after any change of width, section or item
 * count. Hover state lives in overButton and selection in currentIndex, both as {index, x, y};
 * mouse handlers repaint only the cells whose state changed.
 */
package com.braberex.formula.toolbar;

import com.braberex.formula.font.FontUtils;
import com.braberex.formula.font.MathFontUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

class SymbolSectionView 
extends SectionView
implements MouseMotionListener
{
	private int nbItems;

	private int cols=0;

	private Insets insets = new Insets(0,0,0,0);
	
	private static Color textColor;

	private int row;
	private int col;
	/**
	 * Hovered cell as {index, left x, top y}, or null when the pointer is over no button.
	 */
	private int[] overButton = null;

	public SymbolSectionView(ToolBarSymbolSection section, int visibleLines){
		this(section,visibleLines,ToolBarView.DEFAULT_FONT_SIZE,true,false);
	}

	public SymbolSectionView(ToolBarSymbolSection section, int visibleLines,int fontSize, boolean toolTip,boolean permanentSelection)
	{
		super(section,0,10,fontSize,false,toolTip,permanentSelection);
		sizeBut = ToolBarView.DEFAULT_BUTTON_SIZE;
		this.visibleLines = visibleLines;
		
		addMouseMotionListener(this);
		
		setBorder(BorderFactory.createEmptyBorder(VSPACE,HSPACE,0,0));
		setOpaque(false);
	}

	/**
	 * Clears the selection before swapping so the old highlight is repainted with the old grid's
	 * geometry, then recomputes the grid for the new section.
	 */
	public synchronized void setSection(ToolBarSection section){
		if(section == null) throw new NullPointerException();
		if(!(section instanceof ToolBarSymbolSection))
			throw new IllegalArgumentException();
		this.selectItem(-1);
		this.section = section;
		this.update();
	}

	public void update(){
		this.computeMatrixDim(section.getItemsNumber());

		// Revalidating makes the parent ask for the preferred size again, now based on the
		// recomputed grid.
		revalidate();

		if(toolTip)
			setToolTipText(null);
		else
			setToolTipText("");
	}
	
	/**
	 * A forcedButtonSize above 0 overrides sizeBut; -1 or 0 falls back to it.
	 */
	private void setButtonSize(){
		if (section.forcedButtonSize > 0){
			currentButtonSize = section.forcedButtonSize;
			}
		else {
			currentButtonSize = sizeBut;
			}
	}

	/**
	 * Columns are the whole cells that fit in the width minus insets, and rows round up: with 200
	 * usable pixels and 25-pixel cells, cols = 8, and 20 items give rows = (20 + 7) / 8 = 3. A
	 * zero width is measured as 200, so a preferred size exists before the first layout.
	 */
	private int computeMatrixDim(int nbItems){
		Dimension size = getSize();
		insets = getInsets();
		this.nbItems = nbItems;
		int prefWidth = size.width;
		if(prefWidth == 0) prefWidth = 200;

		setButtonSize();
		// A zero button size or a too-narrow width gives an empty grid instead of dividing by
		// zero.
		if (currentButtonSize==0) {
			rows=0;
			cols=0;
		} else {						
			cols = (prefWidth - insets.left - insets.right)/(currentButtonSize+HSPACE);
			if (cols==0)
				rows=0;
			else
				rows = (nbItems + cols - 1) / cols;
		} 
		
		return currentButtonSize;
	}

	public Dimension getPreferredSize(){
		computeMatrixDim(nbItems);
		return new Dimension((currentButtonSize+HSPACE) * cols + insets.right + insets.left,
				(currentButtonSize+VSPACE) * rows + insets.top + insets.bottom);
		
	}

	protected void componentResized(int width, int height){
		computeMatrixDim(nbItems);
	}
	
	public synchronized void forceRepaint(){
		repaint();
	}


	/**
	 * Only cells inside both the visible rectangle and the clip are drawn. Hover and selection
	 * backgrounds are filled first so the characters sit on top, and outlines are drawn after the
	 * characters, with selection last so it wins over hover.
	 */
	protected void paintComponent(Graphics g)
	{
		// row and col are fields; they start at Integer.MAX_VALUE and hold the last drawn cell
		// once the loops end.
		row = Integer.MAX_VALUE;
		col = row;
		try {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		} catch(Exception e) {}
		textColor=formulaButtonRenderer.getColor(3,null);
		FontUtils fontUtils = formulaButtonRenderer.getFontUtils();

		Rectangle vr = getVisibleRect();
		Rectangle cr = g.getClipBounds();
		if (cr != null)
			vr = vr.intersection(cr);

		if (getSize().width == 0)
			return;

		StringBuffer chars = ((ToolBarSymbolSection)section).chars;
		this.computeMatrixDim(chars.length());
		
		int cellWidth = currentButtonSize + HSPACE;
		int cellHeight = currentButtonSize +VSPACE;

		Font font = g.getFont();
		// Pixel bounds become cell bounds by integer division, and maxRow and maxCol are then
		// capped to the grid.
		int minRow = (vr.y - insets.top) / cellHeight;
		int minCol = (vr.x - insets.left) / cellWidth;
		int maxRow = (vr.y - insets.top + vr.height) / cellHeight;
		int maxCol = (vr.x - insets.left + vr.width) / cellWidth;

		char[] chbuf = new char[1];

		maxRow = Math.min(maxRow,rows-1); 
		maxCol = Math.min(maxCol,cols-1);

		//Hightlight the mouse over button or the selected item
		int[] aux1 = null;
		g.setColor(buttonBackground);
		
		if (overButton != null){
			g.fillRect(overButton[1],overButton[2],currentButtonSize-1, currentButtonSize-1);
			}
		if (permanentSelection){
			aux1 = getItemAt(currentIndex);
			if (aux1 != null)
				g.fillRect(aux1[1],aux1[2],currentButtonSize-1, currentButtonSize-1);
		}
		//End highlight
		
		try {
			for(row=minRow; row<=maxRow;row++){
				for(col=minCol; col<=maxCol;col++){
					int index = row*cols + col;
					int sx = col*cellWidth+insets.left;
					int sy = row*cellHeight+insets.top;
					
					// On a partly filled last row, index can pass the buffer end; charAt then
					// throws StringIndexOutOfBoundsException, which the catch below uses to stop
					// drawing.
					chbuf[0] = chars.charAt(index);
					Font f = null;
					// A MathFontUtils may supply a per-character font; otherwise the component
					// font is resized to fontSizeButton.
					if (fontUtils instanceof MathFontUtils)					
						f = ((MathFontUtils)fontUtils).getFont(chbuf[0], fontSizeButton);
					if (f==null)
						f = font.deriveFont((float)fontSizeButton);
					FontMetrics fm = g.getFontMetrics(f);
					g.setColor(textColor);
					g.setFont(f);
					
					// Centers the glyph: a 24-pixel button, a 10-pixel-wide glyph, ascent 12 and
					// descent 4 give x = sx + 7 and baseline y = sy + (24 - 4 + 12) / 2 = sy + 16.
					g.drawChars(chbuf,0,1,sx + (currentButtonSize-fm.charWidth(chbuf[0]))/2,sy+(currentButtonSize-fm.getDescent()+fm.getAscent())/2);
				}
			}
		}
		catch(StringIndexOutOfBoundsException e) {}

		if (overButton != null) {
			g.setColor(highlightColor);
			g.drawRect(overButton[1],overButton[2],currentButtonSize-1, currentButtonSize-1);
		}

		//Draw selection. The selection has more precedence than over, so we paint it over the mouse over.
		if (permanentSelection && aux1!=null){
			g.setColor(selectionColor);
			g.drawRect(aux1[1],aux1[2],currentButtonSize-1, currentButtonSize-1);
		}

		//set back the previous font
		g.setFont(font);
	}

	/**
	 * Returns null outside the grid, in the HSPACE or VSPACE gap to the right of or below a
	 * button, or past the last item. With a 20-pixel button, a 25-pixel cell and zero insets, x =
	 * 47 gives c = 1 and sx = 25, and since 47 > 45 the point is in the gap.
	 */
	private int[] getItemAt(int x, int y){
		int cellWidth = currentButtonSize + HSPACE;
		int cellHeight = currentButtonSize + VSPACE;

		int r = (y - insets.top) / cellHeight;
		int c = (x - insets.left) / cellWidth;
		
		if (c<cols && r<rows){
			//interior matrix
			int sx = c*cellWidth+insets.left;
			int sy = r*cellHeight+insets.top;

			if(x > sx + currentButtonSize){
				// it's the space between buttons... there is not button there.
				return null;
			}
			if(y > sy + currentButtonSize){
				// it's the space between buttons... there is not button there.
				return null;
			}
			
			int index = r*cols + c ;
			if (index >= nbItems)
				return null;
			return new int[]{index,sx,sy};
		} else {
			return null;
		}
	}
	
	/**
	 * Row and column come from index / cols and index % cols, using cols from the last grid
	 * computation.
	 */
	private int[] getItemAt(int index){
		if (index < 0 || index >= nbItems)
			return null;

		int cellWidth = currentButtonSize + HSPACE;
		int cellHeight = currentButtonSize + VSPACE;
		
		
		int sy = (index/cols) * cellHeight;
		int sx = (index%cols) * cellWidth;
		
		return new int[]{index, sx+insets.left, sy+insets.top};
	}
	
	/**
	 * Buttons match by position only, and null on either side never matches, so entering or
	 * leaving a gap always counts as a change.
	 */
	private boolean equalsBut(int[] but1, int[] but2){
		if(but1 != null && but2 != null)
			return but1[1] == but2[1] && but1[2] == but2[2];
		else 
			return false;
	}
	
	public void mouseClicked(MouseEvent e){
		int[] aux = getItemAt(e.getX(), e.getY());
		if (aux != null) {
			selectItem(aux);
			fireItemSelected(section.getItem(aux[0]),aux[0]);
		}
	}
	
	public void mouseEntered(MouseEvent e){}
	
	public void mouseExited(MouseEvent e){
		int[] aux = overButton;
		overButton=null;
		if (aux != null)
			repaint(aux[1],aux[2],currentButtonSize,currentButtonSize);
	}
	
	public void mousePressed(MouseEvent e){}
	
	public void mouseReleased(MouseEvent e){}
	
	public void mouseDragged(MouseEvent e){}
	/**
	 * When the hovered cell changes, only the old and new cells are repainted; the tooltip text is
	 * refreshed on every move.
	 */
	public void mouseMoved(MouseEvent e){
		int[] aux = this.getItemAt(e.getX(),e.getY());
		if(!equalsBut(aux,overButton)) {
			int[] aux2 = overButton;
			overButton=aux;
			if (aux2 != null)
				repaint(aux2[1],aux2[2],currentButtonSize,currentButtonSize);
			if (overButton != null)
				repaint(overButton[1],overButton[2],currentButtonSize,currentButtonSize);			
		}
		setToolTipText(getToolTipText(e));
	}

	/**
	 * Gives the char code in unpadded hex, so 'A' gives "Unicode: 0x41"; gives null when tooltips
	 * are off or no button is under the point.
	 */
	public String getToolTipText(MouseEvent e) {
		String s = null;
		if(toolTip) {
			int[] aux = this.getItemAt(e.getX(),e.getY());			
			if (aux != null) {
				char c = ((ToolBarSymbolSection)section).chars.charAt(aux[0]);  		
				s = "Unicode: 0x"+Integer.toHexString(c);				
			}
		}

		return s;
	}
	
	public synchronized void selectItem(int index){
		selectItem(getItemAt(index));
	}
	
	/**
	 * Repaints the previously selected cell so its outline is erased, then records and repaints
	 * the new one; a null argument leaves currentIndex at -1.
	 */
	private void selectItem(int[] aux){
		int[] aux2 = this.getItemAt(currentIndex);
		if (aux2 != null)
			repaint(aux2[1],aux2[2],currentButtonSize,currentButtonSize);
		if (aux == null) {
			currentIndex = -1;
		}
		else{
			currentIndex=aux[0];
			repaint(aux[1],aux[2],currentButtonSize,currentButtonSize);	
		}
		
	}
	
	public Dimension getPreferredScrollableViewportSize() {
		if (currentButtonSize == 0) 
			computeMatrixDim(nbItems);
		// The height shows visibleLines rows plus VSPACE, and the width fits all columns.
		return new Dimension((currentButtonSize+HSPACE)*cols + insets.left + insets.right, 
							 (currentButtonSize+VSPACE)*visibleLines + VSPACE);
	}
	
	/**
	 * A block scroll moves one full cell, while a unit scroll moves half a cell, rounded down.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRectangle, int orientation, int direction) {
		if(orientation==SwingConstants.VERTICAL)
			return currentButtonSize+VSPACE;
		return currentButtonSize + HSPACE;
	}
	
	public int getScrollableUnitIncrement(Rectangle visibleRectangle, int orientation, int direction) {
		if (orientation==SwingConstants.VERTICAL)
			 return (currentButtonSize + VSPACE)/2;
		 
		 return (currentButtonSize + HSPACE) /2;
	}
	
	/**
	 * The height does not follow the viewport, so the grid keeps all its rows and scrolls
	 * vertically.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
	
}
