/*
 * Scales ln(frequency) by the information of column i of the given BoxMatrix.
 */
package bif.msk.alg.pattern;

class InfLogModel implements MtxModel
{
	BoxMatrix mtx;
	InfLogModel(BoxMatrix m)
	{
		mtx = m;
	}
	public double getScore(double frequency, int i)
	{
		return Math.log(frequency)*mtx.getInf(i);
	}
}
