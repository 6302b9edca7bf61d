/*
 * Finds the rank at which a set of values is most surprisingly small. Values are sorted by their
 * upper-tail probability, and each rank r is scored with the binomial chance that at least r of N
 * trials fall below that probability. The lowest score is kept, with its value as the threshold,
 * and every score is written back to its value. pval is built from the vector only once, at the
 * first evaluate, so later add calls don't reach it.
 */
package bif.msk.util.statistics;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class RankStat {

	/**
	 * Fraction of extra values to assume; e.g. 0.5 with setSize 20 makes N = 30 trials.
	 */
	double additionalRndValues = 0;
	public class PVal {
		IProbValue pv;
		double prob;
		double bProb;
		PVal(IProbValue pv) {
			this.pv = pv;
			prob = pv.getProbGrater();
		}

		/**
		 * Probability that at least rank of n uniform trials fall below prob; also stored on the
		 * wrapped value.
		 */
		double setBProb (int n, int rank) {
			// PGrater is strict, so passing rank-1 yields the chance of at least rank.
			bProb = Bernoulli.PGrater(n, rank - 1, prob);
			pv.setBProb(bProb);
			return bProb;
		}

	}

	class PVCmp implements Comparator {
		public int compare(Object o1, Object o2) {		
			if (o1 instanceof PVal && o2 instanceof PVal) {

				PVal p1 = (PVal) o1;
				PVal p2 = (PVal) o2;
				if (p1.prob > p2.prob) {return 1;}
				if (p2.prob > p1.prob) return -1;
				return 0;
			}
			return 0;
		}
	}

	Vector v = null;

	public RankStat () {
		v = new Vector();
	}

	public RankStat (double additionalRndValues) {
		this();
		this.additionalRndValues = additionalRndValues;
	}

	public void add(IProbValue pv) {
		v.add(new PVal(pv));
	}

	public RankStat (IProbValue[] pv) {

		pval = new PVal[pv.length];
		for (int i =0; i<pv.length; i++) pval[i] = new PVal(pv[i]);
		evaluate();
	}

	PVal[] pval;

	double threshold;
	double pValue;
	int bestRank;

	void init () {
		if (pval == null) {
			if (v == null) return;
			pval = new PVal[v.size()];
			v.toArray(pval);
		}
	}

	public void evaluate() {
		init();
		evaluate(pval.length);
	}

	public void evaluate(int setSize) {

		init();

        Arrays.sort(pval, new PVCmp());

        // Starts above any probability; because of <=, ties move the choice to the later rank.
        // bestRank is 0-based.
        double minProb = 100;
        for (int i = 0; i < pval.length; i++) {
            double pp = pval[i].setBProb((int) ((1+additionalRndValues)*setSize), i+1 );
            if ( pp <=  minProb) {
                minProb = pp;
                threshold = pval[i].pv.getValue();
                bestRank = i;
            }
        }
        pValue = minProb;
	}

	public int getValCount () { 
		return pval == null ? 0 : pval.length; 
	}
	public IProbValue getVal(int idx) {
		// An out-of-range index, or no values at all, gives null.
		if (idx < 0 || pval == null || idx >= pval.length) return null;
		return pval[idx].pv;
	}

	public double getThreshold() {
		return threshold;
	}

	public double getPValue() {
		return pValue;
	}

	public int getBestRank() {
		return bestRank;
	}

	public PVal[] getPValues() {
		return pval;
	}

	public void test() {
		for (int i = 0; i < pval.length; i++) {
			System.out.println(i+"\t"
					+(pval[i].bProb)+"\t"
					+pval[i].pv.getValue()+"\t"
					+pval[i].pv.getProbGrater()+"\t"
					+pval[i].pv
					);
		}

		
	}

	private class Test implements IProbValue {

		double val;
		double prob;
		double bProb;

		public double getProbGrater() {
			return prob;
		}

		public double getValue() {
			return val;
		}

		
		
		public void setBProb(double p) {
			bProb = p;	
		}

		Test (double val) {
			this.val = val;
			// prob = e^(-val), so a val drawn as -log(uniform) gives a uniform prob; testx also
			// adds six large values with tiny prob.
			prob = Math.exp(-val);
		}

		public String toString () {
			return "";
		}
	}

	private void testx () {
		for (int i=0; i<20; i++) add(new Test(-Math.log(Math.random())));

		add(new Test(10));
		add(new Test(11));
		add(new Test(12));
		add(new Test(13));
		add(new Test(14));
		add(new Test(15));

		evaluate();
	}

	public static void main(String[] args) {
		RankStat rs = new RankStat ();
		rs.testx();
		rs.test();
	}


}
