package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.Formula;
import com.braberex.formula.FormulaEditor;
import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.script.XMLBoxUtils;
import com.braberex.formula.util.Rectangles;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base box: tree of children, size computation, painting, writing and caret movements.
 * Caret positions are (box, index) within the rows (TokensBox and EmptyBox).
 */
public abstract class AbstractBox extends NeuterBox
{
	public static Font default_font = new Font("Serif", Font.PLAIN, 18);
	/**
	 * Default colours of each slot: 0 identifiers, 3 symbols, 6 arguments, 11 background, 13 highlight.
	 */
	public static Color[] default_colors = {
		Color.black, Color.black, Color.black, new Color(0, 0, 160), Color.black, Color.black,
		new Color(0, 128, 0), Color.black, Color.black, Color.black, Color.black, Color.white,
		Color.black, new Color(255, 255, 128)};

	public AbstractBox pare;
	public int p_en_pare;
	public AbstractBox[] fill = new AbstractBox[0];
	public int nfills;
	int color = 0;
	public String url;
	public String encoding;
	String error;
	Font fontEscalada;
	public Hashtable styles;
	int estil;
	int forca_estil;
	public String id;
	public String internalID;
	/**
	 * Component of the last composition; CommandBox asks it for the caret.
	 */
	BoxComponent[] _cc = new BoxComponent[1];

	/////////////////////////// Children

	public void inicialitzaFills()
	{
		TreureTotNoCalc();
	}

	public void inicialitzaFills(AbstractBox a)
	{
		inicialitzaFills(new AbstractBox[] {a});
	}

	public void inicialitzaFills(AbstractBox a, AbstractBox b)
	{
		inicialitzaFills(new AbstractBox[] {a, b});
	}

	public void inicialitzaFills(AbstractBox[] f)
	{
		TreureTotNoCalc();
		for (int i = 0; i < f.length; i++)
			AfegirNoCalc(f[i]);
	}

	public void inicialitzaModalitat(Object o)
	{
	}

	void TreureTotNoCalc()
	{
		fill = new AbstractBox[0];
		nfills = 0;
	}

	/**
	 * Removes the only child and returns it.
	 */
	public AbstractBox TreureNoCalc()
	{
		return TreureNoCalc(0);
	}

	public AbstractBox TreureNoCalc(int i)
	{
		AbstractBox b = fill[i];
		System.arraycopy(fill, i + 1, fill, i, nfills - i - 1);
		fill[--nfills] = null;
		renumera();
		b.pare = null;
		return b;
	}

	public void AfegirNoCalc(AbstractBox b)
	{
		AfegirNoCalc(b, nfills);
	}

	public void AfegirNoCalc(AbstractBox b, int i)
	{
		if (fill.length <= nfills) {
			AbstractBox[] f = new AbstractBox[nfills + 4];
			System.arraycopy(fill, 0, f, 0, nfills);
			fill = f;
		}
		System.arraycopy(fill, i, fill, i + 1, nfills - i);
		fill[i] = b;
		nfills++;
		renumera();
	}

	private void renumera()
	{
		for (int i = 0; i < nfills; i++) {
			fill[i].pare = this;
			fill[i].p_en_pare = i;
		}
	}

	void Afegir(AbstractBox b, BoxComponent c)
	{
		Afegir(b, nfills, c);
	}

	void Afegir(AbstractBox b, int i, BoxComponent c)
	{
		AfegirNoCalc(b, i);
		ActualitzaRect(c);
	}

	public void SubstitueixCapsa(AbstractBox b, int i, BoxComponent c)
	{
		fill[i].pare = null;
		fill[i] = b;
		renumera();
		ActualitzaRect(c);
	}

	/**
	 * Composes the whole formula again from the root; without a component it does nothing.
	 */
	void ActualitzaRect(BoxComponent c)
	{
		if (c == null) return;
		AbstractBox arrel = this;
		while (arrel.pare != null) arrel = arrel.pare;
		arrel.Composa(c);
	}

	public void Composa(BoxComponent c)
	{
		calculRect(c);
	}

	/////////////////////////// Size computation

	/**
	 * Sets the font scaled by the parent, computes the children (first those that do not depend on
	 * their siblings) and then the box itself.
	 */
	public void calculRect(BoxComponent c)
	{
		_cc[0] = c;
		Font base;
		if (pare != null) base = pare.fontEscalada;
		else if (c instanceof Formula) base = ((Formula) c).getDefaultFont();
		else base = default_font;
		int factor = pare == null ? 100 : pare.getFactorEscalaAbsolutFill(p_en_pare);
		fontEscalada = factor == 100 ? base : base.deriveFont(Math.max(6f, base.getSize2D() * factor / 100f));
		setFont(c, fontEscalada);
		for (int i = 0; i < nfills; i++)
			if (!fill[i].rect_depen_germans()) fill[i].calculRect(c);
		for (int i = 0; i < nfills; i++)
			if (fill[i].rect_depen_germans()) fill[i].calculRect(c);
		enCalculRect2(c);
	}

	void enCalculRect2(BoxComponent c)
	{
		enCalculRect(c);
	}

	public void enCalculRect(BoxComponent c)
	{
		enCalculRect();
	}

	public abstract void enCalculRect();

	int getFactorEscalaAbsolutFill(int i)
	{
		return 100;
	}

	boolean rect_depen_germans()
	{
		return false;
	}

	public boolean script_depen_germans()
	{
		return false;
	}

	int UnderBaseline()
	{
		return height - baseline;
	}

	double slant()
	{
		return 0;
	}

	/**
	 * Size of one EM, for callers outside the package.
	 */
	public int getEM()
	{
		return EM;
	}

	int em(String s)
	{
		return _cc[0] == null ? s.length() * em(0.5f) : _cc[0].getFontMetrics(font).stringWidth(s);
	}

	int getSplitFactor(int y)
	{
		return 0;
	}

	/////////////////////////// Painting

	/**
	 * Paints the box at (x0, y0): highlighted background, its own decoration and children.
	 */
	public void paint(BoxComponent c, Graphics g, int x0, int y0)
	{
		x0 += x;
		y0 += y;
		g.translate(x0, y0);
		Color fons = c instanceof Formula ? ((Formula) c).getColor(13, this) : null;
		if (fons != null && pare != null) {
			g.setColor(fons);
			g.fillRect(0, 0, width, height);
		}
		g.setColor(c instanceof Formula ? ((Formula) c).getColor(color, this) : Color.black);
		if (font != null) g.setFont(font);
		onPaint(c, g);
		onPaint(g);
		g.translate(-x0, -y0);
		for (int i = 0; i < nfills; i++)
			fill[i].paint(c, g, x0, y0);
	}

	protected void onPaint(Graphics g)
	{
	}

	/////////////////////////// Writing

	public String scriptCommand(BoxScripting s)
	{
		return null;
	}

	/**
	 * Writes the element of the box: tag, id, attributes and content. A box that depends on the
	 * previous sibling writes it as the base inside its own tag when it is not at the top level.
	 */
	public void script(BoxScripting s)
	{
		boolean top = s.isTop();
		String cmd = scriptCommand(s);
		if (cmd == null) {
			onScript(s);
			return;
		}
		s.openTag(cmd);
		if (id != null) s.appendAttribute("id", id);
		if (styles != null) s.appendAttribute("style", textEstils());
		attributes(s);
		if (!top && script_depen_germans()) {
			if (p_en_pare > 0 && !(pare == s.fila && p_en_pare <= s.inici)) {
				// The id that OpenMathTranslator copies to the base is not repeated there.
				AbstractBox base = pare.fill[p_en_pare - 1];
				String idBase = base.id;
				if (id != null && id.equals(idBase)) base.id = null;
				XMLBoxUtils.mrow(base, s);
				base.id = idBase;
			}
			else {
				s.openTag("mrow");
				s.closeTag();
			}
		}
		onScript(s);
		s.closeTag();
	}

	/**
	 * The style attribute of the styles, in alphabetical order: "min-width: 3em; text-align: center".
	 */
	private String textEstils()
	{
		Vector claus = new Vector(styles.keySet());
		Collections.sort(claus);
		StringBuffer r = new StringBuffer();
		for (int i = 0; i < claus.size(); i++)
			r.append(i > 0 ? "; " : "").append(claus.elementAt(i)).append(": ").append(styles.get(claus.elementAt(i)));
		return r.toString();
	}

	void attributes(BoxScripting s)
	{
	}

	void onScript(BoxScripting s)
	{
		for (int i = 0; i < nfills; i++) {
			if (i + 1 < nfills && fill[i + 1].script_depen_germans() && !s.isTop()) continue;
			XMLBoxUtils.mrow(fill[i], s);
		}
	}

	public boolean hasProperties()
	{
		return false;
	}

	void exchangeProperties(Hashtable h, int dir)
	{
	}

	/**
	 * Reads the properties from the attributes of the element.
	 */
	public void llegeixPropietats(Hashtable h)
	{
		exchangeProperties(h, 0);
	}

	/////////////////////////// Editing

	public int nombreMinimDeFills()
	{
		return 0;
	}

	boolean isEditable(int i)
	{
		return true;
	}

	int kindChildBox(int i, int kind)
	{
		return 0;
	}

	boolean fbvisible(int i)
	{
		return false;
	}

	/**
	 * True for rows, where the caret can be.
	 */
	public boolean esFila()
	{
		return false;
	}

	/**
	 * True if the box is read-only (bit 2 of the style).
	 */
	public boolean esNomesLectura()
	{
		return (estil & 2) != 0;
	}

	/**
	 * Caret position at index i of this row after removing children from it: a row left with fewer
	 * children than it needs becomes an empty row.
	 */
	public BoxPosition posicioDespresDeTreure(int i)
	{
		if (nfills < nombreMinimDeFills() && pare != null) {
			AbstractBox e = new EmptyBox();
			pare.SubstitueixCapsa(e, p_en_pare, null);
			return new BoxPosition(e, 0);
		}
		return new BoxPosition(this, i);
	}

	public void AfegirCapsaPredeterminada(int i, BoxComponent f)
	{
		Afegir(new EmptyBox(), i, f);
	}

	public boolean isEmpty(Formula f)
	{
		for (int i = 0; i < nfills; i++)
			if (!(fill[i] instanceof EmptyBox)) return false;
		return true;
	}

	public void focusLost(BoxPosition p, BoxComponent c)
	{
	}

	public boolean onKeyPressed(KeyEvent e, BoxComponent c)
	{
		return false;
	}

	public void buildContextualMenu(FormulaEditor fe)
	{
	}

	public Rectangle getRectangleSeleccio(int i0, int i1, BoxComponent f)
	{
		if (i0 >= i1) return new Rectangle(0, 0, 0, 0);
		Rectangle r = fill[i0].RectangleReal();
		for (int i = i0 + 1; i < i1; i++) r = r.union(fill[i].RectangleReal());
		return r;
	}

	public Rectangles getRectanglesSeleccio(int i0, int i1)
	{
		return new Rectangles(getRectangleSeleccio(i0, i1, null));
	}

	/////////////////////////// Geometry

	Point PosicioReal()
	{
		Point p = new Point(x, y);
		for (AbstractBox b = pare; b != null; b = b.pare) {
			p.x += b.x;
			p.y += b.y;
		}
		return p;
	}

	public Rectangle RectangleReal()
	{
		Point p = PosicioReal();
		return new Rectangle(p.x, p.y, width, height);
	}

	public boolean esInterior(int mx, int my)
	{
		return RectangleReal().contains(mx, my);
	}

	/**
	 * Walks the tree; returns the box where the visitor answered STOP, or null.
	 * n is the maximum depth (negative: no limit).
	 */
	public AbstractBox deepExplore(BoxVisitor v, int n, int mx, int my)
	{
		return deepExplore(v, n, mx, my, 0);
	}

	private AbstractBox deepExplore(BoxVisitor v, int n, int mx, int my, int nivell)
	{
		int r = v.preVisitBox(this, nivell, mx, my);
		if (r == BoxVisitor.STOP) return this;
		if (r == BoxVisitor.BREAK) return null;
		if (n < 0 || nivell < n)
			for (int i = 0; i < nfills; i++) {
				AbstractBox b = fill[i].deepExplore(v, n, mx, my, nivell + 1);
				if (b != null) return b;
			}
		return v.postVisitBox(this, nivell, mx, my) == BoxVisitor.STOP ? this : null;
	}

	/////////////////////////// Cursor

	int seguentEditable(int p, int inc)
	{
		for (int i = p + inc; i >= 0 && i < nfills; i += inc)
			if (isEditable(i)) return i;
		return -1;
	}

	BoxPosition PosSeg(int p, AbstractBox[] filtre)
	{
		if (p < nfills) return fill[p].PosSeg_Fora(filtre);
		if (pare != null) return pare.PosSeg_Fill(p_en_pare, filtre);
		return new BoxPosition(this, p);
	}

	public BoxPosition PosSeg_Fora()
	{
		return PosSeg_Fora(null);
	}

	BoxPosition PosSeg_Fora(AbstractBox[] filtre)
	{
		if (esFila()) return new BoxPosition(this, 0);
		int i = seguentEditable(-1, 1);
		if (i >= 0) return fill[i].PosSeg_Fora(filtre);
		if (pare != null) return pare.PosSeg_Fill(p_en_pare, filtre);
		return new BoxPosition(this, 0);
	}

	BoxPosition PosSeg_Fill(int p, AbstractBox[] filtre)
	{
		// From the end of a slot that is the base of a script, the caret goes into the script.
		if (esFila() && fill[p].esFila() && p + 1 < nfills && fill[p + 1].script_depen_germans()) return fill[p + 1].PosSeg_Fora(filtre);
		if (esFila()) return new BoxPosition(this, p + 1);
		int i = seguentEditable(p, 1);
		if (i >= 0) return fill[i].PosSeg_Fora(filtre);
		if (pare != null) return pare.PosSeg_Fill(p_en_pare, filtre);
		return fill[p].PosAnt_Fora(filtre);
	}

	BoxPosition PosAnt(int p, AbstractBox[] filtre)
	{
		if (p > 0) return fill[p - 1].PosAnt_Fora(filtre);
		if (pare != null) return pare.PosAnt_Fill(p_en_pare, filtre);
		return new BoxPosition(this, p);
	}

	public BoxPosition PosAnt_Fora()
	{
		return PosAnt_Fora(null);
	}

	BoxPosition PosAnt_Fora(AbstractBox[] filtre)
	{
		if (esFila()) return new BoxPosition(this, nombrePosicions());
		int i = seguentEditable(nfills, -1);
		if (i >= 0) return fill[i].PosAnt_Fora(filtre);
		if (pare != null) return pare.PosAnt_Fill(p_en_pare, filtre);
		return new BoxPosition(this, nfills);
	}

	BoxPosition PosAnt_Fill(int p, AbstractBox[] filtre)
	{
		if (esFila()) return new BoxPosition(this, p);
		int i = seguentEditable(p, -1);
		if (i >= 0) return fill[i].PosAnt_Fora(filtre);
		if (pare != null) return pare.PosAnt_Fill(p_en_pare, filtre);
		return fill[p].PosSeg_Fora(filtre);
	}

	BoxPosition PosSup(int p, Point pReal, AbstractBox[] filtre)
	{
		if (pare != null) return pare.PosSup_Fill(p_en_pare, pReal, filtre);
		return new BoxPosition(this, p);
	}

	BoxPosition PosInf(int p, Point pReal, AbstractBox[] filtre)
	{
		if (pare != null) return pare.PosInf_Fill(p_en_pare, pReal, filtre);
		return new BoxPosition(this, p);
	}

	BoxPosition PosSup_Fill(int p, Point pReal, AbstractBox[] filtre)
	{
		if (pare != null) return pare.PosSup_Fill(p_en_pare, pReal, filtre);
		return fill[p].PosicioMesPropera(pReal, filtre);
	}

	BoxPosition PosInf_Fill(int p, Point pReal, AbstractBox[] filtre)
	{
		if (pare != null) return pare.PosInf_Fill(p_en_pare, pReal, filtre);
		return fill[p].PosicioMesPropera(pReal, filtre);
	}

	BoxPosition PosSup_Fora(Point pReal, AbstractBox[] filtre)
	{
		// A non-editable slot (the base of a large operator) is passed through.
		if (pare != null && !pare.isEditable(p_en_pare)) return pare.PosSup_Fill(p_en_pare, pReal, filtre);
		return PosicioMesPropera(pReal, filtre);
	}

	BoxPosition PosInf_Fora(Point pReal, AbstractBox[] filtre)
	{
		if (pare != null && !pare.isEditable(p_en_pare)) return pare.PosInf_Fill(p_en_pare, pReal, filtre);
		return PosicioMesPropera(pReal, filtre);
	}

	/**
	 * Caret position closest to the point (root coordinates).
	 */
	protected BoxPosition PosicioMesPropera(Point p, AbstractBox[] filtre)
	{
		if (esFila()) {
			for (int i = 0; i < nfills; i++)
				if (fill[i].teFiles() && fill[i].RectangleReal().contains(p))
					return fill[i].PosicioMesPropera(p, filtre);
			int x0 = PosicioReal().x, millor = 0, dist = Integer.MAX_VALUE;
			for (int i = 0; i <= nombrePosicions(); i++) {
				int d = Math.abs(x0 + xCursor(i) - p.x);
				if (d < dist) {
					dist = d;
					millor = i;
				}
			}
			return new BoxPosition(this, millor);
		}
		int millor = -1;
		long dist = Long.MAX_VALUE;
		for (int i = 0; i < nfills; i++) {
			if (!isEditable(i) || !fill[i].teFiles()) continue;
			Rectangle r = fill[i].RectangleReal();
			long dx = Math.max(0, Math.max(r.x - p.x, p.x - r.x - r.width));
			long dy = Math.max(0, Math.max(r.y - p.y, p.y - r.y - r.height));
			if (dx * dx + dy * dy < dist) {
				dist = dx * dx + dy * dy;
				millor = i;
			}
		}
		if (millor >= 0) return fill[millor].PosicioMesPropera(p, filtre);
		if (pare != null && pare.esFila()) return new BoxPosition(pare, p.x < PosicioReal().x + width / 2 ? p_en_pare : p_en_pare + 1);
		return pare != null ? pare.PosicioMesPropera(p, filtre) : new BoxPosition(this, 0);
	}

	/**
	 * True if the box contains some caret position.
	 */
	boolean teFiles()
	{
		if (esFila()) return true;
		for (int i = 0; i < nfills; i++)
			if (isEditable(i) && fill[i].teFiles()) return true;
		return false;
	}

	/**
	 * Local x coordinate of the caret at position pos of this row.
	 */
	public int xCursor(int pos)
	{
		return pos < nfills ? fill[pos].x : width;
	}

	/**
	 * Last caret position in this row.
	 */
	public int nombrePosicions()
	{
		return nfills;
	}

	BoxPosition PosicioMesProperaGlobal(Point p, AbstractBox[] filtre)
	{
		return PosicioMesPropera(p, filtre);
	}

	int FillPosicioMesProperaVertical(Point p)
	{
		int millor = 0, dist = Integer.MAX_VALUE;
		for (int i = 0; i < nfills; i++) {
			if (!isEditable(i) || !fill[i].teFiles()) continue;
			Rectangle r = fill[i].RectangleReal();
			int d = Math.max(0, Math.max(r.y - p.y, p.y - r.y - r.height));
			if (d < dist) {
				dist = d;
				millor = i;
			}
		}
		return millor;
	}
}
