/*
 * Cell style holding a font definition plus a normal and an active color. Subclasses change these
 * defaults and override Clone.
 */
package bif.msk.gui.desktop;

import java.awt.Color;
import java.awt.Font;

public class DefaultCell {
   public FontDef fnt = new FontDef("Monospaced", Font.PLAIN, 12);

   public Color cellColor = new Color(230, 210, 210);
   public Color activeColor = new Color(255, 255, 255);

  public DefaultCell(){
  }

  /**
   * Copies the font definition, so later changes to the caller's FontDef do not reach this cell. A
   * null fnt throws here.
   */
  public DefaultCell(FontDef fnt, Color cellColor, Color activeColor){
    this.fnt = fnt.Clone();
    this.cellColor = cellColor;
    this.activeColor = activeColor;
  }

  public void setFont(FontDef fnt) {
    this.fnt = fnt.Clone();
  }

  public void setCellColor(Color cellColor) {
    this.cellColor = cellColor;
  }

  public void setActiveColor(Color activeColor) {
    this.activeColor = activeColor;
  }

  public DefaultCell Clone(){
    return new DefaultCell(fnt, cellColor, activeColor);
  }
}
