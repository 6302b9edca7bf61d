package bif.msk.util;

/**
 * This class adds occurring probabilities up. Positive and negative sums are created.
 * The difference of positive and negative terms is the final result.
 * The calculation is performed in log scale.
 *
 */

public class LogSum {
	/**
	 * The positive and negative terms are kept as separate log sums, since log scale cannot hold a
	 * negative value.
	 */
	boolean startedPlus=false,startedMinus=false;
	double logPlus;
	double logMinus;
	
	public double getSum() {
		if(startedPlus) {
			if(startedMinus) return logSub(logPlus,logMinus);
			return logPlus;
		}
		// NaN means no positive term was added; negative terms alone give no result.
		return Double.NaN;
	}
	public void add(double x) {
		addLog(Math.log(x));
	}
	/**
	 * Calculates the sum a + b of log(a) and log(b) 
	 * @param loga double
	 * @param logb double
	 * @return Sum of a and b in log scale
	 */
	public static double logAdd(double loga,double logb) {
		if(loga == Double.NEGATIVE_INFINITY) return logb;
		if(logb == Double.NEGATIVE_INFINITY) return loga;
		// Factors out the larger term: log(a+b) = log a + log(1 + e^(logb - loga)), e.g.
		// log 2, log 2 gives log 2 + log 2 = log 4.
		if(logb > loga) { double t = loga; loga = logb; logb = t; }
		double exp = Math.exp(logb - loga);
		loga = loga + Math.log(1.0+exp);
		return loga;
	}
	/**
	 * Calculates the difference a - b of log(a) and log(b) 
	 * @param loga double
	 * @param logb double
	 * @return Difference a - b in log scale
	 */
	public static double logSub(double loga,double logb) {
		// Needs loga >= logb; equal values give negative infinity, and a smaller loga gives NaN.
		double exp = Math.exp(logb - loga);
		return loga + Math.log(1.0-exp);
	}
		
	public void addLog(double x) {
		if(startedPlus) logPlus = logAdd(logPlus,x);
		else {
			logPlus = x;
			startedPlus = true;
		}
	}
	public void sub(double x) {
		subLog(Math.log(x));
	}
	public void subLog(double x) {
		if(startedMinus) logMinus = logAdd(logMinus, x);
		else {
			logMinus = x;
			startedMinus = true;
		}
	}
	
}
