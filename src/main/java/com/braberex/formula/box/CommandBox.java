/*
 * Shows a typed backslash command as a blue-outlined row and hands it to a FormulaEditorExt for
 * execution. Execution is triggered by Enter, by losing focus, or by the caret leaving the box,
 * and it proceeds only when the parent is a TokensBox and the component is a FormulaEditorExt. The
 * editor may call back doCommand during execution, which deletes this box, inserts replacement
 * text and sets done. Callers that move the caret then return the editor's caret instead of moving
 * normally. For scripting the box becomes a csymbol whose definitionURL is assembled from the
 * backslash-separated parts that getBox extracts.
 */
package com.braberex.formula.box;

import com.braberex.formula.BoxComponent;
import com.braberex.formula.ext.FormulaEditorExt;
import com.braberex.formula.script.BoxScripting;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

public class CommandBox extends RowBox{

	
	/**
	 * Non-null only while fe.executeCommand runs; doCommand and its remove call depend on it, so
	 * they must be called from within that call.
	 */
	private FormulaEditorExt fe;
	/**
	 * Reset before each execution and set by doCommand, so callers can tell whether the command
	 * replaced this box.
	 */
	boolean done;

	protected void onPaint( Graphics g){
		g.setColor( new Color( 0, 0, 255));
		g.drawRect( 0, 0, width, height );
	}
	
	public void enCalculRect(){
		super.enCalculRect();
		// Shifts the child 5 px right and widens by 10, leaving 5 px of padding on each side of
		// the outline.
		this.fill[0].x +=5;
		this.width += 10;
	}

    public void focusLost(BoxPosition p, BoxComponent bc){
    	executeCommand( bc);
    }
	
    
	public boolean onKeyPressed(KeyEvent e, BoxComponent bc){
		if ( e.getKeyCode() == KeyEvent.VK_ENTER){
			executeCommand( bc);
			// Enter is consumed after execution; other keys return false.
			return true;
		}
		return false;
	}
	
	
	public void doCommand( String cmd){
		// The box is deleted first so the inserted text lands at the caret where the box was.
		remove( fe);
		fe.insertString( cmd);
		done = true;
	}
		
	private void executeCommand( BoxComponent bc){
		if ( (pare instanceof TokensBox)&& (bc instanceof FormulaEditorExt) ){
			fe = (FormulaEditorExt)bc;
			done = false;
			fe.executeCommand( this);
			fe = null;
		}
	}
	
	private void remove( FormulaEditorExt fe){
		// Places the caret at this box's own index in its parent before deleting.
		fe.setCaret( new BoxPosition( pare, this.p_en_pare), false);
		fe.Suprimir();
		fe.Suprimir();		
		fe.repaint();
	}
	
	BoxPosition PosAnt_Fill( int p, AbstractBox[] filtre){
		// If execution replaced the box, the editor's caret is returned instead of the normal
		// move.
		executeCommand( _cc[0]);
		if (done)
			return _cc[0].getCaret();
		return super.PosAnt_Fill(p, filtre);
	}

	BoxPosition PosSeg_Fill( int p, AbstractBox[] filtre){
		executeCommand( _cc[0]);
		if (done)
			return _cc[0].getCaret();
		return super.PosSeg_Fill(p, filtre);
	}
	
	public String getCmd(){
		// Assumes the first child is a StringBox; any other type throws ClassCastException.
		return ((StringBox)(this.fill[0])).getString();
	}
	
	public boolean doBackSlash( FormulaEditorExt fe){
		// A command of a lone backslash is replaced by the script form of a literal backslash
		// character.
		if ( this.getCmd().equals("\\")){
			remove( fe);
			fe.InsertString( fe.char2script((char)92));
			return true;
		}
		return false;
	}
	
    public String scriptCommand( BoxScripting h ){
    	return "csymbol";
    }
    
    public void attributes( BoxScripting h ){
        h.appendAttribute("encoding","OpenMath-box");
        // Four slots, because getBox fills exactly indices 0 to 3.
        String[] box = new String[4];
        String definitionId = "";
        getBox( box);
        // Builds box[2]#box[1]#box[0]. Example: "\a\b\c" gives "c#b#a", and "\a" gives "#a".
        for( int i=2; i>=0; i--){
            if( i==0 )
                definitionId += "#";
            else
                if( definitionId.length()>0 )
                    definitionId += "#";
            if( box[i]!=null )
                definitionId += box[i];
        }
        h.appendAttribute("definitionURL",definitionId);
    }

	
  public void onScript( BoxScripting h)
  {
	h.appendText(this.getCmd() );
  }

	/**
	 * Splits the command on backslashes; e.g. "\sum\arith\3" gives ret[0]="sum", ret[1]="arith",
	 * ret[2]=null and returns 3, while a non-numeric last part is kept and 0 is returned.
	 */
	public int getBox( String[] ret)
	{  // omple ret amb les parts de l'ordre i retorna el nombre d'arguments
// ret[0]=nom, ret[1]=camp, ret[2]=simbol_definit; el darrer camp, si és numèric, és el nombre d'arguments
		int arguments = 0;
		String entrada = this.getCmd();
		// StringTokenizer skips empty pieces, so repeated or leading backslashes add no entries,
		// and tokens past the fourth are ignored.
		StringTokenizer st = new StringTokenizer( entrada, "\\");
		int i=0;
		while( st.hasMoreTokens() && i<4 )
			ret[i++] = st.nextToken();
		for( int j = i; j < 4; j++ )
			ret[j] = null;

		// An empty command leaves every slot null.
		if( i == 0 )
			return 0;
		try {
			// Only the last filled slot is tried as a number; on success it is cleared from ret.
			arguments = Integer.parseInt( ret[i-1]);
			ret[i-1] = null;
			i--;
		}
		catch( Exception nfe ) {
		}

		return arguments;
	}
	
}
