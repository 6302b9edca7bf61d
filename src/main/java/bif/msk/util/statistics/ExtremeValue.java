package bif.msk.util.statistics;

public class ExtremeValue {

	/**
	 * Returns 1 minus (1 - x)^n expanded term by term; n of 0 returns 1.
	 */
	public static double getProb (double x, int n) {
		if (n == 0) return 1.0;
		double sum = 0;

		double z = 1;
		x = -x;
		for (int k=1;k<=n;k++) {
			    z *= ( n-k+1 ) * x;
			    z /= k;
				sum +=  z ;
		}
		return -sum;
	}
}
