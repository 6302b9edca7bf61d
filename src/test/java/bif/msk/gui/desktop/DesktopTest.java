/*
 * Pins ColorCode's colours at three points of its one-value scale, white far above it, and for one
 * three-value call.
 */
package bif.msk.gui.desktop;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class DesktopTest {

	@Test
	public void colorCodeClampsToItsRange() {
		assertEquals(new Color(192, 192, 192), ColorCode.getColor(1.0f));
		assertEquals(new Color(255, 64, 64), ColorCode.getColor(4.25f));
		assertEquals(new Color(255, 255, 255), ColorCode.getColor(40f));
		assertEquals(new Color(180, 180, 120), ColorCode.getColor(15, 10, 5));
	}
}
