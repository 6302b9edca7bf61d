/*
 * Builds weight-matrix patterns from site lists, typed counts and consensus strings. They are then
 * scanned over DNA on both strands. The tests check pattern types, hit positions and scores,
 * survival of writing and reading back, shuffling, correlation between matrices and tail
 * probabilities. Writing must pass on I/O failures.
 */
package bif.msk.alg.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bif.msk.ent.seq.Sequence;
import bif.msk.util.StringSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

import org.junit.Test;

public class PatternTest {

	static MultiBoxPattern create(String sites) {
		// Each line of sites is one aligned site.
		return MultiBoxPattern.createFromStringset(new StringSet(sites));
	}

	static Sequence dna(String s) {
		return new Sequence("s", s.getBytes(), Sequence.DNA);
	}

	/**
	 * Joins each hit as position:site/score; Locale.ROOT keeps a dot as the decimal mark whatever
	 * the default locale.
	 */
	static String hits(Pattern p, Sequence sq, double cutoff) {
		FoundPattern[] fp = p.getPatterns(sq, cutoff);
		String s = "";
		for (int i = 0; i < fp.length; i++)
			s += fp[i].getAbsPos() + ":" + fp[i].getSite() + String.format(Locale.ROOT, "/%.2f ", fp[i].getScore());
		return s.trim();
	}

	@Test
	public void findsSitesOnBothStrands() {
		// Four equal-length sites without spacing give a single-box pattern.
		MultiBoxPattern p = create("TTGACAAT\nTTGACTAT\nTTGACAAT\nTAGACAAT\n");
		assertEquals(Pattern.SINGLEBOX, p.getType());
		Sequence sq = dna("ccccttgacaatccccattgtcaacccc");
		assertEquals("4:TTGACAAT/4.68", hits(p, sq, 4));
		// The complement pattern finds attgtcaa at 16, reported by its own strand's letters.
		assertEquals("16:ATTGTCAA/4.68", hits(p.compl(), sq, 4));
		assertEquals("", hits(p, dna("ccccccccccccccccccccccccccccc"), 4));
		BoxMatrix m = p.getFirstBox();
		assertEquals(4.68, m.getMaxWeight("ttgacaat".getBytes()), 0.005);
		// getMaxWeight takes the best window anywhere in the bytes, so an offset of 2 changes
		// nothing.
		assertEquals(4.68, m.getMaxWeight("ccttgacaat".getBytes()), 0.005);
	}

	@Test
	public void twoBoxesKeepTheirDistanceAndSurviveWriting() throws Exception {
		MultiBoxPattern p = create("TTGACA 10 TATAAT\nTTGACT 10 TATAAT\nTTGACA 10 TATACT\nTAGACA 10 TATAAT\n");
		// Two six-letter boxes separated by 10 make a multi-box pattern.
		assertEquals(Pattern.MULTYBOX, p.getType());
		Sequence sq = dna("ccccttgacagcgcgcgcgctataatccccttgacacccccccccccccc"
			+ "ttgacagcgcgcgcgcgcgcgtataatcccc");
		// Only the pair at 4 with its gap of 10 is reported; the later ttgaca, with 15 letters
		// before its tataat, is not.
		assertEquals("4:TTGACA (10) TATAAT/8.11", hits(p, sq, 5));

		StringWriter sw = new StringWriter();
		BufferedWriter bw = new BufferedWriter(sw);
		p.write(bw);
		Pattern back = Pattern.readPattern(new BufferedReader(new StringReader(sw.toString())));
		assertEquals(hits(p, sq, 5), hits(back, sq, 5));
		// Reading back must reproduce the hits on both strands.
		assertEquals(hits(p.compl(), sq, 5), hits(back.compl(), sq, 5));

		// a single box, as SiteHMM writes it, ends after its MinScore line
		BoxMatrix one = BoxMatrix.createMtx(new String[] {"TTGACA", "TTGACA", "TAGACA"});
		File f = File.createTempFile("box", ".mtx");
		f.deleteOnExit();
		bw = new BufferedWriter(new FileWriter(f));
		one.writeMatrix(bw);
		bw.close();
		BoxMatrix oneBack = new BoxMatrix();
		// readMatrix reports success by returning true.
		assertTrue(oneBack.readMatrix(f.getPath()));
		assertEquals(one.getConsensus(), oneBack.getConsensus());

		// rows rescaled by Norm after reading: ACGT scores sqrt(12)
		Pattern hand = Pattern.readPattern(new BufferedReader(new StringReader(
			"handmade\n0.1 0 0 0\n0 0.1 0 0\n0 0 0.1 0\n0 0 0 0.1\n=MinScore=0.00  MaxScore=0.00\n****\n")));
		assertEquals("2:ACGT/3.46", hits(hand, dna("ccacgtcc"), 3));

		try {
			// The BufferedWriter passes the inner writer's IOException on, and write must let it
			// reach the caller.
			p.write(new BufferedWriter(new Writer() {
				public void write(char[] b, int off, int n) throws IOException {
					throw new IOException("disk full");
				}
				public void flush() {
				}
				public void close() {
				}
			}));
			fail("write error taken for success");
		} catch (IOException e) {
		}
	}

	@Test
	public void shuffledMatrixFindsItsOwnConsensus() {
		// The first two columns are all A and only the third varies.
		BoxMatrix m = create("AAC\nAAG\nAAT\nAAA\nAAC\nAAG\n").getFirstBox();
		BoxMatrix s;
		// Reshuffles until the first column's top weight changes, so s is a rearranged matrix.
		do
			s = m.shiffle();
		while (s.getWeightString()[0].getMaxW() == m.getWeightString()[0].getMaxW());
		byte[] site = s.getConsensus().getBytes();
		double top = s.getWeight(site, 0);
		// A threshold just under the consensus score must still accept the consensus at offset 0.
		assertTrue(s.weight(site, 0, 0, top - 0.01, true) != null);

		WeightString ws = new WeightString("1 2 3 4");
		assertEquals(4, ws.getMaxW(), 0);
		ws.setWeight((byte) 'a', 9);
		// setWeight raises the stored maximum along with the entry.
		assertEquals(9, ws.getMaxW(), 0);
	}

	@Test
	public void buildsMatricesFromCountsAndConsensus() {
		BoxMatrix counts = new BoxMatrix();
		// Each row is a letter and its counts per column; the fourth column splits 5 A and 5 G,
		// consensus r, and each column sums to 10 sequences.
		counts.readCounts(new String[] {"A 10 0 0 5", "C 0 10 0 0", "G 0 0 10 5", "T 0 0 0 0"});
		assertEquals(4, counts.getLength());
		assertEquals(10, counts.getSeqCount());
		assertEquals("acgr", counts.getConsensus());

		BoxMatrix cons = new BoxMatrix();
		cons.createConsensus("TTGRCAyw");
		// Ambiguity letters are kept, and the consensus comes back lowercased.
		assertEquals("ttgrcayw", cons.getConsensus());
		// A matrix must correlate better with itself than with a different one.
		assertTrue(BoxMatrix.getCC(cons, cons) > BoxMatrix.getCC(cons, counts));
	}

	@Test
	public void chanceFallsAsTheScoreRises() {
		BoxMatrix m = create("TTGACAAT\nTTGACTAT\nTTGACAAT\nTAGACAAT\n").getFirstBox();
		// one of 100 windows above 2.0 (tail 0.0227501), in both of the two sequences
		double pp = 1 - Math.exp(-0.0227501 * 100);
		// setProb(2, 2.0, 100) gives the chance of at least one window above 2.0 among 100, in
		// both of 2 sequences.
		assertEquals(pp * pp, m.setProb(2, 2.0, 100), 1e-6);

		double i1 = InfoStatist.getProbGrater(0.3, 20);
		double i2 = InfoStatist.getProbGrater(0.6, 20);
		assertTrue(i1 > 0 && i1 < 1);
		// The information-based tail probability falls as the information value rises from 0.3 to
		// 0.6.
		assertTrue(i2 > 0 && i2 < i1);
	}
}
