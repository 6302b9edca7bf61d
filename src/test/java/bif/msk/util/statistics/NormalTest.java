/*
 * Checks the standard normal upper tail and density against tabulated values, the far tail at 8 by
 * ratio, and that probGrater(10, 2, 13) equals the standard tail at (13 - 10) / 2 = 1.5.
 */
package bif.msk.util.statistics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NormalTest {

	@Test
	public void upperTailAndDensity() {
		assertEquals(0.0249979, Normal.probGrater(1.96), 1e-7);
		assertEquals(1, Normal.probGrater(8) / 6.22096e-16, 1e-6);
		assertEquals(1 - 0.0249979, Normal.probGrater(-1.96), 1e-7);
		assertEquals(0.2419707, Normal.density(1), 1e-7);
		assertEquals(Normal.probGrater(1.5), Normal.probGrater(10, 2, 13), 1e-15);
	}
}
