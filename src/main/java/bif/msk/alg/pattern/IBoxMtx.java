/*
 * Declares the same matrix contract as BoxMtx, but with double-valued weights and information and
 * with named position parameters.
 */
package bif.msk.alg.pattern;

public interface IBoxMtx
{
	public abstract void AddSeq(byte[] seq,int pos,int dir);
	public abstract void LogNorm();
	public abstract void LogNorm(int position);
	public abstract double getWeight(byte[] seq,int pos);
	public abstract double getInf();
	public abstract double getInf(int position);
	public abstract int getSeqCount();
	
	public abstract void setPsiCount(double psi);
}
