/*
 * Checks FactoryBoxUtils' conversion between stored MathML and the editable form of a
 * template-based formula, with T as the template annotation and "u", "e" as definitionURL and
 * encoding. toEditable and FromEditBox are run as a round trip, and a null template, URL or
 * encoding must leave the text untouched. removeArgumentNumbers is checked for which arguments it
 * empties and, with a true second argument, where it places the caret marker.
 */
package com.braberex.formula.factory;

import static org.junit.Assert.*;

import org.junit.Test;

public class FactoryBoxUtilsTest
{
	static final String T = "<annotation-xml encoding=\"OpenMath-constructor\"><OMA/></annotation-xml>";
	/**
	 * The expected outputs write the empty element with a space before the slash, so T2 is T in
	 * that form.
	 */
	static final String T2 = T.replace("<OMA/>", "<OMA />");
	static final String AV = "<maction actiontype=\"argumentvalue\"><mtext>1</mtext></maction>";

	@Test
	public void editableAndBoxModel()
	{
		// An argument becomes a csymbol with a label to edit it, and comes back; an argument at the end
		// stays outside.
		String m = "<math><mi>x</mi><mo>+</mo>" + AV + "</math>";
		String ed = FactoryBoxUtils.toEditable(T, "u", "e", m);
		assertEquals("<math><mi>x</mi><mo>+</mo><csymbol><maction actiontype=\"argumentvalue\"><maction actiontype=\"argumentlabel\"><mtext>1</mtext></maction></maction></csymbol></math>", ed);
		assertEquals("<math><csymbol definitionURL=\"u\" encoding=\"e\"><mrow><mi>x</mi><mo>+</mo></mrow></csymbol>" + AV + "</math>",
				FactoryBoxUtils.FromEditBox(T, "u", "e", ed));
		// An argument in the middle goes inside semantics with the template; csymbol and semantics are
		// unwrapped.
		m = "<math><mi>x</mi>" + AV + "<mi>y</mi></math>";
		assertEquals("<math><semantics><mrow><mi>x</mi>" + AV + "<mi>y</mi></mrow>" + T2 + "</semantics></math>",
				FactoryBoxUtils.FromEditBox(T, "u", "e", FactoryBoxUtils.toEditable(T, "u", "e", m)));
		// A csymbol whose URL and encoding match u and e is unwrapped to its content.
		assertEquals("<math><mi>f</mi></math>", FactoryBoxUtils.toEditable(T, "u", "e", "<math><csymbol definitionURL=\"u\" encoding=\"e\"><mi>f</mi></csymbol></math>"));
		// A semantics holding the template is unwrapped to its first child.
		assertEquals("<math><mi>x</mi></math>", FactoryBoxUtils.toEditable(T, "u", "e", "<math><semantics><mi>x</mi>" + T + "</semantics></math>"));
		String ta = "<maction actiontype=\"tableargument\"><mtable><mtr><mtd><mi>a</mi></mtd></mtr></mtable></maction>";
		// A table argument with nothing around it still goes into semantics with the template.
		assertEquals("<math><semantics>" + ta + T2 + "</semantics></math>", FactoryBoxUtils.FromEditBox(T, "u", "e", FactoryBoxUtils.toEditable(T, "u", "e", "<math>" + ta + "</math>")));
		// A null in any one of the three parameters makes both methods return their input;
		// assertSame checks that it is the very same String object.
		for (String[] n : new String[][] {{null, "u", "e"}, {T, null, "e"}, {T, "u", null}}) {
			assertSame(m, FactoryBoxUtils.toEditable(n[0], n[1], n[2], m));
			assertSame(m, FactoryBoxUtils.FromEditBox(n[0], n[1], n[2], m));
		}
	}

	@Test
	public void removesArgumentNumbers()
	{
		// av2 holds 2 where AV holds 1, so the caret can be seen to follow the number 1 and not
		// the first position.
		String av2 = AV.replace(">1<", ">2<");
		String ab = "<maction actiontype=\"argumentvalue\"><mi>a</mi><mi>b</mi></maction>";
		String m = "<math>" + av2 + AV + ab
				+ "<maction actiontype=\"stringargument\"><mtext>s</mtext></maction>"
				+ "<maction actiontype=\"tableargument\"><mtable><mtr><mtd><mi>a</mi></mtd><mtd><mi>b</mi></mtd></mtr></mtable></maction></math>";
		String buit = "<maction actiontype=\"argumentvalue\"><mrow /></maction>";
		// The tail of the expected text: the string argument's mtext is emptied and each table
		// cell becomes an empty mtd.
		String cua = "<maction actiontype=\"stringargument\"><mtext /></maction><maction actiontype=\"tableargument\"><mtable><mtr>";
		// Only argumentvalue elements with one child are emptied; the caret goes to the argument "1".
		assertEquals("<math>" + buit + buit + ab + cua + "<mtd /><mtd /></mtr></mtable></maction></math>", FactoryBoxUtils.removeArgumentNumbers(m));
		// With true as second argument, the marker mo with the text caret goes into the emptied
		// argument that held 1, here the second one.
		assertEquals("<math>" + buit + buit.replace("<mrow />", "<mrow><mo>caret</mo></mrow>") + ab + "</math>",
				FactoryBoxUtils.removeArgumentNumbers("<math>" + av2 + AV + ab + "</math>", true));
		// With no argumentvalue present, the caret goes into the first table cell and the other
		// cells are only emptied.
		assertEquals("<math><maction actiontype=\"tableargument\"><mtable><mtr><mtd><mo>caret</mo></mtd><mtd /></mtr></mtable></maction></math>",
				FactoryBoxUtils.removeArgumentNumbers("<math><maction actiontype=\"tableargument\"><mtable><mtr><mtd><mi>a</mi></mtd><mtd><mi>b</mi></mtd></mtr></mtable></maction></math>", true));
		// the caret goes to one argument only
		String t = "<maction actiontype=\"tableargument\"><mtable><mtr><mtd><mi>a</mi></mtd></mtr></mtable></maction>";
		// An argumentvalue holding 1 takes the caret here, and the table cell is only emptied.
		assertEquals("<math>" + buit.replace("<mrow />", "<mrow><mo>caret</mo></mrow>") + t.replace("<mtd><mi>a</mi></mtd>", "<mtd />") + "</math>",
				FactoryBoxUtils.removeArgumentNumbers("<math>" + AV + t + "</math>", true));
	}
}
