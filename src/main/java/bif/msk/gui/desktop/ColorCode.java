/*
 * Maps a number to one color of a fixed ramp by bucketing it into equal steps above a base. The
 * table has 35 entries, running from gray through reds, oranges, yellows, greens and cyans to
 * white. The per-entry notes assume a base of 3 and a step of 0.1. Values below the first bucket
 * get the first color, and values past the last bucket get white.
 */
package bif.msk.gui.desktop;

import java.awt.Color;

public class ColorCode {

  static Color[] colors = { // base - 3  step 0.1
          new Color(192, 192, 192), //     3.000 - 3.099
          new Color(180, 180, 120), //     3.100 - 3.199
          new Color(180, 160,  96), //     3.200 - 3.299
          new Color(200, 144,  96), //     3.300 - 3.399
          new Color(200, 120, 120), //     3.400 - 3.499
          new Color(225,  96, 128), //     3.500 - 3.599
          new Color(225, 64, 192), //     3.600 - 3.699
          new Color(225, 32, 225), //     3.700 - 3.799
          new Color(225, 32, 192), //     3.800 - 3.899
          new Color(255, 32,160), //     3.900 - 3.999
          new Color(255, 32, 96), //     4.000 - 4.099
          new Color(255,  0,  0), //     4.100 - 4.199
          new Color(255, 64, 64), //     4.200 - 4.299
          new Color(255, 96,  0), //     4.300 - 4.399
          new Color(255,128,  0), //     4.400 - 4.499
          new Color(255,144, 0), //     4.500 - 4.599
          new Color(255,160,  0), //     4.600 - 4.699
          new Color(255,176,  0), //     4.700 - 4.799
          new Color(255,192,  0), //     4.800 - 4.899
          new Color(255,224,  0), //     4.900 - 4.999
          new Color(255,255,  0), //     5.000 - 5.099
          new Color(224,255, 64), //     5.100 - 5.199
          new Color(192,255, 64), //     5.200 - 5.299
          new Color(128,255, 64), //     5.300 - 5.399
          new Color(64,255,64), //     5.400 - 5.499
          new Color(64,255,128), //     5.500 - 5.599
          new Color(64,255,192), //     5.600 - 5.699
          new Color(0,255,255), //     5.700 - 5.799
          new Color(64,255,255), //     5.800 - 5.899
          new Color(96,255,255), //     5.900 - 5.999
          new Color(128,255,255), //     6.000 - 6.099
          new Color(160,255,255), //    6.100 - 6.199
          new Color(192,255,255), //    6.200 - 6.299
          new Color(224,255,255), //    6.300 - 6.399
          new Color(255,255,255) //     6.400 and above
  };

  public static Color getColor(float f){

    // The bucket index is truncated. For example, f = 4.25 gives 1.25 / 0.1 = 12.5, which becomes
    // index 12, the 4.200 - 4.299 entry. Anything below 3 clamps to 0, and 6.4 or more clamps to
    // the last entry.
    int i = (int)((f - 3.0f)/0.1);
    if(i < 0) i = 0;
    if(i >= colors.length) i = colors.length-1;

    return colors[i];
  }

  /**
   * Narrows the arguments to float and uses the general form.
   */
  public static Color getColor(double f, double base, double step){
    return getColor((float)f, (float)base, (float)step);
  }

  public static Color getColor(float f, float base, float step){
    // Same bucketing with a caller-chosen base and step. For example, f = 10, base 0 and step 2
    // give index 5.
    int i = (int)((f - base)/step);
    if(i < 0) i = 0;
    if(i >= colors.length) i = colors.length-1;

    return colors[i];
  }


}
