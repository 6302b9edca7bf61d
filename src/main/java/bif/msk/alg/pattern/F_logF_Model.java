/*
 * Scores a frequency as f·ln f, so f=0.5 gives about -0.35.
 */
package bif.msk.alg.pattern;

class F_logF_Model implements MtxModel
{
	public double getScore(double frequency, int i)
	{
		return Math.log(frequency)*frequency;
	}
}
