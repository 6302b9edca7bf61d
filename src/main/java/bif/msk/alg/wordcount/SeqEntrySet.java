/*
 * Collects candidate fragments, merging each new one with every stored fragment of the same parent
 * that touches or overlaps it when checked. test() sorts the fragments by count, highest first,
 * and prints them.
 */
package bif.msk.alg.wordcount;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Множество фрагментов
 */
public class SeqEntrySet {
    Vector<SeqEntry> candidates = new Vector<SeqEntry>();

    public void append(Vector<SeqEntry> fgm) {
        for (Iterator<SeqEntry> it = fgm.iterator(); it.hasNext();) {
            SeqEntry se = it.next();
            append(se);
        }
    }

    /**
     * se is widened in place to cover each fragment removed through the iterator, and is then
     * stored as one entry; counts of removed fragments are not carried over.
     */
    public void append(SeqEntry se) {
        for (Iterator<SeqEntry> it = candidates.iterator(); it.hasNext();) {
            SeqEntry se1 = it.next();
            if (se1.overlaps(se)) {
                it.remove();
                se.append(se1);
            }
        }
        candidates.add(se);
    }

    public int size() {
        return candidates.size();
    }

    public SeqEntry get(int idx) {
        return candidates.get(idx);
    }

    public void test() {
        Collections.sort(candidates, new Comparator<SeqEntry>() {
            public int compare(SeqEntry se1, SeqEntry se2) {
                return se2.count - se1.count;
            }
        });
        for (Iterator<SeqEntry> it = candidates.iterator(); it.hasNext();) {
            SeqEntry se = it.next();
            System.out.println(se.toString());
        }
    }

}
