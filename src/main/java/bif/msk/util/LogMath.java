package bif.msk.util;

/**
 * Arithmetic that works either in log scale or in linear scale.
 *
 */
public class LogMath { 
	/**
	 * When true, values are stored as natural logarithms and products become sums.
	 */
	static boolean logScale = true;
	
	public static double value(double x) {
		if (logScale)
			return Math.exp(x);
		else
			return x;
	}
	/**
	 * @return Returns the logScale.
	 */
	public static boolean isLogScale() {
		return logScale;
	}
	/**
	 * @param logScale The logScale to set.
	 */
	public static void setLogScale(boolean logScale) {
		LogMath.logScale = logScale;
	}
	
	
	public static double logValue(double x) {
		if (logScale)
			return Math.log(x);
		else
			return x;
	}
	public static double mult(double x, double y) {
		if (logScale) {
			return (x + y);
		}
		else {
			return (x * y);
		}
	}
	public static double add(double x, double y) {
		if (logScale)
			return LogSum.logAdd(x, y);
		else
			return (x + y);
	}
	public static double div(double x, double y) {
		if (logScale) {
			return (x - y);
		}
		else {
			return (x / y);
		}
	}
	/**
	 * In log scale the result is NaN when y exceeds x, as the log of a negative number.
	 */
	public static double substr(double x, double y) {
		if (logScale)
			return LogSum.logSub(x, y);
		else
			return (x - y);
	}
}
