package com.braberex.formula;

import com.braberex.util.transfer.TransData;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Carries the MathML from the editor to the system clipboard and back.
 */
public class FormulaTransfer
{
	protected static DataFlavor ID_FLAVOR = flavor("id");
	protected static DataFlavor INTERNAL_ID_FLAVOR = flavor("internalID");
	private Formula formula;

	protected FormulaTransfer()
	{
	}

	private static DataFlavor flavor(String nom)
	{
		// A type of its own per flavour: two text/plain flavours differing only in a parameter
		// would be equal.
		return new DataFlavor("application/x-formula-" + nom + ";class=java.lang.String", "Formula " + nom);
	}

	/**
	 * Data leaving the editor; subclasses may add flavours to it.
	 */
	protected Transferable filterData(Transferable t)
	{
		return t;
	}

	protected void register(Formula formula)
	{
		this.formula = formula;
	}

	protected void unregister()
	{
		formula = null;
	}

	/**
	 * Data to carry the given MathML out of the editor.
	 */
	public Transferable dades(String mathml)
	{
		TransData d = new TransData();
		d.add(DataFlavor.stringFlavor, mathml);
		return filterData(d);
	}

	public void copia(String mathml)
	{
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		c.setContents(dades(mathml), null);
	}

	/**
	 * Text on the system clipboard, or null if there is none.
	 */
	public String enganxa()
	{
		try {
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor))
				return (String) t.getTransferData(DataFlavor.stringFlavor);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
