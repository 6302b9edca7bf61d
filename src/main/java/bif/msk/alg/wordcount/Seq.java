/*
 * Holds one named nucleotide sequence, parsed from a line whose first token is the name and whose
 * second is the letters, lower-cased. getFragments slides a BitWord window along the sequence to
 * find every place that matches a pattern with at most nEr mismatches. bestMatch scores the best
 * ungapped run of agreement between two sequences over all offsets. Each instance, including every
 * SeqEntry, takes its id from a shared static counter in creation order.
 */
package bif.msk.alg.wordcount;

import bif.msk.alg.BitWord;

import java.util.StringTokenizer;
import java.util.Vector;

public class Seq {
    byte[] seq;
    String name;
    static int id0 = 0;
    int id = id0++;

    public byte[] getSeq() {
        return seq;
    }

    public void setSeq(byte[] seq) {
        this.seq = seq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public Seq() {

    }

    public Seq(String s) {
        read(s);
    }

    public Seq(byte[] seq, String name) {
        this.seq = seq;
        this.name = name;
    }

    public static Seq create(String s) {
        return new Seq(s);
    }

    public int length() {
        return seq.length;
    }

    /**
     * A missing name gives "???" and a missing sequence an empty array; tokens after the second
     * are ignored.
     */
    public void read(String s) {
        StringTokenizer st = new StringTokenizer(s);
        if (st.hasMoreTokens())
            name = st.nextToken();
        else
            name = "???";
        if (st.hasMoreTokens())
            seq = st.nextToken().toLowerCase().getBytes();
        else
            seq = new byte[0];
    }


    /**
     * Набор фрагментов, отличающихся от ss не более чем в nEr позициях
     */
    Vector<SeqEntry> getFragments(byte[] ss, int nEr) {
        // For a 10-letter sequence and an 8-letter pattern, windows starting at 0, 1 and 2 are
        // tested.
        Vector<SeqEntry> fragments = new Vector<SeqEntry>();
        BitWord bw0 = new BitWord(ss);
        BitWord bw1 = new BitWord(seq, 0, ss.length);
        // The window starting at i - ss.length is tested before shifting in seq[i].
        for (int i = ss.length; i <= seq.length; i++) {
            if (bw0.mismCount(bw1) <= nEr) {
                fragments.add(new SeqEntry(this, i - ss.length, ss.length));
            }
            // The guard lets the last window be tested without reading past the end.
            if (i < seq.length) bw1.next(seq[i]);
        }
        return fragments;
    }

    public String toString() {
        return name + "  " + new String(seq);
    }


    public int bestMatch(Seq sq) {
        return bestMatch(seq, sq.seq);
    }


    /**
     * Tries every offset at which at least four letters overlap, scoring +1 per match and -2 per
     * mismatch and resetting the running score at zero; the result is the best run along any
     * diagonal. For example, match, match, mismatch, match scores 1, 2, 0, 1, so the best is 2.
     */
    public static int bestMatch(byte[] b1, byte[] b2) {
        int maxScore = 0;
        int i1Max = 0, i2Max = 0;
        int score, i10 = 0, i20 = 0;
        int i1b = 0, i2b = 0;
        // сдвиг
        for (int shift = -b2.length + 4; shift < b1.length - 4; shift++) {
            score = 0;
            int i2 = Math.max(-shift, 0);
            for (int i1 = i2 + shift; i1 < b1.length
                    && i2 < b2.length; i1++, i2++) {
                if (score == 0) {
                    i10 = i1;
                    i20 = i2;
                }
                if (b1[i1] == b2[i2])
                    score++;
                else
                    score -= 2;
                if (score < 0)
                    score = 0;

                if (score > maxScore) {
                    i1Max = i1;
                    i2Max = i2;
                    maxScore = score;
                    i1b = i10;
                    i2b = i20;
                }
            }
        }
        return maxScore;
    }

    public static void main(String[] args) {

        bestMatch("accgttacgt".getBytes(), "ggccattggg".getBytes());
    }
}
