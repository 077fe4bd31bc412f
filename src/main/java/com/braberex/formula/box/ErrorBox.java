/*
 * RowBox whose error field is set to "error", scripted as merror.
 */
package com.braberex.formula.box;

import com.braberex.formula.script.BoxScripting;

public class ErrorBox extends RowBox {

	public ErrorBox() {
		super();
		error = "error";
	}

	public String scriptCommand(BoxScripting script) {
		return "merror";
	}
}
