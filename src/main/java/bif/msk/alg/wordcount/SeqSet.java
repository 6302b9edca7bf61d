/*
 * Loads sequences from a text file, one per line with '#' lines skipped, and measures their letter
 * frequencies. randArray uses those frequencies to draw a random sequence of the same length as a
 * stored one, which Counter uses as background. getFragments gathers pattern matches across all
 * sequences.
 */
package bif.msk.alg.wordcount;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Все множество последовательностей
 */
public class SeqSet {
    private Vector<Seq> set = new Vector<Seq>();
    private int nSeq = 0;
    // вероятностные параметры нуклеотидов
    private double a = 0.25, c = 0.25, g = 0.25, t = 0.25;
    /**
     * Cumulative bounds a, a+c and a+c+g for sampling; until readSeq runs, the defaults give
     * uniform letters.
     */
    private double ac = 0.5, acg = 0.75;

    static Random rnd = new Random();

    SeqSet() {

    }

    SeqSet(String fileName) throws Exception {
        this();
        readSeq(fileName);
    }

    public int size() {
        return set.size();
    }

    public Seq getSeq(int i) {
        return set.get(i);
    }

    public byte[] getSequence(int i) {
        return set.get(i).seq;
    }

    private void nuclCount(byte[] seq) {
        for (int i = 0; i < seq.length; i++) {
            // Only lower-case a, c, g and t are counted; Seq.read has already lower-cased the
            // input.
            if (seq[i] == 'a')
                a++;
            else if (seq[i] == 'c')
                c++;
            else if (seq[i] == 'g')
                g++;
            else if (seq[i] == 't')
                t++;
        }
    }

    public byte[] randArray(int idx) {
        if (idx < 0 || idx >= size())
            return new byte[0];
        byte b[] = new byte[getSequence(idx).length];
        for (int j = 0; j < b.length; j++) {
            double z = rnd.nextDouble();
            // One uniform draw picks a letter by cumulative bounds: with a=0.3, c=0.2, g=0.2,
            // z=0.45 falls below ac=0.5 and gives 'c'.
            if (z < a) {
                b[j] = 'a';
            } else if (z < ac) {
                b[j] = 'c';
            } else if (z < acg) {
                b[j] = 'g';
            } else {
                b[j] = 't';
            }
        }
        return b;
    }

    public void readSeq(String fname) throws Exception {
        // Frequencies are reset but the set is not, so a second call adds sequences while the
        // frequencies reflect only the new file.
        t = 0;
        g = 0;
        c = 0;
        a = 0;
        nSeq = 0;
        try {
            BufferedReader br = new BufferedReader(new FileReader(fname));
            String s;
            while ((s = br.readLine()) != null) {
                if (!s.startsWith("#")) {
                    Seq sq = new Seq(s);
                    set.add(sq);
                    nuclCount(sq.getSeq());
                }
                // nSeq counts every line, comment lines included.
                nSeq++;
            }
            br.close();
        } catch (Exception e) {
            throw e;
        }
        // Turns counts into fractions; with no counted letters nnucl is 0, every fraction becomes
        // NaN, and every draw falls through to 't'.
        int nnucl = (int) (a + c + g + t);
        a /= nnucl;
        c /= nnucl;
        g /= nnucl;
        t /= nnucl;
        ac = a + c;
        acg = a + c + g;
    }


    /**
     * Набор фрагментов по всем последовательностям множества
     * 
     * @param ss byte[]
     * @param nEr int
     * @return Vector
     */
    Vector<SeqEntry> getFragments(byte[] ss, int nEr) {
        // Fragments come out grouped by sequence, in file order.
        Vector<SeqEntry> fragments = new Vector<SeqEntry>();
        for (Iterator<Seq> it = set.iterator(); it.hasNext();) {
            Seq sq = it.next();
            Vector<SeqEntry> fgm = sq.getFragments(ss, nEr);
            if (fgm.size() > 0) {
                fragments.addAll(fgm);
            }
        }
        return fragments;
    }

}
