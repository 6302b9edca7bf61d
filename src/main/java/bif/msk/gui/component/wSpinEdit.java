/*
 * Pairs a text field with a vertical scroll bar that steps through either an integer range or a
 * list of strings, writing the chosen entry into the field. A null value array selects range mode,
 * where curV lies between minV and maxV; otherwise it is list mode and curV indexes v. In both
 * modes the bar holds a mirrored copy of curV, and the adjustment listener converts it back and
 * writes the text. The field can also be typed into or set directly, and the getters parse
 * whatever text it holds.
 */
package bif.msk.gui.component;

import bif.msk.util.DataString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

public class wSpinEdit extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JTextField Edit = new JTextField();
  JScrollBar Spin = new JScrollBar();
  /**
   * Entries for list mode; null selects range mode.
   */
  String[] v = null;
  int curV = 0;
  int minV = 0;
  int maxV = 0;

  public wSpinEdit(int min, int max, int startIdx) {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    v = null;
    minV = min;
    maxV = max;
    Spin.setMinimum(minV);
    // With a visible amount of 1, a maximum of maxV + 1 lets the bar reach every value from minV
    // through maxV.
    Spin.setMaximum(maxV + 1);
    setIndex(startIdx);
  }

  public wSpinEdit(String[] values, int startIdx) {
    v = values;
    curV = startIdx;
    setIndex(startIdx);
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    if (v == null) {
      Spin.setVisible(false);
    }
    else {
      Spin.setMinimum(0);
      // A maximum equal to the length, with a visible amount of 1, gives bar values 0 to length -
      // 1, one per entry.
      Spin.setMaximum(v.length);
      Spin.setValue(v.length - curV - 1);
    }
  }

  public void setValues(int min, int max, int idx) {
    v = null;
    minV = min;
    maxV = max;
    Spin.setMinimum(minV);
    Spin.setMaximum(maxV + 1);
    setIndex(idx);
  }

  public void setValues(String[] values, int idx) {
    v = values;
    if (v == null) {
      Spin.setVisible(false);
    }
    else {
      setIndex(idx);
      Spin.setMinimum(0);
      Spin.setMaximum(v.length);
      Spin.setValue(v.length - curV - 1);
    }
  }

  public void hideSpin() {
    Spin.setVisible(false);
  }

  /**
   * Clamps idx and moves the bar to match. A negative idx becomes 0, and in list mode an idx past
   * the end becomes the last index. For example, with five entries, idx 1 sets the bar to 5 - 1 -
   * 1 = 3, and the listener maps 3 back to entry 1. In list mode the text changes only through the
   * listener, when the bar value actually changes.
   */
  public void setIndex(int idx) {
    curV = idx;
    if (curV < 0) curV = 0;
    if (v != null) {
      if (curV >= v.length) curV = v.length - 1;
      Spin.setValue(v.length - curV - 1);
    }
    else {
      if (curV < minV) curV = minV;
      if (curV > maxV) curV = maxV;
      // The bar is mirrored, as the listener reads it; the text is set too, for a bar that does
      // not move.
      Spin.setValue(minV + maxV - curV);
      Edit.setText(curV + "");
    }
  }

  public String getText() {
    return Edit.getText();
  }

  /**
   * Parses the current text through DataString. If reading throws for any reason, defaultValue is
   * returned instead.
   */
  public int getInt(int defaultValue) {
    try {
      return new DataString(Edit.getText()).ReadInt();
    }catch (Exception e) {
      return defaultValue;
    }
  }

  public int getInt() {
    return getInt(0);
  }

  public float getFloat(float defaultVal) {
    try {
      return new DataString(Edit.getText()).ReadFloat();
    }catch (Exception e) {
      return defaultVal;
    }
  }

  public float getFloat() {
    return getFloat(0.0f);
  }

  public void setText(String s) {
    Edit.setText(s);
  }

  public void setInt(int ii) {
    Edit.setText(ii+"");
  }

  public void setFloat(float f) {
    // Formats f with the pattern %5.2f through DataString before writing it into the field.
    Edit.setText(new DataString().Out("%5.2f", f));
  }

  /**
   * Places the borderless field in the center and the bar at the east edge with unit steps, then
   * sets the panel's own sizes. The constructors set the bounds and the starting value afterwards.
   */
  void jbInit() throws Exception {
    Edit.setBorder(null);
    this.setLayout(borderLayout1);
    Spin.setValueIsAdjusting(true);
    Spin.setMinimumSize(new Dimension(14, 5));
    Spin.setVisibleAmount(1);
    Spin.setBlockIncrement(1);
    Spin.setPreferredSize(new Dimension(14, 48));
    Spin.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        Spin_adjustmentValueChanged(e);
      }
    });
    setBorder(BorderFactory.createLoweredBevelBorder());
    setMaximumSize(new Dimension(80, 25));
    setMinimumSize(new Dimension(20, 14));
    setPreferredSize(new Dimension(50, 16));
    this.add(Edit, BorderLayout.CENTER);
    this.add(Spin, BorderLayout.EAST);
  }

  /**
   * Range mode mirrors the bar: with range 0..10, bar value 3 shows 7. setIndex writes the text
   * as well.
   */
  void Spin_adjustmentValueChanged(AdjustmentEvent e) {
    if (v == null) {
      curV = minV + maxV - Spin.getValue();
      Edit.setText(curV + "");
    }
    else {
      // List mode reverses the bar the same way: with five entries, bar value 4 selects entry 0.
      curV = v.length - Spin.getValue() - 1;
      Edit.setText(v[curV]);
    }
  }

  /**
   * Enables or disables only the field and the bar; it does not call the JPanel version, so the
   * panel's own enabled flag is left unchanged.
   */
  public void setEnabled(boolean fg) {
    Edit.setEnabled(fg);
    Spin.setEnabled(fg);
  }
}
