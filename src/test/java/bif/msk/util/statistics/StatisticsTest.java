/*
 * Runs statistics programs with System.out captured and checks their tab-separated rows, then
 * tests binomial, Poisson, extreme-value, rank, selection and distance-distribution code against
 * values worked by hand. Value acts as a sample whose tail probability is fixed and whose score is
 * its negative natural log.
 */
package bif.msk.util.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StatisticsTest {

	interface Program {
		void run();
	}

	/**
	 * System.out is swapped for a buffer only while the program runs and restored in finally, so a
	 * throwing program leaves output as it was; rows are split on "\n".
	 */
	static String[] printed(Program p) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			p.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString().split("\n");
	}

	@Test
	public void rankStatProgramRanksItsTestValues() {
		String[] rows = printed(() -> RankStat.main(new String[0]));
		assertEquals(26, rows.length);
		// the largest value, 15, comes first: tail e^-15, and among 26 values 26 e^-15 or so
		String[] top = rows[0].split("\t");
		assertEquals(15.0, Double.parseDouble(top[2]), 0);
		assertEquals(Math.exp(-15), Double.parseDouble(top[3]), 1e-12);
		assertEquals(26 * Math.exp(-15), Double.parseDouble(top[1]), 1e-8);
	}

	@Test
	public void konkursProgramPrintsTheQualityTable() {
		String[] rows = printed(() -> Konkurs.main(new String[0]));
		// konk 1.5 -> quality 1.565, konk 3 -> 2.426, interpolated in the 1/P(Z > q - 2) table
		String[] first = rows[0].split("\t");
		// The first row starts with 3.0, and its second column must be about 55, within 0.2.
		assertEquals("3.0", first[0]);
		assertEquals(55.0, Double.parseDouble(first[1]), 0.2);
	}

	@Test
	public void binomialTails() {
		// n=5, p=0.3: P(X<=1) = 0.7^5 + 5*0.3*0.7^4
		double le1 = Math.pow(0.7, 5) + 5 * 0.3 * Math.pow(0.7, 4);
		assertEquals(le1, Bernoulli.PLessEq(5, 1, 0.3), 1e-12);
		// PGrEq from 2 and PGrater from 1 are both the complement of P(X <= 1), and logPGrEq gives
		// its natural log.
		assertEquals(1 - le1, Bernoulli.PGrEq(5, 2, 0.3), 1e-9);
		assertEquals(1 - le1, Bernoulli.PGrater(5, 1, 0.3), 1e-12);
		assertEquals(1 - le1, Math.exp(Bernoulli.logPGrEq(5, 2, 0.3)), 1e-12);
		// From k = 0 the tail covers every outcome, so it is 1.
		assertEquals(1.0, Bernoulli.PGrEq(5, 0, 0.3), 1e-9);
		assertEquals(10, Bernoulli.C(5, 2), 0);
		assertEquals(462, Bernoulli.C(11, 5), 0);
		assertEquals(0.0284440, Bernoulli.PGrEq(100, 60, 0.5), 1e-6);
		// With p = 1 all 5 trials succeed, so P(X <= 2) is 0.
		assertEquals(0, Bernoulli.PLessEq(5, 2, 1), 0);
		// ExtremeValue.getProb(0.5, 100) is asserted to equal 1 - 0.5^100.
		assertEquals(1 - Math.pow(0.5, 100), ExtremeValue.getProb(0.5, 100), 1e-12);
	}

	@Test
	public void poissonTails() {
		// The terms 2^k / k! for k = 0..3 are 1, 2, 2 and 4/3, so probLess(3, 2.0) includes k = 3
		// itself, and probGrater is its complement.
		double less = Math.exp(-2) * (1 + 2 + 2 + 4 / 3.0);
		assertEquals(less, Poisson.probLess(3, 2.0), 1e-12);
		assertEquals(1.0, Poisson.probLess(3, 2.0) + Poisson.probGrater(3, 2.0), 1e-12);
		// P(X = 2) at mean 2 is e^-2 * 4 / 2 = 2e^-2, and P(X = 0) at mean 25 is e^-25.
		assertEquals(2 * Math.exp(-2), Poisson.getProb(2, 2.0), 1e-12);
		assertEquals(Math.exp(-25), Poisson.getProb(0, 25.0), 1e-20);
	}

	/**
	 * Both tail getters return the same fixed prob, setBProb ignores its input, and selected
	 * records what the estimator chose.
	 */
	static class Value implements IProbValue, RandomValue {
		double prob;
		boolean selected;

		Value(double prob) {
			this.prob = prob;
		}

		public double getProbGrater() {
			return prob;
		}

		public double getValue() {
			return -Math.log(prob);
		}

		public void setBProb(double bProb) {
		}

		public double ProbabilityLess() {
			return prob;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	@Test
	public void rankingPicksOutTheRareValues() {
		Value[] v = new Value[25];
		// Twenty ordinary values spread from 1/21 to 20/21 and five rare ones from 1e-6 to 5e-6.
		for (int i = 0; i < 20; i++) v[i] = new Value((i + 1) / 21.0);
		for (int i = 20; i < 25; i++) v[i] = new Value((i - 19) * 1e-6);

		RankStat rs = new RankStat(v);
		// The expected best rank is 4, and the threshold is the score -ln 5e-6 of the largest rare
		// probability.
		assertEquals(4, rs.getBestRank());
		assertEquals(-Math.log(5e-6), rs.getThreshold(), 1e-9);
		assertTrue(rs.getPValue() < 1e-15);

		BernoulliEstimator be = new BernoulliEstimator(v);
		// Estimation must mark exactly the five rare values and no other.
		be.estimate();
		assertEquals(5, be.getNSelected());
		for (int i = 0; i < 25; i++) assertEquals(i >= 20, v[i].selected);

		// An empty array selects nothing, while a single value of 0.01 is selected.
		be = new BernoulliEstimator(new Value[0]);
		be.estimate();
		assertEquals(0, be.getNSelected());
		Value[] one = {new Value(0.01)};
		be = new BernoulliEstimator(one);
		be.estimate();
		assertEquals(1, be.getNSelected());
		assertTrue(one[0].selected);
	}

	@Test
	public void distanceDistributionGrowsTowardsOne() {
		// probabLess must rise strictly over the points, reach 1 within 0.01 at 5, and
		// probabGrater must be its complement.
		GDistDistrib d = new GDistDistrib(0.5, 0.1);
		double last = 0;
		double[] at = {0.2, 0.5, 1, 2, 5};
		for (int i = 0; i < at.length; i++) {
			double p = d.getProbabLess(at[i]);
			assertTrue(p > last);
			last = p;
		}
		assertEquals(1.0, last, 0.01);
		assertEquals(1 - d.getProbabLess(1), d.getProbabGrater(1), 1e-12);
	}
}
