/*
 * Holds the table margins and the header, background and grid colors, with a Clone that copies
 * every field into a new instance.
 */
package bif.msk.gui.desktop;

import java.awt.Color;

public class DefTableParams {
  public int tMargin = 1;
  public int bMargin = 1;
  public int lMargin = 1;
  public int rMargin = 1;

  public Color headerColor = new Color(150, 150, 150);
  public Color bkgColor = Color.lightGray;
  public Color gridColor = Color.darkGray;

  public DefTableParams() {
  }

  public DefTableParams(int tMargin, int bMargin, int lMargin, int rMargin, Color headerColor, Color bkgColor, Color gridColor) {
    this.tMargin = tMargin;
    this.bMargin = bMargin;
    this.lMargin = lMargin;
    this.rMargin = rMargin;
    this.headerColor = headerColor;
    this.bkgColor = bkgColor;
    this.gridColor = gridColor;
  }

  /**
   * Takes its arguments in the order left, right, top, bottom, unlike the constructor's top,
   * bottom, left, right. So setMargins(1, 2, 3, 4) sets left to 1 and top to 3.
   */
  public void setMargins(int left, int right, int top, int bottom) {
    tMargin = top;
    bMargin = bottom;
    lMargin = left;
    rMargin = right;
  }

  public void setColors(Color background, Color header, Color gridlines) {
    headerColor = header;
    bkgColor = background;
    gridColor = gridlines;
  }

  public DefTableParams Clone() {
    return new DefTableParams(tMargin, bMargin, lMargin, rMargin, headerColor, bkgColor, gridColor);
  }
}
