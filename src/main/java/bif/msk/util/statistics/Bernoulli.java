/*
 * Binomial probabilities for n trials with success probability p: a coefficient, the point mass,
 * the lower and upper tails, and the upper tail in log space. The tails build each term from the
 * previous one with the ratio C(n,i+1)/C(n,i) = (n-i)/(i+1), then scale by q^n = (1-p)^n, so no
 * factorials are formed. k is clamped to [0, n] first.
 */
package bif.msk.util.statistics;

import bif.msk.util.LogSum;

public class Bernoulli {

	/**
	 * Integer power by repeated squaring: z squares to p^n2 until doubling n2 would pass n, then
	 * the rest recurses; e.g. n=5 gives p^4 * p. Negative n inverts the result.
	 */
	static double pow (double p, int n) {
		if (n < 0) return 1/pow(p,-n);
		if (n == 0) return 1;
		if (n == 1) return p;
		double z = p;
		int n2 = 2;
		while (true) {
			z *= z;
			if (2*n2 > n) return z*pow(p,n-n2);
			n2 *= 2;
		}
	}

	public static double C (int n, int k) {
		double c = 1, c1 = n ; double c2 = 1 ;
		for (int i=0; i<k && i<n; i++) {
			c *= c1/c2; c1--; c2++;
		}
		// Result is rounded through int, so coefficients above Integer.MAX_VALUE saturate there.
		return (int)(c + 0.5);
	}

	public static double P (int n, int k, double p) {
		double q = 1-p;
		double c = 1, c1 = n ; double c2 = 1 ;
		for (int i=0; i<k && i<n; i++) {
			c *= c1/c2 * p; c1--; c2++;
		}
		// The p^k factor is folded into c inside the loop.
		return c * pow(q,n-k);
	}

	public static double PLessEq (int n, int k, double p) {
		if (p == 1) return k >= n ? 1 : 0;
		double q = 1 - p;
		// The ratio p/q turns each term into C(n,i)(p/q)^i, which is multiplied by q^n at the end;
		// p of 1 returns above because q would be 0.
		double pq = p/q;

		double qn = Math.pow(q,n);

		double pp = 1.0;
		double ci = 1.0;
		double s = 1.0;

		if (k > n) k = n;
		if (k < 0) k = 0;
		for (double i = 1; i<=k; i++) {
			ci = ci * (n-i+1) / i;
			pp *= pq;
			s += ci * pp;
		}

		return s * qn;
	}

	public static double logPGrEq (int n, int k, double p) {
		if (p > 1) p = 1;
		double q = 1-p;
		double pq = p/q;
		double logpq = Math.log(pq);
		double logQn = Math.log(q)*n;

		if (k > n) k = n;
		if (k < 0) k = 0;
		LogSum ls = new LogSum();

		double x = 0;
		double cx = 0;
		// Starts at log q^n, the i=0 term; each step adds log((n-i)/(i+1)) + log(p/q) to reach the
		// log of the next term.
		double logcx = logQn;
		for (double i = 0; i <= n; i+= 1 ) {
			if (i >= k) ls.addLog(logcx);
			if (i>=n) break;
			cx = (n - i)/(i+1.0);
			x = Math.log(cx);
			logcx += x + logpq;
		}
		return ls.getSum();
	}

	public static double PGrEq (int n, int k, double p) {

		if (p > 1) p = 1;
		double q = 1 - p;
		double pq = p/q;

		double ci = 1.0;
		double s = 0.0;

		if (k > n) k = n;
		if (k < 0) k = 0;
		for (double i = 0; i<=n; i++) {
			if (i >= k) {
				s += ci;
				// Stops once a term adds less than 1e-5 of the running sum.
				if (ci / s < 0.00001) break;
			}
			double x = (n-i)/(i+1);
			ci = ci * x * pq;
			if (Double.isNaN(ci) || Double.isNaN(s) || Double.isInfinite(s) || Double.isInfinite(ci))
				{ System.out.println("Bernouli err1"); break; }
		}
		s = s * Math.pow(q,n);
		if (Double.isInfinite(s) || Double.isNaN(s)) System.out.println("Bernouli err2");
		return s;
	}

    /**
     * Strict upper tail via symmetry: P(X > k) with success p equals P(Y <= n-k-1) with success
     * 1-p.
     */
    public static double PGrater (int n, int k, double p) {
        return PLessEq(n, n-k-1, 1 - p);
    }


	/**
	 * For n=3, k=2, p=1/3 both lines should show 7/27, about 0.259.
	 */
	public static void main(String[] args) {
		int n = 3, k = 2;
		double p = 1.0/3;
		System.out.println(PGrEq(n, k, p)  );
		double x = logPGrEq(n, k , p );
		System.out.println((x) + "  exp=" + Math.exp(x) );
	}
}
