/*
 * Searches candidate fragments for a shared signal by seeding a BoxMatrix from each fixed-length
 * window and refining it. signalX(int) takes every window of each candidate. signalX(byte[])
 * builds a matrix from that window and runs createMtx three times; each run finds the
 * best-weighted position in every fragment and rebuilds the matrix from fragments weighing more
 * than 3.0. Matrices whose getInf exceeds 7.0 are printed with the seed.
 */
package bif.msk.alg.wordcount;

import bif.msk.alg.pattern.BoxMatrix;

public class Signal {
    SeqEntrySet set;

    Signal() {

    }

    public Signal(SeqEntrySet set) {
        this.set = set;
    }

    /**
     * Поиск лучших стыковок
     * 
     * @param minSCore int
     */
    public void count(int minSCore) {
        // Compares each unordered pair once and increments both counts when bestMatch exceeds
        // minSCore.
        for (int i = 0; i < set.size(); i++) {
            SeqEntry se1 = set.get(i);
            for (int j = i + 1; j < set.size(); j++) {
                SeqEntry se2 = set.get(j);
                int w = se1.bestMatch(se2);
                if (w > minSCore) {
                    se1.count++;
                    se2.count++;
                }
            }
        }
    }

    /**
     * Считаем веса
     * 
     * @param mtx BoxMatrix
     */
    public BoxMatrix createMtx(BoxMatrix mtx) {
        // Every fragment's weight is set before the new matrix is built, because that step reads
        // mtxPos and mtxW.
        for (int i = 0; i < set.size(); i++) {
            set.get(i).setWeight(mtx);
        }
        BoxMatrix mtx1 = new BoxMatrix();
        for (int i = 0; i < set.size(); i++) {
            SeqEntry se = set.get(i);
            if (se.mtxW > 3.0) {
                // Adds mtx.getLength() letters starting at the fragment's best position.
                mtx1.AddSeq(se.seq, se.mtxPos, mtx.getLength());
            }
        }
        mtx1.LogNorm();
        return mtx1;
    }

    /**
     * сигнальная последовательность
     * 
     * @param b byte[]
     */
    public void signalX(byte[] b) {
        BoxMatrix mtx = new BoxMatrix();
        mtx.AddSeq(b);
        mtx.LogNorm();
        // Three refinement rounds, each starting from the previous matrix.
        for (int iter = 0; iter < 3; iter++) {
            mtx = createMtx(mtx);
        }
        if (mtx.getInf() > 7.0) {
            System.out.println(new String(b) + "\t" + mtx.getInf() + "\t"
                    + mtx.getSeqCount() + "\t" + mtx.getConsensus());
        }
    }

    public void signalX(int l) {
        for (int i = 0; i < set.size(); i++) {
            byte se[] = set.get(i).seq;
            // Every l-letter window is used as a seed.
            for (int pos = 0; pos <= se.length - l; pos++) {
                byte b[] = new byte[l];
                for (int k = 0, j = pos; k < b.length && j < se.length; k++, j++) {
                    b[k] = se[j];
                }
                signalX(b);
            }
        }
    }

}
