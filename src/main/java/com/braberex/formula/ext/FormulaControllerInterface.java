package com.braberex.formula.ext;

import com.braberex.formula.FormulaTransfer;
import com.braberex.formula.font.FontUtils;
import com.braberex.util.IOProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Properties;

/**
 * Extending ActionListener means every implementation also provides actionPerformed, so a
 * controller can be registered wherever an ActionListener is accepted. Extending IOProperties is
 * why exchangeProperties appears below with the same signature.
 */
public interface FormulaControllerInterface extends ActionListener, IOProperties {
    /**
     * Interface fields are implicitly public, static and final. These three name the clipboard
     * commands as plain lowercase strings, shared by every implementation.
     */
    public final static String CUT_COMMAND = "cut";
    public final static String COPY_COMMAND = "copy";
    public final static String PASTE_COMMAND = "paste";

    /**
     * Returns the embodied component.
     */
    public Component getComponent();

    /**
     * Returns the formula in xml
     */
    public String getText();

    /**
     * Sets the formula in xml
     */
    public void setText(String formula);

    /**
     * Inserts a string into the position of the carret
     */
    public void insertString(String s);

    /**
     * Calculates and inserts a new caret position inside the editor.
     * @param position the new position
     * @param judge if it's true positioning the caret will take in account the best of the two adjacent positions,
     *        if it's false it will select the next node to the carret
     */
    public void setCaretPosition(int position, boolean judge);

    /**
     * Returns current caret position inside the editor.
     * @return the caret position
     */
    public int getCaretPosition();
    
    /** 
     * Returns baseline height.
     */
    public int getBaseline();

    /**
     * Clears the formula
     */
    public void clear();

    /**
     * Returns if the formula is empty
     */
    public boolean isEmpty();

    /**
     * Adds a listener to the editor
     */
    public void addActionListener(ActionListener listener);

    /**
     * Removes listener from the editor
     */
    public void removeActionListener(ActionListener listener);

    /**
     * Returns xml with all the functions with the current locale 
     */
    public String getXMLForLocalization();

    /**
     * Implements the IOProperties interface
     */
    public Object exchangeProperties(Properties p, int type);

    /**
     * With this method you may set the IDs of the highlighted nodes.
     * @param ids if ids is null not nodes will be highlighted. Highlighted ids are separated by space ' '.
     */
    public void setHighlightIDs(String ids);

    /**
     * 
     * @return the list of IDs highlighted.
     */
    public String getHighlightIDs();

    /**
     * Set enabled editablity of the component.
     */
    public void setEditable(boolean b);

    /**
     * 
     * @return if the component is editable.
     */
    public boolean isEditable();

    /**
     * 
     * @param b enables / disables the capability to make a selection programatically.
     */
    public void setSelectable(boolean b);

    /**
     * 
     * @return true if making a selection programatically is enabled
     */
    public boolean isSelectable();

    /**
     * 
     * @return the last sub-formula selected programatically.
     */
    public String getSelection();

    /**
     * 
     * @param id
     * @return Get the element for the given id
     */
    public String getElement(String id);

    /**
     * Get element xml given a position inside the formula and a list of element types.
     * @param point The 2D position inside the component
     * @param requiredTypes The required element types to stop at (CN, MN, MOIN, MSYM, MSQRT, MROOT, MTEXT...)
     * @param leaves If it's true the function avoids taking empty elements as an answer.
     * @return The id of the deepest node containing the point and matching the list of possible types.
     */
    public String getIDAt(Point point, Collection requiredTypes, boolean leaves);

    /**
     * Set the formula transfer with which the editor will read and write to the clipboard.
     */
    public void setFormulaTransfer(FormulaTransfer formulaTransfer);
    
    /**
     * Clear the undo memory linked to the editor.
     */
    public void clearUndoMemory();
    
    /**
     * Get the margin of the editor
     */
    public Dimension getMargins();
    
    /**
     * Set the margin of the editor. 
     */
    public void setMargins(Dimension margin);
    
    /**
     * Get the font used by the editor.
     */
    public Font getFont();
    
    /**
     * Set a new font for the editor. 
     */
    public void setFont(Font font);

    
    /**
     * These are the getter and setter for the font helper, alongside getFont and setFont. No
     * contract is declared here for a null argument or for how the two font settings relate, so
     * each implementation decides.
     */
    public FontUtils getFontUtils();
    public void setFontUtils(FontUtils fontUtils);

}
