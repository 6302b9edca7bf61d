/*
 * Checks Range's size rules and combining, and that DefaultProcessListner prints a ProcessState's
 * name and percent to standard output.
 */
package bif.msk.ent.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MiscTest {

	@Test
	public void rangesRefuseNegativeSizesAndCombine() throws Exception {
		try {
			// Size is to - from + 1: an end one below the start gives size 0, two below is
			// rejected.
			new Range(10, 8);
			fail("negative size");
		} catch (InvalidSizeException e) {
		}
		assertEquals(0, new Range(10, 9).getSize());
		Range a = new Range(10, 20), b = new Range(20, 25), c = new Range(30, 31);
		// Ranges 10..20 and 20..25 share the point 20 and count as overlapping.
		assertTrue(a.overlaps(b));
		assertEquals(false, a.overlaps(c));
		// Combining spans from the smaller start to the larger end, bridging the gap between 20
		// and 30.
		Range ac = a.combine(c);
		assertEquals(10, ac.getFrom());
		assertEquals(31, ac.getTo());
		try {
			a.setTo(5);
			fail("negative size");
		} catch (InvalidSizeException e) {
		}
		// A rejected setTo leaves the old end in place.
		assertEquals(20, a.getTo());
	}

	@Test
	public void processStateReachesItsListener() {
		ProcessState ps = new ProcessState("Read", 40, false);
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			ProcessStateListener l = new DefaultProcessListner();
			l.updateProcessState(ps);
			ps.setPercent(100);
			l.updateProcessState(ps);
		} finally {
			System.setOut(out);
		}
		// Carriage returns are dropped so the check holds on any line separator.
		assertEquals("Read\t40\nRead\t100\n", buf.toString().replace("\r", ""));
	}
}
