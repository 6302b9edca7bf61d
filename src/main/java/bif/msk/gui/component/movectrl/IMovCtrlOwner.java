/*
 * Callback that receives the unit step chosen on a MoveControl.
 */
package bif.msk.gui.component.movectrl;

public interface IMovCtrlOwner {
  public void notifyXY(int dx, int dy);
}
