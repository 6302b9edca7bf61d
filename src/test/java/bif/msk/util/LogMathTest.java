/*
 * Checks that LogMath's log-scale arithmetic and the running LogSum give back plain arithmetic
 * once exponentiated, including sums near the double underflow limit and an empty LogSum.
 */
package bif.msk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogMathTest {

	@Test
	public void logScaleAgreesWithPlainArithmetic() {
		double x = LogMath.logValue(0.3), y = LogMath.logValue(0.2);
		assertEquals(0.5, LogMath.value(LogMath.add(x, y)), 1e-12);
		assertEquals(0.1, LogMath.value(LogMath.substr(x, y)), 1e-12);
		assertEquals(0.06, LogMath.value(LogMath.mult(x, y)), 1e-12);
		assertEquals(1.5, LogMath.value(LogMath.div(x, y)), 1e-12);

		LogSum ls = new LogSum();
		ls.add(0.5);
		ls.add(0.25);
		ls.addLog(Math.log(0.125));
		assertEquals(0.875, Math.exp(ls.getSum()), 1e-12);
		ls.sub(0.375);
		assertEquals(0.5, Math.exp(ls.getSum()), 1e-12);
		// Here 1e-300 + 2e-300 is summed only through the logs and compared with log(3e-300).
		assertEquals(Math.log(3e-300), LogSum.logAdd(Math.log(1e-300), Math.log(2e-300)), 1e-9);
		assertEquals(Double.NaN, new LogSum().getSum(), 0);
		// Adding e^-1000 to e^0 underflows against 1, so the log sum stays 0.
		assertEquals(0, LogSum.logAdd(-1000, 0), 1e-12);
	}
}
