/*
 * Reads the FASTA file named by the first argument and prints each entry's name, kind and length,
 * with a frame-0 translation for DNA. Entries are sorted into a protein list and a DNA list. The
 * first two proteins are aligned with the BLOSUM50 matrix file read from data/. A pattern built
 * from four sites is then scanned over every DNA entry.
 */
import bif.msk.alg.alignment.AlignTwoSequence;
import bif.msk.alg.alignment.Align_Prm;
import bif.msk.alg.alignment.WMatrix;
import bif.msk.alg.pattern.FoundPattern;
import bif.msk.alg.pattern.MultiBoxPattern;
import bif.msk.ent.seq.Codon;
import bif.msk.ent.seq.Sequence;
import bif.msk.util.StringSet;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Vector;

/**
 * Reads a FASTA file, translates its DNA sequences, aligns its two proteins and searches the
 * DNA with a weight matrix made from a few sites.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Sequence[] seqs = Sequence.readSequences(new BufferedReader(new FileReader(args[0])));
		Vector prot = new Vector();
		Vector dna = new Vector();
		for (int i = 0; i < seqs.length; i++) {
			Sequence sq = seqs[i];
			// Anything not typed DNA goes to the protein list, so one type test splits the whole
			// file.
			boolean isDNA = sq.getType() == Sequence.DNA;
			System.out.println(sq.getName() + "\t" + (isDNA ? "DNA" : "protein") + "\t" + sq.length());
			if (isDNA) {
				dna.add(sq);
				// The 0 is the reading-frame offset, so translation starts at the sequence's first
				// base.
				System.out.println("  translated: " + new String(Codon.SqTransSeq(sq, 0).getSeq()));
			} else
				prot.add(sq);
		}

		// Needs at least two protein entries; with fewer, prot.get throws an index exception
		// before any alignment runs.
		AlignTwoSequence al = new AlignTwoSequence((Sequence) prot.get(0), (Sequence) prot.get(1),
			new Align_Prm(new WMatrix("data/BLOSUM50")));
		// Run must come before Write, which otherwise throws AlignTwoSequence.NotReady.
		al.Run();
		// This PrintWriter does not flush on its own, so the flush below is what pushes the
		// alignment text out.
		PrintWriter out = new PrintWriter(System.out);
		al.Write(out);
		out.flush();

		// Four equal-length sites, one per line, are the training set; PatternTest scores an exact
		// TTGACAAT at 4.68 with this same set.
		String sites = "TTGACAAT\nTTGACTAT\nTTGACAAT\nTAGACAAT\n";
		MultiBoxPattern pat = MultiBoxPattern.createFromStringset(
			new StringSet(new BufferedReader(new StringReader(sites))));
		for (int i = 0; i < dna.size(); i++) {
			// 3 is the score cutoff handed to the search, so weaker windows are left out of the
			// hits.
			FoundPattern[] hits = pat.getPatterns((Sequence) dna.get(i), 3);
			for (int j = 0; j < hits.length; j++)
				System.out.println(hits[j].out() + "\tat " + hits[j].getAbsPos());
		}
	}
}
