package bif.msk.util.intervals;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntervalSetTest {

	static IntervalSet set(int[] bounds) {
		IntervalSet s = new IntervalSet(0, 100);
		for (int i = 0; i < bounds.length; i += 2) s.add(new Interval(bounds[i], bounds[i + 1]));
		return s;
	}

	@Test
	public void mergesOverlapsAndGivesTheGaps() {
		IntervalSet s = set(new int[] {40, 50, 10, 20, 15, 30, 50, 55});
		s.check();
		assertEquals("10..30 ,40..55 ,", s.toString());
		assertEquals(35, s.getLength());
		assertEquals(" 0..10 ,30..40 ,55..100 ,", s.not().toString());
	}

	@Test
	public void intersectsTwoSets() {
		IntervalSet common = IntervalSet.intersect(set(new int[] {50, 60, 10, 30}), set(new int[] {25, 55}));
		assertEquals("25..30 ,50..55 ,", common.toString());
		assertEquals(0, IntervalSet.intersect(set(new int[] {0, 10}), set(new int[] {10, 20, 30, 40})).getCount());
	}
}
