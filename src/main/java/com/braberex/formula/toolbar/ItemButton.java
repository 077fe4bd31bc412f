package com.braberex.formula.toolbar;

import com.braberex.formula.Formula;
import com.braberex.formula.factory.FactoryBoxUtils;
import com.braberex.formula.font.FontUtils;
import com.braberex.util.swing.KeyShortcutListener;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Button to be used within the toolbar.
 * 
 */
public class ItemButton extends JPanel implements MouseListener {
	/* Button features */
	private ToolBarItem item;
	public Color selectColor = Color.red;
	public Color highlightColor = Color.black;
	private int fontSize = 10;
	public static Color textColor = Color.black;
	public boolean selected = false, toolTipActive = true;
	private boolean highlighted = false;
	private Dimension dimension;
	/** System default font for text buttons. */
	private static Font defaultTextFont = new Font("SansSerif", Font.PLAIN, 10);
	/** System default font for formulas. */
	private static Font defaultFormulaFont = new Font("SansSerif", Font.PLAIN, 10);
	/* Button types */
	public static final int FORMULA_BUTTON = 0, TEXT_BUTTON = 2;
	static final int SEPARATOR = 1;
	private int buttonType;	
    /* Formula buttons data */
	private static Formula defaultFormulaRenderer = null;
	private Formula formulaRenderer = null;
    BufferedImage bufferImage;
    private Image fitImage;
    private Dimension oldDim = null;
    private String oldScript = null;
    private int imgX = 0, imgY = 0;
    /* Text buttons data */
    private int textWidth = 0, textHeight = 0; 
	private ActionListener listener;
	private String actionCommand;
	
	/** Creates a button of the given type for the given item and size. */
	private ItemButton(ToolBarItem item, int buttonType, int size){
		this.buttonType = buttonType;
		this.item = item;
		// A null item becomes an empty one, so painting and tooltip code never have to check for a
		// null item.
		if (this.item == null) this.item = new ToolBarItem("");
		addMouseListener(this);	
		setPreferredSize(new Dimension(size, size));		
		// Being non-opaque lets the parent show through; the translucent background is painted
		// only while the button is highlighted or selected.
		setOpaque(false);
		setBackground(new Color(40, 40, 40, 40));
	}
	
	/** Creates a new button of the right type with the corresponding data. */ 
	public static ItemButton getButton(ToolBarItem item, int size){
		if (item == null) item = new ToolBarItem("");
		// Any other type gets a plain button, which paints only its background and border.
		switch (item.buttonType){
			case FORMULA_BUTTON: return getFormulaButton(item, size);
			case SEPARATOR: return getSeparator(size);
			case TEXT_BUTTON: return getTextButton(item, size);
		}
		return new ItemButton(item, item.buttonType, size);
	}
	
	/** Creates a formula button out of a {@link ToolBarItem} object. */
	private static ItemButton getFormulaButton(ToolBarItem item, int size){
		ItemButton button = new ItemButton(item, FORMULA_BUTTON, size);
		button.dimension = new Dimension(size, size);
		button.setMinimumSize(button.dimension);
		button.setMaximumSize(button.dimension);
		button.setFont(defaultFormulaFont);
		return button;
	}
	
	/** Creates a separator. */
	public static ItemButton getSeparator(int size){
		ItemButton button = new ItemButton(ToolBarItem.SEPARATOR, SEPARATOR, size);
		button.dimension = new Dimension( 6 ,size);
		button.setPreferredSize(button.dimension);
		return button;
	}

	/** Creates a text button out of a {@link ToolBarItem} object. */
	private static ItemButton getTextButton(ToolBarItem item, int size){
		ItemButton button = new ItemButton(item, TEXT_BUTTON, size);		
		if (item.displayObject == null) item.displayObject = " ";
		// Text size is half the button size, but at least 10. For example, size 24 gives 12 and
		// size 16 gives 10.
		int max =  Math.max(size / 2, 10); 
		button.setFont(defaultTextFont);
		button.setFontSize(max);
		return button;
	}

	/** Returns this button's formula renderer, or the shared default one if none was set. */	
	public Formula getFormulaRenderer(){
		if(formulaRenderer == null){
			if(defaultFormulaRenderer == null)
				defaultFormulaRenderer = newFormulaRenderer();
			return defaultFormulaRenderer;
		}
		return formulaRenderer;
	}
	
	/** Sets the formula renderer for drawing this toolbar button into. */
	public void setFormulaRender(Formula formulaRenderer){
		this.formulaRenderer = formulaRenderer;
		// Clearing the cached script forces the formula image to be regenerated with the new
		// renderer on the next paint.
		oldScript = null;
	}
	
	/** Creates a default formula renderer. */
	public static Formula newFormulaRenderer(){
		Formula formula = new Formula(null, null);		
		formula.setDefaultFont(defaultFormulaFont);
        formula.tl.x = 0;
        formula.tl.y = 0;		
		return formula;
	}
	
	/** Draws the button to the graphics surface. */
	protected void paintComponent(Graphics g){		
		Insets insets = getInsets();		
		Dimension size = getSize(); 
		int x = insets.left, y = insets.top;
		int width = size.width, height = size.height;
		int w = width - insets.left - insets.right;
		int h = height - insets.top - insets.bottom;		
		/* Always draw the background if something is highlighted or selected. */		
		if (highlighted || selected) {
			g.setColor(getBackground());
			g.fillRect(x, y, w, h);
		} 		
		switch(buttonType){			
			case FORMULA_BUTTON: 			
				String code = null;
				if (item.displayObject instanceof String) code = (String) item.displayObject; 
				if (code == null) code = item.getScript();				
				// The rendered image is cached and reused until the displayed script changes.
				if (!code.equals(oldScript)) {
					bufferImage = null;
					oldScript = code;
				}				
				if (bufferImage == null) {
					// Resetting the remembered size forces the new image to be rescaled below.
					oldDim = null;
					bufferImage = generateFormulaImage(code, fontSize);
					// The image must fit the inner area with a one-pixel margin on each side. If
					// it does not, it is rendered once more at four fifths of the font size, for
					// example 10 becomes 8.
					if (bufferImage.getHeight() > h - 2 || bufferImage.getWidth() > w - 2) 					
						bufferImage = generateFormulaImage(code, fontSize * 4 / 5);
				}
				/* Redrawing due changes in the button size; never upscale, only downscale. */
				if (!size.equals(oldDim)) {
					oldDim = size;
					int wi = bufferImage.getWidth(), hi = bufferImage.getHeight();
					// The scale factor is capped at 1, so the image only ever shrinks. For
					// example, an inner area of 30x30 and an image of 40x20 give f = min(28/40,
					// 28/20, 1) = 0.7, which scales the image to 28x14.
					float f = Math.min(Math.min((float) (w - 2) / wi, (float) (h - 2) / hi), 1);
					wi = (int) Math.ceil(f * wi); hi = (int) Math.ceil(f * hi);
					fitImage = bufferImage.getScaledInstance(wi, hi, Image.SCALE_SMOOTH);
					// The image is centred on the full component size, not on the inner area.
					imgX = (width - wi) / 2 ; imgY = (height - hi) / 2;
				} 
				g.drawImage(fitImage, imgX, imgY, this);
				break;				
			case SEPARATOR:				
				// A dark line with a light line beside it gives the separator an etched look.
				int xx = width / 2 - 1;
				g.setColor(new Color(0, 0, 0, 100));
				g.drawLine(xx, y + 3, xx, height - insets.bottom - 4);
				g.setColor(new Color(255, 255, 255, 180));
				g.drawLine(xx + 1, y + 3, xx + 1, height - insets.bottom - 4);
				break;				
			case TEXT_BUTTON:				
				g.setColor(textColor);
				Font font = g.getFont();
				// The item factor scales the text; the original font is restored after drawing.
				if (item.getFactor() != 1) g.setFont(font.deriveFont(fontSize * item.getFactor()));
				int tx = (width - textWidth) / 2;
				int ty = height / 2 + (textHeight / 4);
				String text = item.displayObject.toString();
				getFormulaRenderer().getFontUtils().drawString(g, text, tx, ty);
				g.setFont(font);			
				break;
		}		
		/* Draw a border around the button in case it's highlighted or selected. */
		if (highlighted) {
			g.setColor(highlightColor);
			g.drawRect(x, y, w - 1, h - 1);
		}		
		if (selected){
			g.setColor(selectColor); 
			g.drawRect(x, y, w - 1, h - 1);
		}
	}
	
	/** 
	 * Paints the formula into a transparent BufferedImage and returns it. 
	 * @param code Formula code for the formula's render to obtain the image 
	 * @param fontSize Font size 
	 * @return Formula image
	 */
	private BufferedImage generateFormulaImage(String code, int fontSize){		
		BufferedImage img;		
		Formula formula = getFormulaRenderer();
		synchronized(formula){
			// The renderer may be shared by many buttons. The lock keeps font, script and painting
			// of one image from interleaving with another button's.
			formula.setDefaultFont(formula.getDefaultFont().deriveFont((float)fontSize));
			formula.setString(FactoryBoxUtils.removeArgumentNumbers(code), true);
			Dimension dim = formula.getPreferredSize();
			/* Transparent background color. */
			formula.colors[11] = new Color(0, true);
			// BufferedImage rejects zero or negative sizes, so an empty formula falls back to
			// 10x10.
			if (dim.width <= 0 || dim.height <= 0) dim = new Dimension(10, 10);			
			img = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = img.getGraphics();
			g.setClip(0, 0, img.getWidth(), img.getHeight());
			FontUtils fontUtils = formula.getFontUtils();
			boolean antiTextAlias = fontUtils.forceTextAntiAlias;
			// Antialiasing is forced only for this paint, and the previous flag is restored for
			// other users of the same FontUtils.
			fontUtils.forceTextAntiAlias = true;
			formula.paint(g);
			g.dispose();
			fontUtils.forceTextAntiAlias = antiTextAlias;
		}		
		return img;
	}	
	
	/** Updates the button font size. */
	public void setFontSize(int fontSize){
		// A text button not measured yet goes on even at the same size, so it gets its text size.
		if (this.fontSize == fontSize && (buttonType != TEXT_BUTTON || textHeight > 0)) return;
		this.fontSize = fontSize;
		Font font = getFont();
		setFont(font.deriveFont(font.getStyle(), fontSize));
		// Text buttons recompute their fixed size from the new text metrics. Formula buttons
		// instead drop the cached image so the next paint re-renders it.
		if (buttonType == TEXT_BUTTON) {
			String t = (String) item.displayObject;
			if (t == null) t = " ";
			FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
			textHeight = metrics.getAscent() + metrics.getDescent();
			Formula formula = getFormulaRenderer();
			textWidth = formula.getFontUtils().width(formula, metrics, t);
			Dimension pref = getPreferredSize();
			// The width is the text width plus 6 pixels of padding, and never less than the
			// height. For example, text 30 wide gives 36.
			pref.width = Math.max(textWidth + 6, pref.height);
			setPreferredSize(pref);
			setMinimumSize(pref);
			setMaximumSize(pref);
		} else if (buttonType == FORMULA_BUTTON) bufferImage = null;	
	}
	
	/** Returns the button font size. */
	public int getFontSize(){
		return fontSize;
	}
	
	/** Sets the action command sent with fired action events. */
	public void setActionCommand(String actionCommand){
		this.actionCommand = actionCommand;
	}
	
	/** Fires an actionPerformed() event to the listeners. */
	private void fireActionPerformed(){  
		if (!isEnabled()) return; // Actions for disabled buttons are forbidden
		ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
		if (listener != null) listener.actionPerformed(actionEvent);
	}
	
	/** Adds a new ActionListener to this button. See setActionCommand() as well. */
	public void addActionListener(ActionListener listener){
		// The multicaster chains several listeners into one, and adding null leaves the chain
		// unchanged.
		this.listener = AWTEventMulticaster.add(this.listener, listener);
	}
	
	/** Removes an ActionListener from this button list of listeners. */
	public void removeActionListener(ActionListener listener){
		this.listener = AWTEventMulticaster.remove(this.listener, listener);
	}
	
	public void mouseClicked(MouseEvent e) {
		/* The action is fired with the mousePressed event. */
	}	
	/** Updates the highlight status and the tool tip text for this button. */
	public void mouseEntered(MouseEvent e){
		if (!isEnabled()) {
			setToolTipText(null);		
			return;
		}
		highlighted = true;
		if (toolTipActive && item != null){
			String tip = item.getDescription(), shortcut = item.shortcut;
			if (tip == null && shortcut == null) setToolTipText(null); else {				
				if (tip == null) tip = "";
				if (shortcut != null) {
					// A shortcut that has no readable form is shown quoted as a literal key.
					if (KeyShortcutListener.shortcutText(shortcut).equals(shortcut)) 
						tip += "   [\'" + shortcut + "\']"; else tip += "   [" + KeyShortcutListener.shortcutText(shortcut) + "]";
				}
				setToolTipText(tip);
			} 
		} else setToolTipText(null);
		repaint();
	}	
	/** Cancels the highlight status. */
	public void mouseExited(MouseEvent e) {
		highlighted = false;
		repaint();
	}	
	/**
	 * Acting on press fires even if the mouse moves before release, which would suppress a click
	 * event.
	 */
	public void mousePressed(MouseEvent e) {
		/* Fire the action command instead of generating a click within the button! */
		fireActionPerformed();
	}	
	public void mouseReleased(MouseEvent e) {
		// Not used
	}
}
