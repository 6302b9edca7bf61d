package bif.msk.gui.component.movectrl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoveControlTest implements IMovCtrlOwner {

	String moves = "";

	public void notifyXY(int dx, int dy) {
		moves += dx + "," + dy + " ";
	}

	@Test
	public void buttonsReportTheirSteps() {
		MoveControl mc = new MoveControl(this);
		assertEquals(15, mc.N.getIcon().getIconWidth());
		assertEquals(15, mc.SW.getIcon().getIconHeight());
		mc.N.doClick(0);
		mc.SE.doClick(0);
		mc.W.doClick(0);
		mc.NE.doClick(0);
		assertEquals("0,-1 1,1 -1,0 1,-1 ", moves);
	}
}
