package com.braberex.util.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

/**
 * Transferable that can be extended with add(). Flavours keep the order in which they were added.
 */
public class TransData implements Transferable {

	private Vector flavors = new Vector();

	private Vector dades = new Vector();

	/**
	 * Returns t itself when it is already a TransData; otherwise a copy of every flavour of t
	 * whose data can be read. A null t gives an empty TransData.
	 */
	public static TransData makeWritable(Transferable t) {
		if (t instanceof TransData) return (TransData) t;
		TransData r = new TransData();
		if (t == null) return r;
		DataFlavor[] f = t.getTransferDataFlavors();
		if (f == null) return r;
		for (int i = 0; i < f.length; i++) {
			try {
				r.add(f[i], t.getTransferData(f[i]));
			} catch (UnsupportedFlavorException e) {
				// The flavour is announced but not given: skip it.
			} catch (IOException e) {
				// Data no longer available: skip it.
			}
		}
		return r;
	}

	/**
	 * A flavour already present gets its data replaced and keeps its place.
	 */
	public void add(DataFlavor f, Object data) {
		int i = flavors.indexOf(f);
		if (i >= 0) {
			dades.setElementAt(data, i);
		} else {
			flavors.addElement(f);
			dades.addElement(data);
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] r = new DataFlavor[flavors.size()];
		flavors.copyInto(r);
		return r;
	}

	public boolean isDataFlavorSupported(DataFlavor f) {
		return flavors.indexOf(f) >= 0;
	}

	public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException, IOException {
		int i = flavors.indexOf(f);
		if (i < 0) throw new UnsupportedFlavorException(f);
		return dades.elementAt(i);
	}
}
