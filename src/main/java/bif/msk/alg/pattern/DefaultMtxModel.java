/*
 * Scores a frequency as its natural log and ignores the position i.
 */
package bif.msk.alg.pattern;

class DefaultMtxModel implements MtxModel {
	public double getScore(double frequency, int i) {
		return Math.log(frequency);
	}
}
