/*
 * Cell style for genome cells: bold 14-point Dialog with its own cell and active colors, and a
 * Clone that keeps the subclass type.
 */
package bif.msk.gui.desktop;

import java.awt.Color;
import java.awt.Font;

public class GenomeCell
    extends DefaultCell {

  public GenomeCell() {
    super();
    fnt = new FontDef("Dialog", Font.BOLD, 14);
    cellColor = new Color(196, 196, 180);
    activeColor = new Color(225, 225, 255);
  }

  public GenomeCell(FontDef fnt, Color cellColor, Color activeColor) {
    super(fnt, cellColor, activeColor);
  }

  public DefaultCell Clone() {
    return new GenomeCell(fnt, cellColor, activeColor);
  }
}
