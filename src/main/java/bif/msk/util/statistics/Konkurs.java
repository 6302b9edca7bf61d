/*
 * Tabulates, for a quality q, konk = 1/Normal.probGrater(q-2), inverts that table by
 * interpolation, and prints how quality and a tail-weighted mean quality change when konk doubles.
 */
package bif.msk.util.statistics;

public class Konkurs {
	double quality;

	double konk;

	public Konkurs (double quality) {
		this.quality = quality;
		konk = 1.0 / Normal.probGrater(quality-2);
	}

	public String toString() {
		return (konk+"")+"\t"+quality;
	}
	/**
	 * Filled only by main, with qualities 1.2, 1.4, ... 101.0; getQual needs it filled.
	 */
	static Konkurs[] kk = new Konkurs[500];

	static double step = 0.2;
	static double getQual (double d) {
		for (int i=1; i< kk.length-1; i++) {
			if (d < kk[i].konk) {
				// Linear interpolation: d at kk[i-1].konk gives kk[i-1].quality, and d at
				// kk[i].konk gives kk[i].quality.
				double z = (d - kk[i].konk) / (kk[i-1].konk - kk[i].konk);
				return z * kk[i-1].quality + (1-z) * kk[i].quality; 
			}
		}
		return kk[kk.length-1].quality;
	}
	
	static double getEQ (double qq) {
		double e = 0;
		double ee = 0;
		for (double q=qq; q<20; q+=0.05) {
			double pp = Normal.density(q-2);
			e += q * pp;
			ee += pp;
		}
		return e/ee;
	}

	public static void main(String[] args) {
		double qual = 1;
		for (int i=0; i<kk.length; i++) {
		     kk[i] = new Konkurs (qual += step );
		}
		for (double konk = 1.5; konk<16; konk+= 0.1) {
			double q1 = getQual(konk);
			double q2 = getQual(konk*2);
			double eq1 = getEQ(q1);
			double eq2 = getEQ(q2);
			System.out.println ((konk*2) + "\t" + ((q2/q1 - 1)*100) + "\t" + ((eq2/eq1 - 1)*100));
		}
	}
}
