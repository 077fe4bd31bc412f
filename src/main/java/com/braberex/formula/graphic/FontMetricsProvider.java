/*
 * Supplies FontMetrics for measuring bracket widths without a Graphics.
 */
package com.braberex.formula.graphic;

import java.awt.Font;
import java.awt.FontMetrics;

public interface FontMetricsProvider
{
  public FontMetrics getFontMetrics(Font font);
}
