/*
 * Holds one font's parsed AFM data: font box, heights, underline values, and a 256-slot character
 * table filled with empty entries at construction.
 */
package com.braberex.formula.wvf;

public class PsFontMetricsByName {
	int x0, y0, x1, y1;
	
	public int cap_height;
	public int descender;
	public int ascender;
	
	int UnderlinePosition;
	int UnderlineThickness;
	public CharMetric[] cm = new CharMetric[256];
	public int code;
	public String name;

	PsFontMetricsByName() {
		for (int i=0; i<cm.length; ++i)
			cm[i] = new CharMetric();
	}
	
}
