/*
 * Builds IntervalSets over the range 0..100 from bound pairs and checks merging, total length, the
 * complement from not() and intersection, all through toString and counts.
 */
package bif.msk.util.intervals;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntervalSetTest {

	/**
	 * Bounds are read as (start, end) pairs and added in the order given, not sorted first.
	 */
	static IntervalSet set(int[] bounds) {
		IntervalSet s = new IntervalSet(0, 100);
		for (int i = 0; i < bounds.length; i += 2) s.add(new Interval(bounds[i], bounds[i + 1]));
		return s;
	}

	@Test
	public void mergesOverlapsAndGivesTheGaps() {
		// 10..20 and 15..30 overlap and 40..50 and 50..55 touch, so they merge into two intervals
		// of length 20 + 15 = 35; not() fills the gaps out to 0 and 100.
		IntervalSet s = set(new int[] {40, 50, 10, 20, 15, 30, 50, 55});
		s.check();
		assertEquals("10..30 ,40..55 ,", s.toString());
		assertEquals(35, s.getLength());
		assertEquals(" 0..10 ,30..40 ,55..100 ,", s.not().toString());

		// Intervals lying inside 0..10 are absorbed, leaving length 10.
		s = set(new int[] {0, 10, 2, 3, 5, 8});
		s.check();
		assertEquals(10, s.getLength());
		assertEquals("10..100 ,", s.not().toString());

		IntervalSet copy = new IntervalSet(new IntervalSet(10, 100));
		Interval iv = new Interval(20, 30);
		// addCopy stores a copy, so moving iv to 50..60 afterwards leaves 20..30 in the set.
		copy.addCopy(iv);
		iv.setPos(50, 60);
		copy.addCopy(iv);
		assertEquals("10..20 ,30..50 ,60..100 ,", copy.not().toString());
	}

	@Test
	public void intersectsTwoSets() {
		IntervalSet common = IntervalSet.intersect(set(new int[] {50, 60, 10, 30}), set(new int[] {25, 55}));
		assertEquals("25..30 ,50..55 ,", common.toString());
		common = IntervalSet.intersect(set(new int[] {0, 100}), set(new int[] {10, 20, 30, 40}));
		assertEquals("10..20 ,30..40 ,", common.toString());
		// Sets that only touch at 10 share nothing, giving count 0.
		assertEquals(0, IntervalSet.intersect(set(new int[] {0, 10}), set(new int[] {10, 20, 30, 40})).getCount());
	}
}
