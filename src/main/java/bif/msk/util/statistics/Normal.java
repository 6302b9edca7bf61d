package bif.msk.util.statistics;

/**
 * Standard normal distribution: density and upper tail.
 */
public class Normal {

	public static double density (double x) {
		return Math.exp(-x*x/2) / Math.sqrt(2*Math.PI);
	}

	/**
	 * P(Z > x) as erfc(x/sqrt(2))/2; erfc comes from a Chebyshev fit of exp(z*z)*erfc(z), so the
	 * relative error stays near 1e-7 far into the tail, where 1 minus a cumulative gives 0.
	 */
	public static double probGrater (double x) {
		// The fit holds for z >= 0 only, so the sign is dropped here and restored at the return.
		double z = Math.abs(x) / Math.sqrt(2);
		double t = 1 / (1 + 0.5*z);
		double erfc = t * Math.exp(-z*z - 1.26551223 + t*(1.00002368 + t*(0.37409196 + t*(0.09678418
			+ t*(-0.18628806 + t*(0.27886807 + t*(-1.13520398 + t*(1.48851587
			+ t*(-0.82215223 + t*0.17087277)))))))));
		// For negative x, P(Z > x) = 1 - P(Z > -x).
		return x >= 0 ? erfc/2 : 1 - erfc/2;
	}

	public static double probGrater (double mean, double sigma, double x) {
		// sigma must be nonzero; zero divides by zero.
		return probGrater((x - mean) / sigma);
	}
}
