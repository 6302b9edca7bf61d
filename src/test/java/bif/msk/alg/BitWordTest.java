/*
 * Compares two six-letter words that differ at one position. Also checks that a window fed letter
 * by letter through next keeps only its last four letters.
 */
package bif.msk.alg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitWordTest {

	@Test
	public void countsMatchesAndMismatches() {
		BitWord w1 = new BitWord("acgtac");
		BitWord w2 = new BitWord("acgaac");
		assertEquals(1, w1.mismCount(w2));
		assertEquals(5, w1.matchCount(w2));
		// Three of acgtac's letters are c or g, and all three sit where the words agree, so
		// gcMatchCount is also 3.
		assertEquals(3, w1.gcCount());
		assertEquals(3, w1.gcMatchCount(w2));

		// a sliding window of four: after "ttacgt" it holds "acgt"
		BitWord w3 = new BitWord(4);
		String s = "ttacgt";
		for (int i = 0; i < s.length(); i++) w3.next(s.charAt(i));
		assertEquals(0, w3.mismCount(new BitWord("acgt")));
	}
}
