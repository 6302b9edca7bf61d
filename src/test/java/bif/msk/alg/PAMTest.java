/*
 * Runs PAM.main with standard output redirected into a buffer and checks the first two rows of its
 * table. System.out is restored in finally, so a failure does not leave later tests writing into
 * the buffer.
 */
package bif.msk.alg;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PAMTest {

	@Test
	public void printsTheIdentityToPamTable() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			PAM.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Rows are split on newlines and columns on tabs, so the checks depend on that layout.
		String[] lines = buf.toString().split("\n");
		assertEquals("0.05\t10.11", lines[0].trim());
		// 0.055 lies halfway between the table's 10.11 at 0.05 and 8.40 at 0.06
		assertEquals(9.255, Double.parseDouble(lines[1].split("\t")[1]), 1e-3);
	}
}
