/*
 * Exercises Sequence reading in FASTA, EMBL and GenBank form, FASTA write and read round trips,
 * fragments, complements, random sequences, and the finding, masking and restoring of
 * microsatellites. Input goes through a BufferedReader, so the tests feed text via StringReader,
 * plus a Reader that fails on its second call to check that read errors propagate. Tests that
 * check printed output swap System.out and restore it in finally.
 */
package bif.msk.ent.seq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bif.msk.ent.misc.Range;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.Test;

public class SequenceTest {

	static BufferedReader reader(String s) {
		return new BufferedReader(new StringReader(s));
	}

	@Test
	public void readsFastaSortedAndTyped() throws Exception {
		// Entries come back sorted by name with their type set; spaces and digits are dropped and
		// DNA letters lower-cased, while protein letters keep their case.
		Sequence[] sq = Sequence.readSequences(reader(
			">zeta some DNA\nACGT ACGT 10\nacgtnn\n>alpha protein\nMKTAYIAKQR\nQISF 20\n"));
		assertEquals(2, sq.length);
		assertEquals("alpha", sq[0].getName());
		assertEquals(Sequence.PROT, sq[0].getType());
		assertEquals("MKTAYIAKQRQISF", new String(sq[0].getSeq()));
		assertEquals("zeta", sq[1].getName());
		assertEquals(Sequence.DNA, sq[1].getType());
		assertEquals("acgtacgtacgtnn", new String(sq[1].getSeq()));

		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			DefaultSeqReadListner li = new DefaultSeqReadListner();
			// With step 0 the listener reports while a 1000-letter entry is read, giving its name
			// and the length as 1k.
			li.setStep(0);
			Sequence big = new Sequence();
			big.setReadListner(li);
			big.read(reader(">big\n" + Sequence.random(1000) + "\n"));
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().contains("big 1k"));
	}

	@Test
	public void readsEmblAndGenBank() throws Exception {
		Sequence embl = new Sequence();
		// Spaces and trailing position numbers in the SQ block are dropped; the name comes from
		// the ID line up to the semicolon.
		embl.read(reader("ID   EMB1; linear; DNA; 20 BP.\nXX\nDE   test\nXX\nSQ   Sequence 20 BP;\n"
			+ "     acgtacgtac gtttgggccc        20\n//\n"));
		assertEquals("EMB1", embl.getName());
		assertEquals("acgtacgtacgtttgggccc", new String(embl.getSeq()));

		Sequence gb = new Sequence();
		// The name is the word after LOCUS, and ORIGIN lines lose their leading position number.
		gb.read(reader("LOCUS       GB1       12 bp    DNA     linear\nDEFINITION  test.\n"
			+ "ORIGIN      \n        1 ttgaca ttgaca\n//\n"));
		assertEquals("GB1", gb.getName());
		assertEquals("ttgacattgaca", new String(gb.getSeq()));

		// Entries closed by // are read one after another into separate sequences.
		Sequence[] two = Sequence.readSequences(reader("ID   E1; DNA.\nSQ   4 BP;\n     acgt\n//\n"
			+ "ID   E2; DNA.\nSQ   4 BP;\n     ggcc\n//\n"));
		assertEquals("E1 acgt E2 ggcc", two[0].getName() + " " + new String(two[0].getSeq()) + " "
			+ two[1].getName() + " " + new String(two[1].getSeq()));

		// This reader returns one FASTA entry on its first call and throws on the next, so read
		// must pass the IOException on rather than treat it as end of input.
		BufferedReader failing = new BufferedReader(new java.io.Reader() {
			boolean sent;
			public int read(char[] b, int off, int n) throws java.io.IOException {
				if (sent) throw new java.io.IOException("disk error");
				sent = true;
				">s\nacgt\n".getChars(0, 8, b, off);
				return 8;
			}
			public void close() {
			}
		});
		try {
			new Sequence().read(failing);
			fail("read error taken for success");
		} catch (java.io.IOException e) {
		}
	}

	@Test
	public void writesFastaAndCutsFragments() throws Exception {
		Sequence sq = new Sequence("s1", "aacgttgcat".getBytes(), Sequence.DNA);
		StringWriter w = new StringWriter();
		sq.writeFASTA(w);
		// A written FASTA entry must read back with the same name and letters.
		Sequence back = Sequence.readSequence(reader(w.toString()));
		assertEquals("s1", back.getName());
		assertEquals("aacgttgcat", new String(back.getSeq()));

		// From 2 up to 6 gives four letters, cgtt, so the end offset is exclusive.
		assertEquals("cgtt", new String(sq.getFragment(2, 6).getSeq()));
		assertEquals("aacg", new String(sq.getFragment(6, 2).getSeq()));
		// complement reverses as well as complements: aacgttgcat becomes atgcaacgtt.
		assertEquals("atgcaacgtt", new String(Sequence.complement(sq).getSeq()));

		Sequence rnd = Sequence.randomDNA(200);
		assertEquals(200, rnd.length());
		assertTrue(new String(rnd.getSeq()).matches("[acgt]+"));
		assertEquals(Sequence.DNA, rnd.getType());

		// 121 letters end on a one-letter line that still needs its newline
		w = new StringWriter();
		Sequence.randomDNA(121).writeFASTA(w);
		sq.writeFASTA(w);
		Sequence[] two = Sequence.readSequences(reader(w.toString()));
		assertEquals(2, two.length);
		// 121 and 10 letters must all come back, so no letter is lost or carried into the other
		// entry.
		assertEquals(131, two[0].length() + two[1].length());

		for (String s : new String[] {"aacgttgcatgg", "acg"}) {
			// setSeq replaces the letters; a 12-letter and a 3-letter text must each survive a
			// write and read.
			sq.setSeq(s.getBytes());
			w = new StringWriter();
			sq.writeFASTA(w);
			assertEquals(s, new String(Sequence.readSequence(reader(w.toString())).getSeq()));
		}
		// Case is kept and the order reversed: kmKM becomes KMkm, with the IUPAC codes k and m
		// swapped.
		assertEquals("KMkm", new String(Sequence.complement("kmKM".getBytes())));
		String aa = "";
		for (int i = 0; i < 300; i++)
			aa += Sequence.rndAA();
		// Letters are limited to the 20 standard amino acid codes and X.
		assertTrue(aa, aa.matches("[AC-IK-NP-TV-Y]+"));
	}

	@Test
	public void findsMasksAndRestoresMicroSatellites() {
		String dna = "gctaaagacaattacataacatacacgtcag" + "acacacacacacacacacacacac"
			+ "cgaaacttgttggcccagtgtgaatcgctt";
		Sequence sq = new Sequence("ms", dna.getBytes(), Sequence.DNA);
		// The ac repeat fills offsets 31 to 54, 24 letters, and comes back as one Range with an
		// inclusive end.
		Vector ms = sq.getMicroSatellites(4, 4);
		assertEquals(1, ms.size());
		assertEquals(31, ((Range) ms.get(0)).getFrom());
		assertEquals(54, ((Range) ms.get(0)).getTo());
		// the run of a ends where a later window matches another one that is still in the ring
		ms = new Sequence("ms", "aaaaaagcagc".getBytes(), Sequence.DNA).getMicroSatellites(4, 3);
		assertEquals(1, ms.size());
		assertEquals(6, ((Range) ms.get(0)).getTo());

		Sequence masked = new Sequence("ms", dna.getBytes(), Sequence.DNA);
		// Masking turns those same 24 letters into X.
		masked.maskMicroSatellites(4, 4);
		assertEquals(dna.substring(0, 31) + "XXXXXXXXXXXXXXXXXXXXXXXX" + dna.substring(55),
			new String(masked.getSeq()));
		// Restoring puts the letters back and leaves no masked region recorded.
		masked.restoreMaskedSequence(0);
		assertArrayEquals(dna.getBytes(), masked.getSeq());
		assertEquals(0, masked.getMaskedRegCount());
	}
}
