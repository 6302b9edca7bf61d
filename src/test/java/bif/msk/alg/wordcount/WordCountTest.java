package bif.msk.alg.wordcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bif.msk.alg.pattern.BoxMatrix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

public class WordCountTest {

	static int index(String word) {
		return new BitNucl(word.length(), word).next();
	}

	static int count(Counter c, String word) {
		return c.getEntry(index(word)).count;
	}

	@Test
	public void countsEachWordAndItsNeighbours() {
		Counter c = new Counter(4);
		c.count("acgtac".getBytes());
		assertEquals(1, count(c, "acgt"));
		assertEquals(1, count(c, "cgta"));
		assertEquals(1, count(c, "gtac"));
		// one letter from acgt only, then from both cgta and gtac
		assertEquals(1, count(c, "acga"));
		assertEquals(2, count(c, "gtaa") + count(c, "cgtc"));
		assertEquals(0, count(c, "tttt"));
	}

	@Test
	public void walksWordsAndGroupsThemByRenaming() {
		BitNucl bn = new BitNucl(3, "acgtt");
		String words = "";
		for (int idx; (idx = bn.next()) >= 0;) words += new String(BitNucl.getSeq(3, idx)) + " ";
		assertEquals("acg cgt gtt ", words);

		assertEquals(WordClass.norm(index("acgt"), 4), WordClass.norm(index("tgca"), 4));
		assertEquals(WordClass.norm(index("aacc"), 4), WordClass.norm(index("ggtt"), 4));
		assertEquals(false, WordClass.norm(index("aacc"), 4) == WordClass.norm(index("acac"), 4));

		Counter c = new Counter(4);
		ClassSet cs = new ClassSet();
		String[] w = {"acgt", "tgca", "cagt", "aacc", "ggtt"};
		for (int i = 0; i < w.length; i++) cs.addEntry(c.getEntry(index(w[i])));
		assertEquals(2, cs.classes.size());
		assertEquals("50 \t2\ne4 \t3\n", cs.toString());
	}

	@Test
	public void collectsAndMergesFragments() {
		Seq sq = new Seq("s1 ttttacgtacttttacgaacttt");
		Vector<SeqEntry> fr = sq.getFragments("acgaac".getBytes(), 1);
		assertEquals(2, fr.size());
		assertEquals("s1_4 0 acgtac", fr.get(0).toString());
		assertEquals("s1_14 0 acgaac", fr.get(1).toString());
		assertEquals(1, sq.getFragments("acgaac".getBytes(), 0).size());
		assertEquals("s1_6 0 acgtacgt", new Seq("s1 ccccccacgtacgt").getFragments("acgtacgt".getBytes(), 0).get(0).toString());

		SeqEntrySet set = new SeqEntrySet();
		set.append(new SeqEntry(sq, 2, 6));
		set.append(new SeqEntry(sq, 6, 6));
		set.append(new SeqEntry(sq, 18, 4));
		assertEquals(2, set.size());
		assertEquals("ttacgtactt", new String(set.get(0).getSeq()));

		SeqEntry last = new SeqEntry(new Seq("s2 ccttgacaat"), 0, 10);
		last.setWeight(BoxMatrix.createMtx(new String[] {"ttgacaat", "ttgacaat", "ttgacaat"}));
		assertEquals(2, last.mtxPos);
		assertEquals(4.9, last.mtxW, 0.1);
	}

	@Test
	public void signalSeedsIncludeTheFinalWindow() {
		SeqEntrySet set = new SeqEntrySet();
		for (int i = 0; i < 6; i++)
			set.append(new SeqEntry(new Seq("s" + i + " ccttgacaat"), 0, 10));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			new Signal(set).signalX(8);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("ttgacaat\t"));
	}
}
