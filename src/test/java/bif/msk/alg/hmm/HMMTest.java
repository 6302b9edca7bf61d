/*
 * Covers HMM reading from XML, where transition and emission weights are normalised per state, and
 * writing back. Also checks forward-backward totals and posteriors against hand-summed paths, and
 * Viterbi decoding of a model file. Viterbi and Baum-Welch training on sequences generated by a
 * SiteHMM are tested too, as are box-matrix extraction and the rejection of broken models. Every
 * rejected model must still leave its reader closed.
 */
package bif.msk.alg.hmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bif.msk.alg.hmm.xml.XMLException;
import bif.msk.ent.seq.Sequence;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class HMMTest {

	// two emitting states, probabilities given unnormalised
	static final String TWO_STATES = "<stateSet alphabet=\"acgt\">\n"
		+ "<state id=\"begin\" type=\"start\"><transition next=\"A\" prob=\"3\"/>"
		+ "<transition next=\"B\" prob=\"2\"/></state>\n"
		+ "<state id=\"A\"><transition next=\"A\" prob=\"7\"/><transition next=\"B\" prob=\"2\"/>"
		+ "<transition next=\"end\" prob=\"1\"/>\n"
		+ "<emission char=\"a\" prob=\"7\"/><emission char=\"c\" prob=\"1\"/>"
		+ "<emission char=\"g\" prob=\"1\"/><emission char=\"t\" prob=\"1\"/></state>\n"
		+ "<state id=\"B\"><transition next=\"B\" prob=\"5\"/><transition next=\"A\" prob=\"3\"/>"
		+ "<transition next=\"end\" prob=\"2\"/>\n"
		+ "<emission char=\"a\" prob=\"1\"/><emission char=\"c\" prob=\"1\"/>"
		+ "<emission char=\"g\" prob=\"4\"/><emission char=\"t\" prob=\"4\"/></state>\n"
		+ "<!-- the end -->\n<state id=\"end\" type=\"end\"></state>\n</stateSet>\n";

	/**
	 * Parses a model from an in-memory string.
	 */
	static HMM read(String xml) throws Exception {
		return HMM.createHMMfromXML(new StringReader(xml));
	}

	/**
	 * Probability of the transition from one named state to another.
	 */
	static double tr(HMM h, String from, String to) {
		return h.getState(from).getTransition(to).getProb();
	}

	/**
	 * Emission probability of one letter in a named state, looked up by byte.
	 */
	static double em(HMM h, String st, char c) {
		return h.getState(st).getEmission((byte) c).getProb();
	}

	@Test
	public void readsNormalisesAndWritesBack() throws Exception {
		HMM h = read(TWO_STATES);
		// begin, A, B and end: the start and end states count as states too.
		assertEquals(4, h.getStates().size());
		assertEquals("begin", h.getBeginState().getId());
		assertEquals("end", h.getEndState().getId());
		// begin's weights 3 and 2 become 3/5 = 0.6 and 2/5.
		assertEquals(0.6, tr(h, "begin", "A"), 1e-12);
		// B's outgoing weights 5, 3 and 2 sum to 10, so B to end is 2/10 = 0.2.
		assertEquals(0.2, tr(h, "B", "end"), 1e-12);
		assertEquals(0.7, em(h, "A", 'a'), 1e-12);
		// B emits t with weight 4 of 1 + 1 + 4 + 4 = 10.
		assertEquals(0.4, em(h, "B", 't'), 1e-12);

		StringWriter w = new StringWriter();
		h.writeXML(w);
		HMM back = read(w.toString());
		assertEquals(4, back.getStates().size());
		String[][] trs = {{"begin", "A"}, {"begin", "B"}, {"A", "A"}, {"A", "B"}, {"A", "end"},
			{"B", "B"}, {"B", "A"}, {"B", "end"}};
		for (int i = 0; i < trs.length; i++)
			assertEquals(tr(h, trs[i][0], trs[i][1]), tr(back, trs[i][0], trs[i][1]), 1e-4);
		for (int i = 0; i < 4; i++) {
			char c = "acgt".charAt(i);
			assertEquals(em(h, "A", c), em(back, "A", c), 1e-4);
			assertEquals(em(h, "B", c), em(back, "B", c), 1e-4);
		}
	}

	@Test
	public void forwardBackwardAddsThePaths() throws Exception {
		HMM h = read(TWO_STATES);
		h.setSequence("ag");
		// AA + AB + BA + BB: begin * e(a) * t * e(g) * t(end)
		double aa = .6 * .7 * .7 * .1 * .1, ab = .6 * .7 * .2 * .4 * .2;
		double ba = .4 * .1 * .3 * .1 * .1, bb = .4 * .1 * .5 * .4 * .2;
		double all = aa + ab + ba + bb;
		// fwdBack returns the total probability of the sequence, the sum over the four state
		// paths; aa alone is .6 * .7 * .7 * .1 * .1 = 0.002058.
		assertEquals(all, h.fwdBack(), 1e-12);
		// The posterior of A at position 0 is the share of paths that are in A there, AA and AB.
		assertEquals((aa + ab) / all, h.getProb("A", 0), 1e-9);
		assertEquals((ab + bb) / all, h.getProb("B", 1), 1e-9);
		for (int i = 0; i < 2; i++)
			assertEquals(1.0, h.getProb("A", i) + h.getProb("B", i), 1e-9);
	}

	@Test
	public void generatesAndFindsTheSite() throws Exception {
		// hmm.xml is read from the working directory.
		HMM h = HMM.createHMMfromXML("hmm.xml");
		for (int n = 0; n < 20; n++) {
			// toString puts a name and a tab before the letters, and both are cut off here.
			String s = h.generate().toString().substring("Unknown\t".length());
			// Generated text may only be single lowercase bases or uppercase runs of four.
			assertTrue(s, s.matches("([acgt]|[ACGT]{4})*"));
		}
		// tgac sits at 10..13, and the path must put site0..site3 exactly there and bckg
		// everywhere else.
		h.setSequence("cccccccccctgaccccccccccc");
		State[] path = h.viterbi();
		assertEquals(24, path.length);
		for (int i = 0; i < path.length; i++)
			assertEquals(i >= 10 && i < 14 ? "site" + (i - 10) : "bckg", path[i].getId());
	}

	@Test
	public void trainingLearnsTheSite() throws Exception {
		SiteHMM gh = SiteHMM.createSiteHMM("tgacgtca", 100, 0.05);
		Sequence[] sq = gh.generate(100);
		// The starting model knows only the first four site letters; nnnn leaves the rest open for
		// training.
		SiteHMM h = SiteHMM.createSiteHMM("tgacnnnn", 100, 0.05);
		HMM[] trained = {h.viterbiTraning(sq, 5), h.BaumWelch(sq, 5)};
		for (int k = 0; k < trained.length; k++)
			for (int i = 0; i < 8; i++) {
				char cons = "tgacgtca".charAt(i);
				for (int j = 0; j < 4; j++)
					if ("acgt".charAt(j) != cons)
						assertTrue(em(trained[k], "site" + i, cons) > em(trained[k], "site" + i, "acgt".charAt(j)));
			}
		// h's own site5 is still uniform afterwards, so training returns new models and leaves h
		// as it was.
		assertEquals(0.25, em(h, "site5", 't'), 1e-9);

		// both paths start in bckg, since B emits one letter and ends: begin -> bckg counts twice
		HMM bb = read("<stateSet alphabet=\"acgt\">\n"
			+ "<state id=\"begin\" type=\"start\"><transition next=\"bckg\" prob=\"1\" traning=\"\"/>"
			+ "<transition next=\"B\" prob=\"1\" traning=\"\"/></state>\n"
			+ "<state id=\"bckg\"><transition next=\"bckg\" prob=\"8\"/><transition next=\"end\" prob=\"2\"/>\n"
			+ "<emission char=\"a\" prob=\"1\"/><emission char=\"c\" prob=\"1\"/><emission char=\"g\" prob=\"1\"/><emission char=\"t\" prob=\"1\"/></state>\n"
			+ "<state id=\"B\"><transition next=\"end\" prob=\"1\"/>\n"
			+ "<emission char=\"a\" prob=\"7\"/><emission char=\"c\" prob=\"1\"/><emission char=\"g\" prob=\"1\"/><emission char=\"t\" prob=\"1\"/></state>\n"
			+ "<state id=\"end\" type=\"end\"></state>\n</stateSet>\n");
		HMM vt = bb.viterbiTraning(new Sequence[] {new Sequence("s1", "cccc"), new Sequence("s2", "gggg")}, 1);
		assertEquals(0.75, tr(vt, "begin", "bckg"), 1e-9);
	}

	@Test
	public void boxMatrixKeepsOnlyInformativeFlanks() {
		SiteHMM h = SiteHMM.createSiteHMM("acgtac", 2, 2);
		// Uniform flank columns carry no information, so only the six site columns remain.
		assertEquals(6, h.makeBoxmatrix(0.2).getLength());
		// the outermost informative flank on each side brings in the flank columns inside it
		for (int i = 0; i < 4; i++) {
			byte c = (byte) "acgt".charAt(i);
			h.getState("site-2").getEmission(c).setProb(c == 'g' ? 0.85 : 0.05);
			h.getState("site-1").getEmission(c).setProb(c == 'c' ? 0.85 : 0.05);
			h.getState("site+2").getEmission(c).setProb(c == 'a' ? 0.85 : 0.05);
		}
		// site-2 and site-1 are informative on the left and site+2 on the right, which pulls in
		// site+1 inside it: 6 + 2 + 2 = 10.
		assertEquals(10, h.makeBoxmatrix(0.2).getLength());
	}

	@Test
	public void rejectsBrokenModels() throws Exception {
		// A transition to an undefined state, two start states, and x and y looping with no
		// emissions.
		String[] bad = {
			"<stateSet alphabet=\"ac\"><state id=\"begin\" type=\"start\"><transition next=\"nowhere\" prob=\"1\"/></state>"
				+ "<state id=\"end\" type=\"end\"></state></stateSet>",
			"<stateSet alphabet=\"ac\"><state id=\"b1\" type=\"start\"><transition next=\"end\" prob=\"1\"/></state>"
				+ "<state id=\"b2\" type=\"start\"><transition next=\"end\" prob=\"1\"/></state>"
				+ "<state id=\"end\" type=\"end\"></state></stateSet>",
			"<stateSet alphabet=\"ac\"><state id=\"begin\" type=\"start\"><transition next=\"x\" prob=\"1\"/></state>"
				+ "<state id=\"x\"><transition next=\"y\" prob=\"1\"/></state>"
				+ "<state id=\"y\"><transition next=\"x\" prob=\"1\"/><transition next=\"end\" prob=\"1\"/></state>"
				+ "<state id=\"end\" type=\"end\"></state></stateSet>"};
		for (int i = 0; i < bad.length; i++) {
			final boolean[] closed = {false};
			try {
				// The anonymous reader records whether close was called.
				HMM.createHMMfromXML(new StringReader(bad[i]) {
					public void close() {
						closed[0] = true;
					}
				});
				fail("accepted model " + i);
			} catch (XMLException e) {
			}
			// Even when parsing throws, createHMMfromXML must have closed the reader.
			assertTrue(closed[0]);
		}
		// a silent cycle that the begin state leads into, but does not belong to
		State begin = new State("begin", State.BEGIN, null), x = new State("x", 0, null), y = new State("y", 0, null);
		// Null emissions make these states silent.
		begin.emissions = x.emissions = y.emissions = null;
		begin.addTransition("x", 1);
		x.addTransition("y", 1);
		y.addTransition("x", 1);
		begin.getTransition("x").setNext(x);
		x.getTransition("y").setNext(y);
		y.getTransition("x").setNext(x);
		// begin leads into the x-y cycle without lying on it, so only x reports a cycle.
		assertEquals(false, begin.hasEmptyCycle());
		assertTrue(x.hasEmptyCycle());

		try {
			// only the first line of the begin state fails
			read(TWO_STATES).writeXML(new java.io.Writer() {
				int calls;
				public void write(char[] b, int off, int n) throws java.io.IOException {
					if (calls++ == 1) throw new java.io.IOException("disk full");
				}
				public void flush() {
				}
				public void close() {
				}
			});
			// writeXML must hand the IOException back instead of finishing quietly.
			fail("write error taken for success");
		} catch (java.io.IOException e) {
		}
	}
}
