/*
 * Lays out its children as a grid stored row by row, so cell (f, c) is fill[f * columnes + c], and
 * the rest of the class relies on nfills being files * columnes. Layout takes the widest cell of
 * each column and the tallest part above and below the baseline in each row, then places every
 * cell. Scripting writes an mtable with one mtr per row and one mtd per cell. Row and column edits
 * keep the row-major order intact, and vertical caret moves jump by columnes to reach the cell
 * above or below.
 */
package com.braberex.formula.box;

import com.braberex.formula.Attributes;
import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.script.XMLBoxUtils;

import java.awt.Point;
import java.util.Hashtable;

/**
 * Matrix of rows x columns; the cells are the children, row by row.
 */
public abstract class AbstractMatrixBox extends AbstractBox
{
	public int files;
	public int columnes;
	int row_minoccur = 1;
	int row_maxoccur = Integer.MAX_VALUE;
	int column_minoccur = 1;
	int column_maxoccur = Integer.MAX_VALUE;
	String columnalign = "center";

	AbstractMatrixBox()
	{
	}

	AbstractMatrixBox(int files, int columnes)
	{
		this.files = files;
		this.columnes = columnes;
	}

	/**
	 * Fills the matrix with empty cells.
	 */
	public void inicialitzaFills()
	{
		TreureTotNoCalc();
		for (int i = 0; i < files * columnes; i++)
			AfegirNoCalc(new EmptyBox());
	}

	void exchangeProperties(Hashtable h, int dir)
	{
		columnalign = Attributes.exchangeString(h, "columnalign", dir, columnalign, "center");
	}

	public void enCalculRect()
	{
		int sepx = em(0.5f), sepy = em(0.2f), marge = em(0.1f);
		int[] ample = new int[columnes];
		int[] sobre = new int[files];
		int[] sota = new int[files];
		for (int i = 0; i < nfills; i++) {
			// A cell's column is i % columnes and its row is i / columnes, so each column gets the
			// width of its widest cell and each row gets the largest ascent and descent of its
			// cells.
			ample[i % columnes] = Math.max(ample[i % columnes], fill[i].width);
			sobre[i / columnes] = Math.max(sobre[i / columnes], fill[i].baseline);
			sota[i / columnes] = Math.max(sota[i / columnes], fill[i].UnderBaseline());
		}
		int y0 = marge;
		for (int f = 0; f < files; f++) {
			int x0 = marge;
			for (int c = 0; c < columnes; c++) {
				AbstractBox b = fill[f * columnes + c];
				int lliure = ample[c] - b.width;
				// The spare space lliure decides the offset; for a column 40 wide and a cell 30
				// wide, lliure is 10, so left adds 0, right adds 10 and center adds 5.
				b.x = x0 + (columnalign.equals("left") ? 0 : columnalign.equals("right") ? lliure : lliure / 2);
				b.y = y0 + sobre[f] - b.baseline;
				x0 += ample[c] + sepx;
			}
			// Each row adds up the same column widths, so every row gives the same width; the
			// trailing sepx is taken off and the margin is added.
			width = x0 - sepx + marge;
			y0 += sobre[f] + sota[f] + sepy;
		}
		height = y0 - sepy + marge;
		baseline = height / 2 + em(0.25f);
	}

	public String scriptCommand(BoxScripting s)
	{
		return "mtable";
	}

	void attributes(BoxScripting s)
	{
		matrixAttributes(s);
	}

	void onScript(BoxScripting s)
	{
		submatrix(s, 0, 0, columnes, files);
	}

	void matrixAttributes(BoxScripting s)
	{
		if (!columnalign.equals("center")) s.appendAttribute("columnalign", columnalign);
	}

	/**
	 * Writes rows f0..f1-1 and columns c0..c1-1 as mtr/mtd.
	 */
	void submatrix(BoxScripting s, int f0, int c0, int c1, int f1)
	{
		for (int f = f0; f < f1; f++) {
			s.openTag("mtr");
			for (int c = c0; c < c1; c++) {
				s.openTag("mtd");
				XMLBoxUtils.mrow(fill[f * columnes + c], s);
				s.closeTag();
			}
			s.closeTag();
		}
	}

	/**
	 * Context menu commands on the row or the column of the given cell.
	 */
	public boolean canviaMida(String ordre, int cella)
	{
		// The row and column come from the cell index; with 3 columns, cell 7 is row 2, column 1.
		int f = cella / columnes, c = cella % columnes;
		if (ordre.equals("addrowup") || ordre.equals("addrowdown")) {
			if (ordre.equals("addrowdown")) f++;
			// The old columnes is used, so the new cells take the slots just before the old row f.
			for (int k = 0; k < columnes; k++) AfegirNoCalc(new EmptyBox(), f * columnes + k);
			files++;
		}
		else if (ordre.equals("addcolumnleft") || ordre.equals("addcolumnright")) {
			if (ordre.equals("addcolumnright")) c++;
			// Going from the last row up keeps each insertion from shifting the rows still to be
			// done; in a 2x2 grid with c = 1, cells go in at 3 and then at 1.
			for (int k = files - 1; k >= 0; k--) AfegirNoCalc(new EmptyBox(), k * columnes + c);
			columnes++;
		}
		else if (ordre.equals("removerow") && files > 1) {
			// Cells are removed from the right so the indexes still to be removed do not move.
			for (int k = columnes - 1; k >= 0; k--) TreureNoCalc(f * columnes + k);
			files--;
		}
		else if (ordre.equals("removecolumn") && columnes > 1) {
			for (int k = files - 1; k >= 0; k--) TreureNoCalc(k * columnes + c);
			columnes--;
		}
		else return false;
		return true;
	}

	BoxPosition PosSup_Fill(int p, Point pReal, AbstractBox[] filtre)
	{
		// From a cell below the first row, the caret goes up into the cell right above it.
		if (p >= columnes) return fill[p - columnes].PosSup_Fora(pReal, filtre);
		return super.PosSup_Fill(p, pReal, filtre);
	}

	BoxPosition PosInf_Fill(int p, Point pReal, AbstractBox[] filtre)
	{
		if (p + columnes < nfills) return fill[p + columnes].PosInf_Fora(pReal, filtre);
		return super.PosInf_Fill(p, pReal, filtre);
	}
}
