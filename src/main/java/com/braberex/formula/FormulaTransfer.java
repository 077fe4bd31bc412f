package com.braberex.formula;

import com.braberex.util.transfer.TransData;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Porta el MathML de l'editor al porta-retalls del sistema i en torna.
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
		// Un tipus propi per sabor: dos text/plain només diferents en un paràmetre serien iguals.
		return new DataFlavor("application/x-formula-" + nom + ";class=java.lang.String", "Formula " + nom);
	}

	/**
	 * Dades que surten de l'editor; les subclasses hi poden afegir sabors.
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
	 * Dades per portar el MathML donat fora de l'editor.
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
	 * Text del porta-retalls del sistema, o null si no n'hi ha.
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
