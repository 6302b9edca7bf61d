/*
 * Checks that MoveControl's direction buttons report their step to the owner, which this test
 * class plays, and that setCenter swaps what jPanel1 holds.
 */
package bif.msk.gui.component.movectrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.swing.JLabel;

import org.junit.Test;

public class MoveControlTest implements IMovCtrlOwner {

	String moves = "";

	public void notifyXY(int dx, int dy) {
		moves += dx + "," + dy + " ";
	}

	@Test
	public void buttonsReportTheirSteps() {
		MoveControl mc = new MoveControl(this);
		mc.N.doClick(0);
		mc.SE.doClick(0);
		mc.W.doClick(0);
		mc.NE.doClick(0);
		// North is dy -1, so y grows downward; each click adds one dx,dy pair.
		assertEquals("0,-1 1,1 -1,0 1,-1 ", moves);

		JLabel a = new JLabel("a"), b = new JLabel("b");
		mc.setCenter(a);
		mc.setCenter(b);
		// Setting a second center removes the first from the panel.
		assertNull(a.getParent());
		assertSame(mc.jPanel1, b.getParent());
	}
}
