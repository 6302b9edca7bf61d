package bif.msk.util.statistics;

public class ExtremeValue {

	/**
	 * Returns 1 minus (1 - x)^n; n of 0 returns 1.
	 */
	public static double getProb (double x, int n) {
		if (n == 0) return 1.0;
		return 1 - Math.pow(1 - x, n);
	}
}
