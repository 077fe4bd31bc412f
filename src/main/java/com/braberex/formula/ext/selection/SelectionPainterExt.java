/*
 * Hides the inherited selection highlight while the editor reports a box drag in progress;
 * otherwise painting is passed unchanged to SelectionPainter.
 */
package com.braberex.formula.ext.selection;

import com.braberex.formula.ext.FormulaEditorExt;
import com.braberex.formula.selection.SelectionPainter;

import java.awt.Graphics;

public class SelectionPainterExt extends SelectionPainter {
	private FormulaEditorExt formula;
	
	public SelectionPainterExt(FormulaEditorExt formula) {
		super(formula);
		this.formula=formula;
	}
	
	public void onPaint(Object root, Graphics g, boolean print) {
		// While dragging, skipping the base call draws no selection for this paint pass.
		if(!formula.isDraggingBox()) {
			super.onPaint(root, g, print);
		}
	}
}
