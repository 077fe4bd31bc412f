/*
 * Lays out its children as a vertical stack, one per row, and keeps track of the class used to
 * create new default rows. enCalculRect stacks the rows top to bottom, widens the column to its
 * widest row, aligns each row through align(i), and picks the baseline from baselineType. The
 * caret-movement overrides check first whether columnNonSelectable() holds and a filter is given;
 * in that case they defer to the inherited behaviour. Otherwise they step between rows, or into
 * and out of rows, and pass control to the parent at either end. Selection helpers return either
 * the union or the list of the chosen rows' rectangles.
 */
package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.system.Utils;
import com.braberex.formula.util.Rectangles;

import java.awt.Point;
import java.awt.Rectangle;

public class ColumnBox extends AbstractBox
{
  /**
   * Margins and row spacing in em units; they are not set here, so they stay 0 unless a subclass
   * assigns them.
   */
  float MARGE_ESQ;
  float MARGE_DRET;
  float MARGE_SUP;
  float ESPAI_ENTRE_FILLS;
  float MARGE_INF;
  /**
   * Class instantiated when the column needs a new or replacement child; a TokensBox class is
   * never stored here, see setClasseFills.
   */
  Class classeFills;


  /*  Baseline és: "center", "top" i "bottom" per defecte és center.  */
  private String baselineType = "center";

  /*  Es posa a cert quan el tipus de baseline és "box".  */
  private boolean comas = false;

  /**
   * When true, sideways movement with a filter uses the inherited row-style behaviour instead of
   * stepping child by child.
   */
  boolean multiline = false;
  int number_of_rows = -1;
  /**
   * Lazily loaded class references cached for all instances.
   */
  static Class emptyBoxClass;
  static Class tokensBoxClass;
  
  public ColumnBox()
  {
    // New columns start with EmptyBox as their child class.
    setClasseFills( emptyBoxClass == null ?  emptyBoxClass = loadClass("com.braberex.formula.box.EmptyBox") : emptyBoxClass);
  }

  public void inicialitzaModalitat(Object o)
  {
    // A String modality sets the baseline type; any other object is cast to Class, so other types
    // throw ClassCastException.
    if( o instanceof String )
      setBaselineType((String) o);
    else
      setClasseFills((Class) o);
  }

  public void inicialitzaFills(AbstractBox[] b)
  {
    // An empty array falls back to a single default child, which keeps nombreMinimDeFills
    // satisfied.
    if( b.length == 0 )
      inicialitzaFills();
    else {
      // The class of the first child becomes the class for rows added later.
      setClasseFills( b[0].getClass());
      super.inicialitzaFills(b);
    }
  }

  public void inicialitzaFills()
  {
    // Clears all children and adds one fresh default child; if instantiation fails the stack trace
    // is printed and the column is left empty.
    TreureTotNoCalc();
    try {
      AbstractBox x = (AbstractBox) classeFills.newInstance();
      x.inicialitzaFills();
      AfegirNoCalc( x );
    }
    catch( Exception ee ) {
      ee.printStackTrace();
    }
  }

  private void setClasseFills( Class classFills)
  {
    // Maps TokensBox to EmptyBox and keeps any other class as given.
    this.classeFills =
      (classFills == (tokensBoxClass == null ? 
    		             tokensBoxClass = loadClass("com.braberex.formula.box.TokensBox") : tokensBoxClass)) ?
	  (emptyBoxClass == null ? emptyBoxClass = loadClass("com.braberex.formula.box.EmptyBox") : emptyBoxClass) : classFills;
  }

  public int nombreMinimDeFills()
  {
    return 1;
  }

  public void setBaselineType(String s)
  {
    // "box" is stored as "center" with the comas flag set, so preferendBaseline treats it like
    // centre.
    if (s.equals("box")){
    	baselineType= "center";
    	comas = true;
    }
    else{
    	baselineType= s;
    	comas = false;
    }
  }

  public void enCalculRect()
  {
    // First pass stacks rows; e.g. top 1, spacing 3 and rows of height 10 and 12 put rows at y=1
    // and y=14 and give height 29, later trimmed to 29 - 3 + bottom 1 = 27.
    width = em(MARGE_ESQ);
    height = em(MARGE_SUP);
    for( int i=0; i<nfills; i++) {
    	fill[i].x = em(MARGE_ESQ);
        fill[i].y = height;
      height += fill[i].height + em(ESPAI_ENTRE_FILLS);
      // The running width starts at the left margin but is really the widest row; both margins are
      // added after the loop.
      width = Math.max( width, fill[i].width);
    }
    width += em(MARGE_ESQ) + em(MARGE_DRET);
    height += -em(ESPAI_ENTRE_FILLS) + em(MARGE_INF);
    for( int i=0; i<nfills; i++) {
      int a = align( i);
      // Codes are 2 left (set in the first pass), 4 right and 1 centred; e.g. width 44, margins 2
      // and a row of 30 give a centred x of 2 + (44 - 4 - 30)/2 = 7.
      if( a != 2 ) { //En el cas de 2, la x ja està posada, no cal fer res
        if( a == 4 )
        	fill[i].x = width - em(MARGE_DRET) - fill[i].width;
        if( a == 1 )
        	fill[i].x = em(MARGE_ESQ) + (width - em(MARGE_DRET)- em(MARGE_ESQ) - fill[i].width)/2;
      }
    }

    // A preferred row's baseline wins, then a lone child's baseline, and otherwise the middle:
    // height 27 gives 13 + em(0.25).
    int linha = preferendBaseline();
    if( linha >= 0 )
      baseline = fill[linha].y + fill[linha].baseline ;
    else {
      if( nfills == 1 )
    	  baseline = fill[0].y + fill[0].baseline ;
      else
    	  baseline = height / 2 + em(0.25f);
    }
  }

  
  /**
   * Inserts a new default child at index i through Afegir; instantiation failures only print a
   * message and insert nothing.
   */
  public void AfegirCapsaPredeterminada( int i, BoxComponent f)
  {
    try {
      AbstractBox x = (AbstractBox) classeFills.newInstance();
      x.inicialitzaFills();
      this.Afegir( x, i, f);
    }
    catch( InstantiationException ee ) {
      System.out.println( "caca de la vaca");
    }
    catch( IllegalAccessException ee ) {
      System.out.println( "caca de la vaca");
    }
  }
/////////////////////////// *********************
  /*
   * Moviment de la column. Es tindran en compte els filtres i s'anirà fill a fill.
   * */

  protected BoxPosition PosicioMesPropera( Point p, AbstractBox[] filtre)
  {
	  // With a filter and a non-selectable column (always so here, since columnNonSelectable
	  // returns true), the inherited hit-test is used.
	  if ( columnNonSelectable() && (filtre != null)  )
		return super.PosicioMesPropera( p, filtre);
	  else{
		  // The vertically nearest row is chosen; without a filter the search descends into it.
		  int proper = FillPosicioMesProperaVertical( p);//retorna el fill més proper verticalment
		  
		  if( filtre == null )
			  return fill[proper].PosicioMesPropera( p, filtre);
	    
		  Point ra = PosicioReal(); // posició real de la caixa
		  // A click in the left margin selects the row position in the column itself rather than a
		  // spot inside the row.
		  if( p.x - ra.x < em(MARGE_ESQ) )
			  return new BoxPosition( this, proper);
		  else
			  return fill[proper].PosicioMesPropera( p, filtre);
	  }  
  }  
///////////////////////////

  public BoxPosition PosSup_Fill(int p, Point pReal, AbstractBox[] filtre)
  {
	  if ( columnNonSelectable() && (filtre != null)  )
			return super.PosSup_Fill( p, pReal, filtre);
		  
	  // Moving up from row p enters the row above from below; from the first row the parent
	  // continues, and a root column falls back to PosInf_Fora.
	  if( p > 0 )
		  return fill[p-1].PosSup_Fora( pReal, filtre);

	  if( pare != null )
		  return pare.PosSup_Fill( p_en_pare, pReal, filtre);
	  else
		  return PosInf_Fora( pReal, filtre);
  }

  
  public BoxPosition PosInf_Fill(int p, Point pReal, AbstractBox[] filtre)
  {
	  if ( columnNonSelectable() && (filtre != null)  )
		return super.PosInf_Fill( p, pReal, filtre);
		  
	  // Mirror of PosSup_Fill: move into the next row, else to the parent, else PosSup_Fora at the
	  // root.
	  if( p + 1 < nfills )
		  return fill[p+1].PosInf_Fora( pReal, filtre);

	  if( pare != null )
		  return pare.PosInf_Fill( this.p_en_pare, pReal, filtre);
	  else
		  return PosSup_Fora( pReal, filtre);
  }
        
  
  public BoxPosition PosInf( int p, Point ra, AbstractBox[] filtre)
  {
	  if ( columnNonSelectable() && (filtre != null)  )
			return super.PosInf( p, ra, filtre);
	  else{
		  // Column positions run from 0 to nfills, so p+1 may equal nfills (after the last row);
		  // past that the parent decides.
		  if( p < nfills )
			  return new BoxPosition( this, p+1);
		  else 
			  if( pare != null )
		        	return pare.PosInf_Fill( p_en_pare, ra, filtre);
		      else
		        	return new BoxPosition( this, p);		
	  }
  }

  public BoxPosition PosSup(int p, Point ra, AbstractBox[] filtre)
  {
	  if ( columnNonSelectable() && (filtre != null)  )
			return super.PosSup( p, ra, filtre);
	  else{
		  // Steps one row position up; at 0 the parent decides, and a root column stays at p.
		  if( p > 0 )
			  return new BoxPosition( this, p-1);
		  else if( pare != null )
			  	return pare.PosSup_Fill( p_en_pare, ra, filtre);
		    else
		    	return new BoxPosition( this, p);
	  }
  }

/////////////////////////*******************
/*
 ** POSICIONS PER LATERALS QUAN ES SELECCIONA
 */

  public BoxPosition PosSeg( int p, AbstractBox[] filtre)
  {
	  if ( columnNonSelectable() && (filtre != null)  )
		return super.PosSeg( p, filtre);
	  else{
		  // With a filter and not multiline, stepping forward enters row p from outside; past the
		  // last row the parent continues, and a root wraps to PosAnt_Fora.
		  if( multiline || filtre == null )
		    	return super.PosSeg( p, filtre);
		    else if( p < nfills )
		        return fill[p].PosSeg_Fora( filtre);
		      else if( pare != null )//S'ha arribat a l'últim fill => retornarà el pare si n'hi ha
		        return pare.PosSeg_Fill( p_en_pare, filtre); 
		    else
		        return PosAnt_Fora( filtre);//En el cas de que no tingui pare.
	  }  	  
  }

  public BoxPosition PosSeg_Fora( AbstractBox[] filtre)
  {
	  if ( columnNonSelectable() && (filtre != null)  )
		return super.PosSeg_Fora( filtre);
	  else{
		  // Entering from outside lands on the first row position.
		  if( multiline || filtre == null )
				return super.PosSeg_Fora( filtre);
			else
			  return new BoxPosition( this, 0);
	  }
  }
  BoxPosition PosSeg_Fill( int p, AbstractBox[] filtre)
  {
	  if ( columnNonSelectable() && (filtre != null)  )
		return super.PosSeg_Fill( p, filtre); 
	  else{
		  // Leaving row p forward lands on the position right after it.
		  if( multiline || filtre == null )
				return super.PosSeg_Fill( p, filtre);
			else
				return new BoxPosition( this, p+1);
	  }
  }
  
  public BoxPosition PosAnt( int p, AbstractBox[] filtre)
  {
	  if ( columnNonSelectable() && (filtre != null)  )
		return super.PosAnt( p, filtre);
	  else{
		  // Backward mirror of PosSeg: enter the previous row from outside, else the parent, else
		  // wrap to PosSeg_Fora at the root.
		  if( multiline || filtre == null )
				return super.PosAnt( p, filtre);
		    else if( p > 0 )
		        return fill[p-1].PosAnt_Fora( filtre);
		    else if( pare != null )
		        return pare.PosAnt_Fill( p_en_pare, filtre);
		    else
		        return PosSeg_Fora( filtre);
	  }  
  }

  public BoxPosition PosAnt_Fora( AbstractBox[] filtre)
  {
	  if ( columnNonSelectable() && (filtre != null)  )
			return super.PosAnt_Fora( filtre);
		else{
			// Entering backward from outside lands on the end position after the last row.
			if( multiline || filtre == null )
		    	return super.PosAnt_Fora( filtre);
		    else
		        return new BoxPosition( this, nfills);
		}  
  }

  BoxPosition PosAnt_Fill( int p, AbstractBox[] filtre)
  {
	  if ( columnNonSelectable() && (filtre != null)  )
		return super.PosAnt_Fill( p, filtre);
	  else{
		  // Leaving row p backward lands on the position just before it.
		  if( multiline || filtre == null )
		    	return super.PosAnt_Fill( p, filtre);
		    else
		        return new BoxPosition( this, p);
	  }  
  }

  public Rectangle getRectangleSeleccio( int i0, int i1, BoxComponent f)
  {
    // Empty or reversed ranges give a zero rectangle; otherwise indices are clamped and the rows'
    // real rectangles are merged into one.
    if( i0 >= i1 )
      return new Rectangle( 0, 0, 0, 0);
    if( i0 < 0 )
      i0 = 0;
    if( i1 > nfills)
      i1 = nfills;
    Rectangle r = fill[i0].RectangleReal();
    for( int i=i0+1; i<i1; i++)
      r = Utils.unio( r, fill[i].RectangleReal());
    return r;
  }

  public Rectangles getRectanglesSeleccio( int i0, int i1)
  {
    // Same clamping as getRectangleSeleccio, but each row's rectangle is kept separately.
    if( i0 >= i1 )
      return new Rectangles();
    if( i0 < 0 ) i0 = 0;
    if( i1 > nfills)
      i1 = nfills;
    Rectangles r = new Rectangles();
    for( int i=i0; i<i1; i++)
      r.Afegeix( fill[i].RectangleReal());
    return r;
  }

  /** Això es configura en el subConstructor
   @param i és l'índex del fill
   @return l'alineament del fill
   */
  int align( int i)
  {
    // The default code 2 keeps every row at the left margin set in enCalculRect.
    return 2;
  }  
///////////////////////////////

  int preferendBaseline()
  {
	  // Returns the index of the row whose baseline the column adopts, or -1 for centring.
	  if (baselineType.equals ("top"))
		  return 0; //baseline en el primer fill
	  else if (baselineType.equals ("bottom"))
		  return nfills - 1;//baseline en el darrer fill
	  else
		  return -1;
  }

  boolean columnNonSelectable(){return true;};

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so the lazy class loads in
   * the constructor and setClasseFills can run inline.
   */
  static Class loadClass( String s)
  {
    try {
      return Class.forName( s);
    }
    catch( ClassNotFoundException cnf ) {
      throw new NoClassDefFoundError( cnf.getMessage());
    }
  }
  
}
