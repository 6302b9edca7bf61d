/*
 * Checks Codon's translation of a DNA Sequence in a chosen frame and its codes for start and stop
 * codons.
 */
package bif.msk.ent.seq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodonTest {

	@Test
	public void translatesFrames() {
		Sequence dna = new Sequence("g", "atgaaagtgctgtaa".getBytes(), Sequence.DNA);
		assertEquals("MKVL*", new String(Codon.TransSeq(dna, 0)));
		// Frame 1 reads tga aag tgc tgt; the two trailing letters are dropped.
		assertEquals("*KCC", new String(Codon.TransSeq(dna, 1)));
		Sequence tr = Codon.SqTransSeq(dna, 0);
		assertEquals("MKVL*", new String(tr.getSeq()));
		assertEquals(Sequence.PROT, tr.getType());
		// Offsets 3 to 9 cover aaa gtg, two codons.
		assertEquals("KV", new String(Codon.SqTransSeq(dna, 3, 9).getSeq()));
	}

	@Test
	public void startAndStopCodons() {
		byte[] s = "ATGGTGTTGTAATAGTGACCCNNN".getBytes();
		// Starts ATG, GTG, TTG give 3, 2, 1 and stops TAA, TAG, TGA give 1, 2, 3; a plain
		// non-matching codon gives -1, while NNN or a codon cut by the array end gives 0.
		assertEquals(3, Codon.isStart(s, 0));
		assertEquals(2, Codon.isStart(s, 3));
		assertEquals(1, Codon.isStart(s, 6));
		assertEquals(1, Codon.isStop(s, 9));
		assertEquals(2, Codon.isStop(s, 12));
		assertEquals(3, Codon.isStop(s, 15));
		assertEquals(-1, Codon.isStart(s, 18));
		assertEquals(-1, Codon.isStop(s, 0));
		assertEquals(0, Codon.isStart(s, 21));
		assertEquals(0, Codon.isStop(s, 22));
	}
}
