/*
 * Cell style for site cells, with a second font for genes that all instances share.
 */
package bif.msk.gui.desktop;

import java.awt.Color;
import java.awt.Font;

public class SiteCell
    extends DefaultCell {

  /**
   * Static, so the four-argument constructor, and therefore every Clone, replaces it with a copy
   * for all site cells.
   */
  public static FontDef geneFnt = new FontDef("Dialog", Font.BOLD, 13);

  public SiteCell() {
    fnt = new FontDef("Dialog", Font.PLAIN, 12);
    cellColor = new Color(180, 180, 220);
    activeColor = new Color(225, 225, 255);
  }

  public SiteCell(FontDef fnt, Color cellColor, Color activeColor, FontDef geneFnt) {
    super(fnt, cellColor, activeColor);
    SiteCell.geneFnt = geneFnt.Clone();
  }

  /**
   * Returns the larger of the two fonts' stored point sizes.
   */
  public int getFontHeight(){
    return geneFnt.height > fnt.height ? geneFnt.height : fnt.height;
  }

  public DefaultCell Clone() {
    return new SiteCell(fnt, cellColor, activeColor, geneFnt);
  }
}
