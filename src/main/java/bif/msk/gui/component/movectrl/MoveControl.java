/*
 * Builds a compass of eight arrow buttons around an optional center component and turns each press
 * into a unit step reported to an owner. The panel's BorderLayout holds a north strip (NW, N, NE),
 * a south strip (SW, S, SE), W and E at the sides, and a center panel for the hosted component.
 * Each button's listener calls its own handler, which passes a fixed (dx, dy) pair to notifyXY. Y
 * grows downward, so N sends (0, -1) and SE sends (1, 1). The owner can be set or replaced at any
 * time, and presses made while there is no owner are dropped.
 */
package bif.msk.gui.component.movectrl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class MoveControl extends JPanel {
  /**
   * Button width and height in pixels, shared by every instance. jbInit reads them only while it
   * builds the buttons, so changing them later does not resize existing buttons.
   */
  static int cx = 15;
  static int cy = 15;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JButton S = new JButton();
  JButton SW = new JButton();
  JButton SE = new JButton();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JButton NW = new JButton();
  JButton N = new JButton();
  JButton NE = new JButton();
  JButton W = new JButton();
  JButton E = new JButton();
  BorderLayout borderLayout4 = new BorderLayout();
  /**
   * Receiver of step events; while it is null, presses do nothing.
   */
  IMovCtrlOwner owner = null;
  /**
   * The constructor always replaces this initial panel with its argument, so the zero- and
   * one-argument constructors leave the center slot empty.
   */
  JComponent center = new JPanel();
  public static int getCx(){return cx;}
  public static int getCy(){return cy;}
  public MoveControl(){ this(null); }
  public MoveControl(IMovCtrlOwner ow){ this(ow, null); }
  public MoveControl(IMovCtrlOwner ow, JComponent center) {
    owner = ow;
    this.center = center;
    // Exceptions thrown while building are printed and swallowed, so a failed jbInit leaves a
    // partly built panel instead of failing construction.
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Sets colors, sizes and listeners first, then places the strips and buttons, then loads the
   * icons. The center component is added only when one was given.
   */
  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPanel2.setBorder(BorderFactory.createLineBorder(Color.black));
    jPanel2.setLayout(borderLayout3);
    jPanel1.setBorder(null);
    jPanel1.setLayout(borderLayout4);
    S.setBackground(Color.cyan);
    S.setPreferredSize(new Dimension(cx, cy));
    S.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        S_actionPerformed(e);
      }
    });
    SW.setBackground(Color.cyan);
    SW.setOpaque(true);
    SW.setPreferredSize(new Dimension(cx, cy));
    SW.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SW_actionPerformed(e);
      }
    });
    SE.setBackground(Color.cyan);
    SE.setPreferredSize(new Dimension(cx, cy));
    SE.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SE_actionPerformed(e);
      }
    });
    jPanel3.setLayout(borderLayout2);
    NW.setBackground(Color.cyan);
    NW.setPreferredSize(new Dimension(cx, cy));
    NW.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        NW_actionPerformed(e);
      }
    });
    N.setBackground(Color.cyan);
    N.setPreferredSize(new Dimension(cx, cy));
    N.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        N_actionPerformed(e);
      }
    });
    NE.setBackground(Color.cyan);
    NE.setPreferredSize(new Dimension(cx, cy));
    NE.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        NE_actionPerformed(e);
      }
    });
    W.setBackground(Color.cyan);
    W.setPreferredSize(new Dimension(cx, cy));
    W.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        W_actionPerformed(e);
      }
    });
    E.setBackground(Color.cyan);
    E.setPreferredSize(new Dimension(cx, cy));
    E.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        E_actionPerformed(e);
      }
    });
    this.add(jPanel1, BorderLayout.CENTER);
    if(center != null) jPanel1.add(center, BorderLayout.CENTER);
    this.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(S, BorderLayout.CENTER);
    jPanel2.add(SW, BorderLayout.WEST);
    jPanel2.add(SE, BorderLayout.EAST);
    this.add(jPanel3, BorderLayout.NORTH);
    jPanel3.add(NW, BorderLayout.WEST);
    jPanel3.add(N, BorderLayout.CENTER);
    jPanel3.add(NE, BorderLayout.EAST);
    this.add(W, BorderLayout.WEST);
    this.add(E, BorderLayout.EAST);
    S.setIcon(loadIcon("iconS.gif"));
    N.setIcon(loadIcon("iconN.gif"));
    W.setIcon(loadIcon("iconW.gif"));
    E.setIcon(loadIcon("iconE.gif"));
    NW.setIcon(loadIcon("iconNW.gif"));
    NE.setIcon(loadIcon("iconNE.gif"));
    SE.setIcon(loadIcon("iconSE.gif"));
    SW.setIcon(loadIcon("iconSW.gif"));
  }

  /**
   * Resolves the name relative to this class's package on the classpath, so the icon files must
   * sit beside MoveControl.
   */
  public static ImageIcon loadIcon(String fname){
    return new ImageIcon( MoveControl.class.getResource(fname));
  }

  public void setOwner(IMovCtrlOwner ow){
    owner = ow;
  }

  /**
   * Puts the new component in the center slot in place of the one before.
   */
  public void setCenter(JComponent c){
    // Removing the old component first keeps a single child in the center slot, and a null
    // argument simply leaves the slot empty.
    if (center != null) jPanel1.remove(center);
    center = c;
    if (center != null) jPanel1.add(center, BorderLayout.CENTER);
  }

  /**
   * Every direction handler goes through here, so a single null check covers all eight buttons.
   */
  void notifyXY(int dx, int dy){
    if(owner != null){
      owner.notifyXY(dx,dy);
    }
  }

  void N_actionPerformed(ActionEvent e) {
    notifyXY( 0,-1);
  }

  void S_actionPerformed(ActionEvent e) {
    notifyXY(0,1);
  }

  void E_actionPerformed(ActionEvent e) {
    notifyXY(1,0);
  }

  void W_actionPerformed(ActionEvent e) {
    notifyXY(-1,0);
  }

  /**
   * A diagonal sends both offsets in one call, so NW gives (-1, -1) rather than two separate
   * steps.
   */
  void NW_actionPerformed(ActionEvent e) {
    notifyXY( -1,-1);
  }

  void SW_actionPerformed(ActionEvent e) {
    notifyXY( -1,1);
  }

  void NE_actionPerformed(ActionEvent e) {
    notifyXY( 1,-1);
  }

  void SE_actionPerformed(ActionEvent e) {
    notifyXY( 1,1);
  }
}
