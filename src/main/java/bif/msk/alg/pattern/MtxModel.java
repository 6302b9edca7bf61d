/*
 * Turns a letter frequency at matrix position i into a score.
 */
package bif.msk.alg.pattern;

public interface MtxModel
{
	public double getScore(double frequency, int i);
}
