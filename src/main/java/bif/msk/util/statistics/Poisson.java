package bif.msk.util.statistics;

public class Poisson {

	public static double getProb(int n, double lambda) {
		double p = 1.0;
		// Above lambda 20 a Stirling-based approximation replaces the direct product, except for n
		// of 0, where it would divide by zero.
		if (lambda > 20 && n > 0) {
			double lg = n * ( 1 + Math.log( lambda / n)) - lambda;
			p = Math.exp(lg)/Math.sqrt(2 * Math.PI * n);
			if (p > 1) System.out.println("");
			return p;
		} else {
			for (int i=1; i<=n; i++) {
				p = p * lambda / i;
			}
		}

		return p * Math.exp(-lambda);
	}

	public static double probLess (int n, double lambda) {
		double p = 1.0;
		double s = 1;
		for (int i=1; i<=n; i++) {
			p *= lambda / i;
			s += p;
		}

		return s * Math.exp(-lambda);
	}

	public static double probGrater (int n, double lambda) {
		double p = 1.0;

		for (int i=1; i<=n; i++) {
			p *= lambda / i;
		}
		double s = 0;
		// Sums at most 249 terms, stopping early once a term is under 1e-20 of the total.
		for (int i=n+1; i<n+250; i++) {
			p *= lambda / i;
			s += p;
			if (p/s < 1e-20) break;
		}

		return s * Math.exp(-lambda);
	}
}
