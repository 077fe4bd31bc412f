/*
 * An element node of an in-memory XML tree that holds child nodes, attributes and namespace prefix
 * mappings. Children added with add() go into a growable list and only reach the children array
 * when pack() copies them and packs each descendant. toText and toString read only that array.
 * add() and setChild() set each child's father link, and getPrefixUri follows those links upward
 * to find the nearest mapping.
 */
package com.braberex.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XMLElement extends XMLNode {

	public XMLNode[] children;
	
	public Hashtable attributes;
	
	public Hashtable prefixMapping;
	
	/**
	 * Non-null only between the first add() and pack(); while it is set, setChild edits this list
	 * instead of the array.
	 */
	private Vector building_children;
	
	public XMLElement() {
		super();
	}
	
	/**
	 * Creates an array of null slots that must be filled through setChild before toString, which
	 * dereferences every slot.
	 */
	public XMLElement(String name, int childCount) {
		super();
		element_name = name;
		this.children = new XMLNode[childCount];
	}
	
	public void add(XMLNode ch) {
		if (building_children == null)
			building_children = new Vector();
		
		building_children.addElement(ch);
		ch.father = this;
	}
	
	protected void toText(StringBuffer sb) {
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				children[i].toText(sb);
			}
		}
	}
	
	public void toString(StringBuffer sb) {
		// An empty name marks a wrapper that writes only its children, with no tags of its own.
		boolean pre = element_name.length() > 0;
		// Throws if the children array is still null, as on a no-argument element before pack().
		int size = children.length;
		if (pre) {
			sb.append("<");
			sb.append(element_name);
			// Writes the line number as a pseudo-attribute: name "a" with initline 3 begins "<a
			// line = 3".
			if(initline >= 0) sb.append(" line = " +initline);
			
			if (attributes != null) {
				// The two enumerations are advanced together, which relies on both visiting
				// entries in the same order so that each name pairs with its value.
				Enumeration e = attributes.elements();
				Enumeration k = attributes.keys();
				while (e.hasMoreElements()) {
					sb.append(" ");
					sb.append(k.nextElement());
					sb.append("=\"");
					sb.append(e.nextElement());
					sb.append("\"");
				}
			}

			// A childless element closes itself, such as "<br />", and the closing tag below is
			// skipped.
			if (size == 0) sb.append(" />");
			else sb.append(">");
		}
		for (int i = 0; i < size; i++) 
		{
			children[i].toString(sb);			
		}
		
		if (pre && size != 0) 
		{
			sb.append("</");
			sb.append(element_name);
			if(endline >= 0) sb.append(" line = "+endline);
			sb.append('>');
		}
	}
	
	/**
	 * Moves the collected children into the array and packs each one recursively. An element that
	 * never had add() called keeps the children set into its pre-sized array, or else ends with an
	 * empty array rather than null.
	 */
	public void pack() {
		if (building_children != null) {
			children = new XMLNode[building_children.size()];
			Enumeration p = building_children.elements();
			int i  = 0;
			while (p.hasMoreElements()) {
				children[i] = (XMLNode) p.nextElement();
				children[i].pack();
				i++;
			}
		} else if (children == null) {
			children = new XMLNode[0];
		}
		// Clearing the list makes later setChild calls write to the array.
		building_children = null;
	}

	public void remove(int pos, int len) {
		// With length 5, pos 1 and len 2, this keeps slot 0, moves slots 3 and 4 into slots 1 and
		// 2, and leaves length 3.
		XMLNode[] copy = new XMLNode[children.length - len];
		System.arraycopy(children, 0, copy, 0, pos);
		System.arraycopy(children, pos + len, copy, pos, children.length - pos - len);
		children = copy;		
	}

	public void setChild(int pos, XMLNode node) {
		if (building_children != null) {
			((XMLNode) building_children.elementAt(pos)).father = null;
			building_children.setElementAt(node, pos);
			node.father = this;
		} else {
			// The null check covers unfilled slots of a pre-sized array.
			if (children[pos] != null)
				children[pos].father = null;
			children[pos] = node;
			node.father = this;
		}
	}
	
	public String getAttributeValue(String k) {
		if (attributes == null) return null;
		return (String) attributes.get(k);
	}

	public void setAttributeValue(String k, String v) {
		if (attributes == null) attributes = new Hashtable();
		// A null value deletes the attribute, but the map is still created.
		if (v == null) 
		{
			attributes.remove(k);			
		}
		else attributes.put(k, v);
	}
	
	public void setPrefixMapping(String uri, String prefix) {
		if (prefixMapping == null) prefixMapping = new Hashtable();
		if (prefix == null)
			prefixMapping.remove(uri);
		else prefixMapping.put(uri, prefix);
	}
	
	public String getPrefixUri(String uri) {
		String r = null;
		if (prefixMapping != null)
			r = (String) prefixMapping.get(uri);
		// Falls back to the ancestors, so the nearest element holding the key wins, and the result
		// is null if none does.
		if (r == null) {
			if(father != null) 
				r = father.getPrefixUri(uri);
		}
		return r;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		XMLElement r = (XMLElement)super.clone();
		
		// Only the array is copied, so the clone shares its child nodes, and those children still
		// name the original as father.
		r.children = children.clone();
		
		if (attributes != null)
		{
			r.attributes = (Hashtable) attributes.clone();
		}
		
		if (prefixMapping != null)
		{
			r.prefixMapping = (Hashtable) prefixMapping.clone();
		}
		
		return r;
	}
}
