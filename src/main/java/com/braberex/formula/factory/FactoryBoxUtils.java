package com.braberex.formula.factory;

import com.braberex.formula.box.AbstractBox;
import com.braberex.formula.box.ArgumentBox;
import com.braberex.formula.box.ArgumentLabelBox;
import com.braberex.formula.box.EmptyBox;
import com.braberex.formula.box.MatrixBox;
import com.braberex.formula.box.MultilineBox;
import com.braberex.formula.box.SymbolBox;
import com.braberex.formula.box.TextBox;
import com.braberex.formula.box.TokensBox;
import com.braberex.formula.box.WrapBox;
import com.braberex.formula.conf.Configuration;
import com.braberex.formula.script.MathML2Box;
import com.braberex.formula.script.XMLBoxUtils;
import com.braberex.xml.XMLElement;
import com.braberex.xml.XMLNode;
import com.braberex.xml.XMLParser;
import com.braberex.xml.XMLText;

public class FactoryBoxUtils {

	/**
	 * Converts the MathML code coming from the Box Model to the editable form.
	 * This means, converting the traditional maction 'box' elements into math elements.
	 * @param template A XML string with a template to show for the calculated math inside the equation.
	 * @param definitionURL The definitionURL for the calculated math inside the equation.
	 * @param encoding The encoding of the calculated math inside the equation.
	 * @param mathml The MathML code from the Box Model loaded into the formula editor.
	 * @return The mathml in the editable form.
	 */
	public static String toEditable(String template, String definitionURL, String encoding, String mathml)
	{
		return Factory2Template2(template, definitionURL, encoding, mathml, true);
	}
	
	/**
	 * Converts the MathML code coming from the Formula Editor to the Box Model form.
	 * This means, converting the traditional maction 'box' elements into math elements.
	 * @param template A XML string with a template to show for the calculated math inside the equation.
	 * @param definitionURL The definitionURL for the calculated math inside the equation.
	 * @param encoding The encoding of the calculated math inside the equation.
	 * @param mathml The MathML code from the Formula Editor to convert to the Box Model.
	 * @return The mathml in the box model form.
	 */
	public static String FromEditBox(String template, String definitionURL, String encoding, String mathml)
	{
		return Factory2Template2(template, definitionURL, encoding, mathml, false);
	}

	/**
	 * Removes the argument numbers of the MathML code coming from the Box Model.
	 * @param mathml MathML code with argument-values.
	 * @return MathMl code with the numbers replaced by the empty box.
	 */
	public static String removeArgumentNumbers(String mathml)
	{
		return removeArgumentNumbers(mathml, false);
	}

	public static String removeArgumentNumbers(String mathml, boolean moveCaret)
	{
		XMLParser p=new XMLParser();
		XMLElement mml=p.silentParseXML(mathml);
		XMLElement caret = null;
		if (moveCaret)
		{
			// The caret markup is parsed only when moveCaret is set. Otherwise no argument
			// receives a caret.
			caret = p.silentParseXML(Configuration.caretScript);
		}
		removeArgumentNumbers(mml, 0, caret);
		
		return mml.toString();
	}

	/**
	 * Rewrites the tree in place. A matching argumentvalue or tableargument is handled and
	 * returned from without visiting its children. A stringargument only loses its text.
	 */
	private static int removeArgumentNumbers(XMLElement mml, int arg, XMLElement caretMo)
	{
		if(mml.element_name.equals("maction"))
		{
			String type=mml.getAttributeValue("actiontype");
			// Only single-child argumentvalue elements are cleared, and the content becomes an
			// empty mrow. When a caret is given, it goes into the argument whose mtext reads "1";
			// that mtext must start with a text node.
			if("argumentvalue".equals(type) && mml.children.length == 1)
			{
				XMLNode cont=mml.children[0];
				XMLElement mrow=new XMLElement("mrow", 0);
				mml.children[0]=mrow;
				if (caretMo != null && cont.element_name.equals("mtext"))
				{
					XMLElement mEle = (XMLElement) cont;
					if (mEle.children.length > 0)
					{
						XMLText mText = (XMLText) mEle.children[0];
						if (mText.text.equals("1"))
						{
							mrow.children = new XMLNode[1];
							mrow.setChild(0, caretMo);
							caretMo = null;
						}
					}
				}
				return arg+1;
			}
			else if("tableargument".equals(type))
			{
				// Ensure the table is not defined inside a semantics.
				XMLElement mtable=(XMLElement)mml.children[0];
				if(mtable.element_name.equals("semantics"))
				{
					mtable=(XMLElement)mtable.children[0];
				}
				// Every row must be an element. Every cell is replaced by an empty mtd, and when a
				// caret is given only the first cell receives it.
				for(int i = 0; i < mtable.children.length; i++){
					XMLElement mtr = (XMLElement) mtable.children[i];
					for(int j = 0; j < mtr.children.length; j++){
						XMLElement mtd;
						if (caretMo != null)
						{
							mtd = new XMLElement("mtd", 1);
							mtd.setChild(0, caretMo);
							caretMo = null;
						}
						else
						{
							mtd = new XMLElement("mtd", 0);
						}
						mtr.children[j] = mtd;
					}
				}
				return arg+1;
			}
			else if("stringargument".equals(type))
			{
				XMLElement mtext = (XMLElement) mml.children[0];
				mtext.children=new XMLNode[0];
			}
		}
		
		int last=-1;
		for(int i=0;i<mml.children.length;++i)
		{
			if(mml.children[i] instanceof XMLElement)
			{
				int r=removeArgumentNumbers((XMLElement)mml.children[i], arg, caretMo);
				// A caret placed in that child now has a father, and goes to no later argument.
				if(caretMo!=null && caretMo.getFather()!=null) caretMo=null;
				if(r==1)
				{
					last=i;
				}
				arg+=r;
			}
		}
		return arg;
	}

	private static String Factory2Template(String modality, String definitionURL, String encoding, String mathml, boolean edit)
	{
		AbstractBox box = new MathML2Box().parse(mathml);
		box=Factory2Template(modality,definitionURL,encoding,box, edit);
		return XMLBoxUtils.toValidMathML(box, true);
	}

	private static AbstractBox Factory2Template(String modality, String definitionURL, String encoding, AbstractBox box, boolean edit)
	{
		if(box instanceof MultilineBox && box.nfills==1) box=box.TreureNoCalc();
		if(box instanceof TokensBox && box.nfills==1) box=box.TreureNoCalc();
		AbstractBox r=Factory2TemplateImpl(box);
		// A null result means box was converted in place and is used as it is.
		if(r==null) r=box;
		
		if(!edit)
		{
			AbstractBox first=null;
			AbstractBox last=null;
			// In the Box Model direction, arguments at the start or end of a token list stay
			// outside the wrapper and are joined back around it afterwards.
			if(r instanceof TokensBox && r.nfills==1)
			{
				r=r.fill[0];
			}
			if(r instanceof TokensBox && r.nfills>1)
			{
				if(r.fill[0] instanceof ArgumentBox)
				{
					first=r.TreureNoCalc(0);
				}
				if(r.fill[r.nfills-1] instanceof ArgumentBox)
				{
					last=r.TreureNoCalc(r.nfills-1);
				}
				// Once the ends are taken out, a single remaining child is used directly.
				if(r.nfills==1) r=r.fill[0];
			}
			// Non-symbol content is wrapped in a WrapBox with the modality. A symbol instead takes
			// the definitionURL and encoding.
			if(!(r instanceof SymbolBox))
			{
				AbstractBox nr=new WrapBox();
				nr.inicialitzaModalitat(modality);
				nr.inicialitzaFills(r);
				r=nr;
			}
			else
			{
				SymbolBox sbr=(SymbolBox)r;
				sbr.url=definitionURL;
				sbr.encoding=encoding;
			}
			if(first!=null || last!=null)
			{
				TokensBox tokenr=new TokensBox();
				if(first!=null) tokenr.AfegirNoCalc(first);
				tokenr.AfegirNoCalc(r);
				if(last!=null) tokenr.AfegirNoCalc(last);
				r=tokenr;
			}
		}
		
		return r;
	}

	/**
	 * Returns a replacement for box, or null when box was changed in place, which callers treat as
	 * keeping box.
	 */
	private static AbstractBox Factory2TemplateImpl(AbstractBox box)
	{
		// NOTE: The content of symbol boxes is simplified like this:
		// - Only TokensBox and SymbolBox can be added. All other box types should be wraped into a SymbolBox.
		// - A TokensBox with only a single child is never used. Such a child should be removed.
		if(box instanceof SymbolBox)
		{
			// Several children become a TokensBox over a copy of the child array. The child boxes
			// themselves are shared.
			if(box.nfills>1)
			{
				TokensBox r=new TokensBox();
				AbstractBox[] nfill=new AbstractBox[box.nfills];
				System.arraycopy(box.fill,0,nfill,0,box.nfills);
				r.inicialitzaFills(nfill);
				return r;
			}
			else
			{
				AbstractBox conj=box.fill[0];
				if(conj instanceof EmptyBox)
				{
					// A symbol holding only an empty box becomes an unnamed argument label.
					return new ArgumentLabelBox("");
				}
				else
				{
					// A TokensBox holding just one argument gives way to that argument.
					if(conj instanceof TokensBox && conj.nfills==1 && conj.fill[0] instanceof ArgumentBox)
					{
						conj=conj.fill[0];
					}
					return conj;
				}
			}
		}
		else
		{
			if(box instanceof TextBox)
			{
				AbstractBox r=new SymbolBox();
				r.inicialitzaFills(box);
				return r;
			}
			else
			{
				if(box instanceof EmptyBox)
				{
					AbstractBox r=new SymbolBox();
					r.inicialitzaFills(new EmptyBox());
					return r;
				}
				else
				{
					if(box instanceof ArgumentBox)
					{
						// The cast assumes every ArgumentBox reaching here is an ArgumentLabelBox.
						// Its label text is copied into a new box inside a SymbolBox.
						ArgumentLabelBox cont=new ArgumentLabelBox(((ArgumentLabelBox)box).cadena);
						AbstractBox r=new SymbolBox();
						r.inicialitzaFills(cont);
						return r;
					}
					else
					{
						if(box instanceof WrapBox)
						{
							AbstractBox r=Factory2TemplateImpl(box.fill[0]);
							if(r==null) r=box.fill[0];
							return r;
						}
						else
						{
							// Only dynamic matrices are wrapped whole. Other matrices fall through
							// to the recursive case.
							if(box instanceof MatrixBox && ((MatrixBox)box).isDynamic())
							{
								AbstractBox r=new SymbolBox();
								r.inicialitzaFills(box);
								return r;
							}
							else
							{
								if(box instanceof TokensBox)
								{
									AbstractBox curr=null,r=null;
									AbstractBox[] mfill=new AbstractBox[box.nfills];
									System.arraycopy(box.fill,0,mfill,0,box.nfills);
									r=new TokensBox();
									// The loop runs one step past the end so that the box still
									// pending in curr is appended after the last child.
									for(int i=0;i<=mfill.length;++i)
									{
										if(curr!=null)
										{
											if(r!=null)
											{
												if(r instanceof TokensBox)
												{
													r.AfegirNoCalc(curr);
												}
												else
												{
													TokensBox rr=new TokensBox();
													rr.inicialitzaFills(r,curr);
													r=rr;
												}
											}
											else
											{
												r=curr;
											}
											curr=null;
										}
										if(i<mfill.length)
										{
											// Consecutive text boxes are grouped into a single SymbolBox.
											int inici=i;
											while(i<mfill.length && mfill[i] instanceof TextBox) ++i;
											if(i==inici)
											{
												curr=Factory2TemplateImpl(mfill[i]);
												if(curr==null) curr=mfill[i];
											}
											else
											{
												curr=new SymbolBox();
												AbstractBox[] textfill=new AbstractBox[i-inici];
												System.arraycopy(mfill,inici,textfill,0,i-inici);
												curr.inicialitzaFills(textfill);
												// The while loop has already moved i past the run of
												// text boxes. Stepping back one lets the for
												// increment land on the first non-text box.
												--i;
											}
										}
									}
									return r;
								}
								else
								{
									// Recursively process the child boxes.
									for (int i = 0; i < box.nfills; ++i) {
										// Each child is taken out and put back at the same index,
										// so box stays in place and null is returned.
										AbstractBox b = box.TreureNoCalc(i);
										AbstractBox r = Factory2TemplateImpl(b);
										if (r != null) {
											b=r;
										}
										box.AfegirNoCalc(b, i);
									}
									return null;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Tests if the box is a WrapBox or a SymbolBox.
	 */
	private static boolean isSemantics(AbstractBox box) {
		return box instanceof WrapBox || box instanceof SymbolBox;
	}

	/**
	 * Converts the given MathML between the editable and the Box Model form.
	 * In the Box Model form the content is returned inside a csymbol tag with the
	 * definitionURL and the encoding, or, when it contains arguments, inside a
	 * semantics tag together with the first child of the template.
	 * If there's no definitionURL, no template or no encoding, the method returns the mathml input.
	 */ 
	private static String Factory2Template2(String template, String definitionURL, String encoding,  String mathml, boolean edit)
	{
		if (definitionURL == null || template == null || encoding == null) {
			return mathml;
		}
		
		XMLParser parser = new XMLParser();
		XMLElement mml=parser.silentParseXML(mathml);
		
		//this can be the mathml root (<m:math>) or a <mstyle>
		XMLElement parent = null;			
		int i = -1;
		XMLElement e = mml;
		
		// A leading child whose name starts with "?xml" is skipped, so the content starts at the
		// second child. Only this one child of the root is converted. With no children the root
		// itself is used and parent stays null.
		if (e.children.length > 1 && e.children[0].localName().startsWith("?xml")) {
			parent = mml;
			i = 1;
			e = (XMLElement) mml.children[1];
		} else if (e.children.length > 0) {
			parent = mml;
			i = 0;
			e = (XMLElement) mml.children[0];
		}
		
		// This call rewrites the tree in place by storing into parent.children[i].
		Factory2TemplateImpl(edit, parent, i, e);
		
		if (!edit) {			
			
			XMLNode first=null,last=null;
			int offset = 0, length = e.children.length;
			
			// A script whose base is an argument gives up that base as the leading node. An empty
			// mrow stays as the base so the script keeps its child count.
			if(length>=1){
				String name = e.children[0].element_name;
				if(name.equals("msub") || name.equals("msup") || name.equals("msubsup")){
					XMLElement mfirst = (XMLElement) e.children[0];
					if(isArgument(mfirst.children[0], false)){
						first = mfirst.children[0];
						mfirst.children[0] = new XMLElement("mrow", 0);
					}
				}	
			} 
			
			// Leading and trailing arguments are kept outside the wrapper, and offset and length
			// narrow the rest. For children [arg, mi, mo, arg], offset is 1, length is 2 and conj
			// is an mrow holding mi and mo. For [arg, arg] both are pulled out and conj is an
			// empty mrow.
			if(length>1){
				if(first==null && isArgument(e.children[0], false)){
					first=e.children[0];
					offset++;
					length--;
				}
				if(isArgument(e.children[e.children.length-1], false)){
					last=e.children[e.children.length-1];
					length--;
				}
			}
			
			XMLNode conj;
			if(length==1) {
				conj = e.children[offset];
			} else {
				conj=new XMLElement("mrow",length);
				((XMLElement)conj).children = new XMLNode[length];
				System.arraycopy(e.children,offset,((XMLElement)conj).children,0,length);
			}
			
			XMLElement r;
			// Content with any argument (all three action types count) goes into a semantics with
			// the template's first child. Only argument-free content gets the csymbol with
			// definitionURL and encoding.
			if (hasArguments(conj)) {
							
				XMLNode first1 = new XMLParser().silentParseXML(template).children[0];		
				r = new XMLElement("semantics", 2);
				r.children[0] = conj;
				r.children[1] = first1;
				
			} else {			
				r = new XMLElement("csymbol", 1);
				r.children[0] = conj;
				r.setAttributeValue("definitionURL", definitionURL);
				r.setAttributeValue("encoding",encoding);
			}
						
			// The element's children become [first, r, last], leaving out first or last when
			// absent.
			e.children = new XMLNode[1 + (first==null?0:1) + (last==null?0:1)];			
			int nfill = 0;
			if (first != null)	{			
				e.children[nfill++] = first;
			}
			e.children[nfill++] = r;
			if (last != null) {
				e.children[nfill++] = last;
			}	
		}
		return mml.toString();
	}
	
	/**
	 * Converts e in place by replacing parent.children[i]. parent must be non-null whenever e is
	 * an argument, a csymbol or a matching semantics.
	 */
	static void Factory2TemplateImpl(boolean edit, XMLElement parent, int i, XMLNode e) {
		if (!(e instanceof XMLElement)) {
			return;
		}
		XMLElement v = (XMLElement) e;		
		if (isArgument(v, true)) {
			// Arguments, including the table and string types, go into a csymbol, and their mtext,
			// mrow or mstyle contents get an argumentlabel maction. Nothing further inside them is
			// converted.
			parent.children[i] = wrap("csymbol", e);
			addMAction(parent, i, parent.children[i]);
		} else if (v.element_name.equals("csymbol")) {
			if (v.children.length>0) {
				// Only the first child of a csymbol is kept. In the Box Model direction its
				// argumentlabel wrappers are stripped again.
				parent.children[i]=v.children[0];
				if (!edit) {
					removeMAction(parent, i, parent.children[i]);
				}
			} else {
				parent.children[i] = new XMLElement("mtext", 0);
			}	
		} else if (isSemantics(v)) {
			parent.children[i] = v.children[0];
			// The unwrapped child takes the same slot and is converted again, so nested semantics
			// unwrap fully.
			Factory2TemplateImpl(edit, parent, i, parent.children[i]);
		} else {		
			for (int j = 0; j < v.children.length; j++) {
				Factory2TemplateImpl(edit, v, j, v.children[j]);
			}
		}
	}

	/**
	 * Tests if <code>e</code> is an maction argument, defining which types of
	 * actions are accepted.
	 * 
	 * @param e
	 *            The XML node to check
	 * @param premathml
	 *            If set, accepts pre-MathML 3 argument types
	 * @return True if <code>e</code> is an argument, false otherwise
	 */
	static boolean isArgument(XMLNode e, boolean premathml) {

		if (!(e instanceof XMLElement)) {
			return false;
		}

		if (e.element_name.equals("maction")) {
			String t = ((XMLElement) e).getAttributeValue("actiontype");
			if (t == null) {
				return false;
			}

			if (t.equals("argumentvalue")) {
				return true;
			} else if (premathml
					&& (t.equals("tableargument") || 
				        t.equals("stringargument"))) {
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * Tests if <code>e</code> is a semantics match.
	 * 
	 * @param e
	 *            The XML node to check
	 * @return True if <code>e</code> is a semantics, false otherwise
	 */
	static boolean isSemantics(XMLNode e) {

		if (!(e instanceof XMLElement)) {
			return false;
		}

		if (e.element_name.equals("semantics")) {
			// A semantics element must have at least two children here, or the index fails.
			XMLNode annotationNode = ((XMLElement) e).children[1];
			if (!annotationNode.element_name.equals("annotation-xml")) {
				return false;
			}
			String encoding = ((XMLElement) annotationNode).getAttributeValue("encoding");
			if (encoding != null && encoding.equals("OpenMath-constructor")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Tests if <code>e</code> has argument children.
	 * 
	 * @param e
	 *            The XML node to check
	 * @return True if <code>e</code> has argument children, false otherwise
	 */
	static boolean hasArguments(XMLNode e) {

		if (!(e instanceof XMLElement)) {
			return false;
		}

		if (isArgument(e, true)) {
			return true;
		}

		XMLElement v = (XMLElement) e;
		for (int i = 0; i < v.children.length; i++) {
			if (hasArguments(v.children[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The new element has only the one child and no attributes. Callers add any attributes
	 * afterwards.
	 */
	private static XMLElement wrap(String tag, XMLNode e) {
		XMLElement wrapper = new XMLElement();
		wrapper.element_name = tag;
		wrapper.children = new XMLNode[1];
		wrapper.children[0]=e;
		return wrapper;
	}

	private static void removeMAction(XMLElement parent, int i, XMLNode e) {
		if (!(e instanceof XMLElement)) {
			return;
		}
		XMLElement v = (XMLElement) e;
		// The label is replaced by its first child, and the search does not go inside it.
		if (v.element_name.equals("maction") && "argumentlabel".equals(v.getAttributeValue("actiontype"))) {
			parent.children[i] = v.children[0];
		} else {
			for (int j = 0; j < v.children.length; j++) {
				removeMAction(v, j, v.children[j]);
			}
		}
	}

	private static void addMAction(XMLElement parent, int i, XMLNode e) {
		if (!(e instanceof XMLElement)) {
			return;
		}

		XMLElement v = (XMLElement) e;
		String name = v.element_name;
		// Wrapping stops at the first mtext, mrow or mstyle on each path, so nested ones are not
		// labelled twice.
		if (name.equals("mtext") || name.equals("mrow") || name.equals("mstyle")) {
				XMLElement maction = wrap("maction", e);								
                maction.setAttributeValue("actiontype", "argumentlabel");
				parent.children[i] = maction;
		} else {
			for (int j = 0; j < v.children.length; j++) {
				addMAction(v, j, v.children[j]);
			}
		}
	}
}
