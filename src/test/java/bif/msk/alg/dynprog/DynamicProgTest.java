package bif.msk.alg.dynprog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

public class DynamicProgTest {

	/** A segment [from, to) with a score; it may follow any segment that ends at or before from. */
	static class Segment implements IVertex {
		int from, to;
		double score;
		IVertex next;

		Segment(int from, int to, double score) {
			this.from = from;
			this.to = to;
			this.score = score;
		}

		/**
		 * True when this segment may follow v, that is, v ends at or before this one starts.
		 */
		public boolean isRight(IVertex v) {
			return from >= ((Segment) v).to;
		}

		public double getOwnScore() {
			return score;
		}

		/**
		 * Edge from this segment to v costs 0.1 per position between them: c to d is -0.1 * (22 -
		 * 18) = -0.4.
		 */
		public double getEdgeScore(IVertex v) {
			return -0.1 * (((Segment) v).from - to);
		}

		public void setNext(IVertex v) {
			next = v;
		}
	}

	@Test
	public void picksTheBestScoringChain() {
		Segment a = new Segment(0, 10, 5), b = new Segment(5, 20, 9), c = new Segment(12, 18, 4);
		Segment d = new Segment(22, 30, 6), e = new Segment(60, 70, 3);
		Vector<IVertex> v = new Vector<IVertex>();
		// Added out of order, so the chain must not depend on the input order.
		v.add(e);
		v.add(c);
		v.add(a);
		v.add(d);
		v.add(b);
		DynamicProg dp = new DynamicProg(v);
		// a -> c -> d scores 5 + 4 + 6 - 0.2 - 0.4 = 14.4; b -> d only 9 + 6 - 0.2 = 14.8
		assertSame(b, dp.makeChain());
		assertEquals(14.8, dp.getBestScore(), 1e-9);
		assertSame(d, b.next);
		assertEquals(null, d.next);

		// Now worth reaching e, even though the d to e edge costs -0.1 * (60 - 30) = -3.0.
		e.score = 20;
		DynamicProg dp2 = new DynamicProg(v);
		assertSame(b, dp2.makeChain());
		assertSame(d, b.next);
		assertSame(e, d.next);
		assertEquals(9 + 6 + 20 - 0.2 - 3.0, dp2.getBestScore(), 1e-9);

		// only a reaches e; the heavier b cannot
		a = new Segment(0, 10, 5);
		b = new Segment(5, 15, 7);
		c = new Segment(12, 20, 4);
		d = new Segment(20, 30, 6);
		// e starts at 11, after a ends at 10 but before b ends at 15.
		e = new Segment(11, 19, 3);
		v = new Vector<IVertex>();
		for (Segment s : new Segment[] {a, b, c, d, e}) v.add(s);
		DynamicProg dp3 = new DynamicProg(v);
		// The end segment's own score 3 is not counted: 5 plus the edge -0.1 * (11 - 10).
		assertSame(a, dp3.makeChain(null, e));
		assertEquals(5 - 0.1, dp3.getBestScore(), 1e-9);
		// without an end again, a -> c -> d
		assertSame(a, dp3.makeChain(null, null));
		// a to c costs -0.1 * (12 - 10) = -0.2, and c to d costs nothing.
		assertEquals(5 + 4 + 6 - 0.2, dp3.getBestScore(), 1e-9);
		// nothing reaches a segment that starts before all others end
		assertEquals(null, new DynamicProg(v).makeChain(null, new Segment(0, 1, 1)));
	}
}
