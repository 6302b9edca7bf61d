/*
 * Exercises the alignment package end to end. It covers protein-protein local alignment, with and
 * without a band or the seed-chain FAST mode, and protein-to-DNA and DNA-to-DNA alignment through
 * translation, including frameshifts. It also covers the BLAST and LgramAlign seed searches.
 * Parameters come from constructors, parameter files written to a temporary folder, or
 * ParsePrmString. Write methods must hand back I/O failures, checked with writers that throw or
 * paths inside a missing directory.
 */
package bif.msk.alg.alignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bif.msk.ent.seq.Sequence;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlignmentTest {

	static final String SHARED = "MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQ";
	/**
	 * SHARED starts at index 6 in P1 and 14 in P2, so it lies on diagonal 6 - 14 = -8, the value
	 * getDiag returns later.
	 */
	static final Sequence P1 = prot("p1", "WWPPGG" + SHARED + "CCHH");
	static final Sequence P2 = prot("p2", "NNDDEEQQRRSSTT" + SHARED + "YY");
	static final String CORE = "MKVLAAGIVGLLLAQHETRSKLMNAAGERTYIASDF";
	// CORE's first 20 and last 16 residues, apart in the second: diagonals scoring 109 and 92
	static final Sequence AB = prot("ab", CORE), APB = prot("apb", CORE.substring(0, 20) + "PPPP" + CORE.substring(20));
	/**
	 * 51 bases, read as 17 codons from the atg.
	 */
	static final String CODING = "atgaaagtgctggcggcgggcattgtgggcctgctgctggcgcagcattgg";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	WMatrix blosum = new WMatrix("data/BLOSUM50");

	static Sequence prot(String name, String s) {
		return new Sequence(name, s.getBytes(), Sequence.PROT);
	}

	static Sequence dna(String name, String s) {
		return new Sequence(name, s.getBytes(), Sequence.DNA);
	}

	/** A writer whose disk is full. */
	static class FullDisk extends Writer {
		/**
		 * Every write fails, while flush and close do nothing, so only a caller that reaches write
		 * sees the error.
		 */
		public void write(char[] b, int off, int n) throws IOException {
			throw new IOException("disk full");
		}

		public void flush() {
		}

		public void close() {
		}
	}

	/**
	 * Sums the matrix weight of each letter against itself: the ungapped score of s aligned to
	 * itself, the most a perfect local match of s can reach.
	 */
	float selfScore(String s) {
		float w = 0;
		for (int i = 0; i < s.length(); i++) w += blosum.weight(s.charAt(i), s.charAt(i));
		return w;
	}

	@Test
	public void matTestPrintsTheMatrixFileNamed() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			MatTest.main(new String[] {"data/BLOSUM50"});
		} finally {
			System.setOut(out);
		}
		String[] lines = buf.toString().split("\n");
		// A title line, then one line per cell of a 27 by 27 table.
		assertEquals(1 + 27 * 27, lines.length);
		assertEquals("BLOSUM50", lines[0].trim());
		// W-W at ('w' - 'a') * 27 + ('w' - 'a')
		assertEquals("i 616  15.0", lines[1 + 616].trim());
	}

	@Test
	public void alignsTwoProteinsLocally() throws Exception {
		AlignTwoSequence al = new AlignTwoSequence(P1, P2, new Align_Prm(blosum));
		try {
			// Write before Run must throw NotReady; the empty catch is the passing path.
			al.Write(new StringWriter());
			fail("Write before Run");
		} catch (AlignTwoSequence.NotReady e) {
		}
		al.Run();
		AlignResult r = al.getResult();
		// The best local alignment is exactly SHARED: its length, its self-score and identity 1.
		assertEquals(SHARED.length(), r.Score.len);
		assertEquals(selfScore(SHARED), r.Score.score, 1e-3);
		assertEquals(1.0, r.Score.ident, 1e-6);
		StringWriter w = new StringWriter();
		al.Write(w);
		String[] lines = w.toString().split("\n");
		// The header prints the score with two decimals, so an integral self-score appears as its
		// int value followed by .00.
		assertTrue(lines[0].startsWith("Score=" + (int) selfScore(SHARED) + ".00"));
		// Each sequence row gives the name, the 0-based start (6 in P1, 14 in P2) and the aligned
		// text; the row between them equals SHARED because every column matches.
		assertTrue(lines[2].matches("p1 +6 " + SHARED));
		assertEquals(SHARED, lines[3].trim());
		assertTrue(lines[4].matches("p2 +14 " + SHARED));
		try {
			// Write must pass the writer's IOException on rather than treat the failed write as
			// done.
			al.Write(new FullDisk());
			fail("write error taken for success");
		} catch (IOException e) {
		}
	}

	@Test
	public void readsParameterFileAndKeepsToTheBand() throws Exception {
		File mf = tmp.newFile("blosum.mtx");
		// The matrix goes to disk first so the parameter file can load it by path through its
		// Matrix line.
		blosum.write(mf.getPath());
		File pf = tmp.newFile("align.prm");
		BufferedWriter bw = new BufferedWriter(new FileWriter(pf));
		// One keyword per line; Flags takes several flag names, and Lgram is the value later read
		// back as lg.
		bw.write("# test\nDel0 10\nDel 2\nBand 5\nLgram 3\nFlags BAND GET_ALIGN\nMatrix " + mf.getPath() + "\n");
		bw.close();
		Align_Prm prm = new Align_Prm(pf.getPath());
		assertEquals(10f, prm.del0, 0);
		assertEquals(2f, prm.del, 0);
		assertEquals(5, prm.band);
		assertTrue(prm.IsFlag(Align_Prm.BAND));
		assertEquals(15f, prm.mtx.weight('W', 'W'), 0);
		assertEquals(-3f, prm.mtx.weight('a', 'W'), 0);
		// a gap falls to the catch-all column, which keeps its default
		assertEquals(-1f, prm.mtx.weight('-', 'M'), 0);
		try {
			// A missing parameter file surfaces as FileNotFoundException instead of yielding
			// default parameters.
			new Align_Prm(new File(tmp.getRoot(), "none.prm").getPath());
			fail("missing parameter file");
		} catch (java.io.FileNotFoundException e) {
		}
		File named = tmp.newFile("name.mtx");
		bw = new BufferedWriter(new FileWriter(named));
		bw.write("only a name\n");
		bw.close();
		// A matrix file with only its name line leaves the W-W weight at 0.
		assertEquals(0f, new WMatrix(named.getPath()).weight('W', 'W'), 0);

		// the shared segment lies 8 diagonals away: outside a band of 5, inside one of 10
		AlignTwoSequence narrow = new AlignTwoSequence(P1, P2, prm);
		narrow.Run();
		// Whatever the band of 5 still finds off diagonal -8 stays under half of SHARED's score.
		assertTrue(narrow.getResult().Score.score < selfScore(SHARED) / 2);
		prm.band = 10;
		// The same Align_Prm object is reused, so the band raised to 10 applies to every alignment
		// built from now on.
		AlignTwoSequence wide = new AlignTwoSequence(P1, P2, prm);
		wide.Run();
		assertEquals(selfScore(SHARED), wide.getResult().Score.score, 1e-3);
		// The copy constructor carries over lg, which the file's Lgram line set to 3.
		assertEquals(3, new Align_Prm(prm).lg);

		// the band follows the diagonal of the start offsets
		prm.band = 5;
		String pad = "";
		for (int i = 0; i < 10; i++) pad += "PHWC";
		// x has 40 filler letters before CORE, while y starts with CORE, so CORE runs along the
		// diagonal through (40, 0) where Run(40, 0) centres the band.
		AlignTwoSequence off = new AlignTwoSequence(prot("x", pad + CORE), prot("y", CORE + "PPPP"), prm);
		off.Run(40, 0);
		AlignResult r = off.getResult();
		assertEquals(219, r.Score.score, 1e-3);
		// CORE is 36 letters, so it spans 40..76 in x and 0..36 in y.
		assertEquals("40..76 0..36", r.as1.from + ".." + r.as1.to + " " + r.as2.from + ".." + r.as2.to);

		// A new Flags line replaces the flag set: GET_ALIGN, set by the file, is gone afterwards.
		prm.ParsePrmString("Flags BAND FAST");
		assertTrue(prm.IsFlag(Align_Prm.BAND) && prm.IsFlag(Align_Prm.FAST));
		assertTrue(!prm.IsFlag(Align_Prm.GET_ALIGN));
		// Built from a matrix path and two numbers; identical sequences need no gaps, so the score
		// matches the 219 of the banded run above.
		AlignTwoSequence pen = new AlignTwoSequence(prot("x", CORE), prot("y", CORE), new Align_Prm("data/BLOSUM50", 11, 1));
		pen.Run();
		assertEquals(219, pen.getResult().Score.score, 1e-3);
	}

	@Test
	public void fastFlagAlignsAlongSeedChain() throws Exception {
		Align_Prm prm = new Align_Prm(blosum);
		// FAST makes the alignment follow the seed chain instead of the full table.
		prm.ParsePrmString("Flags FAST GET_ALIGN");
		assertTrue(prm.IsFlag(Align_Prm.FAST));
		AlignTwoSequence al = new AlignTwoSequence(P1, P2, prm);
		al.Run();
		// On a single shared diagonal the chain still reaches SHARED's full self-score.
		assertEquals(selfScore(SHARED), al.getResult().Score.score, 1e-3);
		// two diagonals of the chain
		al = new AlignTwoSequence(AB, APB, prm);
		al.Run();
		// 207 exceeds either diagonal alone (109 and 92), so the alignment uses both links of the
		// chain.
		assertEquals(207, al.getResult().Score.score, 1e-3);
	}

	@Test
	public void alignsProteinToDNA() throws Exception {
		Sequence d = dna("d", "cccatgaaagtgctggcggcgggcattgtgggcctgctgctggcgcagcattggtttt");
		Sequence p = prot("p", "MKVLAAGIVGLLLAQHW");
		// as1 belongs to the DNA yet holds its translated residues, and its from of 3 is the DNA
		// offset after the leading ccc.
		AlignProtDNA al = new AlignProtDNA(d, p, new Align31_Prm(blosum));
		al.Run();
		AlignResult r = al.getResult();
		assertEquals("MKVLAAGIVGLLLAQHW", new String(r.as1.as));
		assertEquals(3, r.as1.from);
		assertEquals(17, r.Score.len);
		assertEquals(1.0, r.Score.ident, 1e-6);

		al = new AlignProtDNA(dna("d", CODING), p, new Align31_Prm(blosum));
		al.Run();
		r = al.getResult();
		assertEquals(111, r.Score.score, 1e-3);
		// The DNA range is in bases (0..51, all 17 codons) and the protein range in residues
		// (0..17).
		assertEquals("0..51 0..17", r.as1.from + ".." + r.as1.to + " " + r.as2.from + ".." + r.as2.to);

		Align31_Prm prm = new Align31_Prm(blosum);
		prm.band = 5;
		prm.ParsePrmString("Flags BAND");
		// ccc shifts CODING by 3 bases, and Run(3, 0) puts the band of 5 on that diagonal, giving
		// the same 111 as the unshifted run.
		al = new AlignProtDNA(dna("d", "ccc" + CODING), p, prm);
		al.Run(3, 0);
		assertEquals(111, al.getResult().Score.score, 1e-3);

		// one base inserted after codon 14
		prm = new Align31_Prm(blosum);
		prm.frameshift = 10;
		// CODING.substring(0, 42) is 14 codons, so the extra t lands right after the fourteenth
		// residue, A.
		al = new AlignProtDNA(dna("d", CODING.substring(0, 42) + "t" + CODING.substring(42)), p, prm);
		al.Run();
		r = al.getResult();
		assertEquals(101, r.Score.score, 1e-3);
		// ^ marks the frameshift in the protein row; 101 is 10 below the unshifted 111, the
		// frameshift setting.
		assertEquals("MKVLAAGIVGLLLA^QHW", new String(r.as2.as));
		try {
			// A protein given in the DNA slot is rejected at construction, before Run.
			new AlignProtDNA(p, p, new Align31_Prm(blosum));
			fail("protein passed as DNA");
		} catch (AlignProtDNA.WrongSeqType e) {
		}
	}

	@Test
	public void alignsTranslatedDNAs() throws Exception {
		Sequence d1 = dna("d1", "ttagcatgaaagtgctggcggcgggcattgtgggcctgctgctggcgcagcattggtgatcc");
		Sequence d2 = dna("d2", "gggcccaaaatgaaggttttagcagctggaatagtaggacttttacttgcacaacactggtaa");
		// Both DNAs encode MKVLAAGIVGLLLAQHW with different codons; d1's atg starts at 5 and d2's
		// at 9, the row starts checked below.
		Align33 al = new Align33(d1, d2, new Align33_Prm(blosum));
		al.Run();
		StringWriter sw = new StringWriter();
		BufferedWriter bw = new BufferedWriter(sw);
		al.getAlignment().writeFullAlignment(bw);
		bw.flush();
		String[] full = sw.toString().split("\n");
		// The first row of the full view is the shared translation with its letters spaced apart.
		assertEquals("M K V L A A G I V G L L L A Q H W", full[0].trim().replaceAll(" +", " "));
		assertTrue(full[1].matches("d1 +5 atgaaagtgctggcggcgggcattgtgggcctgctgctggcgcagcattgg"));
		assertTrue(full[2].matches("d2 +9 atgaaggttttagcagctggaatagtaggacttttacttgcacaacactgg"));
		sw = new StringWriter();
		bw = new BufferedWriter(sw);
		al.getAlignment().writeProtAlignment(bw);
		bw.flush();
		String[] prot = sw.toString().split("\n");
		// In the protein view positions count residues, so both rows start at 0.
		assertTrue(prot[0].matches("d1 +0 MKVLAAGIVGLLLAQHW"));
		assertTrue(prot[1].matches("d2 +0 MKVLAAGIVGLLLAQHW"));
		// written again, the rows still start at the alignment's start
		sw = new StringWriter();
		bw = new BufferedWriter(sw);
		al.getAlignment().writeFullAlignment(bw);
		bw.flush();
		assertEquals(full[1], sw.toString().split("\n")[1]);
		try {
			// A path inside a missing directory must surface as IOException from both file-writing
			// methods.
			al.getAlignment().writeFullAlignment(new File(tmp.getRoot(), "no/dir").getPath());
			fail("write error taken for success");
		} catch (IOException e) {
		}
		try {
			al.getAlignment().writeProtAlignment(new File(tmp.getRoot(), "no/dir").getPath());
			fail("write error taken for success");
		} catch (IOException e) {
		}

		// new sequences are aligned anew
		al.setSeq(d2, d1);
		al.Run();
		sw = new StringWriter();
		bw = new BufferedWriter(sw);
		al.getAlignment().writeProtAlignment(bw);
		bw.flush();
		// After setSeq(d2, d1) the first row belongs to d2, showing the alignment was rebuilt for
		// the swapped order.
		assertTrue(sw.toString(), sw.toString().startsWith("d2"));

		// a band around the start offsets keeps to the second copy, after from2
		Align33_Prm band = new Align33_Prm(blosum);
		band.ParsePrmString("Flags BAND");
		band.band = 300;
		String pad = "cccccccccccc";
		// d2 holds CODING, 12 c's, then a copy whose fourth codon group (bases 30..33) is ccc;
		// Run(0, 63) starts the band at the copy, since 51 + 12 = 63.
		al = new Align33(dna("d1", CODING), dna("d2", CODING + pad + CODING.substring(0, 30) + "ccc" + CODING.substring(33)), band);
		al.Run(0, CODING.length() + pad.length());
		// pos2 is the start in d2; 63 or more means the first copy was not used.
		assertTrue(al.getAlignment().pos2 >= CODING.length() + pad.length());

		// one base inserted after codons 10 and 14 of the second: 23 nt from the first shift to the
		// end, so fs_dist 20 lets both shifts stand
		File pf = tmp.newFile("a33.prm");
		BufferedWriter pw = new BufferedWriter(new FileWriter(pf));
		pw.write("FrameShift 5\nfs_dist 20\n");
		pw.close();
		// The file gives only FrameShift and fs_dist, so the matrix is set by hand after reading.
		Align33_Prm prm = new Align33_Prm(pf.getPath());
		prm.mtx = blosum;
		assertEquals(20, prm.fsDistance);
		String syn = "atgaaggttttagcagctggaatagtaggacttttacttgcacaacactgg";
		al = new Align33(dna("d1", CODING),
			dna("d2", syn.substring(0, 30) + "t" + syn.substring(30, 42) + "t" + syn.substring(42)), prm);
		al.Run();
		sw = new StringWriter();
		bw = new BufferedWriter(sw);
		al.getAlignment().writeProtAlignment(bw);
		bw.flush();
		prot = sw.toString().split("\n");
		// The inserted bases follow residues 10 (G) and 14 (A): d1's row shows a gap there, d2's
		// row a ^ shift mark.
		assertTrue(prot[0], prot[0].matches("d1 +0 MKVLAAGIVG-LLLA-QHW"));
		assertTrue(prot[1], prot[1].matches("d2 +0 MKVLAAGIVG\\^LLLA\\^QHW"));
	}

	@Test
	public void seedSearchFindsTheSharedDiagonalQuietly() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		BLAST b;
		try {
			// The constructor runs the whole search; output is captured to check that it prints
			// nothing.
			b = new BLAST(P1, P2, new BLASTPrm(3, blosum));
		} finally {
			System.setOut(out);
		}
		assertEquals("", buf.toString());
		assertEquals(-8, b.getDiag());
		// The hit's range in P1 must cover SHARED, which runs from 6 to 6 + 33 = 39.
		assertTrue(b.getF1() <= 6 && b.getT1() >= 6 + SHARED.length());
		boolean onDiag = false;
		// Walks the chain link by link, looking for one on diagonal -8 longer than 20 residues.
		for (Diag d = b.getChain(); d != null; d = d.getNext())
			onDiag |= d.getF1() - d.getF2() == -8 && d.length() > 20;
		assertTrue(onDiag);

		// LgramAlign is held to the same diagonal and range as BLAST.
		LgramAlign lg = new LgramAlign(P1, P2, 3, blosum);
		assertEquals(-8, lg.getDiag());
		assertTrue(lg.getF1() <= 6 && lg.getT1() >= 6 + SHARED.length());
		lg = new LgramAlign(AB, APB, 3, blosum);
		lg.xAlign();
		// The two scored diagonals follow the chain's head, so the first one checked is getNext of
		// getChain.
		Diag d = lg.getChain().getNext();
		assertEquals(109, d.getScore(), 1e-3);
		assertEquals(92, d.getNext().getScore(), 1e-3);

		// the seed's left neighbour is a mismatch: the whole diagonal 6..32 is still one hit
		b = new BLAST(prot("a", "AMDVYSGDNMPPINNMANRVQESGDKDIFNTVGQNSCKKL"),
			prot("b", "GATTGEGDNMPPINNMANRVQESGDKDIFNTMNYRNTVGQNSCKKL"), new BLASTPrm(3, blosum));
		assertEquals("6..32", b.getF1() + ".." + b.getT1());
		// the first link keeps all of ...HESLAS before the repeated LAS
		Sequence s1 = prot("a", "VPQTSKIQRFRHWKLQVEDRPDTLTPMYRYWQVDGRAHESLASLASRSAVVVP");
		Sequence s2 = prot("b", "WLFFNIQRFRHWKLQVEDRPETLTPMYRYWQVDGRAHESLASRSAVVVP");
		// BLAST and LgramAlign must agree link for link on the same pair.
		assertEquals(43, new BLAST(s1, s2, new BLASTPrm(3, blosum)).getChain().getNext().getT1());
		assertEquals(43, new LgramAlign(s1, s2, 3, blosum).getChain().getNext().getT1());
		// the middle link is dropped; the last one is then trimmed against the first
		s1 = prot("a", "SDGAYWDWRCFKVLPYDQYGIYLKEENHQTEAHTGDNFH");
		s2 = prot("b", "YWDWRCFKVLPYDQWIYLKEENHHYQTEAHTGDNFH");
		assertEquals(27, new BLAST(s1, s2, new BLASTPrm(3, blosum)).getChain().getNext().getNext().getF1());
		assertEquals(27, new LgramAlign(s1, s2, 3, blosum).getChain().getNext().getNext().getF1());

		// 450000 x 1040 letters: the search space no longer overflows an int
		java.util.Random rnd = new java.util.Random(3);
		StringBuilder big = new StringBuilder();
		// A fixed seed keeps the 450000 random letters the same on every run.
		for (int i = 0; i < 450000; i++) big.append("ACDEFGHIKLMNPQRSTVWY".charAt(rnd.nextInt(20)));
		s1 = prot("a", big + CORE);
		s2 = prot("b", CORE + big.substring(0, 1000));
		// Only CORE is shared, at the end of s1 and the start of s2, and it must still stand out
		// by a z-score above 10 in the huge search space.
		assertTrue(new BLAST(s1, s2, new BLASTPrm(3, blosum)).getZScore() > 10);
		assertTrue(new LgramAlign(s1, s2, 3, blosum).getZScore() > 10);
	}
}
