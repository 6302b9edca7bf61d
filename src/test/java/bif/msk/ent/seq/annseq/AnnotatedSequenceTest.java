/*
 * Reads a fixed 120-letter EMBL entry with four gene features, two on each strand, before every
 * test, then checks feature order and lookup, FASTA and bare input, upstream fragments, operon
 * grouping, annotated fragments, complementing and writing. EMBL coordinates are 1-based and
 * inclusive while getFrom gives a 0-based start and getTo the same end, so 70..90 reads back as 69
 * and 90.
 */
package bif.msk.ent.seq.annseq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bif.msk.ent.seq.Sequence;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Before;
import org.junit.Test;

public class AnnotatedSequenceTest {

	/**
	 * Split at 60 letters to fill the two SQ lines of the EMBL text.
	 */
	static final String SEQ = "gctaaagacaattacataacatacacgtcagcacgaaacttgttggcccagtgtgaatcgc"
		+ "ttaagggttaagtaagtgtgatgcatacgcctttacttgctgtgtccaccccatcggac";

	/**
	 * abcA carries a note with synonyms, which lookup by name also searches.
	 */
	static final String EMBL = "ID   TEST01; linear; DNA; 120 BP.\n"
		+ "XX\n"
		+ "FH   Key             Location/Qualifiers\n"
		+ "FH\n"
		+ "FT   gene            1..30\n"
		+ "FT                   /gene=\"abcA\"\n"
		+ "FT                   /note=\"synonyms: xyzA, qqq\"\n"
		+ "FT   gene            35..60\n"
		+ "FT                   /gene=\"abcB\"\n"
		+ "FT   gene            complement(70..90)\n"
		+ "FT                   /gene=\"abcC\"\n"
		+ "FT   gene            complement(95..118)\n"
		+ "FT                   /gene=\"abcD\"\n"
		+ "XX\n"
		+ "SQ   Sequence 120 BP;\n"
		+ "     " + SEQ.substring(0, 60) + "  60\n"
		+ "     " + SEQ.substring(60) + " 120\n"
		+ "//\n";

	AnnotatedSequence as;

	/**
	 * Each test gets a freshly read entry, so tests that change it cannot affect each other.
	 */
	@Before
	public void read() throws Exception {
		as = AnnotatedSequence.readAnSeq(new BufferedReader(new StringReader(EMBL)));
	}

	/**
	 * Joins gene names with single spaces so a whole feature list compares as one string.
	 */
	static String genes(Feature[] ff) {
		String s = "";
		for (int i = 0; i < ff.length; i++) s += ff[i].getGene() + " ";
		return s.trim();
	}

	@Test
	public void featuresInOrderAndLookup() throws Exception {
		assertEquals("TEST01", as.getName());
		assertEquals(SEQ, new String(as.getSeq()));
		assertEquals("abcA abcB abcC abcD", genes(as.getAnnotation()));
		Feature c = as.getFeature(2);
		assertEquals(69, c.getFrom());
		assertEquals(90, c.getTo());
		assertEquals(true, c.getCompl());
		assertEquals("abcB", as.getFeatures("abcB")[0].getGene());
		// qqq is found only through abcA's note.
		assertEquals("abcA", as.getFeatures("qqq")[0].getGene());
		assertEquals("abcA", as.getFeatures("xyzA", "gene")[0].getGene());
		// A lookup with no match returns null rather than an empty array.
		assertNull(as.getFeatures("nothing"));
		// A qualifier line with no feature key yields no feature.
		assertNull(Feature.readFeature(new BufferedReader(new StringReader("FT                   /gene=\"abcA\"\n"))));
	}

	@Test
	public void readsFastaPlainAndSeveralEntries() throws Exception {
		BufferedReader r = new BufferedReader(new StringReader(">s1 x\nacgtacgt\n>s2\nggggcccc\n"));
		// Two reads from one reader return successive FASTA entries, and the name stops at the
		// first space.
		AnnotatedSequence a = AnnotatedSequence.readAnSeq(r), b = AnnotatedSequence.readAnSeq(r);
		assertEquals("s1 acgtacgt s2 ggggcccc",
			a.getName() + " " + new String(a.getSeq()) + " " + b.getName() + " " + new String(b.getSeq()));
		// Text without a header is taken as bare letters over several lines with no features;
		// writing such an entry must not throw.
		AnnotatedSequence p = AnnotatedSequence.readAnSeq(new BufferedReader(new StringReader("acgtacgtacgt\nacgtac\n")));
		assertEquals("acgtacgtacgtacgtac", new String(p.getSeq()));
		assertEquals(0, p.getFeatureCount());
		p.write(new StringWriter());
		assertEquals(0, new AnnotatedSequence(new Sequence("acgt")).getFeatureCount());

		// With two EMBL entries back to back, the second keeps its own name and features, and a
		// read past the end gives null.
		r = new BufferedReader(new StringReader(EMBL + EMBL.replace("TEST01", "TEST02")));
		AnnotatedSequence.readAnSeq(r);
		AnnotatedSequence e2 = AnnotatedSequence.readAnSeq(r);
		assertEquals("TEST02", e2.getName());
		assertEquals("abcA abcB abcC abcD", genes(e2.getAnnotation()));
		assertNull(AnnotatedSequence.readAnSeq(r));
	}

	@Test
	public void upstreamOnBothStrands() {
		// Offset -10 before abcB, which starts at 34, gives letters 24 to 33 named after the gene.
		Sequence up = as.getFragment(as.getFeature(1), -10, 0, AnnotatedSequence.FGM_UPSTREAM);
		assertEquals(SEQ.substring(24, 34), new String(up.getSeq()));
		assertEquals("abcB", up.getName());
		// abcC is on the minus strand, so its upstream lies after its end: letters 90 to 99,
		// reverse-complemented.
		Sequence upC = as.getFragment(as.getFeature(2), -10, 0, AnnotatedSequence.FGM_UPSTREAM);
		assertArrayEquals(Sequence.getReverseComplement(SEQ.substring(90, 100).getBytes()), upC.getSeq());
	}

	@Test
	public void operonKeepsToOneStrand() throws Exception {
		Feature c = as.getFeature(2), d = as.getFeature(3);
		// With a gap limit of 20, abcC and abcD group together from either member, abcD listed
		// first.
		assertEquals("abcD abcC", genes(as.getOperon(d, 20, AnnotatedSequence.OPERON_ENTIRE)));
		assertEquals("abcD abcC", genes(as.getOperon(c, 20, AnnotatedSequence.OPERON_ENTIRE)));
		assertEquals("abcA abcB", genes(as.getOperon(as.getFeature(0), 20, AnnotatedSequence.OPERON_ENTIRE)));
		// A limit of 3 is below the four-letter gap between abcA and abcB, so abcB stands alone.
		assertEquals("abcB", genes(as.getOperon(as.getFeature(1), 3, AnnotatedSequence.OPERON_ENTIRE)));
		// abcE follows abcD closely on the other strand
		AnnotatedSequence e = AnnotatedSequence.readAnSeq(new BufferedReader(new StringReader(EMBL.replace("XX\nSQ",
			"FT   gene            119..120\nFT                   /gene=\"abcE\"\nXX\nSQ"))));
		assertEquals("abcE", genes(e.getOperon(e.getFeature(4), 20, AnnotatedSequence.OPERON_UPSTREAM)));
	}

	@Test
	public void fragmentComplementAndWrite() throws Exception {
		// Only features wholly inside 30 to 100 are kept, abcB and abcC, shifted so abcB starts at
		// 4, that is 34 - 30; abcD, which runs past 100, is dropped.
		AnnotatedSequence fr = as.getAnnFragment(30, 100);
		assertEquals(SEQ.substring(30, 100), new String(fr.getSeq()));
		assertEquals("abcB abcC", genes(fr.getAnnotation()));
		assertEquals(4, fr.getFeature(0).getFrom());
		assertEquals(4, fr.getFeatures("abcB")[0].getFrom());
		// Notes are kept in fragments, so synonym lookup still works there.
		assertEquals("abcA", as.getAnnFragment(0, 60).getFeatures("xyzA")[0].getGene());

		// complement builds a new entry and leaves as unchanged; features are listed in reverse
		// order, mirrored on the 120 letters with strands flipped, so abcA's 0..30 becomes
		// 90..120.
		AnnotatedSequence cs = AnnotatedSequence.complement(as);
		assertArrayEquals(Sequence.getReverseComplement(SEQ.getBytes()), cs.getSeq());
		assertEquals(SEQ, new String(as.getSeq()));
		assertEquals("abcD abcC abcB abcA", genes(cs.getAnnotation()));
		assertEquals(90, cs.getFeature(3).getFrom());
		assertEquals(120, cs.getFeature(3).getTo());
		assertEquals(true, cs.getFeature(3).getCompl());
		assertEquals(2, cs.getFeature(0).getFrom());
		assertEquals(false, cs.getFeature(0).getCompl());
		// abcB is on the minus strand in the complement, so its gene fragment reads as letters 34
		// to 59 of the forward sequence.
		assertEquals(SEQ.substring(34, 60),
			new String(cs.getFragment(cs.getFeatures("abcB")[0], 0, 0, AnnotatedSequence.FGM_GENE).getSeq()));
		assertEquals("abcA", cs.getFeatures("qqq")[0].getGene());

		StringWriter w = new StringWriter();
		// Writing and reading back keeps the letters, the features and abcD's 0-based start 94
		// with its strand.
		as.write(w);
		AnnotatedSequence back = AnnotatedSequence.readAnSeq(new BufferedReader(new StringReader(w.toString())));
		assertEquals(SEQ, new String(back.getSeq()));
		assertEquals("abcA abcB abcC abcD", genes(back.getAnnotation()));
		assertEquals(94, back.getFeature(3).getFrom());
		assertEquals(true, back.getFeature(3).getCompl());
	}
}
