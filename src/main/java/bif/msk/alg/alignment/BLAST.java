/*
 * Finds ungapped local similarities between two sequences in the manner of BLAST. Words of nLgr
 * residues, or of translated codons, from the first sequence are indexed by a packed integer key,
 * and the second sequence is scanned with the same rolling key so that each shared word becomes a
 * seed diagonal. Seeds are grouped by diagonal offset and sparse diagonals are dropped. The
 * survivors are extended both ways by substitution scores and merged when they overlap on one
 * diagonal, and the heaviest one is kept in maxD for the getters. When the parameters ask for it,
 * diagonals sorted by start are linked into a best-weight ordered chain between two sentinels,
 * overlaps between neighbours are trimmed, and the chain is returned as linked Diag objects. All
 * of this work runs from the constructor; the getters only read its results.
 */
package bif.msk.alg.alignment;

import bif.msk.ent.seq.Codon;
import bif.msk.ent.seq.Sequence;
import bif.msk.util.LogFile;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Класс для выравнивания по Блайсту.
 */
public class BLAST {
    /**
     * Replaced by the constructor argument; some of its values are copied into the fields below,
     * but loop, createChain and the type codes are read from it directly.
     */
    BLASTPrm prm = new BLASTPrm();

    /**
     * Word index built by MakeIdx: for key k, pos[beg[k]] up to pos[beg[k+1]] exclusive holds the
     * first-sequence positions where a word with that key ends.
     */
    int[] pos, beg;
    /**
     * mask keeps the last nLgr codes of nBit bits each; n1 and n2 are the sequence lengths.
     */
    int mask, n1, n2;
    static boolean debug = false;
    Sequence sq1, sq2;
    /**
     * A sequence read as codons advances by 3 positions per residue, otherwise by 1.
     */
    int step1 = 1, step2 = 1;
    /**
     * Log of the search-space size, set in Init and used for the Z-score in Expand.
     */
    double dz = 1;
    /**
     * Z-score constants: z = (w - sc0 * dz) / sigma.
     */
    double sigma = 3.25, sc0 = 2.2;
    boolean isDNA1 = true, isDNA2 = true;
    int nLgr = 4;
    float minW = 10;
    int minNDi = 5;
    WMatrix mtx;
    LGDiag maxD = null;

    /**
     * Head of the diagonal chain, set only when prm.createChain is true.
     */
    Diag chain = null;

    /**
     * Bits per residue code in a word key: 4 with a weight matrix, 2 without one.
     */
    int nBit = 4;

    /**
     * Per-diagonal results after filtering, in f1 order, filled by makeDiagArray.
     */
    Diag[] diags = null;

    /**
     * Raw Vector of LGDiag: first every seed, later only the surviving extended diagonals.
     */
    Vector lgDiags = new Vector();
    /**
     * Maps the letters A to Z, in either case, to codes below 16, so each code fits in nBit = 4
     * bits; letters may share a code, so different residues can still produce the same word key.
     */
    int[] code = {
        2, 0, 13, 4, 5, 10, 3, 15, 8, 0, // A-J
        6, 9, 7, 4, 0, 14, 5, 6, 1, 1, // K-T
        0, 8, 12, 0, 11, 0 // U-Z
    };

    /**
     * Устанавливает флаг отладки
     *
     * @param dd - значение флага
     */
    public static void setDebug(boolean dd) {
        // Static, so it switches debug printing for every instance.
        debug = dd;
        LogFile.println("Set Debug    " + debug);
    }

    /**
     * Создает экземпляр выравнивания
     *
     * @param sq1 Последовательность 1
     * @param sq2 Последовательность 2
     * @param prm Параметры выравнивания
     */
    public BLAST(Sequence sq1, Sequence sq2, BLASTPrm prm) {
        this.prm = prm;
        nLgr = prm.nLgr;
        minW = prm.minW;
        minNDi = prm.minNDi;
        mtx = prm.mtx;
        setSq1(sq1);
        setSq2(sq2);
        setLgLen(nLgr);
        // Init needs the lengths, types and word length set above; the whole alignment runs here,
        // so results are ready when the constructor returns.
        Init();
    }

    void Init() {
        // Reference comparison: when both arguments are the same object, nothing is indexed or
        // aligned, maxD stays null and every getter returns 0.
        if (sq1 == sq2) {
            return;
        }
        // Type code 3 makes a DNA sequence be read as translated codons, so words step through it
        // by 3.
        if (isDNA1 && prm.type1 == 3) {
            step1 = 3;
        }
        if (isDNA2 && prm.type2 == 3) {
            step2 = 3;
        }
        // Without a weight matrix, codes come from the nucleotide numbering, so codon reading is
        // switched off and 2-bit codes are used.
        if (mtx == null) {
            step2 = 1;
            step1 = 1;
            nBit = 2;
        }
        // Integer arithmetic in long; for n1 = n2 = 1000 with both steps 3 this is
        // log(5000000 / 9), about 13.2.
        dz = Math.log(((long) n1 * n2 * 5 / step1 / step2));
        // MakeIdx needs the final step1 and nBit, and xAlign needs the index it builds.
        MakeIdx();
        xAlign();
    }

    /**
     * Устанавливает минимальную длину участка для перебора
     *
     * @param nLgr - минимальная длина
     */
    public void setLgLen(int nLgr) {
        this.nLgr = nLgr;
    }

    /**
     * Устанавливает первую последовательность
     *
     * @param sq1 - последовательность
     */
    public void setSq1(Sequence sq1) {
        this.sq1 = sq1;
        n1 = sq1.length();
        isDNA1 = sq1.getType() == Sequence.DNA;
    }

    /**
     * Устанавливает вторую последовательность
     *
     * @param sq2 - последовательность
     */
    public void setSq2(Sequence sq2) {
        this.sq2 = sq2;
        n2 = sq2.length();
        isDNA2 = sq2.getType() == Sequence.DNA;
    }

    /**
     * With a matrix, any letter maps through the code table and anything else falls back to
     * code[0]; without a matrix, Sequence supplies the nucleotide number.
     */
    int getCode(int aa) {
        if (mtx == null) {
            return Sequence.getNuclNum(aa);
        }
        int k = (aa - 'A');
        if (k < 0 || k > 25) {
            k = aa - 'a';
        }
        if (k < 0 || k > 25) {
            k = 0;
        }
        return code[k];
    }

    /**
     * Two-pass counting sort of word keys. Pass 0 counts each key and turns the counts into bucket
     * starts; pass 1 writes each end position into its bucket.
     */
    void MakeIdx() {
        mask = 0;
        // A word needs nLgr - 1 earlier entries before it is complete; on DNA these are codons 3
        // apart, so with nLgr = 4 the first full word ends at 9.
        int l0 = nLgr - 1;
        if (isDNA1) {
            l0 *= 3;
        }
        // mm is nBit one-bits, and mask repeats it nLgr times; for example, nBit 4 and nLgr 4 give
        // 0xFFFF.
        int mm = 0;
        for (int i = 0; i < nBit; i++) {
            mm = mm << 1 | 1;
        }
        for (int i = 0; i < nLgr; i++) {
            mask = mask << nBit | mm;
        }
        pos = new int[sq1.length() + 1];
        // One slot more than the largest key, so beg[k + 1] is valid for k = mask.
        beg = new int[mask + 2];
        // One rolling key per reading frame, so codons at i, i+3 and i+6 form a word without
        // mixing frames.
        int[] curMask = new int[3];
        for (int i = 0; i < beg.length; i++) {
            beg[i] = 0;
        }
        for (int fg = 0; fg < 2; fg++) {
            for (int i = 0; i < sq1.length() - 3; i++) {
                int frame = 0;
                byte aa;
                if (step1 == 3) {
                    aa = Codon.Trans(sq1, i);
                    frame = i % 3;
                } else {
                    aa = sq1.get(i);
                    frame = 0;
                }
                int kk = getCode(aa);
                // Shift in the new code and let the mask drop the oldest one.
                int k = curMask[frame] = (curMask[frame] << nBit | kk) & mask;

                if (i >= l0) {
                    if (fg > 0) {
                        // Second pass: place i in the next free slot of its bucket.
                        pos[beg[k]] = i;
                    }
                    beg[k]++;
                }
            }
            if (fg == 0) {
                // Prefix sums: beg[k] becomes the count of all keys up to and including k.
                for (int i = 1; i < beg.length; i++) {
                    beg[i] += beg[i - 1];
                }
            }
            // Shift right by one. Counts 2 and 1 for keys 0 and 1 give sums 2,3,3 and starts
            // 0,2,3; filling moves them to 2,3,3, and this shift restores 0,2,3.
            for (int i = beg.length - 1; i > 0; i--) {
                beg[i] = beg[i - 1];
            }
            beg[0] = 0;
        }
    }

    /**
     * Возвращает начало найденной диагонали в первой последовательности
     *
     * @return начало диагонали в первой последовательности
     */
    public int getF1() {

        // Each position getter returns 0 when no diagonal passed the filters.
        if (maxD == null) {
            return 0;
        }
        return maxD.f1;
    }

    /**
     * Возвращает начало найденной диагонали во второй последовательности
     *
     * @return начало диагонали во второй последовательности
     */
    public int getF2() {
        if (maxD == null) {
            return 0;
        }
        return maxD.f2;
    }

    /**
     * Возвращает конец найденной диагонали в первой последовательности
     *
     * @return конец диагонали в первой последовательности
     */
    public int getT1() {
        if (maxD == null) {
            return 0;
        }
        return maxD.t1;
    }

    /**
     * Возвращает конец найденной диагонали во второй последовательности
     *
     * @return конец диагонали во второй последовательности
     */
    public int getT2() {
        if (maxD == null) {
            return 0;
        }
        return maxD.t2;
    }

    /**
     * Возвращает оценку алайнмента
     *
     * @return оценка алайнмента
     */
    public float getChainScore() {

        // If a chain was built, makeChain(int) may have replaced maxD.w with the best chain total
        // starting at maxD.
        if (maxD == null) {
            return 0;
        }
        return maxD.w;

    }

    /**
     * Возвращает оценку алайнмента
     *
     * @return оценка алайнмента
     */
    public float getLScore() {
        if (maxD == null) {
            return 0;
        }
        // Divides by (ln(n1*n2))^0.88, a local value unrelated to the field dz; for n1 = n2 = 1000
        // the divisor is about 10.1, so w = 50 gives about 4.96.
        double dz = Math.log((long) sq1.length() * sq2.length());
        dz = Math.pow(dz, 0.88);
        double z = (maxD.w / dz);
        return (float) z;
    }

    /**
     * Возвращает Z-оценку для диагонали
     *
     * @return Z-оценка для диагонали
     */
    public float getZScore() {

        if (maxD == null) {
            return 0;
        }
        return maxD.z;
    }

    /**
     * Возвращает смещение для диагонали
     *
     * @return смещение для диагонали
     */
    public int getDiag() {

        if (maxD == null) {
            return 0;
        }

        // Positive when the match lies further along in the first sequence.
        return maxD.f1 - maxD.f2;
    }

    /**
     * Orders LGDiag by diagonal offset (fg 0) or by start in the first sequence (fg 1); other
     * objects or flags compare equal.
     */
    class diCmp implements Comparator {
        int fg = 0;

        diCmp(int fg) {
            this.fg = fg;
        }

        public int compare(Object o1, Object o2) {
            if (o1 instanceof LGDiag && o2 instanceof LGDiag) {
                if (fg == 0) {
                    return ((LGDiag) o1).di - ((LGDiag) o2).di;
                } else if (fg == 1) {
                    return ((LGDiag) o1).f1 - ((LGDiag) o2).f1;
                }
            }
            return 0;

        }
    }

    /**
     * Trims the overlap between chain neighbours d and dx. The score of the shared stretch is
     * taken off d, then the split point with the best running score decides how much d keeps and
     * where dx starts.
     */
    void Overlap(LGDiag d, LGDiag dx) {
        int delta1 = (dx.f1 - d.t1);
        int delta2 = (dx.f2 - d.t2);
        if (delta1 >= 0 && delta2 >= 0) {
            return;
        }
        // On the same diagonal d absorbs dx with its weight, and dx is collapsed to zero length.
        if (d.di == dx.di) {
            d.t1 = dx.t1;
            d.t2 = dx.t2;
            d.xw += dx.xw;
            dx.xw = 0;
            dx.t1 = dx.f1;
            dx.t2 = dx.f2;
            return;
        }
        int p1, p2, px1 = dx.f1, px2 = dx.f2;

        // Finds the point on d's diagonal level with dx's start, snapped down to d's codon phase:
        // with step2 3, d.f2 10 and dx.f2 17 this gives p2 16.
        if (dx.di > d.di) {
            p2 = (dx.f2 - ((dx.f2 - d.f2) % step2));
            p1 = p2 + d.di;
        } else {
            p1 = (dx.f1 - ((dx.f1 - d.f1) % step1));
            p2 = p1 - d.di;
        }
        float w = 0, ww, wmax = -100;
        int p01 = p1, p02 = p2, px01 = px1, px02 = px2;

        float wsgm = 0;
        // First walk: the score of the whole shared stretch on d's diagonal.
        while (p1 < d.t1 && p2 < d.t2 && px1 < dx.t1 && px2 < dx.t2) {
            wsgm += match(p1, p2);
            p1 += step1;
            p2 += step2;
            px1 += step1;
            px2 += step2;
        }
        d.xw -= wsgm;
        int t1 = p01, t2 = p02, f1 = px01, f2 = px02;
        p1 = p01;
        p2 = p02;
        px1 = px01;
        px2 = px02;
        // Second walk: the prefix with the highest running score, which d keeps through t while dx
        // resumes at the matching px.
        while (p1 < d.t1 && p2 < d.t2 && px1 < dx.t1 && px2 < dx.t2) {
            ww = match(p1, p2);
            w += ww;
            if (w > wmax) {
                wmax = w;
                t1 = p1 + 1;
                t2 = p2 + 1;
                f1 = px1;
                f2 = px2;
            }
            p1 += step1;
            p2 += step2;
            px1 += step1;
            px2 += step2;
        }
        // The best prefix weight moves from dx to d.
        d.xw += wmax;
        dx.xw -= wmax;
        d.t1 = t1;
        d.t2 = t2;
        dx.f1 = f1;
        dx.f2 = f2;
    }

    /**
     * Выравнивает две последовательности
     */
    public void xAlign() {
        int i, j, k;
        int curMask[] = new int[3];
        int l0 = nLgr - 1;
        int l1, l2;
        // Words in the second sequence are complete only after (nLgr - 1) * step2 positions.
        l1 = l2 = l0;
        l1 *= step1;
        l2 *= step2;
        for (i = 0; i < sq2.length() - step2; i++) {
            int frame;
            byte aa;
            if (step2 == 3) {
                aa = Codon.Trans(sq2, i);
                frame = i % 3;
            } else {
                aa = sq2.get(i);
                frame = 0;
            }
            k = getCode(aa);
            if (debug) System.out.println(i + " k:" + k);
            if (debug) System.out.println(i + " currMask:" + curMask[frame]);
            k = curMask[frame] = (curMask[frame] << nBit | k) & mask;
            if (debug) System.out.println(i + " k:" + k);
            if (i < l2) {
                continue;
            }
            // Each first-sequence end position with the same key gives one seed of nLgr residues
            // ending at pos[j] and i.
            for (j = beg[k]; j < beg[k + 1]; j++) {
                // With a nonzero loop, a seed is kept only if its first-sequence position plus
                // loop is less than the count of second-sequence positions from i on.
                if (prm.loop == 0 || pos[j] + prm.loop < sq2.length() - i) {
                    lgDiags.add(new LGDiag(pos[j], i, nLgr));
                }
            }
        }
        if (lgDiags.size() == 0) {
            return;
        }
        int dn = 0;
        for (Iterator iterator = lgDiags.iterator(); iterator.hasNext();) {
            LGDiag lgDiag = (LGDiag) iterator.next();
            if (debug) System.out.println(dn + " " + lgDiag.toString());
            dn++;
        }
        // Groups seeds by offset; Collections.sort is stable, so within one offset the seeds stay
        // in ascending order of second-sequence position.
        Collections.sort(lgDiags, new diCmp(0));

        LGDiag curdi, xdi;

        curdi = (LGDiag) lgDiags.get(lgDiags.size() - 1);
        int nDi = 1;
        // Walks runs of equal offset from the end, and a run of fewer than minNDi seeds is
        // deleted; for example, minNDi 5 drops a diagonal with 3 seeds. Removals above i leave the
        // unvisited part in place.
        for (i = lgDiags.size() - 2; i >= 0; i--) {
            xdi = (LGDiag) lgDiags.get(i);
            if (xdi.di == curdi.di) {
                nDi++;
            } else {
                if (nDi < minNDi) {
                    for (k = nDi; k > 0; k--) {
                        // The run occupies i + 1 through i + nDi and is removed from the top down.
                        lgDiags.removeElementAt(k + i);
                    }
                }
                nDi = 1;
            }
            curdi = xdi;
        }
        // The run ending at index 0 is never closed inside the loop.
        if (nDi < minNDi) {
            for (k = nDi - 1; k >= 0; k--) {
                lgDiags.removeElementAt(k);
            }
        }
        curdi = null;
        // Backwards, per diagonal: seeds covered by the current diagonal are dropped. Others are
        // extended and then merged into it, dropped below minW, or made the new current one, with
        // maxD tracking the highest w.
        for (i = lgDiags.size() - 1; i >= 0; i--) {
            xdi = (LGDiag) lgDiags.get(i);
            if (curdi != null && xdi.di == curdi.di && xdi.f1 <= curdi.t1
                    && xdi.t1 >= curdi.f1) {
                lgDiags.removeElementAt(i);
            } else {
                // Positive steps move the end and negative ones the start; the second call starts
                // from the weight the first one found.
                xdi.Expand(step1, step2);
                xdi.Expand(-step1, -step2);
                // A merge also needs both starts in the same codon phase, so that both step
                // through the same codons.
                if (curdi != null && xdi.di == curdi.di && xdi.f1 <= curdi.t1
                        && xdi.t1 >= curdi.f1
                        && ((xdi.f1 - curdi.f1) % step1) == 0
                        && ((xdi.f2 - curdi.f2) % step2 == 0)) {
                    if (xdi.f1 < curdi.f1) {
                        curdi.f1 = xdi.f1;
                        curdi.f2 = xdi.f2;
                    }
                    if (xdi.t1 > curdi.t1) {
                        curdi.t1 = xdi.t1;
                        curdi.t2 = xdi.t2;
                    }
                    curdi.w = curdi.xw += xdi.xw;
                    if (maxD == null || maxD.w < curdi.w) {
                        maxD = curdi;
                    }
                    lgDiags.removeElementAt(i);
                } else if (xdi.w < minW) {
                    lgDiags.removeElementAt(i);
                } else {
                    curdi = xdi;
                    if (maxD == null || maxD.w < curdi.w) {
                        maxD = curdi;
                    }
                }
            }
        }
        // Chain building needs the diagonals ordered by first-sequence start; diags is copied
        // before chain trimming changes coordinates and weights.
        Collections.sort(lgDiags, new diCmp(1));
        makeDiagArray();

        if (!prm.createChain) {
            return;
        }

        // Start sentinel at (0, 0), placed first so that makeChain(0) considers every diagonal
        // after it.
        LGDiag d0 = new LGDiag(0, 0);
        lgDiags.insertElementAt(d0, 0);

        // Afterwards d0.next starts the best chain and d0.w holds its total.
        d0.makeChain(0);
        LGDiag last = d0;
        while (last != null && last.next != null) {
            last = last.next;
        }
        // End sentinel at (n1, n2) closes the chain.
        last = last.next = new LGDiag(n1, n2);
        Diag di0 = d0.makeChain();
        chain = di0;

        if (debug) System.out.println(di0 .toString());
    }

    /**
     * Возвращает построенную цепочку диагоналей
     *
     * @return построенная цепочка диагоналей
     */
    public Diag getChain() {
        return chain;
    }

    /**
     * Reads l sequence positions from pos: step 1 copies residues, and any other step translates
     * one codon per step, so l = 12 with step 3 gives 4 letters.
     */
    String getTFgm(Sequence sq, int pos, int l, int step) {
        String s = "";
        for (int i = 0; i < l;) {
            if (step == 1) {
                s += (char) sq.get(pos);
            } else {
                s += (char) Codon.Trans(sq, pos);
            }
            i += step;
            pos += step;
        }
        return s;
    }

    /**
     * Seed or extended diagonal: xw is its own weight, while w can later be raised to a chain
     * total by makeChain(int); next and fg serve the chain search.
     */
    class LGDiag extends Diag {
        LGDiag next = null;
        boolean fg = false;

        LGDiag(int i, int j) {
            t1 = i;
            f1 = i;
            t2 = j;
            f2 = j;
            di = f1 - f2;
        }

        /**
         * Seed whose last word entry is at i and j; the starts lie lg - 1 steps back in each
         * sequence.
         */
        LGDiag(int i, int j, int lg) {
            t1 = i;
            f1 = i - (lg - 1) * step1;
            t2 = j;
            f2 = j - (lg - 1) * step2;
            di = f1 - f2;
        }

        LGDiag(Diag d) {
            f1 = d.f1;
            f2 = d.f2;
            t1 = d.t1;
            t2 = d.t2;
            di = d.di;
            w = d.w;
            z = d.z;
            xw = d.xw;
        }

        /**
         * Scans forward from f1 or backward from the entry before f1, adding match scores, and
         * stops at the first negative running sum or at the sequence edge. The forward pass begins
         * at f1, so the seed's own residues are part of the sum.
         */
        void Expand(int step1, int step2) {
            float ww, wx, wmax = 0;
            int i1 = f1, i2 = f2;
            // The ends move only where the running score beats the weight already held.
            ww = wmax = w;
            if (step1 < 0) {
                i1 += step1;
                i2 += step2;
            }
            while (i1 >= 0 && i1 <= n1 - step1 && i2 >= 0 && i2 <= n2 - step2
                    && (prm.loop == 0 || i1 + prm.loop <= sq2.length() - i2)) {
                wx = match(i1, i2);
                ww += wx;
                if (ww < 0) {
                    break;
                }
                if (ww > wmax) {
                    wmax = ww;
                    if (step1 > 0) {
                        t1 = i1 + 1;
                        t2 = i2 + 1;
                    } else {
                        f1 = i1;
                        f2 = i2;
                    }
                }
                i1 += step1;
                i2 += step2;
            }
            w = wmax;
            xw = wmax;
            // Example: w 40 with dz 13.2 gives z = (40 - 29.04) / 3.25, about 3.37.
            z = (float) ((w - sc0 * dz) / sigma);
        }

        /**
         * True when this diagonal can follow dd: it starts later in both sequences and ends later
         * in at least one, or it shares a start in one sequence and ends later in both.
         */
        boolean isRight(LGDiag dd) {
            if (f1 > dd.f1 && f2 > dd.f2 && (t1 > dd.t1 || t2 > dd.t2)) {
                return true;
            }
            if ((f1 == dd.f1 || f2 == dd.f2) && t1 > dd.t1 && t2 > dd.t2) {
                return true;
            }
            return false;
        }

        /**
         * Best chain from this diagonal over later entries of lgDiags. Each follower's best is
         * solved once, with fg marking it done, and the follower adding the most becomes next;
         * only a follower with positive w can be chosen.
         */
        void makeChain(int k) {
            LGDiag x, next = null;
            float wmax = w;
            fg = true;
            for (int i = k + 1; i < lgDiags.size(); i++) {
                x = (LGDiag) lgDiags.get(i);
                if (x.isRight(this)) {
                    if (!x.fg) {
                        x.makeChain(i);
                    }
                    double ww = x.w + w;
                    if (ww > wmax) {
                        next = x;
                        wmax = x.w + w;
                    }
                }
            }
            if (next != null) {
                this.next = next;
                w = wmax;
            }
        }

        /**
         * Uses xw rather than w, because w may hold a chain total. Percentages are taken over the
         * match line, so a line of 5 with two '*' and one '+' gives 40 and 20.
         */
        Diag makeDiag() {
            Diag d = new Diag();
            d.f1 = f1;
            d.f2 = f2;
            d.t1 = t1;
            d.t2 = t2;
            d.di = di;
            d.w = xw;
            d.xw = d.w;
            d.z = z;
            int i;
            String s0 = makeIdString();
            // An empty match line would divide by zero, so the percentages are left unset.
            if (s0.length() == 0) {
                return d;
            }
            float id = 0;
            float positives = 0;
            for (i = 0; i < s0.length(); i++) {
                if (s0.charAt(i) == '*' || Character.isLetter(s0.charAt(i))) {
                    id++;
                }
                if (s0.charAt(i) == '+') {
                    positives++;
                }
            }
            id /= s0.length();
            d.pcntId = id * 100;
            positives /= s0.length();
            d.pcntPositives = positives * 100;
            return d;
        }

        Diag makeChain() {
            // Walks the chain from this diagonal, trimming each neighbouring pair with Overlap.
            LGDiag db = this;
            while (db != null) {
                LGDiag dn = db.next;
                if (dn == null) {
                    break;
                }
                Overlap(db, dn);
                // Fragments trimmed below the word length that still carry weight are removed from
                // the chain.
                // The walk stays on db, so its overlap with the new successor is trimmed too.
                if (dn.length() < nLgr && dn.w != 0) {
                    db.next = db.next.next;
                } else {
                    db = dn;
                }
            }
            Diag d = makeDiag();
            Diag d0 = d;
            // Converts each remaining LGDiag into a Diag, linked in the same order.
            for (LGDiag ld = next; ld != null; ld = ld.next) {
                Diag dx = ld.makeDiag();
                d.next = dx;
                d = d.next;
            }
            d = d0;
            // Drops any Diag whose length is negative after trimming.
            while (d.next != null) {
                if (d.next.length() < 0) {
                    d.next = d.next.next;
                } else {
                    d = d.next;
                }
            }
            return d0;
        }

        public String toStringx() {
            return super.toString();
        }

        /**
         * Match line over this diagonal's own span in both sequences.
         */
        String makeIdString() {
            String s1 = getTFgm(sq1, f1, t1 - f1, step1);
            String s2 = getTFgm(sq2, f2, t2 - f2, step2);
            return makeIdString(s1, s2);
        }

        /**
         * One symbol per aligned pair: '*' for equal, '+' for positive weight, ':' for zero and a
         * space for negative; stops at the shorter string.
         */
        String makeIdString(String s1, String s2) {
            String s0 = "";
            for (int i = 0; i < s1.length() && i < s2.length(); i++) {
                if (s1.charAt(i) == s2.charAt(i)) {
                    s0 += '*';
                } else if (getWeight((byte) s1.charAt(i), (byte) s2.charAt(i)) > 0) {
                    s0 += '+';
                } else if (getWeight((byte) s1.charAt(i), (byte) s2.charAt(i)) == 0) {
                    s0 += ':';
                } else {
                    s0 += ' ';
                }
            }
            return s0;
        }

        public String toString() {

            if (length() == 0) {
                return super.toString() + "\nzero";
            }

            String s1 = getTFgm(sq1, f1, t1 - f1, step1);
            String s2 = getTFgm(sq2, f2, t2 - f2, step2);
            String s0 = makeIdString(s1, s2);
            return super.toString() + "\n" + s1 + "\n" + s0 + "\n" + s2;

        }
    }

    /**
     * Score of one aligned pair; codon steps translate the codon that starts at each position.
     */
    float match(int i1, int i2) {
        byte a1, a2;
        if ((step1 % 3) == 0) {
            a1 = Codon.Trans(sq1, i1);
        } else {
            a1 = sq1.get(i1);
        }
        if ((step2 % 3) == 0) {
            a2 = Codon.Trans(sq2, i2);
        } else {
            a2 = sq2.get(i2);
        }
        return getWeight(a1, a2);
    }

    /**
     * Non-letters score -1000, so extensions stop at them. Without a matrix, equal letters give +1
     * and others -1; with a matrix, its weight is lowered by 0.5.
     */
    float getWeight(byte a1, byte a2) {
        if (!Character.isLetter((char) a1) || !Character.isLetter((char) a2)) {
            return -1000;
        }
        if (mtx == null) {
            if (a1 == a2) {
                return 1;
            }
            return -1;
        }
        return mtx.weight(a1, a2) - 0.5f;

    }

    /**
     * Возвращает текстовое представление массива дианоналей
     *
     * @param s представление
     */
    public String traceArray(String s) {
        s += "\n";
        for (int i = 0; i < lgDiags.size(); i++) {
            s += ((LGDiag) lgDiags.get(i)).toString() + "\n";
        }
        return s;
    }

    /**
     * Возвращает текстовое представление цепочки дианоналей
     *
     * @param s представление
     */
    public String traceChain(String s, Diag di) {
        s += "\n";
        while (di != null) {
            // Wraps each Diag in an LGDiag only to print its aligned fragments.
            s += (new LGDiag(di)).toString() + "\n";
            di = di.next;
        }
        return s;
    }

    /**
     * Возвращает текстовое представление цепочки дианоналей в
     * {@link LGDiag } *
     */
    public String traceChain(String s, LGDiag di) {
        s += "\n";
        while (di != null) {
            s += di.toString() + "\n";
            di = di.next;
        }
        return s;
    }

    void makeDiagArray() {
        // makeDiag builds new Diag objects, so later chain trimming of the LGDiag list leaves this
        // array unchanged.
        diags = new Diag[lgDiags.size()];
        for (int i = 0; i < diags.length; i++) {
            diags[i] = ((LGDiag) lgDiags.get(i)).makeDiag();
        }
    }

    /**
     * Возвращает все найденые диагонали
     *
     * @see Diag
     */
    public Diag[] getDiags() {
        return diags;
    }

}
