/*
 * Rewrites a parsed MathML tree in place. infere rewrites each child element recursively, then
 * scans the children: it moves script bases out as siblings of w-prefixed script elements,
 * flattens tables into cell lists through matrix2Vector and reorders under/over children.
 * appendAttributes carries attributes across each rewrite.
 */
package com.braberex.formula.script;

import com.braberex.xml.XMLElement;
import com.braberex.xml.XMLNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OpenMathTranslator{
/**
 * Returns e; a child whose rewrite throws keeps its old node.
 */
public XMLNode infere(XMLElement e){
	for (int i=0;i<e.children.length;i++){
		XMLNode a = e.children[i];
		if (a instanceof XMLElement)try {
			e.children[i] = infere((XMLElement)a);
		}catch (Throwable ex){
			ex.printStackTrace();
		}
	}
	for (int i=0;i<e.children.length;i++){
		XMLNode a =e.children[i];
		if (!(a instanceof XMLElement)) continue;
		XMLElement ea = (XMLElement)a;
		int sub_sup_code=0;
		if( ea.localName().equals("msub") )sub_sup_code=1;
		else if(ea.localName().equals("msup") ) sub_sup_code=2;
		else if (ea.localName().equals("msubsup")) sub_sup_code=3;
		// eb keeps only the scripts: msubsup(x,a,b) gives wsubsup(a,b), and x moves out as a
		// sibling.
		if (( sub_sup_code>0 && ea.children.length==2) || (sub_sup_code==3 && ea.children.length==3)){
			XMLElement eb = new XMLElement("w"+ea.localName().substring(1),ea.children.length-1);
			System.arraycopy(ea.children,1,eb.children,0,eb.children.length);
			if (sub_sup_code==1 && (MathML2Box.isMo(ea.children[0],"I")|| ea.children[0].localName().equals("ident"))){		
				eb.element_name="idmatrix";
				e.children[i]=eb;
				continue;
			}
			XMLNode[] ch= ea.children;
			int n=1;
			// An mrow or mstyle base contributes its children instead of itself; an empty one stays
			// as the empty base.
			if( isMrow(ch[0].localName()) && ((XMLElement)ch[0]).children.length>0 ){				
				ch=((XMLElement)ch[0]).children;
				n=ch.length;
			}
			// Other parents get a new mrow of the base nodes followed by eb.
			if (!isMrow(e.localName()) && !e.localName().equals("math") && !e.localName().equals("mtd")){
				XMLElement elm= new XMLElement("mrow",n+1);
				System.arraycopy(ch,0,elm.children,0,n);
				elm.children[n]=eb;
				copyAttributes(elm.children,0,n+1,ea);
				e.children[i]=elm;
			}else {
				// Row-like parents splice the base and eb in place, so mrow(p, msub(x,a), q)
				// becomes mrow(p, x, wsub(a), q).
				XMLNode[] nsc=new XMLNode[e.children.length+n];
				System.arraycopy(e.children,0,nsc,0,i);
				System.arraycopy(ch,0,nsc,i,n);
				nsc[i+n]=eb;
				copyAttributes(nsc,i,n+1,ea);
		        System.arraycopy(e.children,i+1,nsc,i+n+1,e.children.length - i-1);
		        e.children=nsc;
				// Revisits index i, which now holds the first spliced base node.
				i--;
			}
			        
		}
		if (ea.localName().equals("mtable")){
			XMLElement el = matrix2Vector("wmtable",ea);
			// The table's attributes override the computed rows and cells.
			appendAttributes(el,ea);
			e.children[i]=el;
		}
		
		if (ea.localName().equals("wtable")){
			XMLElement el = matrix2Vector("wtable",ea);
			appendAttributes(el,ea);
			e.children[i]=el;
		}

		// Reorders base, under, over into over, base, under.
		if (ea.localName().equals("munderover") && ea.children.length==3){
			XMLElement el = new XMLElement("wunderover",3);
			el.children[0]= ea.children[2];
			el.children[1]= ea.children[0];
			el.children[2]= ea.children[1];
			e.children[i]=el;
		}

		// mover(base, over) becomes wover(over, base).
		if (ea.localName().equals("mover") && ea.children.length==2){
			XMLElement el = new XMLElement("wover",2);
			el.children[0]= ea.children[1];
			el.children[1]= ea.children[0];
			e.children[i]=el;
		}

	}

	
	return e;
}
/**
 * Adds ea's attributes to nodes p through p+n-1 without overriding; each node must be an
 * XMLElement.
 */
void copyAttributes(XMLNode[] nodes,int p,int n,XMLElement ea){
	for (int c=0;c<n;c++){
		appendAttributes((XMLElement)nodes[p+c],ea,false);
	}
}
// Index of the differential closing the integral nesting started at i, or -1.
int busca_diferencial(XMLElement e,int i){
	int intcount=0;
	while (i < e.children.length) {
		XMLNode c=e.children[i];
		// Integral signs open levels and U+2146 closes them: from [∫, ∫, f, ⅆ, ⅆ] at 0 the count
		// runs 1, 2, 1, 0, returning 4.
		if (MathML2Box.isMo(c,"\u222b"))intcount++;
		else if (MathML2Box.isMo(c,"\u2146")){
			if (--intcount==0) return i;
		}
		i++;
	}
	return -1;
}
 private XMLElement isNode(XMLNode e,String t){
	if ((e instanceof XMLElement) && e.localName().equals(t))
		return (XMLElement)e;
	return null;
 }
private XMLElement mrow(XMLNode[] e,int i,int l){
	// A negative length gives an empty mrow.
	int n = Math.max(l, 0);
	XMLElement ee = new XMLElement("mrow",n);
	System.arraycopy(e,i,ee.children,0,n);
	return ee;
}
	/**
	 * Flattens rows into one row-major cell list: a row of three cells and a row of two give five
	 * children, with rows 2 and cells 3. A single-child cell contributes that child; other cells
	 * are wrapped in an mrow.
	 */
	XMLElement matrix2Vector(String type,XMLElement el){
			Vector v = new Vector();
			int r=0;
			int c=0;
			r=el.children.length;
			for (int fil=0;fil<r;fil++) {
				XMLElement tr =(XMLElement) el.children[fil];
				c=Math.max(c,tr.children.length);
				for (int col=0;col<tr.children.length;col++) {
					XMLElement td = (XMLElement) tr.children[col];
					XMLElement mrw ;
					if (td.children.length==1) mrw =(XMLElement) td.children[0];
					else {			
						mrw = new XMLElement("mrow",td.children.length);
						System.arraycopy(td.children,0,mrw.children,0,mrw.children.length);
					}
					appendAttributes(mrw,td,false);
					v.addElement(mrw);
				}
			}
			
			XMLElement emv = new XMLElement(type,v.size());
			
			emv.attributes = new Hashtable();
			emv.attributes.put("rows", ""+r);
			emv.attributes.put("cells",""+c);
			
			v.copyInto(emv.children);
			return emv;	
	}
	
	public void appendAttributes(XMLElement to, XMLElement from) {
		appendAttributes(to, from, true);
	}
	/**
	 * The target's table is created only when the source has attributes.
	 */
	public void appendAttributes(XMLElement to, XMLElement from,boolean override) {
		if (from.attributes==null) return;
		if (to.attributes == null) to.attributes = new Hashtable();
			for (Enumeration key = from.attributes.keys(), val = from.attributes.elements(); key
					.hasMoreElements();) {
				String k = (String) key.nextElement();
				String v = (String) val.nextElement();		
				// With override false, keys already on the target are kept.
				if(!override && to.attributes.get(k)!=null) continue;
				to.attributes.put(k, v);
			}
	}

	/**
	 * mstyle counts as a row, so its children are spliced like an mrow's.
	 */
	public final boolean isMrow(String l){
		return l.equals("mrow") || l.equals("mstyle");
	}
	
}
