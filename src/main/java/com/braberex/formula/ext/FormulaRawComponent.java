/*
 * A JPanel that hands painting, printing, preferred size and tooltips to a FormulaEditorExt given
 * through setController, keeping plain JPanel behaviour while none is set. It registers itself
 * with the shared ToolTipManager so that getToolTipText(MouseEvent) is consulted.
 */
package com.braberex.formula.ext;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class FormulaRawComponent extends JPanel
{
	private FormulaEditorExt formula;
	private String tooltip = null;

	public FormulaRawComponent() {
		setFocusable(true); // java >1.3
		ToolTipManager.sharedInstance().registerComponent(this);

	}
	
	public void setController(FormulaEditorExt fp) {
		this.formula = fp;
		
	}
	
	public FormulaControllerInterface getContoller() { return formula; }
	
	public void update(Graphics g) {
		if (formula != null)
			formula.update(g);
	}

	synchronized public void paint(Graphics g) {
		if (formula != null)
			formula.paint(g);
		super.paintChildren(g);
	}

	public void print(Graphics g) {
		if (formula == null) return;
		formula.print(g);
	}
	
	public Dimension getPreferredSize() {
		if (formula != null)
			return formula.getPreferredSize();
		else
			return super.getPreferredSize();
	}
	
	public boolean isFocusTraversable() {
		return true; // java >1.3
	}
	
	
	// overrides
	
	public String getToolTipText (MouseEvent evt) {
		// The formula tip comes first and the panel's own text is appended after ". "; for
		// example, "Drag" and "Help" give "Drag. Help".
		String tip = getToolTipText();		
		if (formula != null) {
			String ftip = formula.getToolTipText(evt);
			
			if (ftip != null) {
				
				String sufix = null;
				if (tip == null) sufix = "";
				else sufix = ". "+tip;
				
				tip = ftip + sufix;
			}
		}
		
		return tip;
	}
	
	
	/**
	 * The text is kept in a field instead of going to the JComponent setter; tooltip registration
	 * comes from the constructor.
	 */
	public void setToolTipText(String tip) { tooltip = tip; }
	public String getToolTipText() { return tooltip; }

}
