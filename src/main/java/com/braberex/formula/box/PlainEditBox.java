/*
 * Wraps a single child box, fill[0], in an editable frame: it adds margins, can paint a fill and a
 * border, and can swap the child in or out of a MultilineBox wrapper. exchangeProperties is the
 * hub that reads and writes every attribute through a Hashtable. A read (dir 0) ends by calling
 * ferMultiLine and posaEstilEdicio, so the child wrapper and the NO_MODIFICABLE style bit follow
 * the flags just read. A write (dir 1) is what attributes() uses to emit the box as an "maction"
 * element with actiontype "blank". enCalculRect sizes the box around fill[0], so the child must
 * already be laid out.
 */
package com.braberex.formula.box;

import com.braberex.formula.Attributes;
import com.braberex.formula.BoxComponent;
import com.braberex.formula.script.BoxScripting;
import com.braberex.formula.system.MessageBox;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Hashtable;

/**
 *  Capsa de text editable
 */
public class PlainEditBox extends AbstractBox
{
	String etiqueta="";
	String action="";
	String animation="";
	String old_content="";
	String virtual_key="";

	boolean editable=true;
	boolean borde=true;
	boolean lineas_multiples=false;
	boolean relleno=false;
	boolean send=true;

	Color borde_color=null;
	Color fill_color=Color.lightGray;

	/**
	 * Exchanged as the "refresh" attribute and stored as a plain int, with AUTO (0) as the
	 * default.
	 */
	int modificable=AUTO;
	String s_margin="";
	/**
	 * Horizontal margin in pixels, recomputed on each enCalculRect call from s_margin or from
	 * MARGIN.
	 */
	int margin;
	int treat_variable=1; 
	int cond=0;
	int validate = 0;
	String s_digits="";
	
	private final static int MODIFICABLE=1;
	private final static int NO_MODIFICABLE=2;
	private final static int AUTO=0;
	private final static float MARGIN=0.2f;
	final static int TREAT_VECTOR=3;

	/**
	 * The index into this array is the stored value of treat_variable, so the default 1 means
	 * "scalar" and TREAT_VECTOR (3) matches "vector".
	 */
	static String [] treat_variable_list = {"auto","scalar","list","vector"};
	static String [] validate_list = {"none","fixed-digits-float"};
	
	public PlainEditBox (){
	}

	public void enCalculRect(){
		int margin_y;

		// With no margin attribute, the horizontal margin is 0.2 em and the vertical one is half
		// of that; for example, if em(MARGIN) is 4, margin_y is 2. An explicit margin is used for
		// both directions.
		if (s_margin.length()==0){
			margin=em(MARGIN);
			margin_y=em(MARGIN)/2;
		} else
		margin_y=margin=Attributes.strToDim(this,s_margin);

		// The child sits at (margin, margin_y) and the box grows by twice each margin: a 30x10
		// child with margins 4 and 2 gives a 38x14 box.
		height=fill[0].height+margin_y*2;
		fill[0].y=margin_y;
		baseline=fill[0].baseline+margin_y;
		width=fill[0].width+margin*2;
		fill[0].x=margin;
		if (styles!=null){
			width = Math.max(width, Attributes.getStyleDim(this, "min-width", 0));
			int align=Attributes.getAlign(this, 0);
			// Alignment only matters once min-width has made the box wider than child plus
			// margins; 2 keeps the right margin and 1 centres the child.
			if (align == 2) fill[0].x =width-fill[0].width-margin;
			if (align == 1) fill[0].x =(width-fill[0].width)/2;
			// Amplia l'alçada fins a min-height i centra el contingut
			int h = Attributes.getStyleDim(this, "min-height", 0)-height;
			// A negative difference means the box is already taller than min-height, so the clamp
			// keeps min-height from ever shrinking it.
			if (h<0) h=0;
			height += h;
			// Half of the extra height goes above the child: height 14 with min-height 20 gives
			// h=6, and both the child and the baseline move down by 3.
			fill[0].y += h/2;
			baseline += h/2;
		}
	}


	/**
	 * Paints in the box's own coordinates: the fill first, then the border over it, with the
	 * rectangle inset by one pixel so it stays inside width by height. A null borde_color draws
	 * with whatever colour g already has.
	 */
	protected void onPaint(BoxComponent c,Graphics g) {
		int x=0;
		int y=0;
		int w=width;
		int h=height;
		if (relleno){
			Color color=g.getColor();
			g.setColor(fill_color);
			g.fillRect(x,y,w,h);
			g.setColor(color);
		}
		if (borde){
			if (borde_color!=null) g.setColor(borde_color);
			g.drawRect(x,y,w-1,h-1);
		}
	}

	/**
	 * Caret hit-testing is delegated entirely to the single child.
	 */
	protected BoxPosition PosicioMesPropera(Point p,AbstractBox[] seleccionats){
		return fill[0].PosicioMesProperaGlobal(p,seleccionats);
	}

	public boolean hasProperties(){
		return true;
	}

	/**
	 * Brings the child into line with lineas_multiples. Leaving multiline mode only works when the
	 * MultilineBox holds exactly one line; otherwise the flag is set back to true and, if a frame
	 * is given, an error dialog is shown. Entering multiline mode detaches the current child and
	 * wraps it in a new MultilineBox.
	 */
	public void ferMultiLine(Frame frame,BoxComponent app){
		if (fill[0] instanceof MultilineBox){
			if (lineas_multiples) return;
			AbstractBox f1=fill[0];
			if (f1.nfills!=1) {
				lineas_multiples=true;
				if (frame!=null) new MessageBox(frame,"Error","No se puede desactivar el modo de l\u00edneas m\u00faltiples.",1).show();
				return;
			}
			SubstitueixCapsa(f1.TreureNoCalc(0),0,app);
		} else {
			if (!lineas_multiples) return;
			AbstractBox f1=TreureNoCalc(0);
			AbstractBox nou=new MultilineBox();
			nou.inicialitzaFills(f1);
			Afegir(nou,app);
		}

	}

	/**
	 * dir 0 copies values from h into the fields, and any other dir copies the fields into h. The
	 * last argument of each call is that attribute's default.
	 */
	public void exchangeProperties (Hashtable h,int dir){
		// Refresh both flags from the current child and the NO_MODIFICABLE style bit before
		// exchanging, so writing (dir!=0) reports the real state.
		lineas_multiples=(fill[0] instanceof MultilineBox);
		editable=(estil&NO_MODIFICABLE)==0;
		etiqueta=Attributes.exchangeString(h,"label",dir,etiqueta,null);
		editable=Attributes.exchangeBool(h,"editable", dir,editable, true);
		lineas_multiples=Attributes.exchangeBool(h,"multiplelines",dir,lineas_multiples,false);
		borde=Attributes.exchangeBool(h,"border",dir,borde,true);
		relleno=Attributes.exchangeBool(h,"fill",dir,relleno,false);
		borde_color=Attributes.exchangeColor(h,"gridcolor",dir,borde_color,Color.lightGray);
		fill_color=Attributes.exchangeColor(h,"fillcolor",dir,fill_color,null);
		modificable=Attributes.exchangeInt(h,"refresh",dir,modificable,AUTO);
		s_margin=Attributes.exchangeString(h,"margin",dir,s_margin,"");
		action=Attributes.exchangeString(h,"action",dir,action,"");
		animation=Attributes.exchangeString(h,"animation",dir,animation,"");
		virtual_key=Attributes.exchangeString(h,"virtualkeys",dir,virtual_key,"");
		treat_variable=Attributes.exchangeIntTranslate(h,"variableas",dir,treat_variable,1, treat_variable_list);
		cond=Attributes.exchangeInt(h,"condition",dir,cond,0);
		validate=Attributes.exchangeIntTranslate(h,"validation", dir, validate, 0, validate_list);
		s_digits=Attributes.exchangeString(h,"digits",dir,s_digits,"");
		send=Attributes.exchangeBool(h,"send",dir,send,true);
		// The structural changes run only after a read, so that writing the properties out never
		// alters the box tree.
		if (dir==0){
			ferMultiLine(null,null);
			posaEstilEdicio ();
		}
	}

	boolean fbvisible(int s){
		return false;
	}


	/**
	 * Marks the NO_MODIFICABLE style bit as forced here and through the subtree. Editable clears
	 * the bit and read-only sets it.
	 */
	final void posaEstilEdicio(){
		if (editable) {
			posaEstilEdicio(fill[0],NO_MODIFICABLE,false);
			forca_estil|=NO_MODIFICABLE;
			estil&=~NO_MODIFICABLE;
		}
		else {
			posaEstilEdicio(fill[0],NO_MODIFICABLE,true);
			forca_estil|=NO_MODIFICABLE;
			estil|=NO_MODIFICABLE;
		}
	}



	/**
	 * The bit is always marked as forced on c. A nested PlainEditBox stops the walk right there,
	 * so it keeps its own set or cleared bit, and neither it nor its children are touched further.
	 */
	public static final void posaEstilEdicio(AbstractBox c,int estil,boolean val){
		c.forca_estil|=estil;
		if (c instanceof PlainEditBox) return;
		if (val) c.estil|=estil;
		else c.estil&=~estil;
		for (int i=0;i<c.nfills;i++) posaEstilEdicio(c.fill[i],estil,val);
	}


	public String scriptCommand(BoxScripting st){
		return "maction";
	}

	/**
	 * Writes the properties into a fresh table; exchangeProperties first refreshes the multiline
	 * and editable flags from the live child and style.
	 */
	public void attributes(BoxScripting s){
		s.appendAttribute("actiontype","blank");
		Hashtable h=new Hashtable();
		exchangeProperties(h,1);
		s.properties(h);
	}

	int kindChildBox(int i,int kind){
		return 1;
	}
}
