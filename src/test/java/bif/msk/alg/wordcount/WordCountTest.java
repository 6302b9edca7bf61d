/*
 * Unit tests for the word-counting classes: some build Counter, BitNucl, ClassSet, Seq,
 * SeqEntrySet and Signal directly and check their results, while others launch the HMM and Counter
 * programs' main methods in a child JVM inside a JUnit temporary folder and inspect the files and
 * standard output left there. The helpers index and count turn a word into the index BitNucl
 * yields for its first window, so expected counts can be looked up in a Counter by word. The
 * program tests need compiled classes under target/classes, relative to the working directory.
 */
package bif.msk.alg.wordcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bif.msk.alg.pattern.BoxMatrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Random;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordCountTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The window length equals the word length, so the first next() call gives the index of the
	 * whole word.
	 */
	static int index(String word) {
		return new BitNucl(word.length(), word).next();
	}

	static int count(Counter c, String word) {
		// Reads the count field of the Counter entry at the word's index; the tests use words as
		// long as the Counter's word size of 4.
		return c.getEntry(index(word)).count;
	}

	@Test
	public void countsEachWordAndItsNeighbours() throws Exception {
		Counter c = new Counter(4);
		// The six letters hold three overlapping 4-letter windows, acgt, cgta and gtac, each
		// counted once.
		c.count("acgtac".getBytes());
		assertEquals(1, count(c, "acgt"));
		assertEquals(1, count(c, "cgta"));
		assertEquals(1, count(c, "gtac"));
		// one letter from acgt only, then from both cgta and gtac
		assertEquals(1, count(c, "acga"));
		// The two counts are summed, so the check holds however the two hits are split between
		// gtaa and cgtc.
		assertEquals(2, count(c, "gtaa") + count(c, "cgtc"));
		// A word that neither occurs nor lies one letter from any window keeps a zero count.
		assertEquals(0, count(c, "tttt"));
		try {
			// A missing file must surface as FileNotFoundException rather than be swallowed; the
			// empty catch is the passing path.
			c.readSeq(new File(tmp.getRoot(), "missing.txt").getPath());
			org.junit.Assert.fail("missing file taken for success");
		} catch (java.io.FileNotFoundException e) {
		}
	}

	@Test
	public void walksWordsAndGroupsThemByRenaming() {
		BitNucl bn = new BitNucl(3, "acgtt");
		String words = "";
		// With a window of 3 over five letters next() yields three indexes, acg, cgt and gtt, then
		// a negative value that ends the loop.
		for (int idx; (idx = bn.next()) >= 0;) words += new String(BitNucl.getSeq(3, idx)) + " ";
		assertEquals("acg cgt gtt ", words);

		assertEquals(WordClass.norm(index("acgt"), 4), WordClass.norm(index("tgca"), 4));
		assertEquals(WordClass.norm(index("aacc"), 4), WordClass.norm(index("ggtt"), 4));
		assertEquals(false, WordClass.norm(index("aacc"), 4) == WordClass.norm(index("acac"), 4));

		Counter c = new Counter(4);
		ClassSet cs = new ClassSet();
		String[] w = {"acgt", "tgca", "cagt", "aacc", "ggtt"};
		// Five entries end up in two classes, so addEntry groups entries whose norm matches
		// instead of keeping one class per word.
		for (int i = 0; i < w.length; i++) cs.addEntry(c.getEntry(index(w[i])));
		assertEquals(2, cs.classes.size());
		// The exact text form of the two classes is pinned here.
		assertEquals("50 \t2\ne4 \t3\n", cs.toString());
	}

	@Test
	public void collectsAndMergesFragments() {
		// The Seq text is a name, a space and the letters; fragment names add an underscore and
		// the start offset.
		Seq sq = new Seq("s1 ttttacgtacttttacgaacttt");
		// Allowing 1 mismatch finds both acgtac at 4, one letter off, and the exact acgaac at 14;
		// allowing 0 finds only the exact one.
		Vector<SeqEntry> fr = sq.getFragments("acgaac".getBytes(), 1);
		assertEquals(2, fr.size());
		assertEquals("s1_4 0 acgtac", fr.get(0).toString());
		assertEquals("s1_14 0 acgaac", fr.get(1).toString());
		assertEquals(1, sq.getFragments("acgaac".getBytes(), 0).size());
		// A match ending at the last letter is still reported: acgtacgt sits at offset 6 of a
		// 14-letter sequence.
		assertEquals("s1_6 0 acgtacgt", new Seq("s1 ccccccacgtacgt").getFragments("acgtacgt".getBytes(), 0).get(0).toString());

		SeqEntrySet set = new SeqEntrySet();
		set.append(new SeqEntry(sq, 2, 6));
		set.append(new SeqEntry(sq, 6, 6));
		set.append(new SeqEntry(sq, 18, 4));
		// The entries at 2 and 6, six letters each, overlap and merge into one covering offsets 2
		// to 11, ten letters; the entry at 18 stays separate.
		assertEquals(2, set.size());
		assertEquals("ttacgtactt", new String(set.get(0).getSeq()));

		SeqEntry last = new SeqEntry(new Seq("s2 ccttgacaat"), 0, 10);
		// A matrix from three copies of ttgacaat puts the best window at offset 2, where ttgacaat
		// starts in ccttgacaat.
		last.setWeight(BoxMatrix.createMtx(new String[] {"ttgacaat", "ttgacaat", "ttgacaat"}));
		assertEquals(2, last.mtxPos);
		assertEquals(4.9, last.mtxW, 0.1);
	}

	/** Runs a program's main in its own JVM, in the folder given, as the README runs it. */
	static String run(File dir, Class program) throws Exception {
		// The child's standard output goes to out.txt in the same folder and is read back once the
		// process exits with status 0.
		File out = new File(dir, "out.txt");
		// Uses the running JVM's own java binary; target/classes is resolved against the test's
		// working directory, not dir.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			new File("target/classes").getAbsolutePath(), program.getName()).directory(dir).redirectOutput(out).start();
		assertEquals(0, p.waitFor());
		return read(out);
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void hmmProgramWritesSequencesWithPlantedSites() throws Exception {
		// HMM is expected to write seq.txt into the folder: 500 sequence lines and one summary
		// line.
		run(tmp.getRoot(), HMM.class);
		String[] lines = read(new File(tmp.getRoot(), "seq.txt")).split("\n");
		assertEquals(501, lines.length);
		int marked = 0;
		for (int i = 0; i < 500; i++) {
			// Each line is S, a four-digit number counting from 1, a marker $ or _, a space and 40
			// letters.
			assertTrue(lines[i], lines[i].matches(String.format("S%04d[$_] [acgtACGT]{40}", i + 1)));
			// Offset 7 skips the six-character name and the space; lines whose letters hold at
			// least 8 capitals count as carrying a site, and exactly those must be marked $.
			boolean site = lines[i].substring(7).replaceAll("[^A-Z]", "").length() >= 8;
			assertEquals(lines[i], site, lines[i].charAt(5) == '$');
			if (site) marked++;
		}
		assertTrue(marked > 0);
		// The summary must end with the number of $ lines.
		assertTrue(lines[500], lines[500].endsWith("nSitSeq=" + marked));
	}

	@Test
	public void counterProgramFindsAPlantedWord() throws Exception {
		// A fixed seed makes the 100 sequences repeatable; each 32 random letters get tgacgtca
		// inserted at a position from 0 to 32, giving 40 letters.
		Random rnd = new Random(1);
		PrintWriter w = new PrintWriter(new File(tmp.getRoot(), "seq.txt"));
		for (int i = 0; i < 100; i++) {
			String s = "";
			for (int k = 0; k < 32; k++) s += "acgt".charAt(rnd.nextInt(4));
			int at = rnd.nextInt(33);
			w.printf("S%04d$ %s\n", i + 1, s.substring(0, at) + "tgacgtca" + s.substring(at));
		}
		w.close();
		String out = run(tmp.getRoot(), Counter.class);
		// The planted word occurs at least once in each of the 100 sequences, so its count must be
		// a three-digit number starting with 1.
		assertTrue(read(new File(tmp.getRoot(), "wcount.txt")).matches("(?s).*\n1\\d\\d tgacgtca\n.*"));
		assertTrue(new File(tmp.getRoot(), "rnd_wcount.txt").length() > 0);
		// a signal: its seed, information, number of sites and a consensus holding the word
		assertTrue(out, out.matches("(?s).*\n[acgt]{11}\t[0-9.]+\t\\d+\t[a-z]*tgacgtca[a-z]*\n.*"));
	}

	@Test
	public void signalSeedsIncludeTheFinalWindow() {
		SeqEntrySet set = new SeqEntrySet();
		// Six copies of one 10-letter sequence; with width 8 only the last window, at offset 2,
		// spells ttgacaat, so its printed seed shows that window is tried.
		for (int i = 0; i < 6; i++)
			set.append(new SeqEntry(new Seq("s" + i + " ccttgacaat"), 0, 10));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Signal prints to System.out, so output is captured and the stream restored in finally
		// even if signalX throws.
		System.setOut(new PrintStream(buf));
		try {
			new Signal(set).signalX(8);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("ttgacaat\t"));
	}
}
