/*
 * Per-word record in a counting table; the word is index, packed two bits per letter. The
 * constructor lists every word differing in exactly one letter. addCount(level) counts the word
 * and, recursively through the Counter, words with up to level mismatches. addStat, startStat and
 * stat accumulate the count's mean and sample variance across runs, and setRankP turns prob into
 * an FDR value and a tail probability.
 */
package bif.msk.alg.wordcount;

import bif.msk.util.Fmt;
import bif.msk.util.statistics.Bernoulli;

public class WordEntry {
	Counter counter;
	int index;
	int neighbours[];
	int count = 0;
	double e = 0, d = 0;
	double prob;
	double rankP;
	double fdr;
	int n = 0;
	WordClass wc;

	public WordEntry(Counter counter, int index) {
		this.counter = counter;
		this.index = index;
		int wordLength = counter.getWordLength();
		// Three alternatives per position: the k != index test skips the letter already there, so
		// entries 3i..3i+2 belong to position i.
		neighbours = new int[wordLength * 3];
		// заполняем нейборов
		int msk = 3;
		for (int i = 0, p = 0; i < wordLength; i++, msk = msk << 2) {
			for (int j = 0; j < 4; j++) {
				int k = (index & ~msk) | (j << (i * 2));
				if (k != index) {
					neighbours[p++] = k;
				}
			}
		}
	}

	public int getLength() {
		return counter.getWordLength();
	}

	public void addCount() {
		counter.count(this);
	}

	public void addCount(int level) {
		addCount();
		if (level == 0) {
			return;
		}
		addCount(level, 0);
	}

	public void addCount(int level, int pos) {
		if (level == 0) {
			return;
		}
		for (int i = pos; i < neighbours.length; i++) {
			WordEntry we = counter.getEntry(neighbours[i]);
			we.addCount();
			// k is the first neighbour of the next position (for example, i=4 gives k=6), so
			// deeper levels only change later positions and each set of mismatch positions is
			// reached by one path.
			int k = i - (i % 3) + 3;
			we.addCount(level - 1, k);
		}
	}

	public String toString() {
		String s = count + " " + new String(BitNucl.getSeq(counter.getWordLength(), index));
		return s;

	}

	public byte[] getSeq() {
		return BitNucl.getSeq(counter.getWordLength(), index);
	}

	public void addStat() {
		e += count;
		d += count * count;
		n++;
		count = 0;

	}

	public void stat() {
		e /= n;
		// Call once, after all addStat calls; with n below 2 the variance divides by zero.
		d = (d - n * e * e) / (n - 1);
	}

	public void startStat() {
		n = 0;
		d = e = 0;

	}

	public void setProb() {

	}

	public void setRankP(int i) {
		// Word count divided by word length uses integer division.
		fdr = prob * (counter.getWordCount() / counter.getWordLength()) / (i + 1);
		rankP = Math.exp(Bernoulli.logPGrEq(counter.getWordCount() / counter.getWordLength(), i + 1, prob));
	}

	// only for debug
	void test() {
		String s = Fmt.Out("%08x = ", index);
		for (int i = 0; i < neighbours.length; i++) {
			s += Fmt.Out("%08x ", neighbours[i]);
		}
		System.out.println(s);
	}
}
