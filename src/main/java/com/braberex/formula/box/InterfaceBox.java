/*
 * Box whose width hint and layout calls do nothing, leaving size unchanged.
 */
package com.braberex.formula.box;

public class InterfaceBox extends AbstractBox {


	public void setRecommendedWitdh(int rw) {
		return;
	}

	public void enCalculRect() {
		return;
	}
}
