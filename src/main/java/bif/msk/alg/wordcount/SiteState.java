/*
 * Emits a fixed-length DNA site one base per call, sampling each position from its own A/C/G/T
 * weight vector. Each instance picks one weight table when it is created: mtx1 with probability
 * 0.95, otherwise mtx0. emission advances curPos, and produceNexState returns this until every
 * position has been emitted, then hands over to a new BernullianDNA. Callers must ask
 * produceNexState before each emission, since emission past the table's end indexes out of bounds.
 */
package bif.msk.alg.wordcount;

public class SiteState implements State {

	/**
	 * Only three cumulative weights are kept, so T receives whatever probability lies above
	 * wcum[2] and its own weight is not read; for example, weights 0.7, .1, .1, .01 give wcum 0.7,
	 * 0.8, 0.9, so T is drawn with probability 0.1.
	 */
	class WString {
		double w[] = new double[4];
		double wcum[] = new double[3];

		WString(double wA, double wC, double wG, double wT) {
			w[0] = wA;
			w[1] = wC;
			w[2] = wG;
			w[3] = wT;
			double z = 0;
			for (int i = 0; i < 3; i++) {
				z += w[i];
				wcum[i] = z;
			}
		}

		/**
		 * Draws p in [0,1) and returns the first base whose cumulative weight exceeds p.
		 */
		char emission() {
			String tab = "ACGT";
			double p = Math.random();
			for (int i = 0; i < 3; i++) {
				if (p < wcum[i]) {
					return tab.charAt(i);
				}
			}
			return tab.charAt(3);
		}
	}

	int curPos = 0;

	// weights of A, C, G, T for each position of the site
	WString mtx0[] = {
			new WString(0.7, .1, .1, .01),
			new WString(0.1, .1, .7, .01),
			new WString(0.08, .08, .08, .76),
			new WString(0.2, .2, .2, 0.4),
			new WString(0.2, .2, .2, 0.4),
			new WString(0.7, .1, .1, .1),
			new WString(0.1, .1, .7, .1),
			new WString(0.1, .1, .7, .1),
			new WString(0.1, .7, .1, .01),
			new WString(0.1, .1, .1, .7) };
	WString mtx1[] = {
			new WString(.1, .1, .1, .7),
			new WString(.7, .1, .1, .1),
			new WString(.1, .7, .1, .01),
			new WString(.1, .1, .7, .1),
			new WString(0.08, .08, .08, .76),
			new WString(0.2, .2, .2, 0.4),
			new WString(0.2, .2, .2, 0.4),
			new WString(.1, .1, .7, .1),
			new WString(.1, .1, .7, .1),
			new WString(.7, .1, .1, .01),
			new WString(.1, .1, .7, .01) };
	/**
	 * Chosen once per instance, so all positions of one site come from the same table.
	 */
	WString mtx[] = Math.random() < .95 ? mtx1 : mtx0;

	@Override
	public char getSign() {
		return '$';
	}

	@Override
	public State produceNexState() {
		if (curPos < mtx.length) {
			return this;
		}
		return new BernullianDNA();
	}

	@Override
	public char emission() {
		// Post-increment makes the next call sample the next position.
		return mtx[curPos++].emission();
	}

}
