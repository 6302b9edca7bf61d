/*
 * Picks how many of a set of random values look significantly small. Values are sorted by their
 * ProbabilityLess, each rank is scored with the binomial upper tail, and the best rank is chosen;
 * it and all lower ranks are marked selected. estimate must run before getNSelected or getProb is
 * read.
 */
package bif.msk.util.statistics;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class BernoulliEstimator {

	public class Element {
		RandomValue elm;
		double p;
		boolean accepted = false;

		Element (RandomValue elm) {
			this.elm = elm;
			p = elm.ProbabilityLess();
		}
	}

	Vector elements = new Vector();

	int imin;
	double minProb;

	class ElmCmp implements Comparator {
		public int compare(Object o1, Object o2) {
			if (o2 instanceof Element && o1 instanceof Element) {
				double dp = ((Element)o1).p - ((Element)o2).p;
				if (dp < 0 ) return -1;
				if (dp > 0) return 1;
				return 0;
			}
			return 0;
		}
	}

	public BernoulliEstimator() {

	}

	public void add (RandomValue elm) {
		elements.add(new Element(elm));
	}

	public BernoulliEstimator(Vector v) {
		for (int i=0; i<v.size(); i++) {
			Object o = v.get(i);
			if ( o instanceof RandomValue) add ((RandomValue)o);
		}
	}

	public BernoulliEstimator(RandomValue[] v) {
		for (int i=0; i<v.length; i++) add(v[i]);
	}

	public void estimate () {
		estimate(1);
	}

	public void estimate(int minN) {
		if (elements.size() == 0) return;
		Collections.sort(elements, new ElmCmp());
		// minProb starts at 5, above any log probability, so the first rank examined always
		// replaces it; getProb therefore returns a log value.
		imin = minN; minProb = 5;
		int n = elements.size();
		for (int i=minN; i<n; i++) {
			Element e = (Element)elements.get(i);
			// The score for rank i is the log probability that at least i+1 of n trials with
			// success p fall that low.
			double p = Bernoulli.logPGrEq(n, i+1, e.p);
			if (p < minProb) {
				minProb = p;
				imin = i;
			}
		}
		// Elements at or below the chosen rank are selected, so imin+1 elements are marked,
		// or all n when no rank past minN was examined.
		for (int i=0; i<n; i++) {
			((Element)elements.get(i)).elm.setSelected(i <= imin );
		}

	}

	public int getNSelected() {
		return Math.min(imin + 1, elements.size());
	}

	public double getProb() {
		return minProb;
	}
}
