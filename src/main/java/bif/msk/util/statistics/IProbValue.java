/*
 * Value with an upper-tail probability that receives a rank-based probability back.
 */
package bif.msk.util.statistics;

public interface IProbValue {

	public double getProbGrater();
	public double getValue();
	public void setBProb(double bProb);

}
