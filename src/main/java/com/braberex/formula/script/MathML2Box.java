/*
 * Builds an editable box tree from MathML text. parse reads the markup with XMLParser, capsa maps
 * each element to its box class and fills its slots, and fila with afegeix gathers sibling nodes
 * into a TokensBox row, unfolding mrow and mstyle that have no id. Structural children become
 * slots through ranura, so each slot is itself a row or an EmptyBox. Tables, multiscripts,
 * semantics and maction have their own helpers, which call back into capsa and fila. The static
 * comptador is shared by all instances, so internal identifiers keep rising across parses.
 */
package com.braberex.formula.script;

import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.ArgumentLabelBox;
import com.braberex.formula.box.ArgumentValueBox;
import com.braberex.formula.box.BigOpBox;
import com.braberex.formula.box.BracketsBox;
import com.braberex.formula.box.CommandBox;
import com.braberex.formula.box.EmptyBox;
import com.braberex.formula.box.EncloseBox;
import com.braberex.formula.box.ErrorBox;
import com.braberex.formula.box.FracBox;
import com.braberex.formula.box.MatrixArgumentBox;
import com.braberex.formula.box.MatrixBox;
import com.braberex.formula.box.MatrixSemantics;
import com.braberex.formula.box.MultilineBox;
import com.braberex.formula.box.MultiscriptsBox;
import com.braberex.formula.box.PlainEditBox;
import com.braberex.formula.box.RootBox;
import com.braberex.formula.box.SpecialSymbolBox;
import com.braberex.formula.box.StringArgumentBox;
import com.braberex.formula.box.StringBox;
import com.braberex.formula.box.SubSupBox;
import com.braberex.formula.box.SymbolBox;
import com.braberex.formula.box.TextBox;
import com.braberex.formula.box.TokensBox;
import com.braberex.formula.box.UnderOverBox;
import com.braberex.formula.box.WrapBox;
import com.braberex.formula.conf.Configuration;
import com.braberex.xml.XMLElement;
import com.braberex.xml.XMLNode;
import com.braberex.xml.XMLParser;
import com.braberex.xml.XMLText;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Converts MathML into the box tree.
 */
public class MathML2Box
{
	/**
	 * Operators that make a munder/mover base a large operator.
	 */
	static final String operadorsGrans = "\u2211\u220f\u2210\u222b\u222c\u222d\u222e\u22c0\u22c1\u22c2\u22c3\u2a00\u2a01\u2a02\u2a04\u2a06\u2293\u2229\u222a";

	/**
	 * Last internal identifier handed out: each box of an element gets a different one.
	 */
	private static int comptador = 0;

	public MathML2Box()
	{
	}

	/**
	 * Reads the MathML (a math element or a fragment) and returns the root: a one-line
	 * MultilineBox. A text without any element or a structure with the wrong children throws an
	 * IllegalArgumentException.
	 */
	public AbstractBox parse(String s)
	{
		// The parser never throws, so malformed input still yields a root whose children are the
		// top-level nodes.
		XMLElement arrel = new XMLParser().silentParseXML(s);
		XMLElement math = arrel;
		// A single math child is used as is; otherwise the nameless root is renamed to math, so a
		// fragment such as <mi>x</mi><mo>+</mo> is read as a whole formula.
		if (arrel.children.length == 1 && arrel.children[0] instanceof XMLElement && arrel.children[0].localName().equals("math"))
			math = (XMLElement) arrel.children[0];
		else {
			// Loose text at the top level is refused.
			for (int i = 0; i < arrel.children.length; i++)
				if (arrel.children[i] instanceof XMLText) throw new IllegalArgumentException("Not MathML: " + s);
			math.element_name = "math";
		}
		// The tree goes through OpenMathTranslator.infere before any box is built.
		new OpenMathTranslator().infere(math);
		AbstractBox linia = fila(math.children);
		AbstractBox r = new MultilineBox();
		r.inicialitzaFills(new AbstractBox[] {linia});
		return r;
	}

	/**
	 * Row with the boxes of the nodes: empty or of tokens. The mrow and mstyle elements without an
	 * id are unfolded into it.
	 */
	AbstractBox fila(XMLNode[] nodes)
	{
		Vector v = new Vector();
		afegeix(v, nodes);
		// No nodes, or only unfolded rows with nothing inside, give an EmptyBox rather than an
		// empty TokensBox.
		if (v.isEmpty()) return new EmptyBox();
		AbstractBox[] f = new AbstractBox[v.size()];
		v.copyInto(f);
		AbstractBox t = new TokensBox();
		t.inicialitzaFills(f);
		return t;
	}

	private void afegeix(Vector v, XMLNode[] nodes)
	{
		for (int i = 0; i < nodes.length; i++) {
			XMLNode n = nodes[i];
			// An empty row before a script is its empty base.
			boolean base = i + 1 < nodes.length && nodes[i + 1].localName().matches("wsub|wsup|wsubsup");
			// Nested rows flatten recursively, so <mrow><mi>a</mi><mrow><mi>b</mi></mrow></mrow>
			// adds two TextBoxes to v. An empty row followed by wsub, wsup or wsubsup goes through
			// capsa instead, which gives an EmptyBox, so the script keeps a base. A row with an id
			// also stays one box, so the id is kept.
			if (n instanceof XMLElement && esFila(n) && ((XMLElement) n).getAttributeValue("id") == null
					&& (((XMLElement) n).children.length > 0 || !base))
				afegeix(v, ((XMLElement) n).children);
			else
				v.addElement(capsa(n));
		}
	}

	private boolean esFila(XMLNode n)
	{
		return n.localName().equals("mrow") || n.localName().equals("mstyle");
	}

	/**
	 * Slot of a structure: the row of the node.
	 */
	AbstractBox ranura(XMLNode n)
	{
		// An mrow node unfolds into the slot's whole row, while a single token becomes a one-child
		// TokensBox.
		return fila(new XMLNode[] {n});
	}

	private static String text(XMLNode n)
	{
		return n.toText().trim();
	}

	private static void comprova(XMLElement e, int n)
	{
		if (e.children.length != n)
			throw new IllegalArgumentException("<" + e.element_name + "> needs " + n + " children, not " + e.children.length);
	}

	/**
	 * Box of a node.
	 */
	AbstractBox capsa(XMLNode n)
	{
		if (!(n instanceof XMLElement)) return new TextBox(text(n), TextBox.TEXTMODE);
		XMLElement e = (XMLElement) n;
		String nom = e.localName();
		XMLNode[] c = e.children;
		// An element without attributes gets an empty table, so llegeixPropietats always receives
		// a Hashtable.
		Hashtable atributs = e.attributes != null ? e.attributes : new Hashtable();
		AbstractBox b;
		if (nom.equals("mi")) b = new TextBox(text(e), TextBox.IDENT);
		else if (nom.equals("mn")) b = new TextBox(text(e), TextBox.NUMBER);
		else if (nom.equals("mo")) {
			// The literal text caret in an mo gives the configured caret symbol instead of an
			// operator.
			if (text(e).equals("caret")) b = new SpecialSymbolBox(Configuration.caret);
			else b = new TextBox(text(e), TextBox.OPERATOR);
		}
		else if (nom.equals("mtext")) b = new TextBox(text(e), TextBox.TEXTMODE);
		else if (nom.equals("none")) b = new EmptyBox();
		else if (nom.equals("mfrac")) {
			// mfrac and mroot need exactly two children, each becoming its own slot in document
			// order.
			comprova(e, 2);
			b = new FracBox();
			b.inicialitzaFills(ranura(c[0]), ranura(c[1]));
		}
		else if (nom.equals("msqrt")) {
			b = new RootBox();
			b.inicialitzaFills(fila(c));
		}
		else if (nom.equals("mroot")) {
			comprova(e, 2);
			b = new RootBox();
			b.inicialitzaFills(ranura(c[0]), ranura(c[1]));
		}
		else if (nom.equals("wsub") || nom.equals("wsup") || nom.equals("wsubsup")) {
			b = new SubSupBox();
			// No child count is checked here; every child, base included, becomes a slot in
			// document order.
			b.inicialitzaModalitat(new Integer(nom.equals("wsub") ? SubSupBox.SUB : nom.equals("wsup") ? SubSupBox.SUP : SubSupBox.SUB_SUP));
			b.inicialitzaFills(ranures(c));
		}
		else if (nom.equals("munder") || nom.equals("wover") || nom.equals("wunderover")) {
			int tipus = nom.equals("munder") ? UnderOverBox.UNDER : nom.equals("wover") ? UnderOverBox.OVER : UnderOverBox.UNDER_OVER;
			comprova(e, tipus == UnderOverBox.UNDER_OVER ? 3 : 2);
			// munder has its base first; wover and wunderover take the second child as base, which
			// comprova has already ensured exists.
			XMLNode base = c[tipus == UnderOverBox.UNDER ? 0 : 1];
			// A large-operator base gives a BigOpBox with the same mode and slots; any other base
			// gives an UnderOverBox.
			b = esOperadorGran(base) ? new BigOpBox() : new UnderOverBox();
			b.inicialitzaModalitat(new Integer(tipus));
			b.inicialitzaFills(ranures(c));
		}
		else if (nom.equals("msub") || nom.equals("msup") || nom.equals("msubsup") || nom.equals("mover") || nom.equals("munderover"))
			throw new IllegalArgumentException("<" + nom + "> with " + c.length + " children");
		else if (nom.equals("mfenced")) {
			b = new BracketsBox();
			b.inicialitzaFills(fila(c));
		}
		else if (nom.equals("menclose")) {
			b = new EncloseBox();
			b.inicialitzaFills(fila(c));
		}
		else if (nom.equals("wmtable") || nom.equals("wtable") || nom.equals("mtable")) b = matriu(e);
		else if (nom.equals("mmultiscripts")) b = multiscripts(e);
		else if (nom.equals("ms")) {
			b = new StringBox();
			b.inicialitzaFills(new AbstractBox[] {new TextBox(text(e), TextBox.TEXTMODE)});
		}
		else if (nom.equals("merror")) {
			b = new ErrorBox();
			b.inicialitzaFills(fila(c));
		}
		else if (nom.equals("csymbol")) {
			if ("OpenMath-box".equals(e.getAttributeValue("encoding"))) b = ordre(text(e));
			else {
				b = new SymbolBox();
				AbstractBox f = fila(c);
				// fila returns a TokensBox or an EmptyBox: tokens become the symbol's own
				// children, and an empty csymbol gets a single EmptyBox child.
				b.inicialitzaFills(f instanceof TokensBox ? copia(f) : new AbstractBox[] {f});
				b.url = e.getAttributeValue("definitionURL");
				b.encoding = e.getAttributeValue("encoding");
			}
			// The csymbol attributes were used above and are not passed on as box properties.
			atributs = new Hashtable();
		}
		else if (nom.equals("wcommand")) {
			b = new CommandBox();
			// Only the first child is read; with none, the StringBox inside a blank command from
			// ordre is used.
			b.inicialitzaFills(c.length > 0 ? capsa(c[0]) : ordre("").fill[0]);
		}
		else if (nom.equals("semantics")) b = semantics(e);
		else if (nom.equals("maction")) b = maction(e);
		else b = fila(c);
		// Every element box gets its id, internal identifier, styles and properties here. Children
		// are built inside the branch before this point, so they take smaller comptador numbers
		// than their parent.
		String id = e.getAttributeValue("id");
		if (id != null) b.id = id;
		b.internalID = "i" + (++comptador);
		String estil = e.getAttributeValue("style");
		if (estil != null) b.styles = estils(estil);
		b.llegeixPropietats(atributs);
		return b;
	}

	private static AbstractBox[] copia(AbstractBox f)
	{
		// Only the first nfills entries of fill are copied.
		AbstractBox[] r = new AbstractBox[f.nfills];
		System.arraycopy(f.fill, 0, r, 0, r.length);
		return r;
	}

	private AbstractBox[] ranures(XMLNode[] c)
	{
		AbstractBox[] r = new AbstractBox[c.length];
		for (int i = 0; i < c.length; i++) r[i] = ranura(c[i]);
		return r;
	}

	private boolean esOperadorGran(XMLNode n)
	{
		// A row or mstyle with exactly one child is looked through, so a wrapped mo still counts.
		if (n instanceof XMLElement && esFila(n) && ((XMLElement) n).children.length == 1) n = ((XMLElement) n).children[0];
		if (!(n instanceof XMLElement) || !n.localName().equals("mo")) return false;
		String t = text(n);
		// largeop="true" qualifies any text; otherwise the mo must be exactly one character listed
		// in operadorsGrans.
		return "true".equals(((XMLElement) n).getAttributeValue("largeop")) || (t.length() == 1 && operadorsGrans.indexOf(t.charAt(0)) >= 0);
	}

	/**
	 * Command box with the given text.
	 */
	private AbstractBox ordre(String t)
	{
		StringBox s = new StringBox();
		s.inicialitzaFills(new AbstractBox[] {new TextBox(t, TextBox.TEXTMODE)});
		Hashtable q = new Hashtable();
		// The StringBox's lquote and rquote properties are set to empty strings before it goes
		// into the CommandBox.
		q.put("lquote", "");
		q.put("rquote", "");
		s.llegeixPropietats(q);
		AbstractBox b = new CommandBox();
		b.inicialitzaFills(s);
		return b;
	}

	/**
	 * Matrix of a table already flattened (wmtable, with the rows and cells attributes) or not yet
	 * flattened.
	 */
	private AbstractBox matriu(XMLElement e)
	{
		// An mtable is flattened into a wmtable carrying rows and cells; a wtable must already
		// have both, or parseInt throws NumberFormatException.
		if (e.localName().equals("mtable")) e = new OpenMathTranslator().matrix2Vector("wmtable", e);
		int files = Integer.parseInt(e.getAttributeValue("rows"));
		int columnes = Integer.parseInt(e.getAttributeValue("cells"));
		MatrixBox m = new MatrixBox(files, columnes);
		AbstractBox[] f = new AbstractBox[files * columnes];
		// Slots are filled in child order; missing children leave EmptyBoxes and extra ones are
		// dropped. Example: rows=2, cells=3 with four children leaves slots 4 and 5 empty.
		for (int i = 0; i < f.length; i++) f[i] = i < e.children.length ? ranura(e.children[i]) : new EmptyBox();
		m.inicialitzaFills(f);
		return m;
	}

	/**
	 * Base, the pairs of subscript and superscript that come after it and, after mprescripts, the
	 * ones before it. none leaves the place empty (-1).
	 */
	private AbstractBox multiscripts(XMLElement e)
	{
		Vector fills = new Vector();
		Vector post = new Vector();
		Vector pre = new Vector();
		Vector actual = post;
		// The base is always index 0 of fills; an mmultiscripts with no children throws
		// ArrayIndexOutOfBoundsException here.
		fills.addElement(ranura(e.children[0]));
		for (int i = 1; i < e.children.length; i++) {
			XMLNode n = e.children[i];
			if (n.localName().equals("mprescripts")) actual = pre;
			else if (n.localName().equals("none")) actual.addElement(new Integer(-1));
			else {
				actual.addElement(new Integer(fills.size()));
				fills.addElement(ranura(n));
			}
		}
		AbstractBox b = new MultiscriptsBox();
		// Mode is {0, prescript pairs, postscript pairs}; for the example above, {0, [[3, -1]],
		// [[1, 2]]}.
		b.inicialitzaModalitat(new Object[] {new Integer(0), parells(pre), parells(post)});
		AbstractBox[] f = new AbstractBox[fills.size()];
		fills.copyInto(f);
		b.inicialitzaFills(f);
		return b;
	}

	/**
	 * Pairs up the indices of the list: subscript and superscript.
	 */
	private static int[][] parells(Vector v)
	{
		// Rounding up keeps an odd last index: [1, 2, 3] gives [[1, 2], [3, -1]].
		int[][] r = new int[(v.size() + 1) / 2][2];
		for (int i = 0; i < v.size(); i++) r[i / 2][i % 2] = ((Integer) v.elementAt(i)).intValue();
		// Otherwise the missing superscript would stay 0, the base's index.
		if (v.size() % 2 == 1) r[r.length - 1][1] = -1;
		return r;
	}

	/**
	 * A table with the OpenMath-table-constructor annotation is a matrix with semantics; any other
	 * semantics wraps the first child and keeps the annotations as text.
	 */
	private AbstractBox semantics(XMLElement e)
	{
		// endsWith matches both mtable and wmtable, which matriu accepts; the annotation element
		// is loaded into a MatrixSemantics attached to the new matrix.
		if (e.children.length > 1 && e.children[1] instanceof XMLElement
				&& "OpenMath-table-constructor".equals(((XMLElement) e.children[1]).getAttributeValue("encoding"))
				&& e.children[0].localName().endsWith("mtable")) {
			MatrixBox m = (MatrixBox) matriu((XMLElement) e.children[0]);
			m.ms = new MatrixSemantics();
			m.ms.load(m, (XMLElement) e.children[1]);
			return m;
		}
		StringBuffer anotacions = new StringBuffer();
		// Each annotation after the first child is kept as its markup string, concatenated in
		// order, as the WrapBox mode.
		for (int i = 1; i < e.children.length; i++) anotacions.append(e.children[i].toString());
		AbstractBox b = new WrapBox();
		b.inicialitzaModalitat(anotacions.toString());
		// An empty semantics still gets one slot, an EmptyBox.
		b.inicialitzaFills(e.children.length > 0 ? ranura(e.children[0]) : new EmptyBox());
		return b;
	}

	private AbstractBox maction(XMLElement e)
	{
		// A missing actiontype is null, matches none of the tests and falls to the plain row.
		String tipus = e.getAttributeValue("actiontype");
		XMLNode[] c = e.children;
		AbstractBox b;
		if ("argumentvalue".equals(tipus)) b = new ArgumentValueBox();
		else if ("stringargument".equals(tipus)) b = new StringArgumentBox();
		else if ("blank".equals(tipus)) b = new PlainEditBox();
		else if ("tableargument".equals(tipus)) {
			b = new MatrixArgumentBox();
			// The first child's box is used as is, not as a row, or a 1×1 MatrixBox when there is
			// none; the early return skips the row filling below.
			b.inicialitzaFills(c.length > 0 ? capsa(c[0]) : new MatrixBox(1, 1));
			return b;
		}
		else if ("argumentlabel".equals(tipus)) {
			String etiqueta = "";
			int posicio = 0;
			for (int i = 0; i < c.length; i++) {
				// The last child of each kind wins: an mn sets the position, parsed as an int
				// (non-digits throw NumberFormatException), and any other child sets the label.
				if (c[i].localName().equals("mn")) posicio = Integer.parseInt(text(c[i]));
				else etiqueta = text(c[i]);
			}
			return new ArgumentLabelBox(etiqueta, posicio);
		}
		// Any other action, and a template's argument slot, is just its content.
		else return fila(c);
		// argumentvalue, stringargument and blank all take the children as one row.
		b.inicialitzaFills(fila(c));
		return b;
	}

	/**
	 * Properties of a style attribute: "min-width: 3em; text-align: center".
	 */
	private static Hashtable estils(String s)
	{
		Hashtable h = new Hashtable();
		for (StringTokenizer t = new StringTokenizer(s, ";"); t.hasMoreTokens();) {
			String p = t.nextToken();
			int i = p.indexOf(':');
			// Parts without a colon or with an empty name are skipped; only the first colon
			// splits, so "font: a:b" maps font to a:b.
			if (i > 0) h.put(p.substring(0, i).trim(), p.substring(i + 1).trim());
		}
		return h;
	}

	/**
	 * MathML of a typed character: letters and the characters of variables as identifiers, digits
	 * as numbers and the rest as operators.
	 */
	public static String char2MathML(char c, String variables)
	{
		String t = BoxScripting.escapa(String.valueOf(c), false);
		// variables lists extra characters to treat as identifiers even when they are not letters.
		if (Character.isLetter(c) || variables.indexOf(c) >= 0) return "<mi>" + t + "</mi>";
		if (Character.isDigit(c) || c == '.') return "<mn>" + t + "</mn>";
		// XMLParser drops whitespace-only text, so a plain space would vanish on parsing; a
		// no-break space is written instead.
		if (c == ' ') return "<mtext>\u00a0</mtext>";
		return "<mo>" + t + "</mo>";
	}

	static boolean isMo(XMLNode n, String t)
	{
		return n instanceof XMLElement && n.localName().equals("mo") && text(n).equals(t);
	}
}
