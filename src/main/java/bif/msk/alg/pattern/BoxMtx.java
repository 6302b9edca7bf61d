/*
 * Declares a float-valued matrix contract: add sequences, log-normalise, score a position, and
 * report information and sequence count.
 */
package bif.msk.alg.pattern;

public interface BoxMtx
{
	public void AddSeq(byte[] seq,int pos,int dir);
	public void LogNorm();
	public void LogNorm(int n);
	public float getWeight(byte[] seq,int pos);
	public float getInf();
	public float getInf(int n);
	public int getSeqCount();
	
	public void setPsiCount(double psi);
}
