/*
 * Text leaf whose toString escapes the text only when it is exactly "<".
 */
package com.braberex.xml;

public class XMLText extends XMLNode
{

	public String text;
	public int line;

	void print()
	{
		System.out.print(text);
	}
	
	protected void toText(StringBuffer sb) 
	{
		sb.append(text);		
	}

	public void toString(StringBuffer sb) {
		if(text.equals("<"))
		{
			sb.append("&lt;");
		}
		else sb.append(text);
	}
}
