/*
 * Cell style for count cells: bold 12-point Dialog with its own cell and active colors, and a
 * Clone that keeps the subclass type.
 */
package bif.msk.gui.desktop;

import java.awt.Color;
import java.awt.Font;

public class CountCell extends DefaultCell{

  public CountCell(){ super();
    fnt = new FontDef("Dialog", Font.BOLD, 12);
    cellColor = new Color(196, 196, 180);
    activeColor = new Color(235, 235, 235);
  }

  public CountCell(FontDef fnt, Color cellColor, Color activeColor){
    super(fnt, cellColor, activeColor);
  }

  public DefaultCell Clone(){
    return new CountCell(fnt, cellColor, activeColor);
  }
}
