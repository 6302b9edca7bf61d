/*
 * Wraps a probability stored as a natural log while the static logScale flag is on, or as a raw
 * value otherwise. The arithmetic maps onto that form: multiplying adds logs, and adding goes
 * through LogSum.logAdd. Each instance also carries a count and a traning flag, and resetProb or
 * setFBProb replace the value from the count only when the flag is set. The value is read from and
 * written to an XML "prob" attribute.
 */
package bif.msk.alg.hmm;

import bif.msk.alg.hmm.xml.Tag;
import bif.msk.alg.hmm.xml.XMLException;
import bif.msk.util.LogSum;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class Probability implements Comparable<Probability>{
	// stored as a natural logarithm while logScale is set
	private double prob;
	protected double count = 0.0;
	protected boolean traning = false;
	
	/**
	 * Shared by all instances, and stored values are not converted when it changes, so it must be
	 * fixed before values are made.
	 */
	public static boolean logScale = true;
	
	/**
	 * In log scale zero is stored as Math.log(0), negative infinity.
	 */
	Probability(){ setProb(0.0); }
	Probability(double p) { setProb(p);}
	Probability(double p, boolean tr) { setProb(p); setTraning(tr);}
	
	/**
	 * The count is not copied; the new instance starts at 0.
	 */
	public Probability(Probability p){
		this.prob = p.prob;
		this.traning = p.traning;
	}
	

	public double getProb(){
		return logScale ? Math.exp(prob) : prob;
	}
	
	/**
	 * Raw stored field, a log while logScale is on.
	 */
	public double getValue(){
		return prob;
	}

	
	public void setProb(double prob) { 
		this.prob = logScale ? Math.log(prob) : prob;
	}

	public void setProb(Probability p) { 
		this.prob = p.prob;
	}
	
	public void setTraning(boolean tr) { traning = tr; }
	
	public void reset(){ count = 0; }
	
	public void addCount(){ count += 1.0; }
	public void addCount(double d){ count += d; }
	public double getCount(){ return count; }
	
	/**
	 * E.g. count 3 with n 12 gives 0.25, stored as ln 0.25.
	 */
	public void resetProb(double n){
		if (traning){
			setProb(count / n);
		}
	}

	public void setFBProb(){
		if (traning){
			setProb(count);
		}
	}
	
	public String XMLString(){
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Four significant digits in the US locale, e.g. 0.123456 is written as prob="0.1235". The
		// flag is written as an empty traning attribute.
		pw.printf(Locale.US, " prob=\"%.4g\"" + (traning ? " traning=\"\"" : ""), getProb());
		return sw.toString();
	}
	
	/**
	 * A missing or unparsable prob throws XMLException. A traning attribute with any value sets
	 * the flag; its absence leaves the flag as it was.
	 */
	public void readAttr(Tag t) throws Exception{
		String sprob = t.getAttribute("prob");
		if (sprob == null)
			throw (new XMLException("Transition: Attribute prob not defined"));
		
		try{
			setProb(Double.parseDouble(sprob.trim()));
		}
		catch (Exception e){throw (new XMLException("Transition: Syntax error in prob"));}
		
		if (t.getAttribute("traning") != null)
			traning = true;
	}
	
	
	public void addProb(Probability p){

		prob = logScale ? LogSum.logAdd(prob, p.prob) : prob + p.prob;
	}
	
	public void addProb(double p){
		prob = logScale ? LogSum.logAdd(prob, Math.log(p)) : prob + p;
	}

	public void subProb(Probability p){

		prob = logScale ? LogSum.logSub(prob, p.prob) : prob - p.prob;
	}
	
	public void subProb(double p){
		prob = logScale ? LogSum.logSub(prob, Math.log(p)) : prob - p;
	}
	
	public void multProb(Probability p){
		prob = logScale ? prob + p.prob : prob * p.prob;
	}
	
	public void multProb(double p){
		prob = logScale ? prob + Math.log(p) : prob * p;
	}

	public void divProb(Probability p){
		prob = logScale ? prob - p.prob : prob / p.prob;
	}

	public void divProb(double p){
		prob = logScale ? prob - Math.log(p) : prob / p;
	}

	
	/**
	 * Compares stored values; the log preserves order, so the result matches the raw
	 * probabilities.
	 */
	public boolean grater(Probability p){
		if (prob > p.prob) return true; else return false;
	}
	
	public int compareTo(Probability p){
		return Double.compare(prob, p.prob);
	}
	
	public String toString(){ return "" + getProb();}
		
}
