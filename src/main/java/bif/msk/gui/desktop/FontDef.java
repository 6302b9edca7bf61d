/*
 * Describes a font by typeface, style and point size, keeps a matching Font object, and measures
 * text drawn in it.
 */
package bif.msk.gui.desktop;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class FontDef {
  String typeface = "Dialog";
  int style = Font.PLAIN;
  int height = 12;
  /**
   * Field initializers run first, so this builds the default plain 12-point Dialog font. Each
   * constructor then rebuilds the font from the final values.
   */
  Font font = setFont();

  public FontDef() {
    setFont();
  }

  public FontDef(String typeface, int style, int height) {
    this.typeface = typeface;
    this.style = style;
    this.height = height;
    setFont();
  }

  public Font setFont() {
    font = new Font(typeface, style, height);
    return font;
  }

  public Font getFont() {
    return font;
  }

  /**
   * Builds a new font without changing this object, using the stored value wherever an argument is
   * null or negative.
   */
  public Font getFont(String typeface, int style, int height) {
    if (typeface == null) {
      typeface = this.typeface;
    }
    if (style < 0) {
      style = this.style;
    }
    if (height < 0) {
      height = this.height;
    }

    return new Font(typeface, style, height);
  }

  public FontDef Clone() {
    return new FontDef(typeface, style, height);
  }

  /**
   * Splits the text at each newline and measures every line. Width is that of the widest line,
   * height is the sum of the line heights, and both are truncated to ints. A trailing newline adds
   * one empty line, and empty text still yields one line's height.
   */
  public Rectangle2D getStringBounds(String txt) {
    int x = 0;
    int y = 0;
    FontRenderContext fctx = new FontRenderContext(null, true, true);
    int i = 0;
    int ii = 0;
    while (ii >= 0) {
      String s = "";
      ii = txt.indexOf('\n', i);
      if (ii < 0) {
        s = txt.substring(i);
      }
      else {
        s = txt.substring(i, ii);
      }

      Rectangle2D r = font.getStringBounds(s, fctx);
      if (x < r.getWidth()) {
        x = (int) r.getWidth();
      }
      y += (int) r.getHeight();
      i = ii + 1;
    }
    return new Rectangle(0, 0, x, y);
  }

  public Rectangle2D getCharBounds(char c) {
    FontRenderContext fctx = new FontRenderContext(null, true, true);
    return font.getStringBounds(c + "", fctx);
  }


  public int getSize(){
    return font.getSize();
  }

  public void setSize(int size){
    font = new Font(typeface, style, (height = size));
  }

  public int getStyle(){
    return font.getStyle();
  }

}
