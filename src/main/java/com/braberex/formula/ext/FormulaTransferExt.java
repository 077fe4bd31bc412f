/*
 * Formula transfer that adds the hovered box's id and internal id as extra flavors to outgoing
 * data. register and unregister keep track of the FormulaEditorExt whose draggedBox supplies them.
 */
package com.braberex.formula.ext;

import com.braberex.formula.Formula;
import com.braberex.formula.FormulaTransfer;
import com.braberex.formula.box.AbstractBox;
import com.braberex.util.transfer.TransData;

import java.awt.datatransfer.Transferable;

public class FormulaTransferExt extends FormulaTransfer
{
	private FormulaEditorExt formulaEditor;

	protected Transferable filterData(Transferable transferable) {
		
		// The base result is made writable so the id flavors can be added to it.
		TransData data = TransData.makeWritable(super.filterData(transferable));
		
		// Without registration with a FormulaEditorExt, formulaEditor is null and only the data
		// of the base transfer goes out.
		if (formulaEditor != null && formulaEditor.draggedBox != null) {
			AbstractBox draggedBox = formulaEditor.draggedBox;
			String id = draggedBox.id;
			String internalId = draggedBox.internalID;
			if (id != null) data.add(FormulaTransfer.ID_FLAVOR, id);
			if (internalId != null) data.add(FormulaTransfer.INTERNAL_ID_FLAVOR, internalId);
		}
		
		return data;
	}
	
	protected void register(Formula formula) { 
		super.register(formula);
		// Only a FormulaEditorExt is remembered; other formulas get the base registration only.
		if (formula instanceof FormulaEditorExt)
			this.formulaEditor = (FormulaEditorExt)formula; 
	}
	
	protected void unregister() { 
		super.unregister();
		formulaEditor = null;
	}
}
