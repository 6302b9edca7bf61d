/*
 * Builds an index of a main sequence with LGramma and matches other sequences against it. It
 * checks that the best chain of word matches covers exactly a stretch shared by both, and that
 * each occurrence of a sample word in the main sequence is listed with its two positions.
 */
package bif.msk.alg.lgr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LGrammaTest {

	static final String SHARED = "GATTACAGGCTTCAGCTTAA";

	@Test
	public void chainsMatchesOfASharedStretch() {
		String main = "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCC" + SHARED + "CCCCCCCCCC";
		String sample = "TTTTTTTTTT" + SHARED + "TTTTTTTTTT";
		LGramma lgr = new LGramma(SequenceAlphabet.nucAcid4);
		lgr.prepareMainSequence(main, 4);
		LGramma.SequenceMatchChain best = lgr.getAllChains(sample, 6, 0).getBestChain();
		// SHARED starts at 30 in main and 10 in sample; it is 20 letters, so the inclusive ends
		// are 49 and 29 and the score is 20.
		assertEquals(30, best.from1);
		assertEquals(49, best.to1);
		assertEquals(10, best.from2);
		assertEquals(29, best.to2);
		assertEquals(SHARED.length(), best.score);
	}

	@Test
	public void listsEveryOccurrenceOfAWord() {
		LGramma lgr = new LGramma(SequenceAlphabet.nucAcid4);
		lgr.prepareMainSequence("ACGTTTACGTTTTACGT", 4);
		LGramma.SequenceMatch[] m = lgr.getAllMatches("GGACGTGG");
		assertEquals(3, m.length);
		String pos = "";
		for (int i = 0; i < m.length; i++) pos += m[i].getPos1() + ":" + m[i].getPos2() + " ";
		// ACGT occurs at 0, 6 and 13 in the main sequence and at 2 in the sample.
		assertEquals("0:2 6:2 13:2 ", pos);
		// A sample sharing no word with the main sequence gives an empty array, not null.
		assertEquals(0, lgr.getAllMatches("GGGGGG").length);
	}
}
